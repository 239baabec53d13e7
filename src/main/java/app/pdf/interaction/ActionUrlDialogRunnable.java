/*
 * Asks the user to confirm before a link action runs, and runs the wrapped action only after
 * confirmation. A URL starting with "androidExec" is shown as the bracketed application text,
 * split on "&" into lines. Any other URL is shown as it is, followed by a notice about mobile data
 * charges. Cancelling only closes the dialog.
 */
package app.pdf.interaction;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import app.resources2.UiStrings;
import app.util3.CollectionUtil;
import udk.android.reader.view.pdf.PDFView;
import udk.android.util.RegexUtil;

public class ActionUrlDialogRunnable implements Runnable {
    /**
     * Runs only from the dialog's positive button; run() itself never calls it.
     */
    public final Runnable runnable;
    public final String url;
    public final Context context;

    public ActionUrlDialogRunnable(
        PDFView pdfView,
        String url,
        Context context,
        Runnable runnable) {
        this.url = url;
        this.context = context;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        StringBuffer stringBuffer = new StringBuffer();
        // The prefix decides the message layout. The regex then captures the shortest text between
        // "androidExec[" and the next "]".
        if (this.url.startsWith("androidExec")) {
            String findFirst = RegexUtil.findFirst(this.url, "androidExec\\[(.+?)\\]", 1);
            stringBuffer.append(UiStrings.LAUNCH_THE_FOLLOWING_APPLICATION_THAT_IS_DEFINED_IN_THE_URL_LINK);
            stringBuffer.append("\n\n");
            // When the capture is empty or missing, the message ends after the header and blank
            // line. Example: "androidExec[a=1&b=2]" shows "a=1" and "b=2" on separate lines.
            if (CollectionUtil.isEmpty(findFirst)) {
                findFirst = "";
            } else {
                findFirst = findFirst.replaceAll("&", "\n");
            }
            stringBuffer.append(findFirst);
        } else {
            stringBuffer.append(UiStrings.ACTION_OF_THE_FOLLOWING_URL_IS_ACTIVATED);
            stringBuffer.append("\n\n");
            stringBuffer.append(this.url);
            stringBuffer.append("\n\n");
            stringBuffer.append(UiStrings.DATA_COMMUNICATION_CAN_BE_CHARGED_IF_MOBILE_CONNECTION_IS_USED_INSTEAD_OF_WIFI);
        }
        new AlertDialog.Builder(this.context)
                .setTitle(UiStrings.NOTIFY).setMessage( stringBuffer.toString() )
                .setPositiveButton(UiStrings.CONFIRM, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ActionUrlDialogRunnable.this.runnable.run();
                        }
                }).setNegativeButton(UiStrings.CANCEL, null)
                .show();
    }
}
