/*
 * Thread that runs AnnotationServerSync.processPendingUpdates for its task once it is started.
 */
package app.pdf.interaction;

public class ReflowThread extends Thread {
    public final AnnotationServerSync task;

    public ReflowThread(AnnotationServerSync task) {
        this.task = task;
    }

    @Override
    public void run() {
        AnnotationServerSync.processPendingUpdates(this.task);
    }
}
