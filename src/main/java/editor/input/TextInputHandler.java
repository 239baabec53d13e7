/*
 * A contract for a direct text-input target: it reports its limits, validates and stores the
 * string, tracks a cursor counted from the end, and receives hooks around input setup and
 * teardown.
 */
package editor.input;

/**
 * A handler of direct text input.
 */
public interface TextInputHandler {

    boolean isMultiline();

    int getMaxLength();
    boolean isValidInputString(String inputString, int placeIndexFromLast);

    String getCurrentInputString();

    void setCurrentInputString(String string);

    void setCursorFromLast(int cursorPosition);

    int getCursorFromLast();

    void onDirectInputInitAfter();

    void onDirectInputFinalizeBefore();

}
