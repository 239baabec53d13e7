/*
 * Opens a tapped link: URLs beginning with androidExec are parsed and executed through ShareUtil,
 * and any other URL is navigated to, with an incorrect-URI message for bad formats.
 */
package app.pdf.interaction;

import android.content.Context;

import app.resources2.UiStrings;
import app.util3.ShareUtil;
import udk.android.reader.view.pdf.PDFView;

public class LinkNavigationTask implements Runnable {




    public final String url;
    public final Context context;

    public LinkNavigationTask(PDFView view, String url, Context context) {

        this.url = url;
        this.context = context;
    }

    @Override
    public void run() {

        if (this.url.startsWith("androidExec")) {

            ShareUtil.parseAndExecuteAURL(context, this.url);
        } else {

            ShareUtil.navigateLinkedURL(context, this.url, UiStrings.INCORRECT_URI_FORMAT);
        }

    }
}
