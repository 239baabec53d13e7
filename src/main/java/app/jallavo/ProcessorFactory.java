package app.jallavo;

import udk.android.reader.view.pdf.PDFView;

public interface ProcessorFactory {
	
	/**
	 * PageCurlController calls this on every activate and start, then puts a new listener on the result.
	 */
	FoldingProcessor getUsableProcessor(PDFView pdfView, boolean forNext);
}
