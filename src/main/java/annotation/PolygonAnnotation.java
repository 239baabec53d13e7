/*
 * Builds, edits and draws a closed polygon or an X-shaped mark on a PDF page. The geometry is held
 * twice: pdfVertices in PDF space, and devVertices plus a Path in device pixels at a fixed
 * reference zoom, zoomState. draw, area, getPathPoints and the cursor helpers rescale by zoom /
 * zoomState. Interactive creation runs newDrawStart, then newDrawUpdate for each move, then
 * newDrawEnd; each maps touches into reference units and regenerates the shape from bounds through
 * updateShape. Rotation gestures go through rotationUpdate and are cleared by resetAdj, and the
 * paints follow the color, width and dash setters.
 */
package annotation;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.util.UtilsKt;
import app.util3.CollectionUtil;
import app.util3.GeometryUtil;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;

public class PolygonAnnotation extends DisplayableAnnotation {

    public static final String TYPE = "Polygon";

    /**
     * Device-space outline at zoomState, rebuilt by setVertices, updateShape and rotationUpdate;
     * draw fills and strokes it.
     */
    public Path path;
    public Paint strokePaint;
    public Paint fillPaint;

    /**
     * Flat x,y pairs in PDF space as last passed to setVertices; only this form is written to
     * XFDF, and the draw gesture methods do not change it.
     */
    public double[] pdfVertices;

    /**
     * Flat x,y pairs in integer device pixels at zoomState; rotationUpdate reads but never writes
     * them, so every rotation step starts from the unrotated shape.
     */
    public int[] devVertices;

    /**
     * Corner count; 0 means an X mark (when that option is on) or no geometry, and draw skips any
     * other value below 3.
     */
    public int vertexCount;


    /**
     * A touch at screen x under zoom z maps to x / z * zoomState; for example, 300 at zoom 150
     * becomes 200 when zoomState is 100.
     */
    public float zoomState;

    /**
     * Drag rectangle in reference units that updateShape fits the shape into; the constructor
     * leaves it unset and newDrawStart creates it.
     */
    public RectF bounds;
    public double adjustRotationDegree;
    public PointF rotationStartPoint;
    public PointF rotationLastPoint;

    public PolygonAnnotation(PDF pdf, int pageNumber, double[] bounds) {
        super(pdf, pageNumber, bounds);
        // zoomState must be set before setVertices, which converts points at this zoom.
        zoomState = LibConfiguration.USE_TOP_LAYER_ANNOTATION ? 10f : 100f;
        setVertices(null);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        // The null checks cover any call made before the constructor body has created the paints;
        // otherwise both paints re-read the colors the superclass now reports.
        if (strokePaint != null) {
            strokePaint.setColor(getArgb());
        }
        if (fillPaint != null) {
            fillPaint.setColor(getInnerArgb());
        }
    }

    public void setPathList(List<double[]> vertices) {
        // Only the first array is used; an empty list clears the geometry through
        // setVertices(null).
        setVertices(vertices.size() == 0 ? null : vertices.get(0));
    }

    public void setVertexCount(int vertexCount) {
        this.vertexCount = vertexCount;
    }

    public List<double[]> getPathListDouble() {
        // Mirrors setPathList as a one-element list; the element is null when no vertices are set.
        List<double[]> vertices = new ArrayList<>();
        vertices.add(pdfVertices);
        return vertices;
    }

    public int[] getPathList() {
        return devVertices;
    }

