/*
 * Shows a bitmap scaled to fit inside a padded view and lets the user drag eight handles to resize
 * a rectangle on it; the rectangle is returned in bitmap pixels. SelectionView stores the
 * selection twice: imageSelection in bitmap pixels and viewSelection in view pixels, with
 * imageBounds as the centred area the bitmap fills. layoutRects first converts the current
 * viewSelection back into imageSelection, then recomputes imageBounds for the current size and
 * rebuilds viewSelection from it. Touches change only viewSelection, so getSelection runs
 * layoutRects to bring imageSelection up to date.
 */
package app.annotation.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

import app.util3.GeometryUtil;

import udk.android.reader.env.LibConfiguration;
import udk.android.util.SystemUtil;

/**
 * Lets the user edit a selection rectangle over a bitmap.
 */
public class SelectionContainer extends LinearLayout
{
    public SelectionView selectionView;

    public SelectionContainer(Context context, Bitmap bitmap, RectF selection)
    {
        super(context);

        final int padding = SystemUtil.dipToPixel(context, 5);

        setPadding(padding, padding, padding, padding);
        setOrientation(LinearLayout.VERTICAL);

        selectionView = new SelectionView(context, bitmap, selection);
        LinearLayout.LayoutParams selectionViewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight 1 gives the selection view all of the container's remaining height.
        selectionViewParam.weight = 1;
        addView(selectionView, selectionViewParam);
    }

    public RectF getSelection()
    {
        // The result is in bitmap pixels and includes any drag made since the last layout.
        return selectionView.getSelection2();
    }


    public static class SelectionView extends View
    {
        public Bitmap bitmap;
        public Paint borderPaint;
        public Paint handlePaint;
        public int margin;
        public int handleRadius;
        /**
         * Area of the view where the bitmap is drawn, fitted inside the margin on every side and
         * centred along the spare axis.
         */
        public RectF imageBounds;
        /**
         * Selection in bitmap pixels. Without an initial selection it defaults to the whole
         * bitmap.
         */
        public RectF imageSelection;
        /**
         * The same selection in view pixels; touch handling edits this one.
         */
        public RectF viewSelection;
        /**
         * Handle chosen on ACTION_DOWN and kept through the following moves until ACTION_UP.
         */
        public ScaleHandle activeHandle;

        public SelectionView(Context context, Bitmap bitmap, RectF selection)
        {
            super(context);

            this.bitmap = bitmap;

            // Display margin
            margin = SystemUtil.dipToPixel(context, 10);

            // Selection scale handle radius
            new Picture();
            handleRadius = SystemUtil.dipToPixel(context, 16);

            // Selection region
            imageSelection = (selection == null ? new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()) : selection);

            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setColor(LibConfiguration.COLOR_32_FOR_SELECTED_BOUNDS);

            handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            handlePaint.setColor(Color.WHITE);

            // The first call has no earlier imageBounds, so nothing is converted back. The view
            // has no size yet, so these rectangles stay provisional until onSizeChanged.
            layoutRects();
        }

        private void layoutRects()
        {
            // View Size 변경 시 Selection 크기 위치 조정
            if (imageBounds != null && viewSelection != null) {
                float ratio = (float) bitmap.getWidth() / imageBounds.width();
                imageSelection = new RectF((viewSelection.left - imageBounds.left) * ratio, (viewSelection.top - imageBounds.top) * ratio, (viewSelection.right - imageBounds.left) * ratio, (viewSelection.bottom - imageBounds.top) * ratio);
            }

            // View drawing bound 설정
            float availableWidth = (getWidth() - (margin * 2));
            float availableHeight = (getHeight() - (margin * 2));
            float bitmapWidth = bitmap.getWidth();
            float bitmapHeight = bitmap.getHeight();
            float originLeft = margin;
            float originTop = margin;
            float widthRatio = availableWidth / bitmapWidth;
            float heightRatio = availableHeight / bitmapHeight;
            float originRatio;

            // Fits the bitmap while keeping its aspect ratio: the smaller ratio wins and the other
            // axis is centred. For example, available 400x300 and bitmap 800x400 give widthRatio
            // 0.5 and heightRatio 0.75, so ratio 0.5, a drawn size of 400x200, and a top offset of
            // 50.
            if (widthRatio > heightRatio) {
                originRatio = heightRatio;

                bitmapWidth *= originRatio;
                bitmapHeight = availableHeight;

                originLeft += (availableWidth - bitmapWidth) / 2;
            } else {
                originRatio = widthRatio;

                bitmapWidth = availableWidth;
                bitmapHeight *= originRatio;

                originTop += (availableHeight - bitmapHeight) / 2;
            }

            // Scales imageSelection by the same ratio and offsets it by the image origin to place
            // the selection in view pixels.
            imageBounds = new RectF(originLeft, originTop, originLeft + bitmapWidth, originTop + bitmapHeight);

            // Selection region
            viewSelection = new RectF(imageBounds.left + (imageSelection.left * originRatio),
                    imageBounds.top + (imageSelection.top * originRatio),
                    imageBounds.left + (imageSelection.right * originRatio),
                    imageBounds.top + (imageSelection.bottom * originRatio));
        }

