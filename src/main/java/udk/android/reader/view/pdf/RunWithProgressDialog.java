/*
 * Runs a screen-annotation add behind a progress dialog labelled PROCESSING: ThreadUtil runs
 * AddScreenAnnotationTask and NotifyScreenAnnotationTask, both built from this object. The fields
 * carry the page, zoom, bounds, label, note, bitmap and callback those tasks read.
 */
package udk.android.reader.view.pdf;

import android.graphics.Bitmap;
import android.graphics.RectF;

import app.resources2.UiStrings;

import app.util3.Holder;
import app.util3.ResultCallback;

import udk.android.util.ThreadUtil;

/**
 * 진행 다이얼로그를 띄운 채 백그라운드에서 작업 실행
 */
public class RunWithProgressDialog implements Runnable {

    public final PDFView view;
    public final int page;
    public final float zoom;
    public final RectF bounds;
    public final String label;
    public final String note;
    public final Bitmap bitmap;
    public final ResultCallback callback;

    public RunWithProgressDialog(PDFView view, int page, float zoom, RectF bounds, String label, String note,
								 Bitmap bitmap, ResultCallback callback) {
        this.view = view;
        this.page = page;
        this.zoom = zoom;
        this.bounds = bounds;
        this.label = label;
        this.note = note;
        this.bitmap = bitmap;
        this.callback = callback;
    }

    @Override
    public void run() {
        // One empty Holder is shared by both tasks, giving them a common place for the added
        // result.
        final Holder added = new Holder<>(null);
        ThreadUtil.uiBackgroundExecuteWithProgressDialog(view.getContext(), UiStrings.PROCESSING,
                new AddScreenAnnotationTask(this, added),
                new NotifyScreenAnnotationTask(this, added));
    }
}