    private void setVertices(double[] vertices) {
        pdfVertices = vertices;

        // 16 个值且第 1、3、5、7 个顶点相同（对角线交点）时为 X 标记，顶点数记为 0
        boolean markX = false;
        // With 16 values, i = 1..3 gives offsets 6, 10 and 14, each compared with offset 2; this
        // is the layout updateShape writes, where vertices 1, 3, 5 and 7 all hold the diagonal
        // crossing.
        if (CollectionUtil.isAssigned(vertices) && vertices.length == 16) {
            markX = true;
            for (int i = 1; i < 4; i++) {
                int index = (i * 2 + 1) * 2;
                if (vertices[index] != vertices[2] || vertices[index + 1] != vertices[3]) {
                    markX = false;
                    break;
                }
            }
        }
        // A null array and the X layout both give 0, which isMarkX reads as an X; a normal
        // 10-value array gives 5 corners.
        vertexCount = (CollectionUtil.isAssigned(vertices) && !markX) ? vertices.length / 2 : 0;

        Path path;
        if (CollectionUtil.isAssigned(vertices)) {
            path = new Path();
            if (!CollectionUtil.isEmpty(vertices)) {
                // devPts turns the PDF pairs into integer device pairs at zoomState, so the path
                // and devVertices share the scale that draw later divides out.
                int[] verticesTemp = getPdf().devPts(getPage(), this.zoomState, vertices);
                int count = verticesTemp.length / 2;
                // The existing array is reused when the lengths match; otherwise a new one is
                // allocated.
                if (this.devVertices == null || vertices.length != this.devVertices.length) {
                    this.devVertices = new int[verticesTemp.length];
                }

                int p = 0;
                for (int i = 0; i < count; i++) {
                    float x = (float) verticesTemp[2 * i];
                    float y = (float) verticesTemp[2 * i + 1];

                    devVertices[p++] = (int) x;
                    devVertices[p++] = (int) y;

                    if (i == 0) {
                        path.moveTo(x, y);
                    } else {
                        path.lineTo(x, y);
                    }
                }
                // Closing joins the last point back to the first, so callers never repeat the
                // first vertex.
                path.close();
            }

        } else {
            path = new Path();
        }
        this.path = path;
    }

    @Override
    public boolean isDelegatedDraw() {
        return false;
    }

    @Override
    public boolean isScaleAdjustable() {
        return true;
    }

    @Override
    public boolean isPositionAdjustable() {
        return true;
    }

    public double getAdjustRotationDegree() {
        return adjustRotationDegree;
    }

    private double angleBetween(PointF center, PointF current) {
        // Treats center as the pivot and returns degrees: 0 when current is straight above center
        // (smaller y) and 90 when it is straight to the right.
        return -(Math.atan2(center.x - current.x, center.y - current.y)) * 180 / Math.PI;
    }

    public static PointF rotatePoint(float x, float y, double degrees) {
        PointF retval = new PointF();
        double angle = Math.toRadians(degrees);
        // Standard rotation about the origin; with screen y pointing down, positive degrees turn
        // clockwise on screen, e.g. (1, 0) at 90 becomes (0, 1).
        retval.x = (float) ((double) x * Math.cos(angle) - (double) y * Math.sin(angle));
        retval.y = (float) ((double) y * Math.cos(angle) + (double) x * Math.sin(angle));
        return retval;
    }


    /**
     * Plain mean of the vertex coordinates, not an area centroid; an empty array gives NaN from 0
     * / 0.
     */
    public static PointF centroid(int[] arr) {
        int size = arr.length / 2;

        float xSum = 0;
        float ySum = 0;

        for (int i = 0; i < size; i++) {
            xSum += arr[2 * i] ;
            ySum += arr[2 * i + 1] ;
        }

        return new PointF(xSum / (float) size, ySum / (float) size);
    }

    /**
     * 绕重心旋转vertextList
     */
    public static int[] rotationVertextList(int[] vertextDoubles, double angle) {
        // For null or a zero angle the same array is returned, not a copy.
        if (vertextDoubles == null || angle == 0) {
            return vertextDoubles;
        }
        int size = vertextDoubles.length / 2;

        int[] retval = new int[vertextDoubles.length];

        int p = 0;
        PointF center = centroid(vertextDoubles);
        for (int i = 0; i < size; i++) {
            float x1 = vertextDoubles[2 * i] ;
            float y1 = vertextDoubles[2 * i + 1] ;
            PointF  pointF= rotatePoint(x1 - center.x, y1 - center.y, angle);

            x1 = pointF.x + center.x;
            y1 = pointF.y + center.y;
            // Rotated coordinates are truncated toward zero when stored as ints.
            retval[p++] = (int) x1;
            retval[p++] = (int) y1;
        }
        return retval;
    }

    private void setVertex(Path path, int[] vertextDoubles, int i, PointF pointF) {
        float x1 = pointF.x ;
        float y1 = pointF.y ;
        vertextDoubles[i * 2] = (int) x1 ;
        vertextDoubles[i * 2 + 1] = (int) y1;
        if (i == 0) {
            path.moveTo(x1, y1);
        } else {
            path.lineTo(x1, y1);
        }
    }

