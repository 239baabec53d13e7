/*
 * Horizontally scrolling toolbar that builds a fixed row of reading, media, link, page-flip,
 * scroll-lock, block navigation and recording controls and exposes each through a getter. Both
 * constructors build the same row, so code-created and layout-inflated instances match. Six of the
 * eight items start hidden and take no space until a caller makes them visible through the
 * getters.
 */
package app.pdf.interaction;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import app.reader.toolbar.AutoPageFlipItem;
import app.reader.toolbar.LinkToolItem;
import app.reader.toolbar.MediaToolbar;
import app.reader.toolbar.NextBlockItem;
import app.reader.toolbar.PrevBlockItem;
import app.reader.toolbar.ReadingToolbar;
import app.reader.toolbar.RecordToolbar;
import app.reader.toolbar.ScrollLockItem;
import udk.android.util.SystemUtil;

public class ToolBarView extends HorizontalScrollView {

    public AutoPageFlipItem autoPageFlipItem;
    public LinkToolItem linkItem;
    public NextBlockItem nextBlockItem;
    public PrevBlockItem prevBlockItem;
    public MediaToolbar mediaControlSet;
    public ReadingToolbar pdfReadingSet;
    public ScrollLockItem scrollLockItem;
    public RecordToolbar mediaRecordingSet;

    public ToolBarView(Context context) {
        super(context);
        initToolViews(context);
    }

    public ToolBarView(Context context, AttributeSet attr) {
        super(context, attr);
        initToolViews(context);
    }

    private void initToolViews(Context context) {
        // A HorizontalScrollView may hold only one direct child, so every item goes into this
        // single horizontal LinearLayout.
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(contentLayout);

        // 5 dp converted to pixels for the current screen density, used both as padding and as
        // item margins.
        final int margin = SystemUtil.dipToPixel(context, 5);
        // toolbarLayout is the same object as contentLayout, so the orientation, gravity and
        // padding below apply to the scroll view's only child.
        LinearLayout toolbarLayout = contentLayout;
        toolbarLayout.setOrientation(LinearLayout.HORIZONTAL);
        toolbarLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // Padding is applied to left, right and bottom only; the top gets none.
        toolbarLayout.setPadding(margin, 0, margin, margin);

        linkItem = new LinkToolItem(context);
        // Hidden with GONE rather than INVISIBLE, so the item and its margins take no room until
        // shown.
        linkItem.setVisibility(View.GONE);

        LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each item gets the margin on both sides, so two visible neighbours sit two margins apart
        // (10 dp), and an end item sits padding plus margin (10 dp) from the edge.
        linkParams.setMargins(margin, 0, margin, 0);
        // Items are added in display order from left to right: link, auto page flip, media
        // controls, reading controls, scroll lock, previous block, next block, recording.
        toolbarLayout.addView(linkItem, linkParams);

        autoPageFlipItem = new AutoPageFlipItem(context);
        autoPageFlipItem.setVisibility(View.GONE);

        LinearLayout.LayoutParams flipParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        flipParams.setMargins(margin, 0, margin, 0);
        toolbarLayout.addView(autoPageFlipItem, flipParams);

        // The media control set is not hidden here, unlike the single items around it.
        mediaControlSet = new MediaToolbar(context);

        LinearLayout.LayoutParams mediaParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        mediaParams.setMargins(margin, 0, margin, 0);
        toolbarLayout.addView(mediaControlSet, mediaParams);

        // The reading set is also left visible here.
        pdfReadingSet = new ReadingToolbar(context);

        LinearLayout.LayoutParams readingParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        readingParams.setMargins(margin, 0, margin, 0);
        toolbarLayout.addView(pdfReadingSet, readingParams);

        scrollLockItem = new ScrollLockItem(context);
        scrollLockItem.setVisibility(View.GONE);

        LinearLayout.LayoutParams scrollLockParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollLockParams.setMargins(margin, 0, margin, 0);
        toolbarLayout.addView(scrollLockItem, scrollLockParams);

        prevBlockItem = new PrevBlockItem(context);
        prevBlockItem.setVisibility(View.GONE);

        LinearLayout.LayoutParams prevBlockParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        prevBlockParams.setMargins(margin, 0, margin, 0);
        toolbarLayout.addView(prevBlockItem, prevBlockParams);

        nextBlockItem = new NextBlockItem(context);
        nextBlockItem.setVisibility(View.GONE);

        LinearLayout.LayoutParams nextBlockParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        nextBlockParams.setMargins(margin, 0, margin, 0);
        toolbarLayout.addView(nextBlockItem, nextBlockParams);

        mediaRecordingSet = new RecordToolbar(context);
        // The recording set starts hidden like the single items.
        mediaRecordingSet.setVisibility(View.GONE);

        LinearLayout.LayoutParams recordParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        recordParams.setMargins(margin, 0, margin, 0);
        toolbarLayout.addView(mediaRecordingSet, recordParams);
    }

    /**
     * Getters return the same instances added to the row, so visibility changes made through them
     * show up in this toolbar.
     */
    public AutoPageFlipItem getToolItemForAutoPageFlip() {
        return autoPageFlipItem;
    }

    public LinkToolItem getToolItemForLink() {
        return linkItem;
    }

    public NextBlockItem getToolItemForNextBlock() {
        return nextBlockItem;
    }

    public PrevBlockItem getToolItemForPrevBlock() {
        return prevBlockItem;
    }

    public ScrollLockItem getToolItemForScrollLock() {
        return scrollLockItem;
    }

    public MediaToolbar getToolSetForMediaControl() {
        return mediaControlSet;
    }

    public RecordToolbar getToolSetForMediaRecordingControl() {
        return mediaRecordingSet;
    }

    public ReadingToolbar getToolSetForPDFReading() {
        return pdfReadingSet;
    }

}
