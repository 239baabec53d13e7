/*
 * Grid of page thumbnails built on RibbonGridView, with an adapter attached only while the grid is
 * visible. Each cell shows its page number, plus a ribbon on bookmarked pages, and tapping a cell
 * moves the PDF to that page and switches to PDF view mode. Thumbnails load lazily: 300 ms after
 * cells are built, one of them posts updateThumbnail. For each on-screen cell without an image,
 * that starts a thread which waits 500 ms, then renders under thumbnailLock if the grid is still
 * visible and the cell's center is inside it, and posts the bitmap to the cell.
 */
package app.pdf.interaction;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import app.util3.DebugLog;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.reader.view.pdf.PDFView;
import udk.android.util.SystemUtil;

public class ThumbnailGridView extends RibbonGridView {

    public class ThumbnailAdapter extends BaseAdapter {

        /**
         * Holds the id of the most recent delay thread started in getView; each thread compares it
         * with its own id after sleeping.
         */
        public long lastViewId;

        /**
         * One cell per page, so an empty document gives an empty grid.
         */
        public int getCount() {
            return pdf.getPageCount();
        }

        /**
         * Page numbers are 1-based: position 4 is page 5.
         */
        public Integer getItem(int position) {
            return position + 1;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            final ThumbnailItemView thumbnailItemView = new ThumbnailItemView(getContext());
            thumbnailItemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getItem gives the 1-based page number that updatePage receives.
                    pdf.updatePage(getItem(position));
                    pdfView.changeViewMode(PDFView.ViewMode.PDF);
                }

            });

            ImageBitmapProvider ribonImage = getRibonImageFactory();

            Bitmap bm;
            // The ribbon shows only when a ribbon provider exists and the page is bookmarked;
            // otherwise null clears it.
            if (ribonImage != null && pdf.getBookmarkService().isBookmarked(getItem(position))) {
                bm = ribonImage.getImageBitmap();
            } else {
                bm = null;
            }
            thumbnailItemView.getRibonImageView().setImageBitmap(bm);

            // The label holds just the page number, which updateThumbnail parses back to find the
            // page to render.
            thumbnailItemView.getTextView().setText(new StringBuilder("").append(getItem(position)).toString());

            // getId here is Thread.getId, the id of this thread. Each cell's thread stores its own
            // id and sleeps 300 ms, and only a thread whose id is still stored afterwards posts
            // updateThumbnail. A burst of cells built within 300 ms therefore leads to a single
            // update, from the last one.
            new Thread() {
                public void run() {
                    try {
                        lastViewId = getId();
                        Thread.sleep(300);

                    } catch (Exception e) {
                        DebugLog.e(e);
                    }

                    if (lastViewId == getId()) {
                        ThumbnailGridView.this.post(new Runnable() {
                            @Override
                            public void run() {
                                updateThumbnail();
                            }
                        });
                    }
                }
            }.start();

            return thumbnailItemView;
        }

    }

    public PDF pdf;

    public PDFView pdfView;

    public ThumbnailGridView(PDFView pdfView) {
        super(pdfView.getContext());

        this.pdfView = pdfView;
        pdf = pdfView.getPDF();

        Context context = getContext();

        setVerticalSpacing(SystemUtil.dipToPixel(context, LibConfiguration.THUMBVIEW_VERTICAL_SPACING_DIP));
        setHorizontalSpacing(SystemUtil.dipToPixel(context, LibConfiguration.THUMBVIEW_HORIZONTAL_SPACING_DIP));
        setNumColumns(GridView.AUTO_FIT);
        setColumnWidth(SystemUtil.dipToPixel(context, LibConfiguration.THUMBVIEW_ITEM_WIDTH_DIP));
        setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        setGravity(Gravity.CENTER);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setPadding(
                SystemUtil.dipToPixel(context, LibConfiguration.THUMBVIEW_PADDING_DIP),
                SystemUtil.dipToPixel(context, LibConfiguration.THUMBVIEW_PADDING_DIP),
                SystemUtil.dipToPixel(context, LibConfiguration.THUMBVIEW_PADDING_DIP),
                SystemUtil.dipToPixel(context, LibConfiguration.THUMBVIEW_PADDING_DIP));
    }

    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Showing the grid attaches a new adapter, and any other visibility detaches it.
        setAdapter(visibility == View.VISIBLE ? new ThumbnailAdapter() : null);
    }

    /**
     * Serializes the delayed renders, so only one thread at a time checks visibility and calls
     * getLegacyThumbnailedBitmap.
     */
    public Object thumbnailLock = new Object();

    public void updateThumbnail() {

        getFirstVisiblePosition();
        // Thumbnail edge in dip is the item width minus the padding on both sides; it is converted
        // to pixels below.
        final int thumbnailSizeDIP = LibConfiguration.THUMBVIEW_ITEM_WIDTH_DIP - LibConfiguration.THUMBVIEW_PADDING_DIP * 2;

        int px = SystemUtil.dipToPixel(getContext(), thumbnailSizeDIP);

        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            try {
                final ThumbnailItemView item = (ThumbnailItemView) getChildAt(i);

                // The page comes from the cell's label, not from its child index, because visible
                // children start at the first visible position.
                final int pageIndex = Integer.parseInt(item.getTextView().getText().toString());
                final ImageView imageView = item.getImageView();
                final int thumbnailSizePX = px;

                // Cells that already have a drawable are skipped, so a cell is rendered only while
                // its image is empty.
                if (imageView.getDrawable() == null) {

                    new Thread() {
                        public void run() {
                            try {
                                Thread.sleep(500);
                            } catch (Exception e) {
                                DebugLog.e(e.getMessage(), e);
                            }

                            synchronized (thumbnailLock) {

                                if (getVisibility() != View.VISIBLE) {
                                    return;
                                }

                                // itemTop is the cell's vertical center (its bottom minus half its
                                // height). Rendering happens only when that center lies within
                                // 0..getHeight(); for example, a center at 1500 in a grid 1200
                                // high is skipped.
                                int itemTop = item.getBottom() - item.getHeight() / 2;
                                if (0 <= itemTop && itemTop <= getHeight()) {
                                    final Bitmap image = pdf.getLegacyThumbnailedBitmap(pageIndex, thumbnailSizePX);
                                    // The bitmap is built on this worker thread and set on the UI
                                    // thread through post.
                                    imageView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            imageView.setImageBitmap(image);
                                        }
                                    });
                                }
                            }
                        }
                    }.start();
                }

            } catch (Exception e) {
                // A failure on one cell, such as a label that is not a number, is logged and the
                // loop goes on to the next cell.
                DebugLog.e(e);
            }
        }
    }

}
