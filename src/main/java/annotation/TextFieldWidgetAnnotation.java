package annotation;

import android.graphics.Canvas;

import form.field.TextField;
import form.field.FormField;
import udk.android.reader.pdf.PDF;

public class TextFieldWidgetAnnotation extends WidgetAnnotation2 {

/**
 * Instantiates a new text field widget annotation.
 *
 * @param pdf the pdf
 * @param type the type
 * @param coords the coords
 * @param field the field
 * @param indexInField the index in field
 */
	public TextFieldWidgetAnnotation(PDF pdf, int type, double[] coords, FormField field,
			int indexInField) {
		super(pdf, type, coords, field, indexInField);
	}

	/**
	 * Adds nothing; drawing, including the quiz text, comes from WidgetAnnotation2.
	 */
	@Override
	public void draw(Canvas canvas, float zoomLevel) {
		super.draw(canvas, zoomLevel);
	}
	
	@Override
	public int getMaxLength() {
		// The field must be a TextField, or every accessor here throws ClassCastException.
		return ((TextField)this.getField()).getMaxLength();
	}
	
	/**
	 * Also called from the WidgetAnnotation2 constructor, after the field is set, to turn auto-fit
	 * off for comb fields.
	 */
	@Override
	public boolean isComb() {
		return ((TextField)this.getField()).isComb();
	}
	
	@Override
	public boolean isMultiline() {
		return ((TextField)this.getField()).isMultiline();
	}
	
	@Override
	public boolean isPassword() {
		return ((TextField)this.getField()).isPassword();
	}
}
