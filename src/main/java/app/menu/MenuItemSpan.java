/*
 * Turns menu items into clickable, non-underlined text runs joined by a separator, each run tied
 * to its item. build appends the title of each item whose activate() returns true, covers it with
 * a span, adds the separator, and finally trims the last separator. A click runs the item's
 * action, and the activated flag picks the colour used the next time the text is drawn.
 */
package app.menu;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import java.util.List;

public class MenuItemSpan extends URLSpan {
	public int inactiveColor;
	public int activeColor;
	public MenuItem2 item;
	public boolean activated;

	public MenuItemSpan(MenuItem2 item, int inactiveColor, int activeColor) {
		// The URL is empty because onClick is overridden and never uses it.
		super("");
		this.item = item;
		this.activeColor = activeColor;
		this.inactiveColor = inactiveColor; 
		this.activated = false;
	}

	public static CharSequence build(List<MenuItem2> menuItems, CharSequence sep, int inactiveColor, int activeColor){
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		MenuItem2 item;
		for(int i = 0; i < menuItems.size(); ++i){
			item = menuItems.get(i);
			if (item.activate()){
				final String str = item.getTitle();
				// Bounds are taken before appending, so the span covers exactly the title. For
				// example, titles "A" and "Bc" with separator " | " give spans 0-1 and 4-6, and
				// the trim cuts the text from 9 to 6 characters.
				int beginIdx = ssb.length();
				int endIdx = beginIdx + str.length();
				ssb.append(str);
				ssb.setSpan(new MenuItemSpan(item, inactiveColor, activeColor), beginIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb.append(sep);
			}
		}
		// Drops the trailing separator, only when at least one item was appended.
		if (ssb.length() > 0)
			ssb = (SpannableStringBuilder)ssb.subSequence(0, ssb.length() - sep.length()); // Get rid of last sep
		return ssb;
	}

	@Override
	public void onClick(View widget) {
		Runnable action = item.getAction();
		// A null action makes this throw a NullPointerException when clicked.
		action.run();
	}
	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setUnderlineText(false);
		ds.setColor(activated ? activeColor : inactiveColor);
	}
	public void setActivated(boolean activated){
		this.activated = activated;
	}
}
