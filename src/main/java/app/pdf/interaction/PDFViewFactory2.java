/*
 * Factory that builds the inner rendering surface for a given outer PDF view.
 */
package app.pdf.interaction;

import udk.android.reader.view.pdf.PDFView;

/**
 * 추가 팩토리.
 */
public interface PDFViewFactory2 {

    PDFViewSurface newPDFViewInner(PDFView viewReference);
}
