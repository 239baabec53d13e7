/*
 * Base for field formats that filter keystrokes, rewrite values for display and say when to show
 * them red.
 */
package app.form.format;

/**
 * 폼 필드 포맷
 */
public abstract class FieldFormat implements KeyStrokeFilter
{
	@Override
	public abstract boolean evaluateKeyStroke(String text, int selstart);
	
	public abstract String format(String txt);
	
	public abstract boolean isRedText(String text);
	
	public abstract boolean useRedText();
}
