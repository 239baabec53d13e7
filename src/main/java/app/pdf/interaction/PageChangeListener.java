/*
 * Callback interface that reports an attempted page change along with its tap info.
 */
package app.pdf.interaction;

public interface PageChangeListener {
    void onPageChangeTried(LinkTapInfo linkTapInfo);
}
