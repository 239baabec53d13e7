/*
 * Callback with a single no-argument method, called to signal that a list changed.
 */
package app.calendar.book.list;

public interface ListChangeListener {
    void onArrayListChanged();
}