        public RectF getSelection2()
        {
            // Must run first, because touches update only viewSelection.
            layoutRects();

            return imageSelection;
        }

        @Override
        public void onDraw(Canvas canvas)
        {
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }

            // Before the view has a usable size, imageBounds can be empty, and then nothing is
            // drawn.
            if (imageBounds.isEmpty())
                return;

            // Draw whole bitmap
            Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            canvas.drawBitmap(bitmap, src, imageBounds, null);

            // Draw dim
            canvas.drawColor(0x88000000);

            // Draw selection
            canvas.save();
            canvas.clipRect(viewSelection);

            canvas.drawBitmap(bitmap, src, imageBounds, null);
            canvas.restore();

            // Draw scale handles
            PointF[] handlePoints = new PointF[] { new PointF(viewSelection.left, viewSelection.top), new PointF(viewSelection.left + viewSelection.width() / 2, viewSelection.top), new PointF(viewSelection.right, viewSelection.top), new PointF(viewSelection.right, viewSelection.top + viewSelection.height() / 2),

            new PointF(viewSelection.right, viewSelection.bottom), new PointF(viewSelection.left + viewSelection.width() / 2, viewSelection.bottom), new PointF(viewSelection.left, viewSelection.bottom), new PointF(viewSelection.left, viewSelection.top + viewSelection.height() / 2) };