    private void updateShape() {
        // Regenerates devVertices and path from bounds, either as an X through the diagonal
        // crossing or as a regular polygon fitted to the ellipse inside bounds.
        if (isMarkX()) {
            // X 标记：四个角经对角线交点相连
            devVertices = new int[16];
            PointF leftTop = new PointF(bounds.left, bounds.top);
            PointF rightTop = new PointF(bounds.right, bounds.top);
            PointF leftButton = new PointF(bounds.left, bounds.bottom);
            PointF rightButton = new PointF(bounds.right, bounds.bottom);
            PointF pointF = null;
            float x1, y1, x2, y2, x3, y3, x4, y4;
            x1 = leftTop.x;
            y1 = leftTop.y;
            x2 = rightButton.x;
            y2 = rightButton.y;
            x3 = rightTop.x;
            y3 = rightTop.y;
            x4 = leftButton.x;
            y4 = leftButton.y;

            // For a width w and height h, d = 2wh and both numerators equal wh, so r = s = 0.5; d
            // is 0 only when the rectangle has no width or no height, and then no X is built.
            float d = ((y4 - y3) * (x2 - x1) - (x4 - x3) * (y2 - y1));
            if (d != 0) {
                float rNumerator = (y1 - y3) * (x2 - x1) - (x1 - x3) * (y2 - y1);
                float sNumerator = (y1 - y3) * (x4 - x3) - (x1 - x3) * (y4 - y3);
                float r = rNumerator / d;
                float s = sNumerator / d;

                // r and s must both lie in [0, 1] for the crossing to fall on both diagonals; both
                // numerators being 0 means the lines are collinear, and that case is rejected too.
                if (!(s < 0 || s > 1 || r < 0 || r > 1)) {
                    if (!(sNumerator == 0 && rNumerator == 0)) {
                        pointF = new PointF();
                        pointF.x = UtilsKt.scaleAndOffset(rightButton.x, leftTop.x, s, leftTop.x);
                        pointF.y = UtilsKt.scaleAndOffset(rightButton.y, leftTop.y, s, leftTop.y);
                    }
                }
            }

            if (pointF != null) {
                // The eight vertices run corner, crossing, corner, crossing, so the single closed
                // path draws both diagonals.
                path.reset();
                setVertex(path, devVertices, 0, leftTop);
                setVertex(path, devVertices, 1, pointF);
                setVertex(path, devVertices, 2, rightTop);
                setVertex(path, devVertices, 3, pointF);
                setVertex(path, devVertices, 4, leftButton);
                setVertex(path, devVertices, 5, pointF);
                setVertex(path, devVertices, 6, rightButton);
                setVertex(path, devVertices, 7, pointF);
                path.close();
            }

        } else {
            // A missing rectangle or a zero corner count leaves the previous shape unchanged.
            if (bounds == null || vertexCount <= 0) {
                return;
            }
            int crosspoints = this.vertexCount;
            devVertices = new int[crosspoints * 2];
            // The first vertex is the top-centre of bounds, turned about the centre by any live
            // gesture rotation.
            float startX = bounds.centerX();
            float startY = bounds.top;

            if (adjustRotationDegree != 0) {
                PointF pt = rotatePoint(startX - bounds.centerX(), startY - bounds.centerY(), adjustRotationDegree);
                startX = pt.x + bounds.centerX();
                startY = pt.y + bounds.centerY();
            }
            devVertices[0] = (int) startX;
            devVertices[1] = (int) startY;
            path.reset();
            path.moveTo(startX, startY);
            // Integer step between corners: 5 corners give 72 degrees and 6 give 60.
            final int preDegree = 360 / crosspoints;
            for (int i = 1; i < crosspoints; i++) {
                RectF rectF = bounds;
                double degree = preDegree * i;
                float fromX1 = startX - rectF.centerX();
                float fromY1 = startY - rectF.centerY();
                //圆的半径 即distant
                float distant = GeometryUtil.distance(0, 0, fromX1, -fromY1);
                // y is negated so rotation runs in maths orientation and the result is then
                // stretched onto the ellipse. For 4 corners in a 100-unit square starting at
                // (50,0), the vertices are (50,0), (0,50), (50,100) and (100,50).
                PointF pointF = rotatePoint(fromX1, -fromY1, degree);
                float x = rectF.width() * pointF.x / 2 / distant + rectF.centerX();
                float y = rectF.centerY() - rectF.height() * pointF.y / 2 / distant;
                pointF = new PointF(x, y);
                devVertices[2 * i] = (int) pointF.x ;
                devVertices[2 * i + 1] = (int) pointF.y ;
                path.lineTo(pointF.x , pointF.y);
            }
            path.close();
        }

    }

