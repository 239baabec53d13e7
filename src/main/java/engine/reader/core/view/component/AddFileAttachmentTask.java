package engine.reader.core.view.component;

import java.io.File;

import android.content.DialogInterface;

import app.dialog.FileBrowserDialog;
import udk.android.reader.view.pdf.PDFView;
import app.pdf.interaction.TouchState;
import app.resources2.UiStrings;

/**
 * Asks for a file and attaches it at the last touch point.
 */
public class AddFileAttachmentTask extends CreateMenuTask {
	public AddFileAttachmentTask(PDFView view) {
		super(view);
	}

	@Override
	public void run() {
		prepare();
		final TouchState touchRef = view.getInteractionState();
		final FileBrowserDialog browser = new FileBrowserDialog(view.getContext(), view.getContext().getFilesDir(), null,
				null, false, false, true);
		browser.setTitle(UiStrings.FILE_ATTACHMENT);
		browser.setPositiveButton(UiStrings.CONFIRM, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String path = browser.getPath();
				if (path == null || !new File(path).isFile())
					return;
				// Touch coordinates are converted to PDF coordinates and truncated to int, as for a note.
				PDFView.getDocument(view).getAnnotationService().addFileAttachment(path, view.getPage(), view.getZoom(),
						(int) PDFView.getPdfInfo(view).rsX2pdfX(touchRef.x1), (int) PDFView.getPdfInfo(view).rsY2pdfY(touchRef.y1));
				PDFView.getPdfInfo(view).requestRendering();
			}
		});
		browser.show();
	}
}
