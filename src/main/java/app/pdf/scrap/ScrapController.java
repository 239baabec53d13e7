/*
 * Runs the scrap workflow on a PDFView: addScrapStart installs this object as the drag listener,
 * the three drag callbacks feed a fresh DrawingBuilder, and onDragEnd stores the finished Scrap
 * under its page, selects it and passes it to the callback. A later confirm, cancel or drag export
 * takes the selected scrap, or draggedScrap when nothing is selected, and confirm and cancel then
 * remove the drag listener. Unless SCRAP_MAINTAIN_HISTORY is set, scraps are removed when a
 * session starts or ends. Changes to scrapsByPage lock it and request a rerender.
 */
package app.pdf.scrap;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.pdf.interaction.DragListener;
import app.resources2.UiStrings;
import app.util3.Closer;
import app.util3.DebugLog;
import app.util3.DensityUtil;
import app.util3.GeometryUtil;
import app.util3.ResultCallback;
import app.util3.TypedCallback;
import app.util3.Holder;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.reader.view.pdf.PDFView;
import udk.android.util.ThreadUtil;

public class ScrapController implements DragListener {

    public PDFView pdfView;
    public PDF pdf;

    /**
     * Set by onDragStart and cleared by onDragEnd; onDragMove and onDragEnd expect it to be set.
     */
    public DrawingBuilder drawing;

    public DrawingBuilder.Mode scrapMode;
    public ResultCallback<Scrap> scrapCallback;

    /**
     * Scraps keyed by the page that was current when each drag ended; getPageScraps returns the
     * live list, or null for a page without scraps.
     */
    public SparseArray<List<Scrap>> scrapsByPage;

    public Scrap selected;
    /**
     * Holds a scrap taken out of selection for a drag export or a confirm, so confirm or cancel
     * can still find it; taking it clears the field.
     */
    public Scrap draggedScrap;

    public ScrapController(PDFView pdfView, PDF pdf) {

        this.pdfView = pdfView;
        this.pdf = pdf;

        scrapsByPage = new SparseArray<>();
    }

    /**
     * Ends a session without saving: the chosen scrap is removed unless history is kept, and the
     * drag listener is removed either way.
     */
    public void addScrapEndCancel() {

        Scrap scrap = getSelected();

        if (scrap == null) {

            scrap = draggedScrap;
            draggedScrap = null;
        }

        if (!LibConfiguration.SCRAP_MAINTAIN_HISTORY && scrap != null) {

            removeScrap(scrap);
        }

        pdfView.getInteractionService().setDragListener(null);
    }

    /**
     * Sends the scrap's PDF points and text to the page transform service and returns the scrap
     * only if scrap2 reports success; with no selected or dragged scrap it returns null at once
     * and leaves the listener in place.
     */
    public Scrap addScrapEndConfirm(String contentText, String imagePath) {

        Scrap scrap = getSelected();

        if (scrap == null) {

            scrap = draggedScrap;
            draggedScrap = null;
        }

        if (scrap == null) return null;

        Scrap result = scrap;

        if (!pdf.getPageTransformService().scrap2(scrap.getPage(), scrap.getPDFPts(), contentText)) {

            // The page transform service did not accept the scrap.
            result = null;
        }

        if (result != null && imagePath != null) {

            float zoom = pdfView.getZoom();

            RectF area = result.area(zoom);

            Path path = result.getPath(zoom);

            // The capture is a bitmap the size of the scrap area at the current view zoom, into
            // which pdfView.snapshot draws that area with the polygon path.
            Bitmap bitmap = Bitmap.createBitmap((int) (area.width()), (int) (area.height()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            pdfView.snapshot(canvas, area, path);

            RectF src = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF dst = new RectF(0, 0, LibConfiguration.SCRAP_THUMBNAIL_SIZE, LibConfiguration.SCRAP_THUMBNAIL_SIZE);

            float f = GeometryUtil.calcurateFitImageFull(src, dst);

            // Only shrinking is done: with f at 0.25 an 800x400 capture becomes 200x100, while f
            // of 1 or more keeps the capture unchanged.
            if (f < 1) {

                Bitmap b = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * f), (int) (bitmap.getHeight() * f), true);

                bitmap.recycle();
                bitmap = b;
            }

            FileOutputStream fos = null;

            try {

                fos = new FileOutputStream(imagePath);
                // PNG is lossless, so the quality value 50 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);

            } catch (Exception ex) {

                // A write failure is only logged; the scrap is still returned, and finally closes
                // the stream and recycles the bitmap.
                DebugLog.e(ex);

            } finally {

                Closer.close(fos);

                bitmap.recycle();
            }
        }

        if (!LibConfiguration.SCRAP_MAINTAIN_HISTORY) {

            removeScrap(scrap);
        }

        pdfView.getInteractionService().setDragListener(null);

        return result;
    }

    /**
     * Clears earlier scraps unless history is kept, records the mode and callback for the coming
     * gestures, and routes drags on the view to this controller.
     */
    public void addScrapStart(DrawingBuilder.Mode scrapMode, ResultCallback<Scrap> scrapResultCallback) {

        if (!LibConfiguration.SCRAP_MAINTAIN_HISTORY) {

            removeAllScrap();
        }

        this.scrapMode = scrapMode;
        this.scrapCallback = scrapResultCallback;

        pdfView.getInteractionService().setDragListener(this);
    }

