/*
 * Draws an AcroForm widget as a free-text annotation tied to one slot (indexInField) of a
 * FormField. It adds an optional hairline border and, when the annotation manager reports
 * isEdupdf, an overlay of quiz text. The constructor stores the field before anything reads it and
 * turns auto-fit off for comb fields. Overrides keep the widget from being moved, scaled, expanded
 * vertically or removed.
 */
package annotation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import app.util3.CollectionUtil;
import form.field.FieldWidget;
import form.field.FormField;
import udk.android.reader.pdf.PDF;

/**
 * Class for AcroForm widget annotations.
 */
public class WidgetAnnotation2 extends FreeTextAnnotation implements FieldWidget {

	public FormField field;
	public int indexInField;
	public int correctAnswerAnimationRef;
	public int wrongAnswerAnimationRef;
	public boolean autoCheckAnswer;
	public boolean highlightEnable;
	
	public Paint borderPaint;
	
	public WidgetAnnotation2(PDF pdf, int type, double[] coords, FormField field, int indexInField) {
		super(pdf, type, coords);
		
		// Assigned before setAutoFit below, because isComb overrides such as
		// TextFieldWidgetAnnotation's read the field through getField.
		this.field = field;
		this.indexInField = indexInField;
		this.highlightEnable = true;
		
		this.setAutoFit(!this.isComb());
	}

	@Override
	public void draw(Canvas canvas, float zoomLevel) {
		super.draw(canvas, zoomLevel);
		
		if(this.isBorderHairline()) {
			// Built on the first hairline draw, this paint keeps the colour it had at that moment.
			// Its 2-pixel stroke does not scale with zoom.
			if(this.borderPaint == null){
				this.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				this.borderPaint.setColor(this.getArgb());
				this.borderPaint.setStyle(Paint.Style.STROKE);
				this.borderPaint.setStrokeWidth(2);
			}

			canvas.drawRect(this.area(zoomLevel), this.borderPaint);
		}

		if(this.getAnnotationManager().isEdupdf() == true){
			QuizDrawingInfo qdi = this.getQuizDrawingInfo();
			if(qdi != null && CollectionUtil.isAssigned(qdi.getText()) == true){
				// Copies the text paint, so the colour change leaves the annotation's own text
				// paint untouched.
				Paint paint = new Paint(this.getPaintForText());
				paint.setColor(0x7fff0000);
				
				// Bounds are taken at zoom 1 and the canvas is scaled instead, so all offsets
				// below are in unzoomed units.
				RectF rect = this.getContentBounds(1);
				
				canvas.save();
				
				canvas.scale(zoomLevel, zoomLevel);

				// alignment
				float left = 0;
				// By default the text sits at left 0, with its baseline one text size below the
				// top edge.
				float top = paint.getTextSize();
				
				// Right justification keeps the default top and sets left to width minus text
				// width. For example, 100 - 40 gives 60.
				if(this.getQuadding() == QUADDING_CENTERED){
					// centered
					left = rect.width() / 2f - paint.measureText(qdi.getText()) / 2f;
					// Worked example: width 100 and text width 40 give left 30. Height 20 with
					// ascent -9 and descent 3 gives a baseline of 10 + 3 = 13.
					top = rect.height() / 2f - (paint.descent() + paint.ascent()) / 2f;
				} else if(this.getQuadding() == QUADDING_RIGHT_JUSTIFIED){
					// right aligned
					left = rect.width() - paint.measureText(qdi.getText());
				}
				
				canvas.drawText(qdi.getText(), rect.left + left, rect.top + top, paint);

				canvas.restore();
			}
		}
	}

	@Override
	public int getCorrectAnswerAnimationRef() {
		return this.correctAnswerAnimationRef;
	}
	
	@Override
	public FormField getField() {
		return this.field;
	}
	
	@Override
	public int getIndexInField() {
		return this.indexInField;
	}

	@Override
	public String getTypeName() {
		return "Widget";
	}

	@Override
	public int getWrongAnswerAnimationRef() {
		return this.wrongAnswerAnimationRef;
	}

	public boolean isAutoCheckAnswer() {
		return this.autoCheckAnswer;
	}

	@Override
	public boolean isBitmapLookupTimePredraw() {
		return false;
	}

	@Override
	public boolean isForceDirectImmediateDrawOnSelected() {
		return true;
	}
	
	@Override
    public boolean isHighlightEnable() {
    	return this.highlightEnable;
    }

	@Override
	public boolean isPositionAdjustable() {
		return false;
	}

	@Override
	public boolean isRemovable() {
		return false;
	}

	@Override
	public boolean isScaleAdjustable() {
		return false;
	}

	@Override
	public boolean isVerticalExpandable() {
		return false;
	}

	@Override
	public boolean isVerticalExpandableWithEditing() {
		return false;
	}

	public void setAutoCheckAnswer(boolean autoCheckAnswer) {
		this.autoCheckAnswer = autoCheckAnswer;
	}

	@Override
	public void setCorrectAnswerAnimationRef(int ref) {
		this.correctAnswerAnimationRef = ref;
	}

	@Override
    public void setHighlightEnable(boolean highlightEnable) {
		this.highlightEnable = highlightEnable;
    }

	@Override
	public void setWrongAnswerAnimationRef(int ref) {
		this.wrongAnswerAnimationRef = ref;
	}
}
