/*
 * Result callback with a typed value for success and another for failure.
 */
package app.util3;

public interface TypedCallback<E1,E2> {
	void onSuccess(E1 successInfo);
	void onFailure(E2 failureInfo);
}
