/*
 * Handles the confirm button of the attach file browser. It reads the path picked in the browser,
 * ignores missing paths and directories, and attaches the file through an AttachRunnable. If the
 * PDF already holds an attachment with the same file name, the user must confirm the overwrite
 * first, and cancelling leaves the document unchanged.
 */
package app.attachment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.io.File;

import app.dialog.FileBrowserDialog;
import app.resources2.UiStrings;
import app.util3.Callback;

public class AttachClickListener implements DialogInterface.OnClickListener {
    public final AttachmentManager manager;
    public final FileBrowserDialog dialog;
    public final Context context;
    public final Callback callback;

    public AttachClickListener(AttachmentManager manager, FileBrowserDialog dialog, Context context, Callback callback) {
        this.manager = manager;
        this.dialog = dialog;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // this.dialog is the file browser; the DialogInterface parameter hides it inside this
        // method.
        final File file = new File(this.dialog.getPath());
        if (file.exists() && !file.isDirectory()) {
            final AttachRunnable runnable = new AttachRunnable(this, file);

            // The match is by name only, so /a/x.txt and /b/x.txt count as the same attachment.
            if (manager.isAttachedFile(file)) {
                new AlertDialog.Builder(context).setMessage(UiStrings.SELECTED_FILE_ALREADY_EXISTS_WOULDYOU_OVERWRITE_THIS_FILE)
                        .setPositiveButton(UiStrings.CONFIRM, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                runnable.run();
                            }

                        }).setNegativeButton(UiStrings.CANCEL, null).show();

            } else {
                runnable.run();
            }
        }
    }

}
