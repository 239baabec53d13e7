package app.form.format;

public interface KeyStrokeFilter
{
	/**
	 *  사용자 입력값을 필터링하는데 사용된다.
	 *  사용자가 입력할 수 있는 조건에 부합하지 않는 경우 false 가 반환된다.
	 */
	public abstract boolean evaluateKeyStroke(String text, int selstart);
}
