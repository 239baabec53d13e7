/*
 * Widget annotation whose draw does nothing, so the form part exists in the model but never
 * appears on the page.
 */
package annotation;

import android.graphics.Canvas;

import form.field.FormField;

import udk.android.reader.pdf.PDF;

/** 보이지 않는 위젯 모양의 어노테이션
 */
public class HiddenAnnotation extends WidgetAnnotation {

	public HiddenAnnotation(PDF pdf, int index, double pathValueVector[], FormField field, int partIndexInField) {
		super(pdf, index, pathValueVector, field, partIndexInField);
	}
	
	@Override
	public void draw(Canvas canvas, float zoom) {
		// 그리지 않음
	}

}
