/*
 * Holds one quiz item's text, index and three grading flags; QuizMarkAnnotation.draw checks
 * correct, then incorrect, then correctOption, so only the first set flag is shown.
 */
package annotation;

public class QuizDrawingInfo {
	public String text;

	public int index;

	public boolean incorrect;

	public boolean correct;

	public boolean correctOption;

	public QuizDrawingInfo() {
	}

	public int getIndex() {
		return index;
	}

	public String getText() {
		return text;
	}

	public boolean isCorrect() {
		return correct;
	}

	public boolean isCorrectOption() {
		return correctOption;
	}

	/**
	 * The accessors of the incorrect flag are named isIncorrct and setIncorrct.
	 */
	public boolean isIncorrct() {
		return incorrect;
	}

	public void setCorrect(boolean correct) {
		this.correct = correct;
	}

	public void setCorrectOption(boolean correctOption) {
		this.correctOption = correctOption;
	}

	public void setIncorrct(boolean incorrect) {
		this.incorrect = incorrect;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setText(String text) {
		this.text = text;
	}
}
