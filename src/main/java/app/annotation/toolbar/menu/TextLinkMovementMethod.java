/*
 * Handles touches on the context-menu text. On press it finds the MenuItemSpan nearest the touch
 * offset and highlights it. On release over that same span it fires the click and clears the
 * highlight 200 ms later. A single lazily created instance keeps the pressed span between events,
 * and every event is reported as consumed.
 */
package app.annotation.toolbar.menu;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import app.menu.MenuItemSpan;

public class TextLinkMovementMethod extends LinkMovementMethod {
	/**
	 * The shared instance; pressedSpan is therefore shared by every TextView that uses it.
	 */
	public static TextLinkMovementMethod instance;

	public MenuItemSpan pressedSpan;

	/**
	 * Creates the instance on first call and returns the same one afterwards.
	 */
	public static TextLinkMovementMethod getInstance() {
		if (instance == null) instance = new TextLinkMovementMethod();

		return instance;
	}

	@Override
	public boolean onTouchEvent(final TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getAction();

		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			// Turns the touch point into text-layout coordinates by removing the padding and
			// adding the scroll offset.
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();

			x += widget.getScrollX();
			y += widget.getScrollY();

			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);

			MenuItemSpan span = null;
			// Searches for a span, stepping forward from offsets in the first half of the text and
			// backward otherwise, until one is found or the offset leaves 0..length. Example:
			// length 20 and offset 3 give step +1, checking 3, 4, 5 and so on.
			int direct = off < widget.length() / 2 ? 1 : -1;

			while (off >= 0 && off <= widget.length()) {
				ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);

				if (links != null && links.length > 0) {
					// Every ClickableSpan in this text is treated as a MenuItemSpan; the first one
					// at the offset is used.
					span = (MenuItemSpan) links[0];
					break;
				}
				off = off + direct * 1;
			}

			if (span != null) {
				if (action == MotionEvent.ACTION_UP) {
					// The click fires only when the release lands on the span that was pressed; a
					// release on another span just clears the old highlight.
					if (span == pressedSpan) {
						span.onClick(widget);
						final MenuItemSpan clicked = span;

						// The highlight stays on for 200 ms after the click so the press is
						// visible.
						widget.postDelayed(new Runnable() {
                            public void run() {
                                clicked.setActivated(false);
                                widget.invalidate();
                            }
                        }, 200);
					} else {
						if (pressedSpan != null) pressedSpan.setActivated(false);
						widget.invalidate();
					}
				} else if (action == MotionEvent.ACTION_DOWN) {
					// Remembered so the matching release can check it is on the same span.
					pressedSpan = span;
					span.setActivated(true);
					widget.invalidate();
				}
				return true;
			}
			return true;
		}

		// Cancel clears the highlight but leaves pressedSpan set.
		if (action == MotionEvent.ACTION_CANCEL && pressedSpan != null) {
			pressedSpan.setActivated(false);
			widget.invalidate();
		}

		return true;
	}
}