    public boolean isMarkX() {
        // True only when the option is on and vertexCount is 0, which also covers a polygon
        // created with no vertices.
        return LibConfiguration.USE_ANNOTATION_CREATE_POLYGON_MARKX && vertexCount == 0;
    }

    public void rotationUpdate(float x, float y, float zoom) {
        float currentX = x / zoom * zoomState;
        float currentY = y / zoom * zoomState;
        if (rotationStartPoint == null) {
            // Records the rotation handle position in reference units by passing zoomState as the
            // zoom.
            rotationStartPoint = getRoationCursorPoint(zoomState);
        }
        if (rotationLastPoint == null) {
            rotationLastPoint = new PointF(currentX, currentY);
        }
        PointF next = new PointF(currentX, currentY);
        // The first touch of the gesture is the pivot, so the angle follows the direction from
        // that touch to the current one, not the movement around the shape.
        adjustRotationDegree = angleBetween(rotationLastPoint, next);
        if (adjustRotationDegree != 0) {
            // The rotated copy only rebuilds the path; devVertices stays as it was, so each update
            // rotates from the original shape.
            int[] vertextDoubles = rotationVertextList(devVertices, adjustRotationDegree);
            for (int i = 0; i < vertexCount; i++) {
                float x1 = vertextDoubles[2 * i];
                float y1 = vertextDoubles[2 * i + 1];
                if (i == 0) {
                    path.reset();
                    path.moveTo(x1, y1);
                } else {
                    path.lineTo(x1, y1);
                }
            }
            path.close();
        }
    }

    public void newDrawStart(float x, float y, float zoom) {
        float currentX = x / zoom * zoomState;
        float currentY = y / zoom * zoomState;
        // Collapses bounds to the touch point, which becomes the centre when rotation drawing is
        // on.
        bounds = new RectF(currentX, currentY, currentX, currentY);
        if (LibConfiguration.USE_ANNOTATION_ROTATION_POLYGON) {
            rotationStartPoint = new PointF(currentX, currentY);
        }
    }

    public void newDrawUpdate(float x, float y, float zoom) {
        float currentX = x / zoom * zoomState;
        float currentY = y / zoom * zoomState;
        if (LibConfiguration.USE_ANNOTATION_ROTATION_POLYGON) {
            if (rotationLastPoint == null) {
                rotationLastPoint = new PointF(currentX, currentY);
            }

            PointF next = new PointF(currentX, currentY);
            adjustRotationDegree = angleBetween(rotationLastPoint, next);
            // 以起点为中心，拖动距离为外接正方形的半对角线
            double d = GeometryUtil.distance(rotationStartPoint, new PointF(currentX, currentY));
            float v = (float) (d / Math.sqrt(2));
            bounds.left = rotationStartPoint.x - v;
            bounds.right = rotationStartPoint.x + v;
            bounds.top = rotationStartPoint.y - v;
            bounds.bottom = rotationStartPoint.y + v;
        } else {
            // Without rotation the finger sets the bottom-right corner, which may sit above or
            // left of the start until newDrawEnd swaps them.
            bounds.right = currentX;
            bounds.bottom = currentY;
        }
        updateShape();
    }

    public void newDrawEnd(float x, float y, float zoom) {
        // Swaps inverted edges left by dragging up or left, so width and height are non-negative.
        if (bounds.right < bounds.left) {
            float l = bounds.left;
            bounds.left = bounds.right;
            bounds.right = l;
        }
        if (bounds.bottom < bounds.top) {
            float t = bounds.top;
            bounds.top = bounds.bottom;
            bounds.bottom = t;
        }
        // A plain tap therefore yields a 50 × 50 shape in reference units, for example 5 screen
        // units at zoomState 10 and zoom 1.
        if (bounds.width() < 1 && bounds.height() < 1) {
            // 如果宽高都小于1，无法绘画，默认给一个相对大小
            bounds.right = bounds.left + 50;
            bounds.bottom = bounds.top + 50;
        }
        // A purely horizontal drag gets a height of 50, which keeps the radius in updateShape
        // non-zero.
        if (bounds.height() == 0) {
            bounds.bottom = bounds.top + 50;
        }
        updateShape();
        // Zeroed only after updateShape, so the drag rotation is built into the final vertices and
        // is not applied again later.
        adjustRotationDegree = 0;
    }


