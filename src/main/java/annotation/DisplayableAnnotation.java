/*
 * Base for annotations that give a transform cursor only while the annotation service reports them
 * as displayed on screen; otherwise hit testing yields null.
 */
package annotation;

import android.graphics.PointF;

import udk.android.reader.pdf.PDF;

public abstract class DisplayableAnnotation extends Annotation2 {
	public DisplayableAnnotation(PDF pdf, int type, double[] coords) {
		super(pdf, type, coords);
	}
	
	@Override
	public Annotation2.TransformCursor hitTestTransformCursor(PointF point, float zoomLevel) {
		if(this.getAnnotationManager().getAnnotationService().isScreenDisplayed(this) == true){
			return super.hitTestTransformCursor(point, zoomLevel);
		} else {
			return null;
		}
	}
}
