/*
 * Starts direct keyboard input on a free-text annotation and scrolls so its cursor line stays in
 * view. run asks the document settings to begin plain-text input without suggestions. The
 * ResultReceiver is tied to the view's handler and moves focus to the cursor bounds when the
 * result code is 0 or 2. Every result closes the context menu. Nothing happens when direct user
 * input is disabled in LibConfiguration.
 */
package app.pdf.interaction;

import android.graphics.RectF;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.InputType;

import annotation.FreeTextAnnotation;

import app.util3.DebugLog;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.view.pdf.PDFView;

public class DirectInputFocusTask implements Runnable {
    public final PDFView pdfView;
    public final FreeTextAnnotation cursor;

    public DirectInputFocusTask(PDFView pdfView, FreeTextAnnotation cursor) {
        this.pdfView = pdfView;
        this.cursor = cursor;
    }

    @Override
    public void run() {
        if (!LibConfiguration.ENABLE_DIRECT_USER_INPUT)
            return;
        try {

            PDFView.getDocumentSettings(pdfView).clearInit(cursor, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, null, new ResultReceiver(pdfView.getHandler()) {
                @Override
                public void onReceiveResult(int resultCode, Bundle resultData) {
                    if (resultCode == 0 || resultCode == 2) {
                        // The focus target is the view inset by a 5 dip margin, with its bottom
                        // limited to the share of height left for input. With width 1000, height
                        // 1600, ratio 0.5 and m 10 this gives RectF(10, 10, 990, 790).
                        float m = LibConfiguration.dip2pixel(5);
                        PageAnimator animationService = pdfView.getAnimationService();
                        animationService.startMoveFocusImadiately(cursor.getCursorLineBounds(pdfView.getZoom()),
                                new RectF(m, m, PDFView.getViewHelper(pdfView).width - m,
                                PDFView.getViewHelper(pdfView).height * LibConfiguration.AVAIL_VIEW_HEIGHT_RATIO_IN_DIRECT_USER_INPUT - m));
                    }
                    pdfView.deactivateContextMenu();
                }
            });
            pdfView.triggerContinuousRendering();
        } catch (NullPointerException npe) {
            // A NullPointerException anywhere in the setup is only logged, so run ends quietly
            // without rendering being triggered.
            DebugLog.e("handled error - edit text annotation", npe);
        }
    }
}
