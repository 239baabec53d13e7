/*
 * Straight-line annotation with optional decorations at each end. The endpoints are kept as
 * startPoint and endPoint in device units at scale 1. They are set from page coordinates by
 * setHeadPts, from touches by the newDraw calls, or by dragging heads through setStartHead and
 * setEndHead. Drawing and the getters multiply them by zoomState. headPoints caches page
 * coordinates until an endpoint changes, after which getHeadPts converts the endpoints back for
 * XFDF export. hitTestTransformCursor decides whether a touch drags a head or moves the whole
 * line.
 */
package annotation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import app.util3.GeometryUtil;
import app.resources2.UiStrings;
import udk.android.reader.pdf.PDF;

public class LineAnnotation extends ShapeAnnotation {

    public final static String CUSTOM_TYPE_ARROW = "Arrow";

    public final static String TYPE = "Line";

    public final static String HEAD_TYPE_CIRCLE = "Circle";

    public final static String HEAD_TYPE_NONE = "None";

    public final static String HEAD_TYPE_OPEN_ARROW = "OpenArrow";

    public final static String HEAD_TYPE_SQUARE = "Square";

    /**
     * End of the line in scale-1 device units; getEndHead and draw multiply it by zoomState.
     */
    public PointF endPoint;

    /**
     * Page-space x1,y1,x2,y2 as loaded; set to null by any endpoint edit so getHeadPts recomputes
     * from the points.
     */
    public double[] headPoints;

    public String endHeadType;

    public PointF startPoint;

    public String startHeadType;

