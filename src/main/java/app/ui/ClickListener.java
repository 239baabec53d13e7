/*
 * Callback for a click, handed the UiEvent that describes it.
 */
package app.ui;

public interface ClickListener {
    void onClicked(final UiEvent adapterEvent);
}
