package lib.reader.pdf.model;

/**
 * One watermark drawn over pages at view time, handed to the PDF by PDFView.setInstantWatermarks.
 */
public class InstantWatermark {
}
