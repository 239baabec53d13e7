/*
 * Callback that receives the width and height after a size update.
 */
package app.pdf.interaction;

/**
 * 이벤트 핸들러.
 */
public interface SizeUpdateListener {

    void onSizeUpdated(PageSize sizeInfo);

}
