/*
 * Represents a sticker annotation on a PDF page. It draws either a prerendered bitmap or the
 * current frame of a zipped frame sequence. It can move the sticker along a path, which is a
 * straight line between start and end offsets or is sampled from a linked ink path, and it applies
 * per-frame scale, rotation and alpha tables built by initializeAnimationPath. The host calls
 * onAnimationInit to build those tables and reset counters, then calls animate repeatedly: each
 * call advances frameIndex by time, bounces or wraps at the ends, counts repeats and finally runs
 * the completion runnable. While the user drags, onDragStart, onDragMove and onDragEnd collect
 * dragPoints that area() and draw follow. onDragEnd commits the offset and may record a drop box,
 * which draw then fits and aligns the sticker into.
 */
package annotation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import animation.AnimationPlayer;
import app.resources2.UiFactory;
import app.resources2.UiStrings;
import app.util3.CollectionUtil;
import app.util3.GeometryUtil;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.action.Action;
import udk.android.util.ThreadUtil;

/**
 * Implements Animatable so a host can drive it through onAnimationInit, animate, isAnimating and
 * onAnimationStop; drawing, animation and drag handling all read and write the same public fields
 * below.
 */
public class StickerAnnotation extends ShapeAnnotation implements Animatable {

    public static final String TYPE = "Sticker";

    /**
     * Offsets added to the zoom-1 base area origin plus the hotspot offset to form the animation
     * path ends; equal values give a path that stays in one place for every frame.
     */
    public PointF startPosition;

    public PointF endPosition;
    /**
     * Scale ends in percent; initializeAnimationPath divides them by 100, so 100 means unscaled.
     */
    public int startScale;
    public int endScale;
    /**
     * Rotation ends in degrees; they are interpolated into rotations only when at least one of
     * them is nonzero.
     */
    public int startRotate;
    public int endRotate;
    /**
     * Alpha ends in percent; an alpha table mapped onto 0..255 is built only when either is below
     * 100.
     */
    public int startAlpha;
    public int endAlpha;
    /**
     * The setters for pathColor and pathWidth also copy these values into pathPaint, which draws
     * the drag trail.
     */
    public int pathColor;
    public int pathWidth;
    public boolean rotatable;
    /**
     * Pivot point given in percent of the sticker area on each axis; null is treated as the center
     * (50, 50).
     */
    public PointF hotspot;

    public int playObjectRef;
    public int successAnimationRef;
    public int failureAnimationRef;
    public int completeObjectRef;
    public boolean dragObj;
    public float scale;
    public float direction;
    public boolean pathDraw;
    public boolean flipX;
    public boolean flipY;
    /**
     * Number of samples in the path, scale, rotation and alpha tables; animate also compares
     * frameIndex against it to detect the ends.
     */
    public int animationFrames;
    public int autoplay;
    /**
     * Minimum number of milliseconds between frame steps, compared with the wall-clock difference
     * in animate.
     */
    public int animationDelay;
    public boolean oneway;
    /**
     * Number of plays; zero makes repeatsLeft start at 1, and animate then never decrements it, so
     * the animation never reaches its stop condition.
     */
    public int repeatCount;
    public int autoReset;
    public boolean initialHidden;
    public boolean finalHidden;
    public boolean stateHidden;
    public boolean usePath;
    public String pathId;
    public String sourceId;
    public String targetId;

    /**
     * A value of 1 makes isAnimationDefined true (a path animation). A value of 2 makes
     * isFrameDefined true (bitmap frames from a zip played by framePlayer).
     */
    public int animationType;
    public boolean paused;
    /**
     * Reused on every draw; its alpha is overwritten whenever a translucent frame is drawn.
     */
    public Paint alphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public AnimationPlayer framePlayer;
    /**
     * Run once when animate or completeAnimation decides the animation has finished.
     */
    public Runnable completeListener;
    /**
     * animating selects the per-frame tables in draw and area; animationActive separately gates
     * animate and frame-bitmap use.
     */
    public boolean animating;
    public boolean animationActive;
    /**
     * Set once draw has had a bitmap; when the configuration flag requires it, animate waits for
     * this before advancing.
     */
    public boolean drawn;
    /**
     * Alpha in 0..255 applied while the sticker is being dragged.
     */
    public int alpha;

    /**
     * Positions of the drag in zoom-1 page coordinates. draw scales them by zoom for the trail,
     * and area uses the last one as the current position.
     */
    public List<PointF> dragPoints = new ArrayList<PointF>();
    public float zoom;
    /**
     * Grab point in percent of the base area, measured at drag start; used as the drag pivot when
     * hotspot is null.
     */
    public PointF hotspotPercent;
    /**
     * One zoom-1 position per frame. area indexes it by frameIndex during animation, and
     * path-constrained drags snap along it.
     */
    public PointF[] pathPoints;
    /**
     * -1 marks a free drag; otherwise it is the index of the last pathPoints entry the drag has
     * reached.
     */
    public int pathIndex;
    public int frameIndex;
    /**
     * Either +1 or -1; ping-pong mode flips its sign at the ends.
     */
    public int frameStep;
    public long lastFrameTime;
    public int repeatsLeft;
    public float[] scales;
    public float[] rotations;
    public int[] alphas;
    /**
     * Zero until the first drag start computes it in page units; after that the value is kept.
     */
    public float snapDistance = 0f;
    public boolean dragging;

    public StickerAnnotation(PDF pdf, int page, double[] mediabox) {
        super(pdf, page, mediabox);

    }

    @Override
    public boolean isDelegatedDraw() {
        return false;
    }

    @Override
    public boolean isBorderWidthUsable() {
        return false;
    }

    @Override
    public boolean isColorUsable() {
        return false;
    }

    @Override
    public boolean isInnerColorUsable() {
        return false;
    }

    @Override
    public boolean isRemovable() {
        return false;
    }

    @Override
    public boolean isScaleAdjustable() {
        return false;
    }

