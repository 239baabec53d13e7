/*
 * Reports how an operation ended: success, or failure with its cause.
 */
package app.util3;

public interface Callback {
	void onSuccess();
	void onFailure(Throwable throwable);
}
