/*
 * Handles the confirm button of the export file browser for an attachment reached through an
 * Action. It resolves the picked path to a target file, asks before overwriting an existing file,
 * then runs an ExportPathRunnable, which writes through AttachmentManager.uiExportAttachedFile.
 */
package app.attachment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.io.File;

import app.dialog.FileBrowserDialog;
import app.resources2.UiStrings;

import udk.android.reader.pdf.action.Action;

public class ExportPathClickListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final FileBrowserDialog dialog;
    public final String destUri;
    public final Action action;
    public final AttachmentManager manager;

    public ExportPathClickListener(AttachmentManager manager, FileBrowserDialog dialog, String destUri, Context context,
                                   Action action) {
        this.manager = manager;
        this.dialog = dialog;
        this.destUri = destUri;
        this.context = context;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // this.dialog is the file browser, not the clicked DialogInterface parameter.
        File file = new File(this.dialog.getPath());
        // If a folder is picked, the last segment of destUri is added. For example, folder /sdcard
        // with destUri "att/b.png" gives /sdcard/b.png.
        if (file.exists() && file.isDirectory()) {
            file = new File(file.getAbsolutePath() + File.separator
                    + (destUri == null ? null : new File(destUri).getName()));
        }
        final String absolutePath = file.getAbsolutePath();

        final ExportPathRunnable runnable = new ExportPathRunnable(this, absolutePath);

        // Tested on the final composed path, so an existing target always needs confirmation.
        if (file.exists()) {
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
