/*
 * On the UI thread, closes the media for the uri only if the controller still reports it active,
 * so a late check leaves media that is already closed alone.
 */
package app.pdf.interaction;

import android.net.Uri;

import udk.android.util.ThreadUtil;

public class UriCheckTask implements Runnable {
  public final PdfMediaController controller;
  public final Uri uri;

  public UriCheckTask(PdfMediaController controller, Uri uri) {
    super();
    this.controller = controller;
    this.uri = uri;
  }

  @Override
  public void run() {
    ThreadUtil.checkAndRunOnUiThread(new Runnable() {
      public void run() {
        if (controller.isMediaActivated(uri)) {
          controller.closeMedia(uri, false);
        }
      }
    });
  }
}
