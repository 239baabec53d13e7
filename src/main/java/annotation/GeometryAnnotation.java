/*
 * Abstract subclass of Annotation2 that adds no members and passes the PDF, page index and
 * rectangle unchanged to its parent constructor.
 */
package annotation;

import udk.android.reader.pdf.PDF;

public abstract class GeometryAnnotation extends Annotation2 {

    ///////////////////////////////////////////////////////////////////////////
    // Constructor
    ///////////////////////////////////////////////////////////////////////////

    public GeometryAnnotation(PDF pdf, int pageIndex, double[] rect) {
        super(pdf, pageIndex, rect);
    }

}
