/*
 * Holds the set of pages that may not be read, along with the paint, the message and the measured
 * message bounds used to draw a notice over those pages. setText keeps the bounds in step with the
 * text by measuring it with the paint.
 */
package animation;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Set;
import java.util.TreeSet;

/**
 *
 * Support for no read page.
 */
public class ProhibitedPageOverlay {
    public Paint paint;
    public String text;
    /**
     * The TreeSet keeps pages sorted, and adding the same page twice has no effect.
     */
    public Set<Integer> prohibitedPages = new TreeSet<Integer>();
    public Rect bounds = new Rect();

    public ProhibitedPageOverlay() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);

        setText("This page is prohibited from reading !!");
    }

    public Paint getPaint() {
        return paint;
    }

    public boolean isProhibited(int page) {
        return prohibitedPages.contains(page);
    }

    public void addProhibitedPage(int page) {
        prohibitedPages.add(page);
    }

    public String getText() {
        return text;
    }

    public Rect getBounds() {
        return bounds;
    }

    /**
     * The text must not be null because its length is read. Bounds are measured with the paint's
     * current settings, so a later change to the text size leaves them stale until setText runs
     * again.
     */
    public void setText(String text) {
        this.text = text;
        paint.getTextBounds(text, 0, text.length(), bounds);
    }
}
