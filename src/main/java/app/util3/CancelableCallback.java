/*
 * Callback that adds a cancel notification to a typed callback.
 */
package app.util3;

public interface CancelableCallback<E1,E2> extends TypedCallback<E1, E2> {

	public void onCancel();
	
}
