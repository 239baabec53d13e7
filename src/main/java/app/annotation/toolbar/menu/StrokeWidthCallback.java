/*
 * Adapter from the picker's untyped ResultCallback to the action's typed callback; it casts the
 * result to String and forwards it.
 */
package app.annotation.toolbar.menu;

import app.util3.ResultCallback;

public class StrokeWidthCallback implements ResultCallback {
	public StrokeWidthCallback(StrokeWidthAction outer) {
		this.outer = outer;
	}

	public final StrokeWidthAction outer;

	@Override
	public void work(Object result) {
		outer.callback.work((String) result);
	}
}
