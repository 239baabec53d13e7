/*
 * Runs a follow-up task when an upload succeeds. On failure it closes the check task's progress
 * dialog and passes the exception to that task's callback, and the follow-up does not run.
 */
package app.collaboration.sync;

import app.util3.TypedCallback;

public class RunnableCallback implements TypedCallback<Boolean, Exception>{
    public final SyncCheckCallback owner;
    public final Runnable task;

    public RunnableCallback(SyncCheckCallback owner, Runnable task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void onFailure(Exception exception) {
        owner.owner.dialog.dismiss();
        owner.owner.callback.onFailure(exception);
    }

    @Override
    public void onSuccess(Boolean obj) {
        task.run();
    }
}
