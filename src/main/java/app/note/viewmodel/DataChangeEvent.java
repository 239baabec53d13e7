/*
 * Two outcomes a view model publishes: data changed, or error.
 */
package app.note.viewmodel;

public enum  DataChangeEvent {
    dataChanged,
    error;
}
