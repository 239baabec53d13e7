/*
 * Runnable that opens the reply UI for the dialog's annotation, refreshes the replies list from
 * the callback once a reply is added, and stops editing on the dialog.
 */
package app.pdf.interaction;

public class AddReplyTask implements Runnable {
	public final AnnotationNoteView dialog;

	public AddReplyTask(AnnotationNoteView dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void run() {
		AnnotationNoteView.getPdf(dialog).getAnnotationService().uiAddReply(dialog.getContext(),
				AnnotationNoteView.getAnnotation(dialog), new Runnable() {
			public void run() {
				AnnotationNoteView.getRepliesView(dialog).updateData();
			}
		});
		// Runs as soon as uiAddReply returns, which need not be after the refresh callback has
		// fired.
		AnnotationNoteView.stopEditingOf(dialog);
	}
}
