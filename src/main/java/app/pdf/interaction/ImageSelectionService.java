/*
 * Tracks which page image, if any, is selected in a PDF, and notifies registered listeners on each
 * change. It registers itself as a document listener at construction, so opening a document or a
 * page-evented status change drops the selection. Image lists are rebuilt on every request from
 * the PDF's image blocks, and blocks with overlapping areas are merged into one image.
 * Hit-testing, counts and index lookups all use that rebuilt list.
 */
package app.pdf.interaction;

import android.graphics.RectF;

import animation.DocumentListener;
import animation.PageState;
import app.collaboration.api.RectSelection;
import app.util3.CollectionUtil;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import udk.android.reader.pdf.PDF;

public class ImageSelectionService implements DocumentListener {
    public List<ImageSelectionListener> listeners;
    public PDF pdf;
    /**
     * Null when nothing is selected; isSelected only tests this field.
     */
    public IndexedPageTask selected;

    public ImageSelectionService(PDF pDF) {
        this.listeners = new ArrayList<>();

        this.pdf = pDF;
        pDF.addListener(this);
    }

    public void addListener(ImageSelectionListener listener) {
        // Adding the same listener twice has no effect, so it is notified once per change.
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void deselect() {
        // No event is sent when nothing is selected.
        if (!this.isSelected()) {
            return;
        }
        ImageSelectionEvent imageSelectionEvent = new ImageSelectionEvent();
        imageSelectionEvent.prev = this.selected;
        this.selected = null;
        imageSelectionEvent.current = this.selected;
        for (ImageSelectionListener listener : this.listeners) {
            listener.onImageSelectionChanged(imageSelectionEvent);
        }
    }

    /**
     * Removes the document registration made in the constructor; until then the PDF keeps this
     * service as a listener.
     */
    public void dispose() {
        this.pdf.removeListener(this);
    }

    /**
     * Returns the first image, in list order, whose area at the given zoom contains the point, or
     * null when none does.
     */
    public IndexedPageTask getImage(int page, float zoom, float x, float y) {
        for (IndexedPageTask image : this.getImageList(page)) {
            if (!image.area(zoom).contains(x, y)) continue;
            return image;
        }
        return null;
    }

    public IndexedPageTask getImage(int page, int index) {
        // An index outside the rebuilt list throws IndexOutOfBoundsException, as List.get does.
        return this.getImageList(page).get(index);
    }

    public int getImageCount(int page) {
        return this.getImageList(page).size();
    }

    /**
     * A new list with new image objects is built on every call, so instances differ between calls.
     */
    public List<IndexedPageTask> getImageList(int page) {
        ArrayList<IndexedPageTask> images = new ArrayList<>();

        List<RectSelection> imageBlockList = this.pdf.getImageBlockList(page);
        if (CollectionUtil.isAssigned(imageBlockList)) {
            for (RectSelection imageBlock : imageBlockList) {
                int index = 0;
                // Each block is compared with the images collected so far, with areas taken at a
                // fixed zoom of 100. The first image it intersects absorbs it; a block that
                // intersects none is appended.
                do {
                    if (index < images.size()) {
                        IndexedPageTask existing = images.get(index);
                        RectF blockArea = imageBlock.area(100.0f);
                        RectF existingArea = existing.area(100.0f);
                        // overlapping blocks are replaced by one image at the same position
                        if (RectF.intersects(existingArea, blockArea)) {
                            existingArea.union(blockArea);
                            images.remove(existing);
                            // Example: blocks at (0,0)-(10,10) and (5,5)-(20,20) intersect, so
                            // they become one image spanning (0,0)-(20,20).
                            images.add(index, new IndexedPageTask(this.pdf, page, index, this.pdf.pgPts(page, 100.0f, existingArea)));
                            break;
                        }
                    } else {
                        images.add(new IndexedPageTask(this.pdf, page, images.size(), imageBlock.getPgPts()));
                        break;
                    }
                    ++index;
                } while (true);
            }
        }
        return images;
    }

    public IndexedPageTask getSelected() {
        return this.selected;
    }

    public boolean isSelected() {
        return this.selected != null;
    }

    @Override
    public void onClose(PageState pageState) {
    }

    @Override
    public void onMemoryLack(PageState state) {
    }

    @Override
    public void onOpen(PageState state) {
        this.deselect();
    }

    @Override
    public void onPDFReady( PageState state ) {
    }

    @Override
    public void onStatusChanged(PageState state) {
        // Only status changes flagged as page events clear the selection.
        if (state.pageEvented) {
            this.deselect();
        }
    }

    @Override
    public void onStatusChanging(PageState state) {
    }

    public void removeListener(ImageSelectionListener listener) {
        this.listeners.remove(listener);
    }

    public void select( IndexedPageTask image ) {
        // Any current selection is dropped first, so listeners receive a deselect event before the
        // select event.
        if (this.isSelected()) {
            this.deselect();
        }
        ImageSelectionEvent imageSelectionEvent = new ImageSelectionEvent();
        imageSelectionEvent.prev = this.selected;
        this.selected = image;
        imageSelectionEvent.current = image;
        Iterator<ImageSelectionListener> iterator = this.listeners.iterator();

        while( iterator.hasNext() ) {
            ImageSelectionListener l = iterator.next();
            l.onImageSelectionChanged( imageSelectionEvent );
        }
    }
}
