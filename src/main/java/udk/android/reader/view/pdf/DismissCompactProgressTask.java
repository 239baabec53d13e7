/*
 * Closes the progress dialog held by AddCompactImageThread; it is posted to the view, so it runs
 * on the UI thread.
 */
package udk.android.reader.view.pdf;

class DismissCompactProgressTask implements Runnable {
    final AddCompactImageThread owner;

    DismissCompactProgressTask(AddCompactImageThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.dialog.dismiss();
    }
}