    public float getZoomState() {
        return zoomState;
    }

    @Override
    public void resetAdj() {
        super.resetAdj();
        adjustRotationDegree = 0;
        // Clearing both points makes the next rotationUpdate capture a fresh handle and pivot.
        rotationStartPoint = null;
        rotationLastPoint = null;
    }

    @Override
    public float[] getLineDashPatternF() {
        float[] f = super.getLineDashPatternF();
        float[] retval = new float[f.length];
        for (int i = 0, length = retval.length; i < length; i++) {
            // Dash lengths are scaled up because the canvas is scaled by zoom / zoomState at draw
            // time; a dash of 3 at zoomState 10 becomes 30, which appears as 3 × zoom on screen.
            retval[i] = f[i] * zoomState;
        }
        return retval;
    }

    @Override
    public void setLineDashPattern(double[] lineDashPattern) {
        super.setLineDashPattern(lineDashPattern);
        if (strokePaint != null) {
            // The dash is rebuilt with phase 0 from the already scaled pattern.
            strokePaint.setPathEffect(new DashPathEffect(getLineDashPatternF(), 0f));
        }
    }

    @Override
    public RectF area(float zoom) {
        RectF area = null;
        if (getPgPts() != null) {
            // When getPgPts is non-null the superclass area is used and only the adjustments below
            // are applied.
            area = super.area(zoom);
        } else {
            // Exact path bounds are preferred; bounds is the fallback. Either one is then rescaled
            // with zoom / zoomState, for example 0.5 at zoom 50 and zoomState 100.
            if (path != null && !path.isEmpty()) {
                area = new RectF();
                path.computeBounds(area, true);
            } else {
                area = new RectF(bounds);
            }
            GeometryUtil.scale(area, zoom / zoomState);
        }
        if (area != null) {
            // Scale adjustments grow the box from its left/top corner, and position adjustments
            // are in zoom-1 units, so they are multiplied by zoom.
            area.right = area.left + area.width() * getScaleXAdj();
            area.bottom = area.top + area.height() * getScaleYAdj();
            area.offset(getPositionXAdj() * zoom / 1f, getPositionYAdj() * zoom / 1f);
        }

        return area;
    }

    @Override
    public String getDisplayedTypeName() {
        return getTypeName();
    }

    @Override
    public void setBorderWidth(float borderWidth) {
        super.setBorderWidth(borderWidth);
        // Width is multiplied by zoomState for the same reason as the dash lengths.
        strokePaint.setStrokeWidth(getBorderWidth() * zoomState);
    }

    @Override
    public void setArgb(int argb) {
        super.setArgb(argb);
        strokePaint.setColor(getArgb());
    }

    @Override
    public void setArgb(double alphaN, double[] argbNs) {
        super.setArgb(alphaN, argbNs);
        strokePaint.setColor(getArgb());
    }

    @Override
    public void setInnerArgb(int innerArgb) {
        super.setInnerArgb(innerArgb);
        if (fillPaint != null) {
            // The passed value is used directly, whereas setAlpha reads the color back through
            // getInnerArgb.
            fillPaint.setColor(innerArgb);
        }
    }

    @Override
    public boolean isInnerColorUsable() {
        return true;
    }

    @Override
    public void draw(Canvas canvas, float zoom) {
        if (path.isEmpty()) {
            return;
        }

        // An X mark has vertexCount 0 and is still drawn; a real polygon needs at least 3 corners.
        if (!isMarkX() && vertexCount <= 2) {
            return;
        }

        canvas.save();
        // The path is in reference units, so this scale brings it to the requested zoom; save and
        // restore keep these transforms off the caller's canvas.
        float scale = zoom / zoomState;
        canvas.scale(scale, scale);
        if (getScaleXAdj() != 1f || getScaleYAdj() != 1f) {
            RectF area = area(zoomState);
            canvas.scale(getScaleXAdj(), getScaleYAdj(), area.left, area.top);
        }
        if (getPositionXAdj() != 0 || getPositionYAdj() != 0) {
            // The translation is applied after the scale, so adj × zoomState becomes adj × zoom on
            // screen, matching the offset used by area.
            canvas.translate(getPositionXAdj() * zoomState, getPositionYAdj() * zoomState);
        }

        if (isHasInnerArgb()) {
            // Fill is painted before stroke so the outline stays visible on top.
            canvas.drawPath(path, fillPaint);
        }

        canvas.drawPath(path, strokePaint);
        canvas.restore();
    }

