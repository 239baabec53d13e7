/*
 * Runnable that reloads the reply list for the adapter's annotation from the PDF annotation
 * service and stores it in the adapter. It then invalidates the adapter's data, after the new list
 * is in place.
 */
package app.pdf.interaction;

/**
 * Annotation reply 목록을 다시 읽고 adapter를 갱신한다.
 */
public class AnnotationRepliesRefresh implements Runnable {
	public final ReplyAdapter owner;

	public AnnotationRepliesRefresh(ReplyAdapter adapter) {
		this.owner = adapter;
	}

	@Override
	public void run() {
		ReplyAdapter.setReplies(this.owner, ReplyAdapter.getPdf(this.owner).getAnnotationService().instantLookupAnnotationReplies(ReplyAdapter.getAnnotation(this.owner)));
		owner.notifyDataSetInvalidated();
	}
}
