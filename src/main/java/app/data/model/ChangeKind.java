/*
 * Labels the kinds of stored data that a change notification can concern.
 */
package app.data.model;

public enum ChangeKind {
	none, purchase, sycnInfo, user, annotation, blogart, shelf, category, searchHistory, device, font
}
