/*
 * Confirm handler: on click it runs PunchTextRunnable in the background behind a progress dialog
 * labelled PROCESSING, applying punchText to the words from start to end. The dialog and button
 * arguments are not used.
 */
package udk.android.reader.view.pdf;

import android.content.Context;
import android.content.DialogInterface;

import animation.WordPosition;

import app.resources2.UiStrings;

import udk.android.util.ThreadUtil;

/**
 * 확인버튼 클릭시 진행 다이얼로그와 함께 punchText 실행
 */
public class PunchTextConfirmListener implements DialogInterface.OnClickListener {

    public final PDFView view;
    public final Context context;
    /**
     * Word range bounds read by PunchTextRunnable.
     */
    public final WordPosition start;
    public final WordPosition end;

    public PunchTextConfirmListener(PDFView view, Context context, WordPosition start, WordPosition end) {
        this.view = view;
        this.context = context;
        this.start = start;
        this.end = end;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        ThreadUtil.backgroundExecuteWithProgressDialog(
                context,
                UiStrings.PROCESSING,
                new PunchTextRunnable(this), null);
    }
}
