/*
 * Thread that invokes a linked animation object on the owner's PDFView, away from the thread that
 * starts it.
 */
package app.pdf.interaction;

/**
 * linked animation object를 호출하는 Thread
 */
public class LinkAnimationThread extends Thread {
    public final int pageNo;
    public final int animationId;
    public final int frameIndex;
    public final PlayingTextHighlighter owner;

    public LinkAnimationThread(PlayingTextHighlighter o, int mediaId, int linkedObjectId, int entry) {
        this.owner = o;
        this.animationId = mediaId;
        // The field names differ from the parameter names. run passes mediaId, linkedObjectId and
        // entry in the order the constructor received them, whatever the fields are called.
        this.pageNo = linkedObjectId;
        this.frameIndex = entry;
    }

    @Override
    public void run() {
        this.owner.pdfView.invokeLinkedAnimationObject(this.animationId, this.pageNo, this.frameIndex);
    }
}
