/*
 * Closes a PDF view held by a PdfMediaController. If it is the primary view, the primary slot is
 * emptied under the holder's lock and closePDF is posted to the controller's PDF view. The overlay
 * is then removed and dirty rendering switched off in every case.
 */
package app.pdf.interaction;

import udk.android.reader.view.pdf.PDFView;

public class PdfCloseTask implements Runnable {


    public final PdfMediaController holder;

    public final PDFView view;

    public PdfCloseTask(PdfMediaController holder, PDFView view) {
        this.holder = holder;
        this.view = view;
    }

    @Override
    public void run() {

        synchronized (PdfMediaController.getPrimaryViewHolder(holder)) {

            if (this.view != null && this.view == PdfMediaController.getPrimaryViewHolder(holder).value) {

                final PDFView primaryView = PdfMediaController.getPrimaryViewHolder(holder).value;

                // Emptied inside the lock, so other threads already see no primary view while the
                // posted close is still pending.
                PdfMediaController.getPrimaryViewHolder(holder).value = null;

                PdfMediaController.getPdfView(holder).post(new Runnable() {
                    @Override
                    public void run() {

                        primaryView.closePDF();
                    }
                });
            }
        }

        PdfMediaController.getDefaultContainer(holder).removeOverlay(this.view, false);

        PdfMediaController.getPdfView(holder).setDirtyRender(false);


    }
}
