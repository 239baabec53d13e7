/*
 * Background thread started by uiOutlineTree when no tree exists yet. It builds the root through
 * initRootItem, which may query the PDF, then hands off to an OutlineTreeUpdater on the UI thread
 * with the widgets it carries.
 */
package animation;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

public class OutlineTreeLoader extends Thread {

    public final OutlineController controller;
    public final Activity activity;
    public final String message;
    public final AlertDialog dialog;
    public final ProgressBar bar;
    public final ListView list;
    public final BaseAdapter adapter;

    public OutlineTreeLoader(OutlineController controller, Activity activity, String message, AlertDialog dialog, ProgressBar bar, ListView list, BaseAdapter adapter) {
        super();
        this.controller = controller;
        this.activity = activity;
        this.message = message;
        this.dialog = dialog;
        this.bar = bar;
        this.list = list;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        OutlineController.initRootItem(controller);
        // Posted only after initRootItem returns, so the updater always finds rootItem set.
        activity.runOnUiThread(new OutlineTreeUpdater(this));
    }
}
