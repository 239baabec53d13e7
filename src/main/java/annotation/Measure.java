/*
 * Measures a straight line between two points on a PDF page and draws the line with its length, or
 * a fixed value, as text along it. The points are kept in device pixels at scale 1, and head page
 * points convert to and from them through the PDF. Drawing a new line needs newDrawStart, then any
 * newDrawUpdate calls, then newDrawEnd, since the later steps read the bounds and points the first
 * one creates. A standard line stores a coefficient, its value divided by its length, in the
 * annotation manager, and non-standard lines multiply their own length by it when drawn.
 */
package annotation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import app.resources2.UiStrings;
import app.util3.CollectionUtil;
import app.util3.GeometryUtil;

public class Measure extends GeometryAnnotation {

    public static final String TYPE = "Mesure";

    /**
     * Page-space endpoints as start x, start y, end x, end y. They become null once a head is
     * moved, so getHeadPts then recomputes them from the points.
     */
    public double[] headPts;

    /**
     * Drawn extent in scale-1 device pixels, used by area only when there are no page points.
     */
    public RectF bounds;
    /**
     * Endpoints in scale-1 device pixels; the head getters multiply them by the scale and the head
     * setters divide by it.
     */
    public PointF startPt;
    public PointF endPt;

    /**
     * When true, the line is a reference whose text shows standardValue and whose length sets the
     * shared coefficient.
     */
    public boolean standard;

    public float standardValue; // 측정할 값의 규격
    public String measureExtra;

    public Paint linePaint;
    public Paint textPaint;


