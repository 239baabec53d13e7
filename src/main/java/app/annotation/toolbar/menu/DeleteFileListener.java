/*
 * Deletes the given file when the dialog button is clicked; the outer argument is ignored.
 */
package app.annotation.toolbar.menu;

import android.content.DialogInterface;

import java.io.File;

public class DeleteFileListener implements DialogInterface.OnClickListener {
	public DeleteFileListener(Object outer, File file) {
		this.file = file;
	}

	public final File file;

	@Override
	public void onClick(DialogInterface dialog, int which) {

		file.delete();
	}

}
