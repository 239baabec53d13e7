/*
 * Clears any text or image selection and closes the context menu, then opens a file browser on the
 * app's files directory that lists only png, jpg, jpeg, gif, bmp and webp files. On confirm, the
 * view starts placing the chosen image as an annotation.
 */
package engine.reader.core.view.component;

import java.io.File;

import android.content.DialogInterface;

import app.dialog.FileBrowserDialog;
import udk.android.reader.view.pdf.PDFView;
import app.resources2.UiStrings;

/**
 * Asks for an image file and starts placing it as an image annotation.
 */
public class AddImageTask extends CreateMenuTask {
	public AddImageTask(PDFView view) {
		super(view);
	}

	@Override
	public void run() {
		prepare();
		final FileBrowserDialog browser = new FileBrowserDialog(view.getContext(), view.getContext().getFilesDir(), null,
				new String[]{"png", "jpg", "jpeg", "gif", "bmp", "webp"}, false, false, true);
		browser.setTitle(UiStrings.IMAGE);
		browser.setPositiveButton(UiStrings.CONFIRM, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String path = browser.getPath();
				// A null path, or one that is no longer a regular file, leaves the view as it was.
				if (path != null && new File(path).isFile())
					view.addAnnotationImageStart(path, null);
			}
		});
		browser.show();
	}
}