    public Measure(PDF pdf, int pageNo, double[] pgPts, double[] headPts, boolean standard, float standardValue, String measureExtra) {
        super(pdf, pageNo, pgPts);

        setHeadPts(headPts);
        this.standard = standard;
        // A standard line with no positive value falls back to the configured default; a
        // non-standard one stores 0.
        this.standardValue = standard ? (standardValue > 0 ? standardValue : LibConfiguration.ANNOTATION_MEASURE_STANDARD_VLUE) : 0.0F;
        this.measureExtra = measureExtra;
        this.linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setStrokeJoin(Paint.Join.ROUND);
        this.linePaint.setStrokeCap(Paint.Cap.ROUND);

        this.textPaint = new Paint();
        this.textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Euclidean length between the points in scale-1 pixels, for example (0,0) to (30,40) gives
     * 50.
     */
    private float computeLength() {
        return (float) Math.sqrt(Math.pow(this.endPt.x - this.startPt.x, 2) + Math.pow(this.endPt.y - this.startPt.y, 2));
    }

    @Override
    public RectF area(float scale) {
        RectF rect = null;
        // Without page points the rectangle comes from bounds, so it stays null when bounds is
        // null too.
        if (this.getPgPts() == null) {
            if (this.bounds != null) {
                rect = new RectF(this.bounds);
                GeometryUtil.scale(rect, scale);
            }
        } else {
            rect = super.area(scale);
        }

        if (rect != null) {
            // Width and height are stretched by the scale adjustments while the top-left corner
            // stays fixed, then the rectangle is moved by the position adjustments times the view
            // scale.
            rect.right = rect.left + (rect.width() * this.getScaleXAdj());
            rect.bottom = rect.top + (rect.height() * this.getScaleYAdj());

            rect.offset((this.getPositionXAdj() * scale) / 1.0F, (this.getPositionYAdj() * scale) / 1.0F);
        }

        return rect;
    }

    @Override
    public void draw(Canvas canvas, float scale) {
        // 시작점과 끝점이 있어야 그릴 수 있다.
        if (this.startPt != null && this.endPt != null) {
            // The points are at scale 1, so the canvas is scaled instead; save and restore keep
            // that scaling out of later drawing.
            canvas.save();
            canvas.scale(scale, scale);

            // 측정선 그리기
            canvas.drawLine(this.startPt.x, this.startPt.y, this.endPt.x, this.endPt.y, this.linePaint);

            AnnotationManager annotManager = this.getPdf().getAnnotationService();
            float measureCoefficeint = annotManager.getMeasureCoefficient();
            StringBuilder measureValueStrBldr;
            // A non-standard line shows its length times the coefficient, for example 40 × 0.5
            // gives "20.00" plus the manager's unit text. Otherwise, or when no coefficient is
            // set, the line's own standardValue and measureExtra are shown.
            if (measureCoefficeint != 0.0f && !this.standard) { // 측정값 텍스트 만들기
                float measureValue = this.computeLength();
                String measureExtraStr = annotManager.getMeasureExtraStr();
                String standExtraStr = CollectionUtil.isAssigned(measureExtraStr) ? " " + measureExtraStr : "";
                measureValueStrBldr = new StringBuilder(String.format("%.2f", measureValue * measureCoefficeint)).append(standExtraStr);
            } else { // 규격값 텍스트 만들기
                String standExtraStr = CollectionUtil.isAssigned(measureExtra) ? new StringBuilder(" ").append(measureExtra).toString() : "";
                measureValueStrBldr = new StringBuilder(Float.toString(standardValue)).append(standExtraStr);
            }
            // 측정값 텍스트를 그릴 경로
            String measureText = measureValueStrBldr.toString();
            // The text follows the line from start to end, so it reads in that direction.
            Path measureLinePath = new Path();
            measureLinePath.moveTo(this.startPt.x, this.startPt.y);
            measureLinePath.lineTo(this.endPt.x, this.endPt.y);

            Paint measureTextPnt = new Paint(this.textPaint);
            float startTextSize = measureTextPnt.getTextSize();
            // The text shrinks one unit at a time until it is narrower than the line, stopping at
            // a fifth of the starting size; for example, a size of 20 stops at 4 at the latest.
            float minTextSize = startTextSize / 5;
            float measureValue = this.computeLength();
            Rect measureTextBounds;
            float textSize = startTextSize;
            while (true) {
                // 텍스트 폭 측정
                measureTextBounds = new Rect();
                measureTextPnt.getTextBounds(measureText, 0, measureText.length(), measureTextBounds);
                int w = measureTextBounds.width();
                // A zero width does not count as fitting, so it also forces shrinking.
                if (w > 0 && w < measureValue) {  // 측정선보다 짧으면 그대로 사용
                    break;
                }
                // 글자 축소
                textSize--;
                measureTextPnt.setTextSize(textSize);
                if (textSize <= minTextSize) {
                    break;
                }
            }
          if (textSize != this.textPaint.getTextSize()) {
              measureTextPnt.setTextSize(textSize);
          }

            canvas.drawTextOnPath(measureText, measureLinePath, 0, 0, measureTextPnt);

            canvas.restore();
        }
    }

    @Override
    public String getDisplayedTypeName() {
        return UiStrings.FIGURE;
    }

    public PointF getEndHead(float scale) {
        return new PointF(this.endPt.x * scale, this.endPt.y * scale);
    }

    public double[] getHeadPts() {
        // Returns the stored page points if present; otherwise the scale-1 points, truncated to
        // int, are converted to page points.
        return this.headPts != null ? this.headPts : this.getPdf().pgPts(this.getPage(), 1.0F, new int[] {(int) this.startPt.x, (int) this.startPt.y, (int) this.endPt.x, (int) this.endPt.y});
    }

    @Override
    public List<PointF> getPathPoints(float scale) {
        ArrayList<PointF> result = new ArrayList<PointF>();

        // Start first, then end, both scaled to the view.
        result.add(new PointF(this.startPt.x * scale, this.startPt.y * scale));
        result.add(new PointF(this.endPt.x * scale, this.endPt.y * scale));

        return result;
    }

    public float getStandardValue() {
        return this.standardValue;
    }

    public PointF getStartHead(float scale) {
        return new PointF(this.startPt.x * scale, this.startPt.y * scale);
    }

    @Override
    public String getTypeName() {
        return TYPE;
    }

    @Override
    public TransformCursor hitTestTransformCursor(PointF pt, float scale) {
        // A locked annotation offers no cursor.
        if (this.isLocked()) return null;

        float scaledHandleSize = this.getHandleSize();
        RectF area = this.area(scale);

        // 핸들측에 위치한 경우 핸들값 리턴
        if (this.isScaleAdjustable()) {
            if (GeometryUtil.distance(pt, this.getStartHead(scale)) <= scaledHandleSize) return TransformCursor.START_HEAD;
            if (GeometryUtil.distance(pt, this.getEndHead(scale)) <= scaledHandleSize) return TransformCursor.END_HEAD;
        }

        // 이동영역으로 지정된 경우 이동값 리턴
        if (this.isPositionAdjustable()) {
            if (area.contains(pt.x, pt.y)) return TransformCursor.MOVE;
        }

        return null;
    }

    @Override
    public boolean isBorderStyleUsable() {
        return true;
    }

    @Override
    public boolean isBorderWidthUsable() {
        return true;
    }

    @Override
    public boolean isDelegatedDraw() {
        return false;
    }

    @Override
    public boolean isInnerColorUsable() {
        return false;
    }

    @Override
    public boolean isPositionAdjustable() {
        return true;
    }

    @Override
    public boolean isScaleAdjustable() {
        return true;
    }

    public boolean isStandard() {
        return this.standard;
    }

    @Override
    public boolean isUseTopLayer() {
        return true;
    }

    public void newDrawEnd(float newDrawEndXPx /* dev */, float newDrawEndYPx /* dev */, float scale) {
        // Dragging up or left leaves the bounds inverted, so the edges are swapped first.
        if (this.bounds.right < this.bounds.left) {
            float temp = this.bounds.left;
            this.bounds.left = this.bounds.right;
            this.bounds.right = temp;
        }
        if (this.bounds.bottom < this.bounds.top) {
            float temp = this.bounds.top;
            this.bounds.top = this.bounds.bottom;
            this.bounds.bottom = temp;
        }

        // 식별 가능한 길이가 아니면 최소길이 미세하게 강제제공
        if (this.bounds.width() < 1 && this.bounds.height() < 1) {
            this.bounds.right = this.bounds.left + 50;
            this.bounds.bottom = this.bounds.top + 50;
        }

        // 시작점과 끝점이 같으면 영역의 우하단을 끝점으로 삼는다.
        if (this.startPt.x == this.endPt.x && this.startPt.y == this.endPt.y) {
            RectF b = this.area(1);
            this.endPt = new PointF(b.right, b.bottom);
        }
    }

    /**
     * Starts a new line at the touch point. The bounds and both points collapse to it, converted
     * to scale 1 by dividing by the scale.
     */
    public void newDrawStart(float newDrawStartXPx /* dev */, float newDrawStartYPx /* dev */, float scale) {

        // 시작점 좌표 저장
        this.bounds = new RectF(
                newDrawStartXPx / scale,
                newDrawStartYPx / scale,
                newDrawStartXPx / scale,
                newDrawStartYPx / scale);

        this.startPt = new PointF(newDrawStartXPx / scale, newDrawStartYPx / scale);
        this.endPt = new PointF(newDrawStartXPx / scale, newDrawStartYPx / scale);
    }

    /**
     * Moves the end point and the bottom-right corner of the bounds to the touch, at scale 1; left
     * and top stay at the start.
     */
    public void newDrawUpdate(float newDrawUpdateXPx /* dev */, float newDrawUpdateYPx /* dev */, float scale) {
        this.bounds.right = newDrawUpdateXPx / scale;
        this.bounds.bottom = newDrawUpdateYPx / scale;
        this.endPt = new PointF(newDrawUpdateXPx / scale, newDrawUpdateYPx / scale);
    }

    @Override
    public void setArgb(int argb) {
        // The line and the text share the annotation colour.
        super.setArgb(argb);

        this.linePaint.setColor(argb);
        this.textPaint.setColor(argb);
    }

    @Override
    public void setBorderWidth(float borderWidth) {
        super.setBorderWidth(borderWidth);

        // The border width is the stroke width of the measuring line.
        this.linePaint.setStrokeWidth(borderWidth);
    }

    public void setEndHead(PointF pt, float scale) {
        this.endPt = new PointF(pt.x / scale, pt.y / scale);
        // Clearing headPts makes getHeadPts derive page points from the moved point.
        this.headPts = null;
    }

    @Override
    public void setFontSize(float fontSize) {
        super.setFontSize(fontSize);

        // The font size is the starting size before draw shrinks the text to fit.
        this.textPaint.setTextSize(fontSize);
    }

    public void setHeadPts(double[] headPts) {
        this.headPts = headPts;

        if (headPts != null) {
            // 페이지 좌표를 화면 좌표로 변환해 시작점, 끝점으로 보관
            int[] pts = this.getPdf().devPts(this.getPage(), 1.0F, headPts);
            this.startPt = new PointF(pts[0], pts[1]);
            this.endPt = new PointF(pts[2], pts[3]);
        }
    }

    public void setStandardValue(float standardValue) {
        this.standardValue = standardValue;
        // Recomputes the shared coefficient; a non-standard line leaves it unchanged.
        this.updateMeasureValue();
    }

    public void setStartHead(PointF pt, float scale) {
        this.startPt = new PointF(pt.x / scale, pt.y / scale);
        this.headPts = null;
    }

    public void updateMeasureValue() {
        if (this.standard) {
            // 규격값과 측정선 길이로 계수를 구해 AnnotationManager 에 보관한다.
            float measureValue = this.computeLength();
            // For example, a standard value of 50 on a 100-pixel line gives 0.5, so a 40-pixel
            // line then shows 20.00.
            float measureCoefficeint = this.standardValue / measureValue;
            AnnotationManager annMgr = this.getPdf().getAnnotationService();
            annMgr.setMeasureCoefficient(measureCoefficeint);
            // The unit text goes to the manager as well, and non-standard lines show it after
            // their value.
            annMgr.setMeasureExtraStr(this.measureExtra);
        }
    }
}
