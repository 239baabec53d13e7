package lib.reader.pdf.document;

/**
 * Handed to PDFView's document open together with the open options.
 */
public interface OpenHandler {
}
