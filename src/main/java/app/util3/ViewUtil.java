package app.util3;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * View helpers.
 */
public class ViewUtil {

	public static void setAlpha(View view, float alpha) {
		view.setAlpha(alpha);
	}

	/** Shows the colour as the view's background for duration ms, then puts the old one back. */
	public static void toggleViewBackgroundFor(final View view, int color, long duration) {
		final Drawable old = view.getBackground();
		view.setBackgroundColor(color);
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.setBackground(old);
			}
		}, duration);
	}
}
