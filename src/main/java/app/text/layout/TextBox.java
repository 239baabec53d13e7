/*
 * Splits a string into paragraphs at line breaks and lays each one out as wrapped, aligned lines
 * for a given Paint and width, then answers height, width and line-position queries from that
 * layout. The constructor records the paint's text size and builds the paragraphs at once. setText
 * does not rebuild them; the layout follows new text only after buildBlocks runs again.
 */
package app.text.layout;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import app.util3.CollectionUtil;

public class TextBox {

    public List<TextParagraph> blocks;
    public String text;
    public float textSize;

    public TextBox(String text, Paint p, float width, Paint.Align align) {
        super();
        this.text = text;
        this.textSize = p.getTextSize();
        buildBlocks(p, width, align);
    }

    public void buildBlocks(Paint p, float width, Paint.Align align) {
        blocks = new ArrayList<TextParagraph>();
        // A null text leaves the block list empty, so getLines returns nothing and getHeight
        // returns 0.
        if (text == null) {
            return;
        }

        // Search for line breaks in the text so we know when a new Block begins
        int start = -1;
        int length = text.length();
        for (int i = 0; i < length; i++) {

            char currentChar = text.charAt(i);
            boolean breakLine = false;
            if (currentChar == '\n') {
                breakLine = true;
            } else if (currentChar == '\r') {
                int nextCharIndex = i + 1;
                // A \r followed by \n is not a break here and stays in the paragraph text, and the
                // \n ends it; a \r as the very last character is not a break either.
                if (nextCharIndex < this.text.length() && this.text.charAt(nextCharIndex) != '\n') {
                    // We found CARRIAGE RETURN 0D (without LINE FEED 0A!) which we treat
                    // like LINE FEED
                    breakLine = true;
                }
            }
            if (breakLine) {
                if (start > -1) {
                    // Add new Block depending on the line-break (\r / \n / \r\n) and the
                    // word-breaks that might span more than one line
                    blocks.add(new TextParagraph(text, p, width, align, start, i));
                } else {
                    // Consecutive breaks produce an empty paragraph at the break index, e.g.
                    // a\n\nb gives the ranges 0-1, an empty one at 2, and 3-4.
                    blocks.add(new TextParagraph(text, p, width, align, i, i));
                }
                start = -1;
            } else {
                if (start < 0) {
                    start = i;
                }
            }
        }
        if (start > -1) {
            // Add final block without a new-line-char behind it
            blocks.add(new TextParagraph(text, p, width, align, start, length));
        } else {
            // A text that is empty or ends in a break still gets a final empty paragraph at its
            // end.
            blocks.add(new TextParagraph(text, p, width, align, length, length));
        }
    }

    public List<TextParagraph> getBlocks() {
        return blocks;
    }

    /**
     * Every line takes textSize * lineSpacing, e.g. size 20, spacing 1.5 and three lines give 90.
     */
    public float getHeight(float lineSpacing) {
        float numOfLines = 0.0f;
        for (TextParagraph block : blocks) {
            numOfLines += block.getLines().size();
        }
        return textSize * lineSpacing * numOfLines;
    }

    public List<TextLine> getLines() {
        List<TextLine> lines = new ArrayList<TextLine>();
        for (TextParagraph block : blocks) {
            lines.addAll(block.getLines());
        }
        return lines;
    }

    public String getText() {
        return text;
    }

    /**
     * Widest line across all paragraphs, measured with p; 0 when the block list is not assigned.
     */
    public float getTextBoxWidth(Paint p) {
        float maxWidth = 0;
        if (CollectionUtil.isAssigned(blocks)) {
            for (TextParagraph block : blocks) {
                float lineWidth = block.getTextBlockWidth(p);
                if (lineWidth > maxWidth) {
                    maxWidth = lineWidth;
                }
            }
        }
        return maxWidth;
    }

    /**
     * Baseline of line linepos: the first sits at textSize and each next one lineSpacing *
     * textSize lower, e.g. size 20 and spacing 1.5 give 20, 50, 80.
     */
    public float getYPosition(int linepos, float lineSpacing) {
        return textSize * (linepos + 1) + (lineSpacing * textSize - textSize) * linepos;
    }

    public void setBlocks(List<TextParagraph> blocks) {
        this.blocks = blocks;
    }

    public void setText(String text) {
        this.text = text;
    }
}
