/*
 * Wraps one paragraph, a character range of a shared string, into TextLines that fit a given
 * width, then aligns every line. Each step asks TextLine.breakText how many characters fit and,
 * when text remains, walks back from that point to the nearest allowed break by looking at the
 * characters on both sides of it; a word too long for a line is cut where the width runs out.
 * Lines are kept in order and together cover the range from start up to where layout stopped.
 */
package app.text.layout;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import app.util3.CollectionUtil;

public class TextParagraph {

    public List<TextLine> lines;
    public String text;
    public int start;
    public int end;

    public TextParagraph(String text, Paint p, float width, Paint.Align align, int start, int end) {
        super();
        this.text = text;
        this.start = start;
        this.end = end;
        buildLines(p, width, align);
    }

    public void buildLines(Paint p, float width, Paint.Align align) {
        lines = new ArrayList<TextLine>();
        // This local start shadows the field and marks where the next line begins; the field keeps
        // the paragraph's own start.
        int start = this.start;
        // An empty paragraph still gets one (empty) line
        if (this.start == this.end) {
            lines.add(new TextLine(this.text, p, width, this.start, this.end));
            return;
        }
        while (start < this.end) {
            int length = TextLine.breakText(p, this.text, start, this.end, width, null);
            // No text left for next line
            if (length < 1) {
                break;
            }
            int end = start + length;

            // end is the first character that did not fit; a break is tried between end - 1 and
            // end, moving end left until one is allowed.
            if (end < this.end) {
                // Search for a breaking char to wrap the text
                whileCheckBreak:
                while (end >= start) {
                    // A single word (or unbreakable piece of string) is too long
                    // for the whole line of text so break in the middle of the
                    // word
                    if (end == start) {
                        // The hard cut keeps the full fitting length measured by breakText, not
                        // the shrunk end.
                        lines.add(new TextLine(this.text, p, width, start, start + length));
                        start = start + length;
                        break;
                    } else {
                        char charCurrent = this.text.charAt(end);
                        char charBefore = this.text.charAt(end - 1);
                        boolean specialChar;
                        // A space on either side always allows a break, e.g. hello world with room
                        // for ten characters steps back from d to w and ends the line as hello
                        // followed by its space, so the trailing space stays on the first line.
                        if (charBefore == ' ' || charCurrent == ' ') {
                            specialChar = true;
                        } else {
                            switch (charCurrent) {
                                // Never break in front of closing or trailing punctuation
                                case '"':
                                case ',':
                                case '.':
                                case '>':
                                case ']':
                                case '}':
                                case '\'':
                                case ')':
                                case ':':
                                case ';':
                                    specialChar = false;
                                    break;
                                // Break in front of opening brackets
                                case '[':
                                case '{':
                                case '(':
                                case '<':
                                    specialChar = true;
                                    break;
                                default:
                                    switch (charBefore) {
                                        // Never break right after an opening char
                                        case '"':
                                        case '<':
                                        case '[':
                                        case '{':
                                        case '\'':
                                        case '(':
                                            specialChar = false;
                                            break;
                                        // Break right after a closing char
                                        case '>':
                                        case ']':
                                        case '}':
                                        case ')':
                                            specialChar = true;
                                            break;
                                        default:
                                            // Between two ordinary characters a break is allowed
                                            // only when at least one of them lies above U+00FF, so
                                            // Latin words stay whole while, for example, two CJK
                                            // characters may be split.
                                            specialChar = !((charCurrent & 0xFF00) == 0 && (charBefore & 0xFF00) == 0);
                                            break;
                                    }
                                    break;
                            }
                        }
                        if (specialChar) {
                            // Add new TextLine to split the text on the right position
                            lines.add(new TextLine(this.text, p, width, start, end));
                            start = end;
                            break whileCheckBreak;
                        }
                        end--;
                    }
                }
            } else {
                // Rest of text fits in one single line
                lines.add(new TextLine(this.text, p, width, start, end));
                start = end;
            }
        }
        // Align all the TextWords of all the TextLines (only RIGHT and CENTER shift them)
        for (TextLine line : lines) {
            line.align(align, p);
        }
    }

    public int getEnd() {
        return end;
    }

    public List<TextLine> getLines() {
        return lines;
    }

    public int getStart() {
        return start;
    }

    public String getText() {
        return text;
    }

    /**
     * Width of the widest line measured with p, not the layout width; 0 when no lines are
     * assigned.
     */
    public float getTextBlockWidth(Paint p) {
        float maxWidth = 0;
        if (CollectionUtil.isAssigned(lines)) {
            for (TextLine line : lines) {
                float lineWidth = line.getTextLineWidth(p);
                if (lineWidth > maxWidth) {
                    maxWidth = lineWidth;
                }
            }
        }
        return maxWidth;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setLines(List<TextLine> lines) {
        this.lines = lines;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setText(String text) {
        this.text = text;
    }
}
