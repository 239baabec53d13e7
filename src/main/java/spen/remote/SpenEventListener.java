/*
 * Callback that an app implements to receive the pen events a unit forwards.
 */
package spen.remote;

public interface SpenEventListener {
	void onEvent(SpenEvent spenEvent);
}
