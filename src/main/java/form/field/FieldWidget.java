/*
 * Describes one widget of a form field, which may have several: its position within the field, a
 * highlight switch and two animation references.
 */
package form.field;

/**
 * FormField의 Widget 나타냄, 1 Field -many Widget
 *
 */
public interface FieldWidget {
	
    public static final String TYPE			= "Widget";

	void setHighlightEnable(boolean highlightEnable);
	boolean isHighlightEnable();
	
	int getIndexInField();
	FormField getField();
	
	int getCorrectAnswerAnimationRef();
	void setCorrectAnswerAnimationRef(int id);
	int getWrongAnswerAnimationRef();
	void setWrongAnswerAnimationRef(int id);
	
}
