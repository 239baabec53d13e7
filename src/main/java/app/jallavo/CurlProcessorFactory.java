/*
 * Default processor factory that builds a PageFoldingEffect when the PDF's configuration reports
 * double-page viewing, and a PageFoldEffect otherwise.
 */
package app.jallavo;

import udk.android.reader.view.pdf.PDFView;

public class CurlProcessorFactory implements ProcessorFactory {
	
	@Override
	public FoldingProcessor getUsableProcessor(PDFView pdfView, boolean forNext) {
		// 양면 보기 여부에 따라 프로세서 선택
		if (pdfView.getPDF().getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
			return new PageFoldingEffect(pdfView, forNext);
		} else {
			return new PageFoldEffect(pdfView, forNext);
		}
	}
}
