/*
 * Callback interface for viewer events: saving as, open completion, column fit on and off, zoom,
 * view and page changes, single and double taps, long press and link taps, each given a
 * LinkTapInfo.
 */
package app.pdf.interaction;

public interface ViewerListener {

    void onSavedAs(final LinkTapInfo linkTapInfo);

    void onOpenCompleted(LinkTapInfo linkTapInfo);

    void onColumnFitActivated(LinkTapInfo linkTapInfo);

    void onColumnFitDeactivated(LinkTapInfo linkTapInfo);

    void onZoomChanged(LinkTapInfo linkTapInfo);

    void onViewUpdated(LinkTapInfo linkTapInfo);

    void onPageChanged(LinkTapInfo linkTapInfo);

    void onSingleTapUp(LinkTapInfo linkTapInfo);

    void onDoubleTapUp(LinkTapInfo linkTapInfo);

    void onLongPress(LinkTapInfo linkTapInfo);

    void onLinkTapped(LinkTapInfo linkTapInfo);

}
