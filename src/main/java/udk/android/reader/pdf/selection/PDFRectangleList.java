package udk.android.reader.pdf.selection;

/**
 * Rectangles in page space, each as {left, bottom, right, top}: what a punch or a scrap cuts.
 */
public interface PDFRectangleList {
    int getRectangleCount();

    double[] getPDFRectangle(int index);
}
