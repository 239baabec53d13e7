/*
 * Closes AnnotationEditableThread's progress dialog after the page swap render is done, running on
 * the UI thread.
 */
package udk.android.reader.view.pdf;

class DismissDialogTask implements Runnable {
    final AnnotationEditableThread owner;

    DismissDialogTask(AnnotationEditableThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.dialog.dismiss();
    }
}
