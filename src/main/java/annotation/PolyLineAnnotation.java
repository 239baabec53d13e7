/*
 * Polyline annotation that draws nothing itself and reports "PolyLine" as both its type and its
 * displayed name. Its position, bounds and remaining behaviour come from DisplayableAnnotation.
 */
package annotation;

import android.graphics.Canvas;

import udk.android.reader.pdf.PDF;

public class PolyLineAnnotation extends DisplayableAnnotation{
    public static final String TYPE = "PolyLine";

    public PolyLineAnnotation(PDF pdf, int pageNo, double[] areaPgPts) {
        super(pdf, pageNo, areaPgPts);
    }

    @Override
    public void draw(Canvas canvas, float scale) {
    }

    @Override
    public String getDisplayedTypeName() {
        return this.getTypeName();
    }

    @Override
    public String getTypeName() {
        return TYPE;
    }
}