    @Override
    public List<PointF> getPathPoints(float zoom) {
        //获取按 zoom 缩放后的顶点，首点重复以闭合
        List<PointF> pointFList = new ArrayList<PointF>();
        // At least two points (four ints) are needed; the points are scaled from zoomState but do
        // not include scale or position adjustments.
        if (devVertices != null && devVertices.length >= 4) {
            for (int i = 0; i < devVertices.length / 2; i++) {
                pointFList.add(new PointF(devVertices[i * 2] * zoom / zoomState, devVertices[i * 2 + 1] * zoom / zoomState));
            }
            pointFList.add(new PointF(devVertices[0] * zoom / zoomState, devVertices[0 + 1] * zoom / zoomState));
        }
        return pointFList;
    }

    public PointF getRoationCursorPoint(float zoom) {
        if (!(getScaleXAdj() == 1 && getScaleYAdj() == 1)) {
            // No rotation handle is offered while a scale adjustment is active; callers receive
            // null.
            return null;
        }
        PointF pointF = centroid(devVertices);
        // The handle sits at the vertex mean, converted to the requested zoom and then shifted by
        // the position adjustment in zoom-1 units.
        float scale = zoom / zoomState;
        pointF.x = pointF.x * scale;
        pointF.y = pointF.y * scale;
        if (getPositionXAdj() != 0) {
            pointF.x = pointF.x + zoom * getPositionXAdj();
        }
        if (getPositionYAdj() != 0) {
            pointF.y = pointF.y + zoom * getPositionYAdj();
        }
        return pointF;
    }

    @Override
    public String getTypeName() {
        return TYPE;
    }


    @Override
    public void exportToXFDF(AnnotationManager annotationManager, Element parentElement) {
        super.exportToXFDF(annotationManager, parentElement);
        Document document = parentElement.getOwnerDocument();

        if (CollectionUtil.isAssigned(pdfVertices)) {
            Element vertices = document.createElement("vertices");
            StringBuffer sb = new StringBuffer();

            for (int i = 0, length = pdfVertices.length / 2; i < length; i++) {
                // Produces "x,y;x,y;" and the regex strips the final semicolon; for example
                // {1.0,2.0,3.0,4.0} becomes "1.0,2.0;3.0,4.0".
                sb.append((pdfVertices[2 * i]) + "," + pdfVertices[2 * i + 1] + ";");
            }
            vertices.setTextContent(sb.toString().replaceAll(";$", ""));
            parentElement.appendChild(vertices);
        }
    }

    @Override
    public Annotation2.TransformCursor hitTestTransformCursor(PointF touchedPoint, float zoom) {
        Annotation2.TransformCursor transformCursor = null;
        if (LibConfiguration.USE_ANNOTATION_ROTATION_EDIT_POLYGON && getPdf().getAnnotationService().isScreenDisplayed(this)) {
            float r = getTransformCursorRadius();
            PointF centerPoint = getRoationCursorPoint(zoom);
            if (centerPoint != null) {
                // A touch inside the square of half-side r around the handle selects rotation.
                RectF rectF = new RectF(centerPoint.x - r, centerPoint.y - r, centerPoint.x + r, centerPoint.y + r);
                if (rectF.contains(touchedPoint.x, touchedPoint.y)) {
                    transformCursor = Annotation2.TransformCursor.ROTATION;
                }
            }
        }

        if (transformCursor == null) {
            // Any other touch, or an unavailable handle, falls back to the superclass's cursor
            // tests.
            transformCursor = super.hitTestTransformCursor(touchedPoint, zoom);
        }
        return transformCursor;

    }

    @Override
    public boolean isBorderWidthUsable() {
        return true;
    }

    @Override
    public boolean isBorderStyleUsable() {
        return true;
    }

    @Override
    public boolean isUseTopLayer() {
        return true;
    }
}