    /**
     * super must run first because setHeadPts needs getPdf and getPage to convert the page
     * coordinates.
     */
    public LineAnnotation(PDF pdf, int pageIndex, double[] rect, double[] headPts, String startHeadType, String endHeadType) {
        super(pdf, pageIndex, rect);

        this.setHeadPts(headPts);
        this.startHeadType = startHeadType;
        this.endHeadType = endHeadType;
        // 선의 이음과 끝 모양을 둥글게 설정
        this.getStrokePaint().setStrokeJoin(Paint.Join.ROUND);
        this.getStrokePaint().setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * head is the endpoint being decorated and tail the other end; the canvas is already scaled by
     * zoomState, so head sizes grow with zoom. Types other than the three handled, including None
     * and null, draw nothing.
     */
    private void drawHead(Canvas canvas, String headType, PointF head, PointF tail) {
        if(HEAD_TYPE_OPEN_ARROW.equals(headType)) {
            float ax = head.x, ay = head.y;
            float bx = tail.x, by = tail.y;
            // Angle of the direction from head toward tail: head (0,0) and tail (10,0) give 0
            // degrees.
            float angle = (float)GeometryUtil.toDegree(Math.atan2(by - ay, bx - ax));

            canvas.save();
            canvas.translate(ax, ay);
            canvas.rotate((angle - 30));
            canvas.drawLine(0, 0, this.getBorderWidth() * 6f, 0, this.getStrokePaint());
            // Rotating to angle-30 and then by 60 draws two strokes at minus and plus 30 degrees
            // around the line direction, each six border widths long, forming an open arrow
            // pointing away from the line.
            canvas.rotate(60);
            canvas.drawLine(0, 0, this.getBorderWidth() * 6f, 0, this.getStrokePaint());
            canvas.restore();
        } else if(HEAD_TYPE_CIRCLE.equals(headType)) {
            // Diameter is six border widths, e.g. border 2 gives radius 6.
            float radius = this.getBorderWidth() * 6f / 2;

            if(this.isHasInnerArgb()) {
                // The fill circle is inset by half the border so it stays inside the stroked
                // outline.
                canvas.drawCircle(head.x, head.y, radius - this.getBorderWidth()/2, this.getFillPaint());
            }
            canvas.drawCircle(head.x, head.y, radius, this.getStrokePaint());
        } else if(HEAD_TYPE_SQUARE.equals(headType)) {
            // Half the side length, so border 2 gives a 12 by 12 square centred on the endpoint.
            float size = this.getBorderWidth() * 6f / 2;
            RectF rectF = new RectF(head.x - size, head.y - size, head.x + size, head.y + size);
            if(this.isHasInnerArgb()) {
                canvas.drawRect(GeometryUtil.expand(rectF, -(this.getBorderWidth()/2)), this.getFillPaint());
            }
            canvas.drawRect(rectF, this.getStrokePaint());
        }
    }

    /**
     * Maps a localized head-type label to its constant; unknown labels give null.
     * headTypeToDisplayName is the inverse.
     */
    public static String displayNameToHeadType(String displayName) {
        if(UiStrings.HEAD_TYPE_NONE.equals(displayName)) {
            return HEAD_TYPE_NONE;
        } else if(UiStrings.HEAD_TYPE_SQUARE.equals(displayName)) {
            return HEAD_TYPE_SQUARE;
        } else if(UiStrings.HEAD_TYPE_CIRCLE.equals(displayName)) {
            return HEAD_TYPE_CIRCLE;
        } else if(UiStrings.HEAD_TYPE_OPEN_ARROW.equals(displayName)) {
            return HEAD_TYPE_OPEN_ARROW;
        } else {
            return null;
        }
    }

    /**
     * Returns a new array on each call, in the order None, OpenArrow, Square, Circle.
     */
    public static final String[] getAllowedtHeadTypes() {
        String[] headTypes = new String[4];
        headTypes[0] = HEAD_TYPE_NONE;
        headTypes[1] = HEAD_TYPE_OPEN_ARROW;
        headTypes[2] = HEAD_TYPE_SQUARE;
        headTypes[3] = HEAD_TYPE_CIRCLE;
        return headTypes;
    }

    public static String headTypeToDisplayName(String headType) {
        if(HEAD_TYPE_NONE.equals(headType)) {
            return UiStrings.HEAD_TYPE_NONE;
        } else if(HEAD_TYPE_SQUARE.equals(headType)) {
            return UiStrings.HEAD_TYPE_SQUARE;
        } else if(HEAD_TYPE_CIRCLE.equals(headType)) {
            return UiStrings.HEAD_TYPE_CIRCLE;
        } else if(HEAD_TYPE_OPEN_ARROW.equals(headType)) {
            return UiStrings.HEAD_TYPE_OPEN_ARROW;
        } else {
            return null;
        }
    }

    @Override
    public void draw(Canvas canvas, float zoomState) {
        // Nothing is drawn until both endpoints exist.
        if(startPoint == null || endPoint == null) return;

        canvas.save();
        // Endpoints are in scale-1 units, so scaling the canvas by zoomState places them on
        // screen.
        canvas.scale(zoomState, zoomState);

        // Cloudy lines get no heads; arcs join consecutive points sampled along the line, and
        // fewer than two samples draws nothing.
        if (this.isBorderStyleCloudy()) {
            Path path = new Path();
            path.moveTo(startPoint.x, startPoint.y);
            path.lineTo(endPoint.x, endPoint.y);

            List<PointF> pointFList = GeometryUtil.getPoints(path, (float) (getBorderEffectIntensity() * 8.0));

            if (pointFList.size() > 1) {
                for (int shapeIndex = 0; shapeIndex < pointFList.size() - 1; shapeIndex ++) {
                    PointF beginPoint = pointFList.get(shapeIndex);
                    // This local endPoint shadows the field for the rest of the loop body.
                    PointF endPoint = pointFList.get(shapeIndex + 1);
                    // 인접한 두 점 사이를 호로 잇는다.
                    GeometryUtil.drawArcPoint(canvas, beginPoint, endPoint, this.getStrokePaint());
                }
            }
        } else {
            canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, this.getStrokePaint());
            // Heads are drawn after the line so they sit on top, each given the opposite endpoint
            // as its tail.
            drawHead(canvas, startHeadType, startPoint, endPoint);
            drawHead(canvas, endHeadType, endPoint, startPoint);
        }

        canvas.restore();
    }

    @Override
    public void exportToXFDF(AnnotationManager annotationManager, Element annotationElement) {
        super.exportToXFDF(annotationManager, annotationElement);

        // Points come from getHeadPts(). Edits through setStartHead, setEndHead and drawing clear
        // headPoints.
        double[] headPts = getHeadPts();
        // Written as x,y in page coordinates, e.g. head points {10,20,30,40} give start 10.0,20.0
        // and end 30.0,40.0.
        annotationElement.setAttribute("start", headPts[0] + "," + headPts[1]);
        annotationElement.setAttribute("end", headPts[2] + "," + headPts[3]);

        // The head attribute holds the start decoration and tail holds the end decoration.
        annotationElement.setAttribute("head", this.getStartHeadType());
        annotationElement.setAttribute("tail", this.getEndHeadType());
    }

    @Override
    public String getDisplayedTypeName() {
        return UiStrings.LINE;
    }

    /**
     * Converts the stored scale-1 end point to zoomState coordinates.
     */
    public PointF getEndHead(float zoomState) {
        return new PointF(endPoint.x * zoomState , endPoint.y * zoomState );
    }

    public String getEndHeadType() {
        return endHeadType;
    }

