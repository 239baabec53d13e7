package lib.base.pdf.ui;

/**
 * A part of the PDF view that PDFView holds in a field of its own; the view reaches none of its members.
 */
public class EInkToolbar {
}
