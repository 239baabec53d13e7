package app.text.layout;

/**
 * One character of a TextLine: the range [start, end) of the shared text and its left edge in
 * the line.
 */
public class TextWord {

    private final String text;
    private final int start;
    private final int end;
    private float left;

    public TextWord(String text, int start, int end, float left) {
        this.text = text;
        this.start = start;
        this.end = end;
        this.left = left;
    }

    /** The whole shared text; the word is its [getStart(), getEnd()) range. */
    public String getText() {
        return text;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public float getLeft() {
        return left;
    }

    /** Moves the word right by offset (left when negative), as aligning a line does. */
    public void offsetLeft(float offset) {
        left += offset;
    }
}