            // Handles run clockwise from the top-left corner: four corners and four edge
            // midpoints. Each is drawn as a border-coloured disc of radius handleRadius/2 with a
            // white centre of radius handleRadius/4, using integer division.
            for (PointF handlePoint : handlePoints) {
                canvas.drawCircle(handlePoint.x, handlePoint.y, handleRadius / 2, borderPaint);
                canvas.drawCircle(handlePoint.x, handlePoint.y, handleRadius / 4, handlePaint);
            }
        }

        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh)
        {
            super.onSizeChanged(w, h, oldw, oldh);

            // Refits imageBounds to the new size. The current selection is kept through the
            // conversion step in layoutRects.
            layoutRects();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event)
        {
            if (imageBounds == null)
                return true;

            // A handle is grabbed only on ACTION_DOWN and within handleRadius*3 of its point.
            // HashMap iteration order is unspecified, so when handles lie within reach of each
            // other on a small selection, any one of them may be chosen.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                int touchDistance = handleRadius * 3;
                Map<PointF, ScaleHandle> handlePoints = new HashMap<PointF, ScaleHandle>();
                handlePoints.put(new PointF(viewSelection.left, viewSelection.top), ScaleHandle.SCALE_LEFT_TOP);
                handlePoints.put(new PointF(viewSelection.left + viewSelection.width() / 2, viewSelection.top), ScaleHandle.SCALE_CENTER_TOP);
                handlePoints.put(new PointF(viewSelection.right, viewSelection.top), ScaleHandle.SCALE_RIGHT_TOP);
                handlePoints.put(new PointF(viewSelection.right, viewSelection.top + viewSelection.height() / 2), ScaleHandle.SCALE_RIGHT_MIDDLE);
                handlePoints.put(new PointF(viewSelection.right, viewSelection.bottom), ScaleHandle.SCALE_RIGHT_BOTTOM);
                handlePoints.put(new PointF(viewSelection.left + viewSelection.width() / 2, viewSelection.bottom), ScaleHandle.SCALE_CENTER_BOTTOM);
                handlePoints.put(new PointF(viewSelection.left, viewSelection.bottom), ScaleHandle.SCALE_LEFT_BOTTOM);
                handlePoints.put(new PointF(viewSelection.left, viewSelection.top + viewSelection.height() / 2), ScaleHandle.SCALE_LEFT_MIDDLE);

                // A down touch away from every handle clears the choice, so the moves that follow
                // change nothing.
                activeHandle = null;

                for (PointF p : handlePoints.keySet()) {
                    if (GeometryUtil.distance(p.x, p.y, event.getX(), event.getY()) <= touchDistance) {
                        activeHandle = handlePoints.get(p);

                        break;
                    }
                }
            }

            if (activeHandle != null) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    PointF handlePoint = null;
                    PointF fixedPoint = null;

                    if (imageBounds != null && activeHandle != null) {
                        float x = event.getX();

                        // Clamping the finger to imageBounds keeps the selection on the bitmap.
                        if (x < imageBounds.left) {
                            x = imageBounds.left;
                        } else if (x > imageBounds.right) {
                            x = imageBounds.right;
                        }

                        float y = event.getY();

                        if (y < imageBounds.top) {
                            y = imageBounds.top;
                        } else if (y > imageBounds.bottom) {
                            y = imageBounds.bottom;
                        }

                        // Each case pairs the dragged point with the opposite corner, which stays
                        // fixed. Edge-midpoint handles take only one coordinate from the finger
                        // and keep the other from the current selection.
                        switch (activeHandle) {
                            case SCALE_LEFT_TOP:
                                handlePoint = new PointF(x, y);
                                fixedPoint = new PointF(viewSelection.right, viewSelection.bottom);

                                break;

                            case SCALE_LEFT_MIDDLE:
                                handlePoint = new PointF(x, viewSelection.bottom);
                                fixedPoint = new PointF(viewSelection.right, viewSelection.top);

                                break;

                            case SCALE_LEFT_BOTTOM:
                                handlePoint = new PointF(x, y);
                                fixedPoint = new PointF(viewSelection.right, viewSelection.top);

                                break;

                            case SCALE_CENTER_TOP:
                                handlePoint = new PointF(viewSelection.left, y);
                                fixedPoint = new PointF(viewSelection.right, viewSelection.bottom);

                                break;

                            case SCALE_CENTER_BOTTOM:
                                handlePoint = new PointF(viewSelection.right, y);
                                fixedPoint = new PointF(viewSelection.left, viewSelection.top);

                                break;

                            case SCALE_RIGHT_TOP:
                                handlePoint = new PointF(x, y);
                                fixedPoint = new PointF(viewSelection.left, viewSelection.bottom);

                                break;

                            case SCALE_RIGHT_MIDDLE:
                                handlePoint = new PointF(x, viewSelection.top);
                                fixedPoint = new PointF(viewSelection.left, viewSelection.bottom);

                                break;

                            case SCALE_RIGHT_BOTTOM:
                                handlePoint = new PointF(x, y);
                                fixedPoint = new PointF(viewSelection.left, viewSelection.top);

                                break;
                        }

                        // Taking the min and max lets a drag cross the fixed point and flip the
                        // rectangle, rather than producing a negative size. For example, with the
                        // fixed x at 200 and the finger dragged to 250, left becomes 200 and right
                        // becomes 250.
                        float left = (handlePoint.x < fixedPoint.x ? handlePoint.x : fixedPoint.x);
                        float top = (handlePoint.y < fixedPoint.y ? handlePoint.y : fixedPoint.y);
                        float right = (handlePoint.x > fixedPoint.x ? handlePoint.x : fixedPoint.x);
                        float bottom = (handlePoint.y > fixedPoint.y ? handlePoint.y : fixedPoint.y);

                        viewSelection = new RectF(left, top, right, bottom);

                        invalidate();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Releasing ends the drag; imageSelection catches up the next time layoutRects
                    // runs.
                    activeHandle = null;
                }
            }

            return true;
        }

        public enum ScaleHandle
        {
            SCALE_LEFT_TOP, SCALE_LEFT_MIDDLE, SCALE_LEFT_BOTTOM, SCALE_CENTER_TOP, SCALE_CENTER_BOTTOM, SCALE_RIGHT_TOP, SCALE_RIGHT_MIDDLE, SCALE_RIGHT_BOTTOM
        }
    }
}
