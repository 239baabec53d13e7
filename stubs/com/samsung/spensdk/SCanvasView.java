/*
 * Stand-in for the Samsung S Pen SDK's SCanvasView (com.samsung.spensdk), which no registry serves:
 * a plain drawing view. Pen mode (10) draws strokes with the finger or pen, eraser mode (11)
 * clears along the touch; getBitmap gives what was drawn. The SDK's setting panels are not shown.
 */
package com.samsung.spensdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SCanvasView extends View {
    public static final int CANVAS_MODE_PEN = 10;
    public static final int CANVAS_MODE_ERASER = 11;

    private int canvasMode = CANVAS_MODE_PEN;
    private final List<Path> paths = new ArrayList<>();
    private final List<Paint> paints = new ArrayList<>();
    private Path current;
    private RelativeLayout settingParent;
    private int shownSetting;

    public SCanvasView(Context context) {
        super(context);
    }

    /**
     * The parent is kept but nothing is added to it, and settingResources and showDefault are
     * ignored. In the SDK, this call builds the pen and eraser setting panels inside parent.
     */
    public void createSettingView(RelativeLayout parent, HashMap<String, Integer> settingResources, boolean showDefault) {
        this.settingParent = parent;
    }

    public int getCanvasMode() {
        return canvasMode;
    }

    public void setCanvasMode(int mode) {
        canvasMode = mode;
    }

    public void showSettingView(int which, boolean show) {
        shownSetting = show ? which : 0;
    }

    public void toggleShowSettingView(int which) {
        shownSetting = shownSetting == which ? 0 : which;
    }

    private Paint newPaint() {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeJoin(Paint.Join.ROUND);
        if (canvasMode == CANVAS_MODE_ERASER) {
            p.setStrokeWidth(24);
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            p.setStrokeWidth(4);
            p.setColor(Color.BLACK);
        }
        return p;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new Path();
                current.moveTo(event.getX(), event.getY());
                paths.add(current);
                paints.add(newPaint());
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) current.lineTo(event.getX(), event.getY());
                break;
            default:
                current = null;
        }
        invalidate();
        return true;
    }

    private void drawStrokes(Canvas canvas) {
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawStrokes(canvas);
    }

    /** What was drawn, at the view's size; transparent where nothing was drawn. */
    public Bitmap getBitmap(boolean onlyDrawing) {
        int w = Math.max(1, getWidth()), h = Math.max(1, getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawStrokes(new Canvas(bitmap));
        return bitmap;
    }
}
