/*
 * Callbacks a document fires at points in its life, each given a PageState with the current page
 * status.
 */
package animation;

public interface DocumentListener {
    void onOpen(final PageState state);

    void onPDFReady(final PageState state);

    void onClose(final PageState state);

    void onStatusChanging(final PageState state);

    void onStatusChanged(final PageState state);

    void onMemoryLack(final PageState state);
}
