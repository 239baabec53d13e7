/*
 * Starts an audio annotation on the PDF view when the dialog button is clicked. It passes the
 * recording file's absolute path and the recorder's content type, plus a Runnable that deletes
 * that file whenever the view runs it.
 */
package app.annotation.toolbar.menu;

import android.content.DialogInterface;

import java.io.File;

import app.pdf.interaction.AudioRecorder;
import udk.android.reader.view.pdf.PDFView;

public class AudioStartListener implements DialogInterface.OnClickListener {
	public AudioStartListener(PDFView host, AudioRecorder audio, File file) {
		this.host = host;
		this.audio = audio;
		this.file = file;
	}

	public final PDFView host;
	public final AudioRecorder audio;
	public final File file;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.host.addAnnotationAudioStart(file.getAbsolutePath(), audio.getAudioContentType(), new Runnable() {
			public void run() {
				file.delete();
			}
		});
	}
}
