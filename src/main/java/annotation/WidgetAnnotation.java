/*
 * Annotation that stands for one widget of a form field, identified by the field and its index
 * within that field, and exposes both through FieldWidget. It also carries per-widget settings:
 * whether highlighting is on, animation references for correct and wrong answers, and whether
 * answers are checked automatically, each read and written through a plain getter and setter.
 * Widgets cannot be removed, and they report "Widget" as both their type and their displayed name.
 */
package annotation;

import udk.android.reader.pdf.PDF;
import form.field.FieldWidget;
import form.field.FormField;

public abstract class WidgetAnnotation extends Annotation2 implements FieldWidget {

	public FormField field;

	/**
	 * Position of this widget among the widgets of its field.
	 */
	public int indexInField;
	
	public boolean highlightEnable;
	/**
	 * 특정 주석에 대해 입력된 답변이 정답일 때 동작하는 애니메이션값.
	 */
	public int correctAnswerAnimationRef;
	
	/**
	 * 특정 주석에 대해 입력된 답변이 오답일 때 동작하는 애니메이션값.
	 */
	public int wrongAnswerAnimationRef;
	
	/**
	 * 사용자 입력의 자동 답안 체크 여부.
	 */
	public boolean autoCheckAnswer;
	
	public WidgetAnnotation(PDF pdf, int pgNo, double[] areaPgPts, FormField field, int indexInField) {
		super(pdf, pgNo, areaPgPts);
		this.field = field;
		this.indexInField = indexInField;
		
		// Highlighting starts on and both animation references start at 0; autoCheckAnswer keeps
		// the default of false.
		this.highlightEnable = true;
		
		this.correctAnswerAnimationRef = 0;
		this.wrongAnswerAnimationRef = 0;
	}

	@Override
	public int getCorrectAnswerAnimationRef() {
		return this.correctAnswerAnimationRef;
	}

	@Override
	public String getDisplayedTypeName() {
		return this.getTypeName();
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
	
	/**
	 * @return {@link #autoCheckAnswer}
	 */
	public boolean isAutoCheckAnswer() {
		return this.autoCheckAnswer;
	}
	
	@Override
	public boolean isHighlightEnable() {
		return this.highlightEnable;
	}
	
	@Override
	public boolean isRemovable() {
		return false;
	}

	/**
	 * @param autoCheckAnswer {@link #autoCheckAnswer}
	 */
	public void setAutoCheckAnswer(boolean autoCheckAnswer) {
		this.autoCheckAnswer = autoCheckAnswer;
	}
	
	@Override
	public void setCorrectAnswerAnimationRef(int correctAnswerAnimationRef) {
		this.correctAnswerAnimationRef = correctAnswerAnimationRef;
	}

	@Override
	public void setHighlightEnable(boolean highlightEnable) {
		this.highlightEnable = highlightEnable;
	}
	
	@Override
	public void setWrongAnswerAnimationRef(int wrongAnswerAnimationRef) {
		this.wrongAnswerAnimationRef = wrongAnswerAnimationRef;
	}
	
}