    @Override
    public String getTypeName() {
        return TYPE;
    }

    @Override
    public String getDisplayedTypeName() {
        return UiStrings.STAMP;
    }

    @Override
    public void draw(Canvas g, float zoom) {
    }

    /**
     * Chooses the bitmap, draws the drag trail, computes the target rectangle (fitted into the
     * drop box when one is set), then applies flip, scale and rotation around the hotspot pivot
     * before drawing.
     */
    public void draw(Canvas canvas, float zoom, Bitmap prerenderedImage){


        Bitmap bitmap = null;
        // Uses the live frame only for frame-type stickers whose player exists and whose animation
        // is active; otherwise it uses the caller's prerendered image.
        if (isFrameDefined() && framePlayer!=null && animationActive) {

            bitmap = framePlayer.getCurrentBitmap();
        } else {
            bitmap = prerenderedImage;
        }

        if (bitmap == null) {
            return;
        }

        // Recorded before any drawing so that animate, when gated on the first frame, can start on
        // its next call.
        drawn = true;


        if (dragging) {

            // The trail is a polyline through all drag points in zoom-1 units, and the canvas
            // scale converts it to screen units; it needs at least two points.
            if (isQuizDragndropPathDraw() && dragPoints.size() > 1) {
                Path path = new Path();

                for (int i = 0, size = dragPoints.size(); i < size; i++) {
                    PointF p = dragPoints.get(i);

                    float x = p.x;
                    float y = p.y;

                    if (i == 0) {
                        path.moveTo(x, y);
                    } else {
                        path.lineTo(x, y);
                    }
                }

                // Save and restore keep the zoom scale from affecting the bitmap drawn later.
                canvas.save();

                canvas.scale(zoom, zoom);
                canvas.drawPath(path, pathPaint);

                canvas.restore();
            }

            if (LibConfiguration.DEBUGDRAW && CollectionUtil.isAssigned(pathPoints)) {
                canvas.save();
                canvas.scale(zoom, zoom);

                for (PointF p : pathPoints) {
                    canvas.drawCircle(p.x, p.y, 5f, UiFactory.getInstance().getPaintForDebug());
                }

                canvas.restore();
            }


        }

        // area(zoom) has already moved the rectangle to the last drag point or to the current path
        // point.
        RectF drawArea = area(zoom);


        float degree = 0;

        // Once dropped into a box, the size follows its fit type. For a 100x50 sticker in an 80x80
        // box: Fit takes min(0.8, 1.6) = 0.8, giving 80x40; FitH gives 80x40; FitV gives 160x80.
        // None and unknown types keep 100x50.
        if (isQuizDropComplete()) {

            RectF area = dropBox.area(zoom);

            float w = drawArea.width();
            float h = drawArea.height();

            if ("None".equals(dropBox.getQuizDropboxFitType())) {
                w = drawArea.width();
                h = drawArea.height();
            } else if ("Fit".equals(dropBox.getQuizDropboxFitType())) {
                float scaleX = area.width() / drawArea.width();
                float scaleY = area.height() / drawArea.height();

                float scaleXY = (scaleX < scaleY) ? scaleX : scaleY;

                w = drawArea.width() * scaleXY;
                h = drawArea.height() * scaleXY;

            } else if ("FitH".equals(dropBox.getQuizDropboxFitType())) {

                w = area.width();
                h = drawArea.height() * area.width() / drawArea.width();
            } else if ("FitV".equals(dropBox.getQuizDropboxFitType())) {

                w = drawArea.width() * area.height() / drawArea.height();
                h = area.height();
            }
            float left = drawArea.left;
            float top = drawArea.top;

            // Top and Bottom move only the vertical position and Left and Right only the
            // horizontal one. Center centers both axes. Aligned and Random center horizontally and
            // take the top margin from the drop box for this refNo, passing a flag that is true
            // for Random and false for Aligned. Any other value leaves the position unchanged.
            String align = dropBox.getQuizDropboxAlign();

            if ("Top".equals(align)) {
                top = area.top;
            } else if ("Bottom".equals(align)) {
                top = area.bottom - h;
            } else if ("Left".equals(align)) {
                left = area.left;
            } else if ("Right".equals(align)) {
                left = area.right - w;
            } else if ("Center".equals(align)) {
                left = area.centerX() - w / 2;
                top = area.centerY() - h / 2;
            } else if ("Aligned".equals(align)) {

                left = area.centerX() - w / 2;
                top = area.top + dropBox.getDragCompleteMarginTop(this.getRefNo(), false, zoom);
            } else if ("Random".equals(align)) {
                left = area.centerX() - w / 2;
                top = area.top + dropBox.getDragCompleteMarginTop(this.getRefNo(), true, zoom);

            }


            drawArea = new RectF(left, top, left + w, top + h);
            // A nonzero box rotation becomes the drawing angle; while dragging, the heading angle
            // computed below can replace it.
            int angle = dropBox.getQuizDropboxRotate();
            if (angle != 0) {
                degree = angle;
            }
        }


        boolean flipV = false;
        boolean flipH = false;

        float scale = 1;

        int alpha = 255;

        // While dragging, the last two drag points give the motion direction. A rotatable sticker
        // turns to the heading minus direction: moving straight down (dx 0, dy 10) gives atan2 =
        // 90 degrees, which with direction 0 draws at 90. A non-rotatable sticker is instead
        // mirrored when its flip flag is set and it moves left or up.
        if (dragging) {

            if (dragPoints.size() > 1) {
                PointF start = dragPoints.get(dragPoints.size() - 2);
                PointF end = dragPoints.get(dragPoints.size() - 1);

                if (!rotatable) {
                    flipH = flipX && start.x > end.x;
                    flipV = flipY && start.y > end.y;
                } else {
                    degree = (float) GeometryUtil.toDegree(Math.atan2(end.y - start.y, end.x - start.x)) - direction;


                }
            }

            scale = this.scale;

            if (scale == 1) {
                scale = 1;
            }

            alpha = this.alpha;

            if (alpha == 255) alpha = 255;

        } else if (animating) {

            if (scales != null) {
                scale = scales[frameIndex];
            }

            if (rotations != null) {
                degree = rotations[frameIndex];
            }

            if (alphas != null) {
                alpha = alphas[frameIndex];
            }
        }

        canvas.save();

        // The pivot is the hotspot position inside drawArea. The drag version falls back to the
        // grab point when no hotspot is set.
        PointF pivot = null;

        if (dragging) {
            pivot = dragHotspotOffset(drawArea);
        } else {
            pivot = hotspotOffset(drawArea);
        }

        // Moving the origin onto the pivot makes the flips, scale and rotation below all happen
        // around the hotspot instead of the canvas origin.
        canvas.translate(drawArea.left + pivot.x, drawArea.top + pivot.y);


        // Example: drawArea (200,100)-(240,120) with a center hotspot gives pivot (20,10). The
        // canvas moves to (220,110), and drawArea becomes (-20,-10)-(20,10) around the new origin.
        drawArea.offsetTo(0 - pivot.x, 0 - pivot.y);


        if (flipH) {
            canvas.scale(-1, 1);
        }

        if (flipV) {
            canvas.scale(1, -1);
        }

        if (scale != 1) {
            canvas.scale(scale, scale);
        }

        if (degree != 0) {
            canvas.rotate(degree);
        }
        Paint paint = null;

        // A null paint draws the bitmap opaque, so the shared alphaPaint is only used when the
        // alpha is below 255.
        if (alpha < 255) {
            paint = this.alphaPaint;
            paint.setAlpha(alpha);
        }

        if (bitmap.isRecycled() == false) {
            // Frame bitmaps whose aspect ratio differs from drawArea are fitted by GeometryUtil
            // and centered by shrinking drawArea equally on both sides. For example, a 100x50 area
            // whose fitted image ends up 50x50 gets diffX = 25, so the area becomes 50 wide.
            // Prerendered images and matching aspects are stretched to drawArea as is.
            if(isFrameDefined() == false || (drawArea.height() == bitmap.getHeight() && drawArea.width() == bitmap.getWidth()) || drawArea.height()/bitmap.getHeight() == drawArea.width()/bitmap.getWidth()){

            }else {
                RectF imageArea = new RectF(0f,0f,bitmap.getWidth(), bitmap.getHeight());
                GeometryUtil.scale(imageArea, GeometryUtil.calcurateFitImageFull(imageArea, drawArea));
                float diffX = (drawArea.width()-imageArea.width())/2f;
                float diffY = (drawArea.height()-imageArea.height())/2f;
                drawArea.left+=diffX;
                drawArea.top+=diffY;
                drawArea.right-=diffX;
                drawArea.bottom-=diffY;
            }
            if(drawArea.isEmpty() == false) {
                canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), drawArea, paint);
            }
        }

        canvas.restore();



        // Debug outline of the moved area, drawn after restore so it is in plain screen
        // coordinates.
        if (LibConfiguration.DEBUGDRAW && animating) {
            canvas.drawRect(area(zoom), UiFactory.getInstance().getPaintForDebugBlue());
        }

    }

    /**
     * Converts the percent hotspot into pixels of the given rectangle; for an area 80 wide with
     * hotspot.x 25, the x offset is 20.
     */
    private PointF hotspotOffset(RectF area) {
        PointF hotspot = this.hotspot;

        if (hotspot == null) {
            hotspot = new PointF(50, 50);
        }

        float offsetX = area.width() * hotspot.x / 100;
        float offsetY = area.height() * hotspot.y / 100;

        return new PointF(offsetX, offsetY);
    }

    /**
     * Same conversion as hotspotOffset, but the percent comes from the hotspot or, when that is
     * null, from the grab point recorded at drag start.
     */
    private PointF dragHotspotOffset(RectF area) {
        PointF hotspot = getHotspotPercentValueForQuizDragging();

        float offsetX = area.width() * hotspot.x / 100;
        float offsetY = area.height() * hotspot.y / 100;

        return new PointF(offsetX, offsetY);
    }

    /**
     * Starts from the base area and, when moving, places it so that its pivot lies on the current
     * position. For position (100,200) at zoom 2 and a 60x40 rectangle with a center pivot
     * (30,20), the result starts at (170,380).
     */
    @Override
    public RectF area(float zoom) {


        RectF rectF = super.area(zoom);
        PointF position = null;
        PointF offset = null;

        boolean isAnimating;

        // onDragStart always adds one drag point, so the last element exists throughout a drag.
        if (dragging) {

            offset = dragHotspotOffset(rectF);
            position = dragPoints.get(dragPoints.size() - 1);

            isAnimating = true;
        } else {
            if (animating) {

                // The sticker is moved only when the current scale is not 1, the start and end
                // positions differ, the hotspot is off center, or a path is used. This reads
                // scales without a null check, so onAnimationInit must have built the tables
                // before animating is set.
                isAnimating =
                        (scales[frameIndex] != 1) ||
                                (startPosition != null && startPosition.equals(endPosition) == false) ||
                                ((hotspot == null ? new PointF(50, 50) : hotspot).equals(50, 50) == false) ||
                                isQuizDragndropAnimationUsePath();


                if (isAnimating) {
                    offset = hotspotOffset(rectF);


                    // Falls back to the unmoved base area when there is no path point for the
                    // current frame.
                    if (CollectionUtil.isAssigned(pathPoints) && pathPoints.length > frameIndex) {
                        position = pathPoints[frameIndex];
                    } else {
                        isAnimating = false;
                    }
                }

            } else {
                isAnimating = false;
            }

        }


        if (isAnimating == false) {
            return rectF;
        }

        // position is in zoom-1 units and is scaled by zoom here; offset was computed from the
        // already zoomed rectangle, so it is used as is.
        rectF.offsetTo((position.x * zoom) - offset.x, (position.y * zoom) - offset.y);

        return rectF;

    }


    public PointF getQuizDragndropAnimationStartPosition() {
        return startPosition;
    }

    public void setQuizDragndropAnimationStartPosition(PointF startPosition) {
        this.startPosition = startPosition;
    }

    public PointF getQuizDragndropAnimationEndPosition() {
        return endPosition;
    }

    public void setQuizDragndropAnimationEndPosition(PointF endPosition) {
        this.endPosition = endPosition;
    }

    public int getQuizDragndropAnimationStartScale() {
        return startScale;
    }

    public void setQuizDragndropAnimationStartScale(int startScale) {
        this.startScale = startScale;
    }

    public int getQuizDragndropAnimationEndScale() {
        return endScale;
    }

    public void setQuizDragndropAnimationEndScale(int endScale) {
        this.endScale = endScale;
    }

    public int getQuizDragndropAnimationStartRotate() {
        return startRotate;
    }

    public void setQuizDragndropAnimationStartRotate(int startRotate) {
        this.startRotate = startRotate;
    }

    public int getQuizDragndropAnimationEndRotate() {
        return endRotate;
    }

    public void setQuizDragndropAnimationEndRotate(int endRotate) {
        this.endRotate = endRotate;
    }

    public int getQuizDragndropAnimationStartAlpha() {
        return startAlpha;
    }

    public void setQuizDragndropAnimationStartAlpha(int startAlpha) {
        this.startAlpha = startAlpha;
    }

    public int getQuizDragndropAnimationEndAlpha() {
        return endAlpha;
    }

    public void setQuizDragndropAnimationEndAlpha(int endAlpha) {
        this.endAlpha = endAlpha;
    }

    public boolean isQuizDragndropRotatable() {
        return rotatable;
    }

    public void setQuizDragndropRotatable(boolean rotatable) {
        this.rotatable = rotatable;
    }

    public PointF getQuizDragndropHotspot() {
        return hotspot;
    }

    public void setQuizDragndropHotspot(PointF hotspot) {
        this.hotspot = hotspot;
    }

    public int getQuizDragndropPlayAnimationObjectRef() {
        return playObjectRef;
    }

    public void setQuizDragndropPlayAnimationObjectRef(int playObjectRef) {
        this.playObjectRef = playObjectRef;
    }

    public int getQuizDragndropSuccessAnimationRef() {
        return successAnimationRef;
    }

    public void setQuizDragndropSuccessAnimationRef(int successAnimationRef) {
        this.successAnimationRef = successAnimationRef;
    }

    public int getQuizDragndropFailureAnimationRef() {
        return failureAnimationRef;
    }

    public void setQuizDragndropFailureAnimationRef(int failureAnimationRef) {
        this.failureAnimationRef = failureAnimationRef;
    }

    public int getQuizDragndropCompleteAnimationObjectRef() {
        return completeObjectRef;
    }

    public void setQuizDragndropCompleteAnimationObjectRef(int completeObjectRef) {
        this.completeObjectRef = completeObjectRef;
    }

    public boolean isQuizDragndropDragObj() {
        return dragObj;
    }

    public void setQuizDragndropDragObj(boolean dragObj) {
        this.dragObj = dragObj;
    }

    public float getQuizDragndropScale() {
        return scale;
    }

    public void setQuizDragndropScale(float scale) {
        this.scale = scale;
    }

    public float getQuizDragndropDirection() {
        return direction;
    }

    public void setQuizDragndropDirection(float direction) {
        this.direction = direction;
    }

    public boolean isQuizDragndropPathDraw() {
        return pathDraw;
    }

    public void setQuizDragndropPathDraw(boolean pathDraw) {
        this.pathDraw = pathDraw;
    }

    public boolean isQuizDragndropFlipX() {
        return flipX;
    }

    public void setQuizDragndropFlipX(boolean flipX) {
        this.flipX = flipX;
    }

    public boolean isQuizDragndropFlipY() {
        return flipY;
    }

    public void setQuizDragndropFlipY(boolean flipY) {
        this.flipY = flipY;
    }

    public int getQuizDragndropPathColor() {
        return pathColor;
    }

    /**
     * Also pushes the color into the lazily created trail paint.
     */
    public void setQuizDragndropPathColor(int pathColor) {
        this.pathColor = pathColor;

        getPathPaint().setColor(pathColor);
    }

    /**
     * Created by the first call to getPathPaint, which the path color and width setters make; draw
     * reads this field directly.
     */
    public Paint pathPaint;

    /**
     * Builds a round-capped, round-joined stroke paint once and reuses it afterwards.
     */
    private Paint getPathPaint() {
        if (pathPaint == null) {
            pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            pathPaint.setStyle(Paint.Style.STROKE);
            pathPaint.setStrokeCap(Paint.Cap.ROUND);
            pathPaint.setStrokeJoin(Paint.Join.ROUND);
        }
        return pathPaint;
    }

    public int getQuizDragndropPathWidth() {
        return pathWidth;
    }

    public void setQuizDragndropPathWidth(int pathWidth) {
        this.pathWidth = pathWidth;

        getPathPaint().setStrokeWidth(pathWidth);
    }

    public int getQuizDragndropAnimationType() {
        return animationType;
    }

    public void setQuizDragndropAnimationType(int animationType) {
        this.animationType = animationType;
    }

    /**
     * Path or tween animation, driven by pathPoints and the scale, rotation and alpha tables.
     */
    public boolean isAnimationDefined() {
        return getQuizDragndropAnimationType() == 0x01;
    }

    /**
     * Frame animation, whose bitmaps come from framePlayer.
     */
    public boolean isFrameDefined() {
        return getQuizDragndropAnimationType() == 0x02;
    }

    public int getQuizDragndropAnimationFrames() {
        return animationFrames;
    }

    public void setQuizDragndropAnimationFrames(int animationFrames) {
        this.animationFrames = animationFrames;
    }

    public int getQuizDragndropAnimationAutoplay() {
        return autoplay;
    }

    public void setQuizDragndropAnimationAutoplay(int autoplay) {
        this.autoplay = autoplay;
    }

    public int getQuizDragndropAnimationDelay() {
        return animationDelay;
    }

    public void setQuizDragndropAnimationDelay(int animationDelay) {
        this.animationDelay = animationDelay;
    }

    public boolean isQuizDragndropAnimationOneway() {
        return oneway;
    }

    public void setQuizDragndropAnimationOneway(boolean oneway) {
        this.oneway = oneway;
    }

    public int getQuizDragndropAnimationRepeat() {
        return repeatCount;
    }

    public void setQuizDragndropAnimationRepeat(int repeat) {
        this.repeatCount = repeat;
    }

    public int getQuizDragndropAnimationAutoReset() {
        return autoReset;
    }

    public void setQuizDragndropAnimationAutoReset(int autoReset) {
        this.autoReset = autoReset;
    }

    public boolean isQuizDragndropAnimationInitialHidden() {
        return initialHidden;
    }

    public void setQuizDragndropAnimationInitialHidden(boolean initialHidden) {
        this.initialHidden = initialHidden;
    }

    public boolean isQuizDragndropAnimationFinalHidden() {
        return finalHidden;
    }

    public void setQuizDragndropAnimationFinalHidden(boolean finalHidden) {
        this.finalHidden = finalHidden;
    }

    public boolean isQuizDragndropAnimationUsePath() {
        return usePath;
    }

    public void setQuizDragndropAnimationUsePath(boolean usePath) {
        this.usePath = usePath;
    }

    public boolean isQuizDragndropAnimationStateHidden() {
        return stateHidden;
    }

    public void setQuizDragndropAnimationStateHidden(boolean stateHidden) {
        this.stateHidden = stateHidden;
    }

    public String getQuizDragndropSourceId() {
        return sourceId;
    }

    public void setQuizDragndropSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getQuizDragndropTargetId() {
        return targetId;
    }

    public void setQuizDragndropTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getQuizDragndropPathId() {
        return pathId;
    }

    public void setQuizDragndropPathId(String pathId) {
        this.pathId = pathId;
    }

    public int getQuizDragndropAlpha() {
        return alpha;
    }

    public void setQuizDragndropAlpha(int alpha) {
        this.alpha = alpha;
    }

    /**
     * Marks the animation inactive first, so animate does nothing until setup completes. Frame
     * stickers load their frames through initializeAnimationFrame, which starts the counters when
     * done; all other stickers build the tables and reset the counters immediately.
     */
    @Override
    public void onAnimationInit() {
        this.animationActive = false;

        if (isFrameDefined()) {

            initializeAnimationFrame();

        } else {

            initializeAnimationPath(false);

            resetAnimationState();
        }

    }

    /**
     * The zip load is passed to ThreadUtil.checkAndRunOnBackgroundThread. It looks up the
     * sticker's drag-and-drop action, opens its media file as a zip of frames with repeatCount,
     * and registers a listener that ends the animation through completeAnimation when the player
     * reports a repeat end.
     */
    public void initializeAnimationFrame() {
        ThreadUtil.checkAndRunOnBackgroundThread(new Runnable() {

            @Override
            public void run() {

                Action action = StickerAnnotation.this.getAction("EZPDF_DRAGNDROP");

                if (action != null) {
                    Uri contentUri = action.getMediaContentUri(null, true);

                    if (contentUri != null) {
                        // An existing player is reused; onAnimationStop clears it, so the next
                        // initialization creates a fresh one.
                        if (framePlayer == null) {
                            framePlayer = new AnimationPlayer(AnimationPlayer.TransitionMode.None);
                        }

                        try {

                            // ZIP FILE OPEN

                            if(framePlayer.openZip(new FileInputStream(contentUri.getPath()), repeatCount) == true){
                                if(framePlayer != null){
                                    framePlayer.setOnPlayStateChangeListener(new AnimationPlayer.RepeatEndListener() {
                                        @Override
                                        public void onRepeatEnd(boolean isReplay) {
                                            completeAnimation(StickerAnnotation.this);
                                        }
                                    });
                                }
                            }



                        } catch (Throwable t) {

                        }
                    }
                }

                // Runs whether or not the zip opened, so the path tables and counters are always
                // rebuilt before animate is used.
                initializeAnimationPath(false);
                startFrameAnimation(StickerAnnotation.this);
            }
        });
    }

    /**
     * Builds pathPoints and the per-frame scale, rotation and alpha tables. With ignoreEndPosition
     * true (drag start), a linked ink path is used whenever a path id is set, and the frame count
     * comes from its length. With false, the usePath flag decides and animationFrames gives the
     * count.
     */
    public void initializeAnimationPath(boolean ignoreEndPosition) {
        int frames = animationFrames;

        InkAnnotation ink = null;


        // The ink path is looked up among cached ink annotations on this page that are marked as
        // drag paths, and the first one whose id equals pathId is used.
        if (ignoreEndPosition ? CollectionUtil.isAssigned(getQuizDragndropPathId()) : isQuizDragndropAnimationUsePath()) {
            AnnotationManager as = getPdf().getAnnotationService();

            String pathId = getQuizDragndropPathId();

            if (CollectionUtil.isEmpty(pathId) == false) {

                List<Class<? extends Annotation2>> typeList = new ArrayList<>();

                typeList.add(InkAnnotation.class);

                List<Annotation2> inks = as.getAnnotationsFromCached(getPage(), null, typeList);

                for (Annotation2 temp : inks) {
                    if (temp instanceof InkAnnotation) {
                        InkAnnotation ia = (InkAnnotation) temp;

                        if (ia.isQuizDragPath()) {
                            if (pathId.equals(ia.getQuizDragndropId())) {
                                ink = ia;
                                break;
                            }
                        }
                    }
                }
            }

            // If no matching ink is found, pathPoints keeps its previous contents.
            if (ink != null) {
                if (ignoreEndPosition) {
                    // Samples roughly every 10 units of path length: a length of 235 at the stored
                    // zoom gives 23 frames. zoom is the value that onDragStart recorded.
                    frames = (int) (ink.getPathLength(zoom) / 10);
                }

                PointF[] points = new PointF[frames];
                PointF[] tangents = new PointF[frames];

                if (ink.fillPathPoints(1, frames, points, tangents)) {
                    pathPoints = points;

                    // A rotatable sticker faces along the path: each tangent (dx, dy) becomes
                    // atan2(dy, dx) in degrees, so a tangent of (0, 1) gives 90.
                    if (isQuizDragndropRotatable()) {
                        rotations = new float[frames];

                        for (int i = 0; i < frames; i++) {
                            PointF dir = tangents[i];

                            rotations[i] = (float) GeometryUtil.toDegree(Math.atan2(dir.y, dir.x));
                        }
                    } else {
                        rotations = null;
                    }
                }
            }

        } else {

            // The straight path needs startPosition to be non-null. Both ends are zoom-1 page
            // coordinates: the base area origin plus the hotspot offset plus the start or end
            // offset.
            RectF rectF = super.area(1);

            PointF hotspotOffset = hotspotOffset(super.area(1));

            if (startPosition.equals(endPosition)) {
                pathPoints = new PointF[frames];

                for (int i = 0; i < frames; i++) {
                    pathPoints[i] = new PointF(rectF.left + hotspotOffset.x + startPosition.x, rectF.top + hotspotOffset.y + startPosition.y);
                }

                rotations = null;
            } else {
                Path path = new Path();
                path.moveTo(rectF.left + hotspotOffset.x + startPosition.x, rectF.top + hotspotOffset.y + startPosition.y);
                path.lineTo(rectF.left + hotspotOffset.x + endPosition.x, rectF.top + hotspotOffset.y + endPosition.y);

                List<PointF> pathPointList = new ArrayList<PointF>();
                List<PointF> tangentPointList = new ArrayList<PointF>();

                // GeometryUtil samples the line; rotations takes its length from the returned
                // tangents.
                GeometryUtil.getPoints(path, frames, pathPointList, tangentPointList);

                pathPoints = pathPointList.toArray(new PointF[]{});

                if (isQuizDragndropRotatable()) {

                    rotations = new float[tangentPointList.size()];

                    for (int i = 0, size = tangentPointList.size(); i < size; i++) {
                        PointF dir = tangentPointList.get(i);

                        rotations[i] = (float) GeometryUtil.toDegree(Math.atan2(dir.y, dir.x));
                    }
                } else {
                    rotations = null;
                }
            }

        }

        // The scale table runs linearly from start and stops one step short of end. For 100 to 200
        // over 10 frames the step is 0.1, so the values go 1.0, 1.1, ..., 1.9.
        float startScale = this.startScale / 100f;
        float endScale = this.endScale / 100f;
        float scaleStep = (endScale - startScale) / frames;

        scales = new float[frames];

        for (int i = 0; i < frames; i++) {
            scales[i] = startScale + (i * scaleStep);
        }

        // When either rotation end is set, this linear table replaces any path-tangent rotations
        // built above.
        if (startRotate != 0 || endRotate != 0) {

            float startRotate = this.startRotate;
            float endRotate = this.endRotate;

            float rotateStep = (endRotate - startRotate) / frames;

            rotations = new float[frames];

            for (int i = 0; i < frames; i++) {
                rotations[i] = startRotate + (i * rotateStep);
            }
        }

        // For alpha 100 to 0 over 4 frames: 255 falls by 63.75 per frame, truncated to 255, 191,
        // 127 and 63. When both ends are 100 or more, alphas keeps whatever it held before.
        if (startAlpha < 100 || endAlpha < 100) {
            float startAlpha = (this.startAlpha / 100f) * 255;
            float endAlpha = (this.endAlpha / 100f) * 255;

            float alphaStep = (endAlpha - startAlpha) / frames;

            alphas = new int[frames];

            for (int i = 0; i < frames; i++) {
                alphas[i] = (int) (startAlpha + (i * alphaStep));
            }
        }
    }

    /**
     * Stops animate and drawing from the player, then closes and drops the player so its frames
     * are released.
     */
    @Override
    public void onAnimationStop() {

        this.animationActive = false;
        this.animating = false;

        if (this.framePlayer != null) {
            this.framePlayer.close();
            this.framePlayer = null;
        }
    }

    /**
     * frameStep restarts forward and lastFrameTime restarts the delay timer, so the first step
     * comes one delay after this call.
     */
    private void resetAnimationState() {
        frameIndex = 0;
        lastFrameTime = System.currentTimeMillis();
        frameStep = 1;
        repeatsLeft = repeatCount != 0 ? repeatCount : 1;
        this.animationActive = true;
        this.animating = true;
    }

    /**
     * Static entry point used by the frame loader once the zip is ready.
     */
    public static void startFrameAnimation(final StickerAnnotation animatingSticker) {
        animatingSticker.resetAnimationState();
    }

    @Override
    public boolean isAnimating() {
        return animating;
    }

    /**
     * Puts the sticker back in its starting state. A drag object re-reads its source, target and
     * path ids from the annotation's named values, clears its drop box, recenters itself on the
     * source box and clears the target's completion. Any animated sticker has its counters reset
     * without playing and its hidden state restored to initialHidden. The position adjustments are
     * then finalized through the annotation service.
     */
    public void reset() {

        if (this.isQuizDragndropDragObj()) {
            String pathId = getPdf().getAnnotationNameValue(this, "EZPDF_DRAGNDROP.PATH", null);
            String sourceId = getPdf().getAnnotationNameValue(this, "EZPDF_DRAGNDROP.SOURCE", null);
            String targetId = getPdf().getAnnotationNameValue(this, "EZPDF_DRAGNDROP.TARGET", null);


            SquareAnnotation source = null, target = null;


            this.dropBox = null;


            this.sourceId = sourceId;
            this.targetId = targetId;
            this.pathId = pathId;


            // A source id is needed to look up drop boxes. Each box id is compared with both ids,
            // and the last matching box wins for each.
            if (!CollectionUtil.isEmpty(sourceId) && isQuizDragndropDragObj()) {
                List<SquareAnnotation> sas = getPdf().getAnnotationService().getQuizDropBoxesFromCached(getPage());

                if (CollectionUtil.isEmpty(sas) == false) {
                    for (SquareAnnotation sa : sas) {
                        if (sourceId.equals(sa.getQuizDragndropId())) {
                            source = sa;
                        }

                        if (targetId != null && targetId.equals(sa.getQuizDragndropId())) {
                            target = sa;
                        }
                    }
                }

            }

            if (source != null) {

                // Both rectangles are at zoom 1. The center difference becomes the position
                // adjustment, so the sticker's center lands on the source box's center.
                RectF rectF = super.area(1);

                RectF sourceRect = source.area(1);

                this.setPositionXAdj(sourceRect.centerX() - rectF.centerX());
                this.setPositionYAdj(sourceRect.centerY() - rectF.centerY());

            }

            if (target != null) {
                target.resetDragComplete();
            }
        }

        // animating stays false here, so the sticker sits at its base area until onAnimationInit
        // runs again.
        if (isAnimationDefined() || isFrameDefined()) {

            this.frameIndex = 0;
            this.lastFrameTime = System.currentTimeMillis();
            this.frameStep = 1;
            this.repeatsLeft = repeatCount != 0 ? repeatCount : 1;
            this.animating = false;

            setQuizDragndropAnimationStateHidden(initialHidden);

        }
        getPdf().getAnnotationService().updateFinalizeAnnotationTransformAdj(this);

    }

    /**
     * animate returns false while paused; a frame player is paused in step.
     */
    public void pause() {
        this.paused = true;
        if (isFrameDefined() && framePlayer != null) {
            framePlayer.pause();
        }
    }


    public void resume() {
        this.paused = false;
        if (isFrameDefined() && framePlayer != null) {
            framePlayer.resume();
        }
    }

    public boolean isPaused() {
        return paused;
    }


    /**
     * Static completion used by the frame player's repeat-end listener. Unlike onAnimationStop, it
     * leaves animationActive and framePlayer as they are.
     */
    public static void completeAnimation(StickerAnnotation sticker) {
        sticker.animating = false;


        if (sticker.finalHidden) {
            sticker.setQuizDragndropAnimationStateHidden(true);
        }


        Runnable action = sticker.getOnAnimationComplete();

        if (action != null) {
            action.run();
        }
    }

    /**
     * Returns true once the animation has finished (animating is false). It returns false without
     * changing anything while dragging, inactive, paused or waiting for the first draw.
     */
    @Override
    public boolean animate() {
        if (dragging || this.animationActive == false || this.paused) {
            return false;
        }

        if (LibConfiguration.USE_ANIMATION_SHOW_AFTER_FRAME_PREPARED && drawn == false) {
            return false;
        }

        // At most one step is taken per call, however many delays have passed; with a delay of 50
        // ms and calls every 16 ms, the index moves about every fourth call.
        if (System.currentTimeMillis() - this.lastFrameTime > animationDelay) {
            this.frameIndex += this.frameStep;
            this.lastFrameTime = System.currentTimeMillis();
        }

        boolean terminal;
        boolean begin;
        boolean end;

        // Ping-pong mode is used for two-way path animations and for frame stickers without a
        // player. With 5 frames the index runs 0 to 4, the step turns negative at 4, and back at 0
        // it turns positive again, which uses up one repeat. The first call, still at 0 with a
        // positive step, is terminal but uses no repeat.
        if (this.oneway == false && (isFrameDefined() == false || framePlayer == null)) {
            begin = this.frameIndex == 0;
            end = this.frameIndex == this.animationFrames - 1;

            if (begin || end) {
                if (end && this.frameStep > 0) {
                    this.frameStep *= -1;
                }

                if (begin && this.frameStep < 0) {
                    if (this.repeatCount != 0) {
                        this.repeatsLeft -= 1;
                    }

                    this.frameStep *= -1;
                }
            }
        } else {
            // One-way and frame-player mode counts up to animationFrames, one past the last index,
            // and wraps to 0 in the same call while using up one repeat. For example, repeatCount
            // 2 with 3 frames stops on the second wrap.
            begin = false;
            end = this.frameIndex == this.animationFrames;

            //터미널  정의
            if (end && this.frameStep > 0) {

                if (this.repeatCount != 0) {
                    this.repeatsLeft -= 1;
                }

                this.frameIndex = 0;
            }
        }

        terminal = begin || end;


        // Only the step that takes repeatsLeft to zero ends the animation: it clears animating,
        // applies finalHidden and runs the completion runnable.
        if (terminal && this.repeatsLeft == 0) {
            this.animating = false;


            if (finalHidden) {

                setQuizDragndropAnimationStateHidden(true);

            }
            Runnable action = this.getOnAnimationComplete();

            if (action != null) {
                action.run();
            }

        }

        return this.animating == false;
    }

    public void setOnAnimationComplete(Runnable action) {
        this.completeListener = action;
    }

    public Runnable getOnAnimationComplete() {
        return this.completeListener;
    }

    /**
     * Toggle-layer stickers use the base behaviour. Otherwise MOVE is returned only for a hit on a
     * drag object that is neither read-only nor locked, and null in every other case.
     */
    @Override
    public TransformCursor hitTestTransformCursor(PointF point, float zoom) {

        TransformCursor result = null;

        if (isQuizToggleLayer()) {
            return super.hitTestTransformCursor(point, zoom);
        }
        if (hitTest(zoom, point.x, point.y) && isQuizDragndropDragObj() && !isReadonly() && !isLocked()) {   //해당 객체가 드래그 가능한 객체인 경우 MOVE로 변경
            result = TransformCursor.MOVE;
        }

        return result;

    }


    /**
     * Expects point in zoom-1 page coordinates, since it is measured against super.area(1). It
     * records the zoom that initializeAnimationPath needs for the path length, and stores the grab
     * position as percentages that become the drag pivot when no hotspot is set.
     */
    public void onDragStart(float zoom, PointF point) {
        this.zoom = zoom;

        RectF rectF = super.area(1);

        // Converts 45 screen pixels into page units: a 600x800 page on a 1080x1920 screen gives
        // 600 / 1080 * 45, that is 25 units.
        if (snapDistance == 0) {
            snapDistance = Math.min(getPdf().getPageWidth(getPage(), 1), getPdf().getPageHeight(getPage(), 1)) / Math.min(LibConfiguration.SCREEN_WIDTH, LibConfiguration.SCREEN_HEIGHT) * 45;
        }

        this.hotspotPercent = new PointF(((point.x - rectF.left) / rectF.width()) * 100, ((point.y - rectF.top) / rectF.height()) * 100);

        this.dragPoints.clear();

        boolean pathFilled = false;

        // With a linked path, the drag starts on the path's first point and snaps along it;
        // without a usable path, it starts at the grab point and follows the finger freely.
        if (CollectionUtil.isAssigned(getQuizDragndropPathId())) {

            initializeAnimationPath(true);


            if (CollectionUtil.isAssigned(pathPoints)) {
                dragPoints.add(pathPoints[0]);
                this.pathIndex = 0;

                pathFilled = true;
            }

        }

        if (pathFilled == false) {
            this.pathIndex = -1;
            dragPoints.add(point);
        }

        this.dragging = true;
    }

    /**
     * Takes a screen point and converts it to zoom-1 coordinates. If no drag is in progress, it
     * starts one at that point.
     */
    public void onDragMove(float zoom, PointF point) {


        PointF pos = new PointF(point.x / zoom, point.y / zoom);

        if (!dragging) {
            onDragStart(zoom, pos);
        } else {

            // A free drag records every move. A path drag adds only the next path point, and only
            // once the finger comes within snapDistance of it, so it advances at most one point
            // per call and never goes back.
            if (pathIndex < 0) {
                dragPoints.add(pos);
            } else {
                if (pathIndex < pathPoints.length - 1) {

                    PointF next = pathPoints[pathIndex + 1];

                    double distance = GeometryUtil.distance(pos, next);

                    if (distance < snapDistance) {
                        dragPoints.add(next);
                        this.pathIndex++;
                    }
                }
            }
        }

    }

    /**
     * Handles the drop. Dropping on a box moves a target id of the form prefix#n to prefix#(n+1)
     * when a drop box with that id exists on the page, and the old target becomes the source. For
     * example, box#2 becomes box#3. The path id advances the same way, but only when the target
     * changed. Both suffixes must parse as integers.
     */
    public void onDragEnd(SquareAnnotation target) {


        boolean targetChanged = false;
        boolean pathChanged = false;


        if (target != null) {

            int targetIndex = this.targetId.indexOf("#");

            if (targetIndex > -1) {
                String targetPrefix = this.targetId.substring(0, targetIndex + 1);

                int index = Integer.parseInt(this.targetId.substring(targetIndex + 1));

                String newTargetId = targetPrefix + (index + 1);

                List<SquareAnnotation> targets = getPdf().getAnnotationService().getQuizDropBoxesFromCached(getPage());

                for (SquareAnnotation temp : targets) {
                    if (newTargetId.equals(temp.getQuizDragndropId())) {
                        sourceId = targetId;
                        targetId = newTargetId;

                        targetChanged = true;
                        break;
                    }
                }
            }


            if (targetChanged && CollectionUtil.isAssigned(pathId)) {
                int pathIndex = pathId.indexOf("#");

                if (pathIndex > -1) {
                    String pathPrefix = pathId.substring(0, pathIndex + 1);

                    int index = Integer.parseInt(pathId.substring(pathIndex + 1));

                    this.pathId = pathPrefix + (index + 1);

                    pathChanged = true;
                }

            }


        }


        // The position is committed when the drag has points and the sticker either landed on a
        // target or has no target id. This has to happen before dragging is cleared, because
        // area(1) places the rectangle at the last drag point only while dragging is true.
        if (CollectionUtil.isAssigned(dragPoints) && (target != null || CollectionUtil.isEmpty(getQuizDragndropTargetId()))) {

            RectF old = super.area(1);
            RectF layer = area(1);

            this.setPositionXAdj(layer.left - old.left);
            this.setPositionYAdj(layer.top - old.top);

            getPdf().getAnnotationService().updateFinalizeAnnotationTransformAdj(this);
        }


        this.dragging = false;
        this.dragPoints.clear();


        // The base area has just moved, so a running animation rebuilds its path from the new
        // origin.
        if (animating) {
            initializeAnimationPath(false);
        }

        // The drop box is recorded unless both the target and the path advanced to their next
        // step.
        if (targetChanged == false || pathChanged == false) {

            this.dropBox = target;

        }
    }

    /**
     * When non-null, draw fits, aligns and rotates the sticker into this box.
     */
    public SquareAnnotation dropBox;

    public boolean isQuizDropComplete() {
        return dropBox != null;
    }


    /**
     * Null until a hotspot is set or the first drag start records a grab point.
     */
    public PointF getHotspotPercentValueForQuizDragging() {
        return hotspot == null ? hotspotPercent : hotspot;
    }
}
