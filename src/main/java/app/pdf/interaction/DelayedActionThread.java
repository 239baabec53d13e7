/*
 * Runs a callback only if, 200 ms later, a media player for the URI still exists and sits on the
 * same page as the action's caller.
 */
package app.pdf.interaction;

import android.net.Uri;

import app.annotation.ui.AbstractMediaView;
import udk.android.reader.pdf.action.Action;
import udk.android.util.ThreadUtil;

public class DelayedActionThread extends Thread {
    public final PdfMediaController owner;
    public final Uri uri;
    public final Action action;
    public final Runnable callback;

    public DelayedActionThread(PdfMediaController owner, Uri uri, Action action, Runnable callback) {
        this.owner = owner;
        this.uri = uri;
        this.action = action;
        this.callback = callback;
    }

    @Override
    public void run() {
        ThreadUtil.sleepQuietly(200);
        // The controller's player collection is the lock, so the lookup and callback run inside
        // one block that holds it.
        synchronized (PdfMediaController.getMediaPlayers(this.owner)) {
            AbstractMediaView delayedMediaView = PdfMediaController.findPlayerForUri(this.owner, this.uri);
            if (delayedMediaView != null) {
                // 아직도 해당 페이지가 보이고 있다면.
                if (this.action.getCaller().getPage() == delayedMediaView.getPage()) {
                    callback.run();
                }
            }
        }
    }
}
