/*
 * Widget annotation tied to a form field by an index, whose draw does nothing. All of its state
 * and accessors come from WidgetAnnotation.
 */
package annotation;

import android.graphics.Canvas;

import udk.android.reader.pdf.PDF;
import form.field.FormField;

public class FieldWidgetAnnotation extends WidgetAnnotation {

	public FieldWidgetAnnotation(PDF pdf, int pageNo, double[] areaPgPts, FormField formField, int indexInField) {
		super(pdf, pageNo, areaPgPts, formField, indexInField);
	}

	@Override
	public void draw(Canvas canvas, float scale) {
	}

}
