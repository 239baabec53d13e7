/*
 * Declares four callbacks, each given the BookmarkHolder an event concerns: activation,
 * deactivation, link request and update.
 */
package animation;

public interface BookmarkListener {

    void onBookmarkActivated(BookmarkHolder bookmarkHolder);

    void onBookmarkDeactivated(BookmarkHolder bookmarkHolder);

    void onBookmarkLinkRequested(BookmarkHolder bookmarkHolder);

    void onBookmarkUpdated(BookmarkHolder bookmarkHolder);
}
