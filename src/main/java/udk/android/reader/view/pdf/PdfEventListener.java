package udk.android.reader.view.pdf;

/**
 * A listener PDFView holds in a field of its own; the view calls none of its members.
 */
public interface PdfEventListener {
}
