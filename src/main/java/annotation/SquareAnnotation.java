/*
 * Draws a rectangle annotation, plain or with a cloudy border, and also acts as a quiz drop box
 * that records which drag-and-drop stickers land in it. On first use addDragComplete loads and
 * shuffles the group's stickers, and for each drop it appends that sticker's index in the shuffled
 * list to dropIndices. getDragCompleteMarginTop reads both lists to stack the dropped stickers
 * vertically. resetDragComplete clears both, so the next drop reloads and reshuffles them. The
 * quiz drop-box fields are plain properties with getters and setters.
 */
package annotation;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.resources2.UiStrings;
import app.util3.CollectionUtil;
import app.util3.GeometryUtil;
import udk.android.reader.pdf.PDF;

public class SquareAnnotation extends ShapeAnnotation {
    
    public static final String TYPE = "Square";
    public int quizDragndropAnimationRef;
    public int quizDragndropCapacity;
    /**
     * Positions in dropStickers, kept in drop order; null until the first addDragComplete.
     */
    public List<Integer> dropIndices;
    /**
     * Stickers of this box's drag-and-drop group, in shuffled order; null until loaded.
     */
    public List<StickerAnnotation> dropStickers;
    public boolean quizDropbox;
    public int quizDropboxCapacity;
    public String quizDropboxAlign;
    public String quizDropboxFitType;
    public int quizDropboxRotate;

    public SquareAnnotation(PDF pdf, int page, double[] pgPts) {
        super(pdf, page, pgPts);
    }

    public boolean addDragComplete(StickerAnnotation target) {

        if (this.dropIndices == null) this.dropIndices = new ArrayList<Integer>();

        // the stickers belonging to this drag-and-drop group are loaded once, in random order
        if (this.dropStickers == null && CollectionUtil.isAssigned(this.getQuizDragndropId())) {
            this.dropStickers = new ArrayList<StickerAnnotation>();
            this.dropStickers.addAll(this.getPdf().getAnnotationService().getQuizDropStickerFromCached(this.getPage(), this.getQuizDragndropId()));
            Collections.shuffle(this.dropStickers);
        }

        // a capacity of 0 means unlimited
        if (this.dropIndices.size() >= this.quizDragndropCapacity && this.quizDragndropCapacity != 0) return false;
        // When the group has no stickers, the drop is accepted without recording anything.
        if (this.dropStickers == null || this.dropStickers.isEmpty()) return true;

        // Stickers are matched by reference number; a target that is not in the list is accepted
        // but not recorded.
        for (int i = 0; i < this.dropStickers.size(); i++) {
            if (this.dropStickers.get(i).getRefNo() == target.getRefNo()) {
                this.dropIndices.add(i);
                break;
            }
        }

        return true;
    }

    @Override
    public void draw(Canvas canvas, float bitmapScale) {

        if(this.getPdf().isEdupdf()){
            if(this.isQuizToggleLayerWordBlock())
                return;
        }

        // The area is taken at scale 1 and the canvas is scaled instead, so border widths and
        // cloud spacing grow with the page.
        RectF er = this.area(1);
        if (er == null) return;

        canvas.save();

        canvas.scale(bitmapScale, bitmapScale);

        if (this.isHasInnerArgb()) {
            // The fill is inset by the whole border width and the stroke path by half of it. A
            // stroke straddles its path, so its outer edge then meets er.
            canvas.drawRect(GeometryUtil.expand(er, -this.getBorderWidth()), this.getFillPaint());
        }

        if (this.isBorderStyleCloudy()) {

            Path path = new Path();
            path.addRect(GeometryUtil.expand(er, -this.getBorderWidth() / 2), Path.Direction.CW);

            // Points are sampled along the inset outline, spaced 8 times the effect intensity
            // apart. An arc is drawn between each adjacent pair, with the fill first so the stroke
            // sits on top.
            List<PointF> arcPoints = GeometryUtil.getPoints(path, (float) (8.0 * this.getBorderEffectIntensity()));

            if (arcPoints.size() > 1) {

                for (int i = 0; i < (arcPoints.size() - 1); i++) {
                    if (this.isHasInnerArgb()) {
                        GeometryUtil.drawArcPoint(canvas, arcPoints.get(i), arcPoints.get(i + 1), this.getFillPaint());
                    }

                    GeometryUtil.drawArcPoint(canvas, arcPoints.get(i), arcPoints.get(i + 1), this.getStrokePaint());
                }
            }

        } else {
            canvas.drawRect(GeometryUtil.expand(er, -this.getBorderWidth() / 2), this.getStrokePaint());
        }

        canvas.restore();
    }

