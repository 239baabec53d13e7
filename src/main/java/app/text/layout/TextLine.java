/*
 * Holds one laid-out line as a character range of a shared string and splits it into one TextWord
 * per character, each with its left offset from the line start. breakText is the measuring step
 * paragraphs use to find how many characters fit a width. align then shifts every word once for
 * right or centred text, using the line's width field as the available space.
 */
package app.text.layout;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import app.util3.CollectionUtil;
import app.util3.GeometryUtil;

public class TextLine {

    public List<TextWord> words;
    public String text;
    /**
     * The available width the line was laid out in, read only by align; the drawn width comes from
     * getTextLineWidth.
     */
    public float width;
    public int start;
    public int end;
    /**
     * Set after a right or centre shift so a second align call cannot move the words again.
     */
    public boolean aligned;

    public TextLine(String text, Paint p, float width, int start, int end) {
        super();
        this.text = text;
        this.width = width;
        this.start = start;
        this.end = end;
        buildWords(p);
        aligned = false;
    }

    private void buildWords(Paint p) {

        words = new ArrayList<TextWord>();

        // Every character becomes its own word, positioned by the widths of the characters before it
        int s = start;
        float wordLeft = 0;
        for (int i = start; i < end; i++) {
            // s is the previous character's index, so from the second character on this measures
            // the one character before i and adds its width to wordLeft.
            if (s != i) {
                int length = i - s;
                float[] widths = new float[length];
                GeometryUtil.getTextWidths(p, text, s, i, widths);
                // Add the current left position so we can position words in the line
                // and do efficient measurements for background-actions (like selection
                // highlighting)
                for (int j = 0; j < length; j++) {
                    wordLeft += widths[j];
                }
            }

            TextWord word = new TextWord(text, i, i + 1, wordLeft);
            words.add(word);
            s = i;
        }
    }

    /**
     * Adds single-character measureText widths from start until the sum exceeds width and returns
     * how many characters fit, e.g. widths 4, 4, 4 with width 10 return 2. It returns 0 when the
     * first character alone is too wide and end - start when all fit; measuredWidth, when given,
     * needs room for end - start entries.
     */
    public static int breakText(Paint p, String text, int start, int end, float width, float[] measuredWidth) {

        int pos = start;
        float totalWidth = 0;
        for (; pos < end; pos++) {
            float currentWidth = p.measureText(text, pos, pos + 1);
            totalWidth += currentWidth;
            if (totalWidth > width) {
                pos--;
                return pos - start + 1;
            }
            if (measuredWidth != null) {
                measuredWidth[pos - start] = currentWidth;
            }
        }
        return end - start;
    }

    public void align(Paint.Align align, Paint p) {

        if (aligned) {
            return;
        }

        if (align == Paint.Align.LEFT) {
            // Words are already positioned from the left edge of the line
            return;
        }

        if (CollectionUtil.isEmpty(words)) {
            return;
        }

        // Get the width of the whole TextLine by using the last TextWord
        TextWord lastTextWord = words.get(words.size() - 1);
        int length = lastTextWord.getEnd() - lastTextWord.getStart();
        float[] widths = new float[length];
        GeometryUtil.getTextWidths(p, text, lastTextWord.getStart(), lastTextWord.getEnd(), widths);
        float lineWidth = lastTextWord.getLeft();
        for (int i = 0; i < length; i++) {
            lineWidth += widths[i];
        }

        // E.g. width 100 and content 60 shift every word by 40 for RIGHT and by 20 for CENTER;
        // content wider than the line gives a negative shift.
        float left = 0f;
        if (align == Paint.Align.RIGHT) {
            left = width - lineWidth;
        } else if (align == Paint.Align.CENTER) {
            left = (width - lineWidth) / 2;
        }
        // finally align all TextWords depending on the UI layout-settings
        for (TextWord textWord : words) {
            textWord.offsetLeft(left);
        }
        aligned = true;
    }

    public int getEnd() {
        return end;
    }

    public int getStart() {
        return start;
    }

    public String getText() {
        return text;
    }

    public float getTextLineWidth(Paint p) {
        float textlineWidth = 0;
        // Sums per-character measurements, the way breakText measures, so a line's width matches
        // what breakText allowed for it.
        for (int x = start; x < end; x++) {
            textlineWidth += p.measureText(text, x, x + 1);
        }
        return textlineWidth;
    }

    public List<TextWord> getWords() {
        return words;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setWords(List<TextWord> words) {
        this.words = words;
    }
}
