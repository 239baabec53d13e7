/*
 * Closes AddImageAnnotationThread's progress dialog; it runs on the UI thread after the delayed
 * post.
 */
package udk.android.reader.view.pdf;

class DismissImageProgressTask implements Runnable {
    final AddImageAnnotationThread owner;

    DismissImageProgressTask(AddImageAnnotationThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.dialog.dismiss();
    }
}
