package lib.reader.pdf.model;

/**
 * The pages a document may not show, handed to the PDF by PDFView.setProhibitedPages.
 */
public class ProhibitedPages {
}
