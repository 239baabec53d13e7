package udk.android.reader.pdf.selection;

/**
 * Declares no methods, so it acts only as a type marker.
 */
public interface PDFRectangleList {
}
