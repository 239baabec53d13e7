/*
 * Handles the confirm button of the export file browser for an embedded AttachedFile. It turns the
 * picked path into a target file, asks before overwriting an existing file, and then runs an
 * ExportRunnable that does the write in the background. Cancelling the overwrite prompt does
 * nothing further.
 */
package app.attachment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.io.File;

import app.dialog.FileBrowserDialog;
import app.resources2.UiStrings;
import app.util3.TypedCallback;

public class ExportClickListener implements DialogInterface.OnClickListener {
    public final FileBrowserDialog dialog;
    public final AttachmentManager manager;
    public final AttachedFile attachedFile;
    public final Context context;
    public final TypedCallback<File, Exception> callback;

    public ExportClickListener(AttachmentManager manager, FileBrowserDialog dialog, AttachedFile attachedFile, Context context, TypedCallback<File, Exception> callback) {
        this.manager = manager;
        this.dialog = dialog;
        this.attachedFile = attachedFile;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // this.dialog is the file browser; the clicked DialogInterface parameter hides it.
        File file = new File(this.dialog.getPath());
        // If the user picked a folder, the attachment's file name is added to it. For example,
        // picking /sdcard/Download with file name "x/a.pdf" targets /sdcard/Download/a.pdf.
        if (file.exists() && file.isDirectory()) {
            final String fileName = attachedFile.getFileName();
            file = new File(file.getAbsolutePath() + File.separator
                    + (fileName == null ? null : new File(fileName).getName()));
        }
        final String absolutePath = file.getAbsolutePath();
        final ExportRunnable exportRunnable = new ExportRunnable(this, absolutePath);

        // Checked after the path is composed, so either a picked file or a composed path that
        // already exists triggers the prompt.
        if (file.exists()) {
            new AlertDialog.Builder(context).setMessage(UiStrings.SELECTED_FILE_ALREADY_EXISTS_WOULDYOU_OVERWRITE_THIS_FILE)
                    .setPositiveButton(UiStrings.CONFIRM, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            exportRunnable.run();
                        }

                    }).setNegativeButton(UiStrings.CANCEL, null).show();

        } else {
            exportRunnable.run();
        }
    }
}
