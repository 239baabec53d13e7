/*
 * Makes the PDFView's top and bottom bars visible, then resets, clears and refreshes its
 * interaction helper, in that order. Each part is null-checked, so a view without bars or a helper
 * gets only the steps for what it has.
 */
package app.pdf.interaction;

import udk.android.reader.view.pdf.PDFView;

public class ViewRefreshTask implements Runnable {

    // fields --------------------

    public final PDFView pdfView;


    // constructors --------------------

    public ViewRefreshTask(PDFView pdfView) {
        super();

        this.pdfView = pdfView;
    }


    // runnable --------------------

    @Override
    public void run() {
        if (PDFView.getTopBar(this.pdfView) != null)
            PDFView.getTopBar(this.pdfView).setVisible(true);
        if (PDFView.getBottomBar(this.pdfView) != null)
            PDFView.getBottomBar(this.pdfView).setVisible(true);

        if (PDFView.getInteractionHelper(this.pdfView) != null) {
            PDFView.getInteractionHelper(this.pdfView).reset();
            PDFView.getInteractionHelper(this.pdfView).clear();
            PDFView.getInteractionHelper(this.pdfView).refresh();
        }
    }

}
