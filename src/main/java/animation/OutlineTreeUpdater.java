/*
 * Finishes a tree load on the UI thread. With no outline entries it shows the notice toast and
 * closes the dialog; otherwise, if the dialog is still open, it hides the spinner and attaches the
 * adapter.
 */
package animation;

import android.view.View;
import android.widget.Toast;

public class OutlineTreeUpdater implements Runnable {

    public final OutlineTreeLoader loader;

    public OutlineTreeUpdater(OutlineTreeLoader outlineTreeLoader) {
        this.loader = outlineTreeLoader;
    }

    @Override
    public void run() {
        if (!OutlineController.getRootItem(loader.controller).isKidsExists()) {
            Toast.makeText(loader.activity, loader.message, Toast.LENGTH_SHORT).show();
            loader.dialog.dismiss();
        } else if (loader.dialog.isShowing()) {
            loader.bar.setVisibility(View.GONE);
            loader.list.setAdapter(loader.adapter);
        }
    }

}
