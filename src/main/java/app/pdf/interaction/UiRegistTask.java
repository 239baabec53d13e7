/*
 * Registers search results with the view's search panel under a key, passing the document info,
 * callback, items and the view area inside its margins. For example, width 1000 with left margin
 * 20 and right margin 30 gives 20 to 970.
 */
package app.pdf.interaction;

import android.graphics.RectF;

import java.util.List;

import app.collaboration.api.Selection;
import udk.android.reader.view.pdf.PDFView;

public class UiRegistTask implements Runnable {

    public final PDFView view;
    public final String key;

    public final Selection callback;

    public final List items;

    public UiRegistTask(PDFView view, String key, Selection callback, List items) {
        this.view = view;
        this.key = key;
        this.callback = callback;
        this.items = items;
    }

    @Override
    public void run() {



        PDFView.getPdfSearchPanel(view).uiRegist(key, PDFView.getPdfInfo(view), callback, new RectF(PDFView.getLeftMargin(view) , PDFView.getTopMargin(view), view.getWidth() - PDFView.getRightMargin(view), view.getHeight() - PDFView   .getBottomMargin(view)), items, null);

    }
}
