/*
 * Builds a PDFView's inner surface: SurfacePDFViewInner when RENDER_WITH_SURFACEVIEW is set,
 * PDFViewInnerView otherwise.
 */
package app.pdf.interaction;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.view.pdf.PDFView;

public class PDFViewFactory implements PDFViewFactory2 {


    @Override
    public PDFViewSurface newPDFViewInner(PDFView view) {
        return LibConfiguration.RENDER_WITH_SURFACEVIEW
                ? new SurfacePDFViewInner(view)
                : new PDFViewInnerView(view);
    }
}
