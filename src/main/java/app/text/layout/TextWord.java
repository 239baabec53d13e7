package app.text.layout;

/**
 * A run [start, end) of a line's text with its left offset within the line. TextLine makes one
 * per character and shifts them all by offsetLeft when it aligns the line.
 */
public class TextWord {

    public String text;
    public int start;
    public int end;
    public float left;

    public TextWord(String text, int start, int end, float left) {
        this.text = text;
        this.start = start;
        this.end = end;
        this.left = left;
    }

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

    public void offsetLeft(float offset) {
        left += offset;
    }
}
