/*
 * Activity that shows an annotation's note and replies. It reads the document uid, page and refNo
 * from its intent, then looks up the active PDF and the cached annotation. It hosts an
 * AnnotationNoteView that finishes the activity when closed.
 */
package app.pdf.interaction;

import android.app.Activity;
import android.os.Bundle;

import annotation.Annotation2;
import app.util3.ShareUtil;
import udk.android.reader.ReaderAppContext;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;

public class AnnotationReplyActivity extends Activity {
  public static final String KEY_PDF_UID = "pdfUid";
  public static final String KEY_REFNO = "refNo";
  public static final String KEY_PAGE = "page";
  public static final String KEY_START_WITH_REPLY = "startWithReply";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Missing extras default to Integer.MIN_VALUE, which goes to the cache lookup as is.
    int refNo = getIntent().getIntExtra(KEY_REFNO, Integer.MIN_VALUE);
    int page = getIntent().getIntExtra(KEY_PAGE, Integer.MIN_VALUE);
    PDF pdf = ReaderAppContext.getInstance().getActiveDoc(getIntent().getStringExtra(KEY_PDF_UID));

    Annotation2 annot = pdf.getAnnotationService().getAnnotationFromCached(page, refNo);

    // An annotation that is not in the cache ends the activity at once, before any view is set.
    if (annot == null) {
      finish();
      return;
    }

    AnnotationNoteView view = new AnnotationNoteView(this, pdf, annot, true, true);
    view.setOnClose(new Runnable() {
      public void run() {
        finish();
      }
    });

    setContentView(view);

    // With the startWithReply extra set, reply editing opens right after the view is shown.
    if (getIntent().getBooleanExtra(KEY_START_WITH_REPLY, false)) {
      view.reply();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reapplied on every resume: full screen unless the library allows the notification bar on the
    // reader.
    ShareUtil.setFullScreen(this, !LibConfiguration.ENABLE_NOTIFICATION_BAR_ON_READER);
  }
}