    @Override
    public String getDisplayedTypeName() {
    	return UiStrings.RECTANGLE;
    }

    public float getDragCompleteMarginTop(int targetRefNo, boolean allDrop, float bitmapScale) {

        float marginTop = 0;
        // Sums the heights of the stickers placed before the target; drops of height 30 and 40
        // ahead of it give 70. With allDrop, the whole shuffled group is walked instead of only
        // the dropped stickers.
        if (this.dropIndices == null || this.dropIndices.isEmpty()) return marginTop;

        if (allDrop) {
            for (StickerAnnotation targetB : this.dropStickers) {
                if (targetB.getRefNo() == targetRefNo) break;
                marginTop += targetB.area(bitmapScale).height();
            }
        } else {
            for (int i : this.dropIndices) {
                StickerAnnotation source = this.dropStickers.get(i);
                if (source.getRefNo() == targetRefNo) break;
                marginTop += source.area(bitmapScale).height();
            }
        }

        return marginTop;
    }

    @Override
    public List<PointF> getPathPoints(float bitmapScale) {

        RectF er = this.area(bitmapScale);
        List<PointF> points = new ArrayList<PointF>();
        points.add(new PointF(er.left, er.top));
        points.add(new PointF(er.right, er.top));
        points.add(new PointF(er.right, er.bottom));
        points.add(new PointF(er.left, er.bottom));
        // The first corner is repeated so the five points form a closed outline.
        points.add(new PointF(er.left, er.top));

        return points;
    }

    public int getQuizDragndropAnimationRef() {
        return quizDragndropAnimationRef;
    }

    public int getQuizDragndropCapacity() {
        return this.quizDragndropCapacity;
    }

    public String getQuizDropboxAlign() {
        return this.quizDropboxAlign;
    }

    public int getQuizDropboxCapacity() {
        return quizDropboxCapacity;
    }

    public String getQuizDropboxFitType() {
        return quizDropboxFitType;
    }

    public int getQuizDropboxRotate() {
        return this.quizDropboxRotate;
    }

    @Override
    public String getTypeName() {
        return TYPE;
    }

    public boolean isQuizDropbox() {
        return this.quizDropbox;
    }

    @Override
    public boolean isRemovable() {
        // A quiz drop box is never removable, whatever the superclass allows.
        return super.isRemovable() && !this.isQuizDropbox();
    }

    @Override
    public boolean isUseTopLayer() {
        // Rectangles on a quiz toggle layer stay off the top layer.
        return !this.isQuizToggleLayer();
    }

    public void resetDragComplete() {

        if (this.dropIndices != null) {
            this.dropIndices.clear();
            this.dropIndices = null;
        }
        if (this.dropStickers != null) {
            this.dropStickers.clear();
            this.dropStickers = null;
        }
    }

    public void setQuizDragndropAnimationRef(int quizDragndropAnimationRef) {
        this.quizDragndropAnimationRef = quizDragndropAnimationRef;
    }

    public void setQuizDragndropCapacity(int quizDragndropCapacity) {
        this.quizDragndropCapacity = quizDragndropCapacity;
    }

    public void setQuizDropbox(boolean quizDropbox) {
        this.quizDropbox = quizDropbox;
    }

    public void setQuizDropboxAlign(String quizDropboxAlign) {
        this.quizDropboxAlign = quizDropboxAlign;
    }

    public void setQuizDropboxCapacity(int quizDropboxCapacity) {
        this.quizDropboxCapacity = quizDropboxCapacity;
    }

    public void setQuizDropboxFitType(String quizDropboxFitType) {
        this.quizDropboxFitType = quizDropboxFitType;
    }

    public void setQuizDropboxRotate(int quizDropboxRotate) {
        this.quizDropboxRotate = quizDropboxRotate;
    }
}
