/*
 * Action for the stroke-width menu item. It opens the border-width picker and routes the chosen
 * value, as a String, through a StrokeWidthCallback to the stored callback. The menu item argument
 * is not kept.
 */
package app.annotation.toolbar.menu;

import android.content.Context;

import app.pdf.interaction.AnnotationPropertyView;
import app.util3.ResultCallback;

public class StrokeWidthAction implements Runnable {
	public StrokeWidthAction(StrokeWidthMenuItem currentItem, Context context,
			ResultCallback<String> callback) {
		this.context = context;
		this.callback = callback;
	}

	public final ResultCallback<String> callback;
	public final Context context;

	@Override
	public void run() {
		AnnotationPropertyView.uiPickBorderWidth(this.context, false, new StrokeWidthCallback(this));
	}
}
