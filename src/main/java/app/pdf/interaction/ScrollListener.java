/*
 * Callback interface for when scrolling on a page starts and ends; the end call also says whether
 * the user caused the scroll.
 */
package app.pdf.interaction;

public interface ScrollListener {

    boolean onScrollStart(int page);

    boolean onScrollEnd(int page, boolean byUser);

}
