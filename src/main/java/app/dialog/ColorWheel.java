/*
 * Draws a 200x200 pixel hue ring over a checkered backdrop, with a center disk filled with the
 * selected color, and turns touches into color picks. A touch outside the center sets the color
 * from its angle around the ring and runs the changing callback. A press that starts in the center
 * is tracked and, if released inside it, reports the color to the OnColorChangedListener. The
 * selected color lives only in colorPaint.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

import app.util3.GeometryUtil;
import app.util3.GraphicsUtil;

import udk.android.util.SystemUtil;

/**
 * 일반적으로 쓰이는 색상 바퀴 View.
 */
public class ColorWheel extends View {

    /**
     * Color picker 클릭 Event 처리용 Listener
     */
     public interface OnColorChangedListener {
        void colorChanged(int color);
    }

    public final int[] gradientColors;
    public Paint ringPaint;
    public Paint backgroundPaint;
    public Paint innerPaint;
    public Paint colorPaint;

    public boolean dragging;
    public boolean centerPressed; // 중간 버튼이 선택된 경우
    public OnColorChangedListener listener;

    public Runnable changeListener; // on changing listener

    public ColorWheel(Context context, OnColorChangedListener listener, int defaultColor, int alpha) {
        super(context);
        this.listener = listener;

        // Seven stops around the circle, with red both first and last so the sweep closes without
        // a seam; the alpha is applied to every stop.
        gradientColors = new int[]{
                GeometryUtil.applyAlpha(0xFFFF0000, alpha),
                GeometryUtil.applyAlpha(0xFFFF00FF, alpha),
                GeometryUtil.applyAlpha(0xFF0000FF, alpha),
                GeometryUtil.applyAlpha(0xFF00FFFF, alpha),
                GeometryUtil.applyAlpha(0xFF00FF00, alpha),
                GeometryUtil.applyAlpha(0xFFFFFF00, alpha),
                GeometryUtil.applyAlpha(0xFFFF0000, alpha)
        };
        // Centered at the origin because onDraw translates the canvas to the view center before
        // drawing.
        Shader s = new SweepGradient(0, 0, gradientColors, null);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setShader(s);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(32);

        backgroundPaint = new Paint(ringPaint);
        backgroundPaint.setShader(GraphicsUtil.createGridPatternShader(Color.WHITE, 0xFFDDDDDD, SystemUtil.dipToPixel(context, 10)));

        colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        colorPaint.setColor(defaultColor);
        colorPaint.setStrokeWidth(5);

        innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerPaint.setShader(backgroundPaint.getShader());
    }

    /**
     * Linear interpolation rounded to an int, e.g. lerp(255, 0, 0.5) = round(-127.5) + 255 = 128.
     */
    private int lerp(int start, int end, float t) { return (Math.round(t * (end - start)) + start); }

    public int getSelectedColor() {
        return colorPaint.getColor();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The ring radius is 100 - 16 = 84 with a 32px stroke, so the ring spans 68..100 px from
        // the center and fills the 200px view.
        float r = 100 - ringPaint.getStrokeWidth() * 0.5f;

        canvas.translate(100, 100);
        canvas.drawOval(new RectF(-r, -r, r, r), backgroundPaint);
        canvas.drawOval(new RectF(-r, -r, r, r), ringPaint);
        // The checkered disk under the color disk makes transparent colors visible.
        canvas.drawCircle(0, 0, 32 - 1, innerPaint);
        canvas.drawCircle(0, 0, 32, colorPaint);

        if (dragging) {
            // The highlight changes the paint's style and alpha, so the color is saved and
            // restored afterwards; setColor restores the alpha along with it.
            int savePickerColor = colorPaint.getColor();
            {
                colorPaint.setStyle(Paint.Style.STROKE);
                colorPaint.setAlpha(centerPressed ? 255 : 128);
                canvas.drawCircle(0, 0, 32 + (colorPaint.getStrokeWidth()), colorPaint);
            }
            colorPaint.setStyle(Paint.Style.FILL);
            colorPaint.setColor(savePickerColor);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(200, 200);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are taken relative to the fixed center at (100, 100), and the center disk
        // has radius 32.
        float x = event.getX() - 100;
        float y = event.getY() - 100;
        boolean inCenter = Math.sqrt(x * x + y * y) <= 32;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // dragging marks a press that began on the center disk. A press anywhere else
                // falls through to ACTION_MOVE, so the first touch already picks a color.
                dragging = inCenter;
                if (inCenter) {
                    centerPressed = true;
                    invalidate();
                    break;
                }
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // While the center is held, only the highlight changes as the finger leaves or
                    // re-enters the disk.
                    if (centerPressed != inCenter) {
                        centerPressed = inCenter;
                        invalidate();
                    }
                } else {
                    float angle = (float) Math.atan2(y, x);
                    // need to turn angle [-PI ... PI] into unit [0....1]
                    float unit = angle / 6.283185f;
                    // atan2 gives -PI..PI, so unit starts in -0.5..0.5 and negative values are
                    // wrapped: straight up (y = -50) gives -0.25, which becomes 0.75.
                    if (unit < 0) {
                        unit += 1;
                    }
                    int newColor;
                    if (unit <= 0)
                        newColor = gradientColors[0];
                    else if (unit >= 1)
                        newColor = gradientColors[gradientColors.length - 1];
                    else {
                        // Scales unit over the six segments, e.g. unit 0.25 gives p = 1.5, so i =
                        // 1 and the color lies halfway between stops 1 and 2.
                        float p = unit * (gradientColors.length - 1);
                        int i = (int) p;
                        p -= i;

                        int c0 = gradientColors[i];
                        int c1 = gradientColors[i + 1];
                        int a = lerp(Color.alpha(c0), Color.alpha(c1), p);
                        int r = lerp(Color.red(c0), Color.red(c1), p);
                        int g = lerp(Color.green(c0), Color.green(c1), p);
                        int b = lerp(Color.blue(c0), Color.blue(c1), p);
                        newColor = Color.argb(a, r, g, b);
                    }
                    colorPaint.setColor(newColor);
                    invalidate();
                    if (changeListener != null) changeListener.run();
                }
                break;

            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Reports only when the press began and ended on the center; moving off the
                    // disk before lifting reports nothing.
                    if (inCenter && listener != null) {
                        listener.colorChanged(colorPaint.getColor());
                    }
                    dragging = false;
                    invalidate();
                }
                break;
        }
        // Always consumes the event, so the view receives the whole gesture.
        return true;
    }

    public void setOnChangingListener(Runnable listener) {
        this.changeListener = listener;
    }

    /**
     * Runs neither the changing callback nor the listener, so updates from the panel do not echo
     * back.
     */
    public void setSelectedColor(int color) {
        this.colorPaint.setColor(color);
        invalidate();
    }
}