    /**
     * Returns the cached page points when present; otherwise truncates the endpoints to int and
     * converts them with pgPts at scale 1, so 12.7 becomes 12 before conversion.
     */
    public double[] getHeadPts() {
        double[] headPts = headPoints;

        if(headPts == null) {
            int[] pdpts = new int[4];
            pdpts[0] = (int) startPoint.x; pdpts[1] = (int) startPoint.y;
            pdpts[2] = (int) endPoint.x; pdpts[3] = (int) endPoint.y;

            headPts = this.getPdf().pgPts(this.getPage(), 1f, pdpts);
        }

        return headPts;
    }

    /**
     * Always exactly two points, start then end, at zoomState.
     */
    @Override
    public List<PointF> getPathPoints(float zoomState) {
        List<PointF> pathPoints = new ArrayList<PointF>();
        pathPoints.add(new PointF(startPoint.x * zoomState , startPoint.y * zoomState));
        pathPoints.add(new PointF(endPoint.x * zoomState , endPoint.y * zoomState));
        return pathPoints;
    }

    public PointF getStartHead(float zoomState) {
        return new PointF(startPoint.x * zoomState , startPoint.y * zoomState);
    }

    public String getStartHeadType() {
        return startHeadType;
    }

    @Override
    public String getTypeName() {
        return TYPE;
    }

    /**
     * A locked annotation offers no cursor. The start head is checked before the end head, so on a
     * line shorter than the cursor size the start wins. Otherwise a point inside the area means
     * MOVE, and anything else gives null.
     */
    @Override
    public Annotation2.TransformCursor hitTestTransformCursor(PointF point, float zoomState) {
        if (this.isLocked()) return null;

        float cursorSize = getTransformCursorSize();
        RectF area = area(zoomState);

        if(isScaleAdjustable()) {
            PointF startPoint = getStartHead(zoomState);
            float distance = GeometryUtil.distance(point, startPoint);
            if(distance <= cursorSize) {
                return Annotation2.TransformCursor.START_HEAD;
            }

            PointF endPoint = getEndHead(zoomState);
            distance = GeometryUtil.distance(point, endPoint);
            if(distance <= cursorSize) {
                return Annotation2.TransformCursor.END_HEAD;
            }
        }

        if(isPositionAdjustable() && area.contains(point.x, point.y)) {
            return Annotation2.TransformCursor.MOVE;
        }

        return null;
    }

    @Override
    public boolean isUseTopLayer() {
        return true;
    }

    @Override
    public void newDrawEnd(float x, float y, float zoomState) {
        super.newDrawEnd(x, y, zoomState);

        // A tap without dragging leaves both endpoints equal; the end is then moved to the
        // bottom-right of the scale-1 area so the line spans its diagonal.
        if(startPoint.x == endPoint.x && startPoint.y == endPoint.y) {
            RectF area = area(1f);
            endPoint = new PointF(area.right, area.bottom);
        }
    }

    @Override
    public void newDrawStart(float x, float y, float zoomState) {
        super.newDrawStart(x, y, zoomState);

        // Both endpoints start at the touch, converted to scale 1, e.g. x 300 at zoomState 1.5
        // gives 200.
        startPoint = new PointF(x / zoomState, y / zoomState);
        endPoint = new PointF(x / zoomState, y / zoomState);
        // Cleared so export recomputes page points from the new endpoints.
        headPoints = null;
    }

    /**
     * Only the end follows the finger; the start stays where newDrawStart put it.
     */
    @Override
    public void newDrawUpdate(float x, float y, float zoomState) {
        super.newDrawUpdate(x, y, zoomState);
        endPoint = new PointF(x / zoomState, y / zoomState);
    }

    /**
     * Converts the dragged head from zoomState to scale 1 and drops the cached page points.
     */
    public void setEndHead(PointF endHead, float zoomState) {
        this.endPoint = new PointF(endHead.x / zoomState , endHead.y / zoomState);
        this.headPoints = null;
    }

    public void setEndHeadType(String endHeadType) {
        this.endHeadType = endHeadType;
    }

    /**
     * null keeps the current endpoints; otherwise the page points are converted to device units at
     * scale 1 and the first four values become start and end.
     */
    public void setHeadPts(double[] headPts) {
        this.headPoints = headPts;
        if(headPts != null) {
            int[] dpts = this.getPdf().devPts(this.getPage(), 1f, headPts);

            startPoint = new PointF(dpts[0], dpts[1]);
            endPoint = new PointF(dpts[2], dpts[3]);
        }
    }

    /**
     * Converts the dragged head from zoomState to scale 1 and drops the cached page points.
     */
    public void setStartHead(PointF startHead, float zoomState) {
        startPoint = new PointF(startHead.x / zoomState , startHead.y / zoomState);
        headPoints = null;
    }

    /**
     * Head types are exported separately from the points, so the headPoints cache is left alone.
     */
    public void setStartHeadType(String startHeadType) {
        this.startHeadType = startHeadType;
    }

}
