package app.annotation.toolbar.menu;

import android.content.DialogInterface;

import java.io.File;

public class AudioStartListener implements DialogInterface.OnClickListener {
	public AudioStartListener(DialogOwner owner, File file) {
		this.owner = owner;
		this.file = file;
	}

	public final DialogOwner owner;
	public final File file;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The host receives a Runnable that deletes the file; the file goes only when the host
		// runs it.
		this.owner.outer.host.addAnnotationAudioStart(file.getAbsolutePath(), owner.audio.getAudioContentType(), new Runnable() {
			public void run() {
				file.delete();
			}
		});
	}
}
