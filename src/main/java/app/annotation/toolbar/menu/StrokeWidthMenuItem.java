/*
 * Toolbar item with the "StrokePicker" icon whose action opens the border-width picker and hands
 * the picked width string to the given callback.
 */
package app.annotation.toolbar.menu;

import android.content.Context;

import app.menu.ToolMenuItem;
import app.resources2.UiFactory;
import app.util3.ResultCallback;

public class StrokeWidthMenuItem extends ToolMenuItem {

	public StrokeWidthMenuItem(Context context, ResultCallback<String> callback) {
		super(UiFactory.getInstance().makeIconView(context, "StrokePicker"), "StrokeWidth", null);
		this.setAction(new StrokeWidthAction(this, context, callback));
	}

}