    public void deselect() {

        selected = null;

        pdfView.requestRendering();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void dragExportSelectedScrap(MotionEvent ev) {

        // Starts a system drag whose shadow is cut from the view under the selected scrap; the
        // scrap leaves the page list unless history is kept and is parked in draggedScrap for a
        // later confirm or cancel.
        Scrap scrap = getSelected();

        if (scrap == null) return;

        if (!LibConfiguration.DND_POSSIBLE) return;

        ClipData.Item item = new ClipData.Item("ScrapSateReady");

        ClipData clipData = new ClipData("ScrapData", new String[] { "application/vnd.ezpdfscrap.state" }, item);

        ScrapDragShadow dragShadow = new ScrapDragShadow(scrap, pdfView, ev.getX(), ev.getY());

        if (!LibConfiguration.SCRAP_MAINTAIN_HISTORY) {

            removeScrap(scrap);
        }

        draggedScrap = scrap;

        // startDragAndDrop exists only from API 24, so older devices use startDrag.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

            pdfView.startDrag(clipData, dragShadow, null, 0);

        } else {

            pdfView.startDragAndDrop(clipData, dragShadow, null, View.DRAG_FLAG_OPAQUE);
        }
    }

    public DrawingBuilder getDrawing() {

        return drawing;
    }

    public List<Scrap> getPageScraps(int page) {

        return scrapsByPage.get(page);
    }

    public Scrap getSelected() {

        return selected;
    }

    public boolean isSelected() {

        return selected != null;
    }

    @Override
    public boolean onDragEnd(MotionEvent ev) {

        // The release point becomes the last point before finalizeBuild squares off and closes the
        // outline.
        PointF pgPt = pdfView.convertViewPositionToPagePosition(new PointF(ev.getX(), ev.getY()));

        drawing.addPt(pgPt);

        Scrap scrap = drawing.finalizeBuild();

        if (scrap != null) {

            synchronized (scrapsByPage) {

                int currentPage = pdfView.getPage();

                List<Scrap> scraps = scrapsByPage.get(currentPage);

                // The list for the current page is created on first use.
                if (scraps == null) {

                    scraps = new ArrayList<>();
                    scrapsByPage.put(currentPage, scraps);
                }

                scraps.add(scrap);

                select(scrap);

                if (scrapCallback != null) {

                    scrapCallback.work(scrap);
                }
            }
        }

        // The builder is cleared after every gesture, successful or not, so each drag gets a
        // fresh builder from onDragStart; the callback stays until a scrap is made.
        this.drawing = null;

        // The listener and callback are dropped only after a successful scrap; a failed gesture
        // leaves both, so the next drag starts a new outline.
        if (scrap != null) {

            this.scrapCallback = null;
            pdfView.getInteractionService().setDragListener(null);
        }

        pdfView.requestRendering();

        return true;
    }

    @Override
    public boolean onDragMove(MotionEvent ev) {

        PointF pgPt = pdfView.convertViewPositionToPagePosition(new PointF(ev.getX(), ev.getY()));

        drawing.addPt(pgPt);

        pdfView.requestRendering();

        return true;
    }

    @Override
    public boolean onDragStart(MotionEvent ev) {

        // A snap distance of 30 dp is converted to pixels, so it covers the same physical distance
        // on any screen density.
        drawing = new DrawingBuilder(pdf, scrapMode, DensityUtil.convertDpToPixel(pdfView.getContext(), 30.0F));

        PointF pgPt = pdfView.convertViewPositionToPagePosition(new PointF(ev.getX(), ev.getY()));

        drawing.addPt(pgPt);

        pdfView.requestRendering();

        return true;
    }

    public void removeAllScrap() {

        deselect();

        synchronized (scrapsByPage) {

            scrapsByPage.clear();
        }

        pdfView.requestRendering();
    }

    /**
     * Clears any selection, not only this scrap, and removes the scrap from the list of its own
     * page when it is there.
     */
    public void removeScrap(Scrap scrap) {

        deselect();

        synchronized (scrapsByPage) {

            List<Scrap> scraps = scrapsByPage.get(scrap.getPage());

            if (scraps != null && scraps.contains(scrap)) {

                scraps.remove(scrap);
            }
        }

        pdfView.requestRendering();
    }

    public void select(Scrap scrap) {

        this.selected = scrap;

        pdfView.requestRendering();
    }

    /**
     * Runs the confirm on a background thread under a progress dialog, then reports the outcome to
     * callback; a null result becomes onFailure(null).
     */
    public void uiAddScrapEndConfirm(final Context context, final String contentText, final String imagePath, final TypedCallback<Scrap, Throwable> callback) {

        final Holder<Scrap> holder = new Holder<>(null);

        ThreadUtil.backgroundExecuteWithProgressDialog(context, UiStrings.PROCESSING, new Runnable() {

            @Override
            public void run() {

                // removeScrap clears the selection, so moving the scrap into draggedScrap lets
                // addScrapEndConfirm still find it; when history is kept the selection stays and
                // is used directly.
                if (isSelected()) {

                    Scrap selectedScrap = getSelected();

                    if (!LibConfiguration.SCRAP_MAINTAIN_HISTORY) {

                        removeScrap(selectedScrap);
                    }

                    draggedScrap = selectedScrap;

                    ThreadUtil.sleepQuietly(200L);
                }

                holder.value = addScrapEndConfirm(contentText, imagePath);
            }

        }, new Runnable() {

            @Override
            public void run() {

                // This runnable reads holder.value set by the first one, so it relies on running
                // after it.
                if (callback != null) {

                    Scrap value = holder.value;

                    if (value != null) {

                        callback.onSuccess(value);

                    } else {

                        callback.onFailure(null);
                    }
                }
            }
        });
    }
}
