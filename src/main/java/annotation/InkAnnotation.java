/*
 * Freehand ink annotation that records pen strokes, smooths them into Android Paths, and draws,
 * hit-tests, erases and exports them. Live drawing calls newLineStart, then newLineAppend for each
 * move, then newLineEnd or newLineCancel. These calls append integer points to strokes and extend
 * the last Path in step. strokes doubles as undo history: currentIndex marks the last visible
 * stroke, undo and redo move it, and rebuildPaths regenerates paths from strokes up to that index.
 * Stored coordinates live in a fixed zoom space and are converted to the caller's zoomState. The
 * stroke, undo and drawing methods synchronize on lock.
 */
package annotation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.util3.CollectionUtil;
import app.util3.DebugLog;
import app.util3.GeometryUtil;
import xml.dom.XmlUtil;
import app.resources2.UiStrings;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;

public class InkAnnotation extends DisplayableAnnotation {

    /* 획과 경로 갱신 시 동기화에 쓰는 락 */
    public Object lock = new Object();

    public final static String TYPE = "Ink";

    /**
     * Drawable smoothed paths in zoom space, one per visible stroke or per loaded pathList entry;
     * draw, area, hit tests and erasing read this list, and its indices are the keys of
     * deletedFlags.
     */
    public List<Path> paths;

    // 사용자가 그린 획들의 좌표 목록. 좌표는 zoom 배율 기준이다.
    public List<List<Integer>> strokes;

    /**
     * Page-space coordinate arrays of x,y pairs as loaded; when non-empty, export writes these
     * instead of converting strokes.
     */
    public List<double[]> pathList; // for exporting to XFDF

    /**
     * Per path index, whether the eraser in updatePath has marked that path; getPathPoints and
     * updatePath skip marked paths and unbox the value, so every path index needs an entry.
     */
    public HashMap<Integer, Boolean> deletedFlags;

    // 초기 Path 생성했을때의 Zoom 율
    public float zoom;

    /**
     * Index in strokes of the last visible stroke, -1 when none; strokes after it are redo
     * history, e.g. with three strokes and currentIndex 0 two redo steps remain.
     */
    public int currentIndex;

    /**
     * Stroke paint used by draw; setArgb, setAlpha and setBorderWidth keep its colour and width in
     * step with the annotation.
     */
    public Paint paint;

    /**
     * When set, isVisible also returns true under LibConfiguration.DEBUGDRAW.
     */
    public boolean quizDragPath;

    public InkAnnotation(PDF pdf, int pageIndex, double[] rect, boolean bitmapLookupTimePredraw) {
        super(pdf, pageIndex, rect);

        // Storage scale of stroke coordinates; points are truncated to int at this scale, so 100
        // keeps steps of 0.01 unit at scale 1 and 10 keeps steps of 0.1.
        zoom = LibConfiguration.USE_TOP_LAYER_ANNOTATION ? 10.0f : 100f;
        this.setBitmapLookupTimePredraw(bitmapLookupTimePredraw);
        // Called with null so strokes, currentIndex, paths and deletedFlags exist before any
        // drawing call; it relies on lock, which the field initialiser has already created.
        this.setPathList(null); // for initializing incoming fields

        // Round joins and caps make the quadratic segments and stroke ends look continuous; colour
        // and width come later through the setters.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    // Path 의 점들을 zoomState 배율의 좌표로 얻는다
    private List<PointF> scaledPoints(Path path, float zoomState) {
        List<PointF> data = new ArrayList<PointF>();
        List<PointF> points = new ArrayList<PointF>();
        GeometryUtil.getPoints(path, 10, points, null);

        for (int i = 0, size = points.size(); i < size; i++) {
            // Stored points are in zoom space; dividing by zoom and multiplying by zoomState
            // converts them, e.g. x 5000 with zoom 100 and zoomState 2 gives 100.
            data.add(new PointF(points.get(i).x / zoom * zoomState,
                    points.get(i).y / zoom * zoomState));
        }
        return data;
    }

    /**
     * Turns page-space x,y arrays into smoothed zoom-space paths with the same curve scheme as
     * rebuildPaths.
     */
    private List<Path> buildPaths(List<double[]> coordinatesPoints) {
        List<Path> list = new ArrayList<Path>();

        for (int i=0; i<coordinatesPoints.size(); i++) {
            Path path = new Path();

            double[] coordinatesPointsA = coordinatesPoints.get(i);

            if (CollectionUtil.isEmpty(coordinatesPointsA)) {
                // 좌표가 없는 획은 건너뛴다.
                continue;
            }

            // devPts converts page coordinates to integer device coordinates at the storage zoom,
            // so loaded paths share units with drawn strokes.
            int[] dpts = this.getPdf().devPts(this.getPage(), zoom, coordinatesPointsA);
            int size = dpts.length / 2;
            path.moveTo(dpts[0], dpts[1]);
            for(int j = 1; j < size; j++) {
                float px = dpts[(j-1) * 2], py = dpts[(j-1) * 2 + 1];   // 이전 점
                float nx = dpts[j * 2], ny = dpts[j * 2 + 1];           // 현재 점
                // Each segment curves toward the previous point and ends at the midpoint to the
                // current one: points (0,0),(10,0),(10,10) give moveTo(0,0), quadTo(0,0,5,0),
                // quadTo(10,0,10,5), then the lineTo(10,10) below.
                path.quadTo(px, py, (nx+px)/2, (ny+py)/2);
            }
            // Closes the last half-segment to the final point; a single-point stroke becomes a
            // moveTo and a lineTo to the same spot.
            path.lineTo(dpts[(size-1) * 2], dpts[(size-1) * 2 + 1]);

            list.add(path);
        }

        return list;
    }


    /**
     * Regenerates paths from strokes 0..currentIndex, dropping redo strokes from display; paths
     * that came only from setPathList are not in strokes and are not recreated here. undo and redo
     * call it while holding lock, and the nested synchronized is reentrant.
     */
    private void rebuildPaths() {
        synchronized (lock) {
            // currentIndex -1 gives a length of zero and so an empty paths list, the fully undone
            // state.
            final int newLength = currentIndex + 1;

            List<Path> p = new ArrayList<Path>();
            for(int i = 0; i < newLength; i++) {
                List<Integer> points = strokes.get(i);

                Path path = new Path();
                int size = points.size() / 2;
                // Each stroke has at least one point pair because newLineStart adds one when it
                // creates the stroke.
                path.moveTo(points.get(0), points.get(1));

                for(int j = 1; j < size; j++) {
                    float px = points.get((j-1) * 2), py = points.get((j-1) * 2 + 1);   // 이전 점
                    float nx = points.get(j * 2), ny = points.get(j * 2 + 1);           // 현재 점
                    path.quadTo(px, py, (nx+px)/2, (ny+py)/2);
                }
                path.lineTo(points.get((size-1) * 2), points.get((size-1) * 2 + 1));

                p.add(path);
            }
            paths = p;
            // The paths were recreated, so earlier erase marks no longer apply and each new index
            // gets a false entry.
            resetDeletedFlags();
        }
    }

    /**
     * Leaves deletedFlags with exactly one false entry per current path, keyed 0..size-1, creating
     * the map on first use.
     */
    private void resetDeletedFlags() {
        if (this.deletedFlags == null) this.deletedFlags = new HashMap<Integer, Boolean>();

        this.deletedFlags.clear();
        for (int i=0; i<this.paths.size(); i++) {
            this.deletedFlags.put(i, false);
        }
    }

    public float getPathLength(float zoomState) {
        /** KNOWN BUG: path의 획이 연필처럼 여러줄인 경우 전체가 아닌 앞에 하나의 획(줄)만 잡힌다. */
        float length = new PathMeasure(paths.get(0), false).getLength();
        // PathMeasure gives the length in zoom space, e.g. 500 at zoom 100 and zoomState 2 returns
        // 10; paths must hold at least one path.
        return (length / zoom) * zoomState;
    }

    /**
     * Samples wantCount points of the first path into the given arrays and returns false only when
     * there are no paths. An array is filled only if it is non-null and holds at least wantCount
     * entries; otherwise null goes to GeometryUtil for that list and the array is untouched.
     * Scaled points are converted to zoomState and normal points are copied as returned, and true
     * comes back even when neither array qualifies.
     */
    public boolean fillPathPoints(float zoomState, int wantCount, PointF[] scaled, PointF[] normal) {
        List<PointF> scaledPoints = null;
        List<PointF> normalPoints = null;

        if (CollectionUtil.isEmpty(paths)) return false;

        boolean isScaled = scaled != null && scaled.length >= wantCount;
        boolean isNormal = normal != null && normal.length >= wantCount;

        if (isScaled) {
            scaledPoints = new ArrayList<PointF>();
        }
        if (isNormal) {
            normalPoints = new ArrayList<PointF>();
        }

        GeometryUtil.getPoints(paths.get(0), wantCount, scaledPoints, normalPoints);

        if (isScaled) {
            for (int i = 0, size = scaledPoints.size(); i < size; i++) {
                scaled[i] = new PointF(scaledPoints.get(i).x / zoom * zoomState,
                        scaledPoints.get(i).y / zoom * zoomState);
            }
        }

        if (isNormal) {
            for (int i = 0, size = normalPoints.size(); i < size; i++) {
                normal[i] = new PointF(normalPoints.get(i).x,
                        normalPoints.get(i).y);
            }
        }
        return true;
    }

    /**
     * With page points set, the parent's area is used; otherwise every path's bounds are scaled
     * from zoom to zoomState and united. Scale adjustments then stretch width and height from the
     * top-left corner (width 40 with scaleXAdj 1.5 gives 60), and position adjustments multiplied
     * by zoomState shift the result. Returns null when there are no page points and no paths.
     */
    @Override
    public RectF area(float zoomState) {
        RectF rectF = null;

        if (this.getPgPts() != null) {
            rectF = super.area(zoomState);
        } else {
            synchronized (lock) {
                for (Path path : paths) {
                    if(rectF == null) {
                        rectF = new RectF();
                        path.computeBounds(rectF, true);

                        // 저장된 경로는 zoom 배율 기준이므로 zoomState 배율로 환산
                        GeometryUtil.scale(rectF, zoomState / zoom);
                        // The first path seeds rectF; each later path's bounds are united into it.
                        continue;
                    }

                    RectF bounds = new RectF();
                    path.computeBounds(bounds, true);

                    // 저장된 경로는 zoom 배율 기준이므로 zoomState 배율로 환산
                    GeometryUtil.scale(bounds, zoomState / zoom);

                    rectF.union(bounds);
                }
            }
        }

        if (rectF != null) {
            // 기존 저장된거 → 확대 작업
            float left = rectF.left;
            float right = left + rectF.width() * this.getScaleXAdj();
            rectF.right = right;

            float top = rectF.top;
            float bottom = top + rectF.height() * this.getScaleYAdj();
            rectF.bottom = bottom;

            // 기존 저장된거 → 위치 이동 작업
            rectF.offset(
                    this.getPositionXAdj() * zoomState / 1f,
                    this.getPositionYAdj() * zoomState / 1f
            );

        }

        // Callers get null here when neither page points nor paths exist.
        return rectF;
    }

    /**
     * True while strokes holds entries after currentIndex, i.e. something was undone and no new
     * stroke has replaced it yet.
     */
    public boolean canRedo() {
        synchronized (lock) {
            return currentIndex < strokes.size() - 1;
        }
    }

    /**
     * True while at least one stroke is visible.
     */
    public boolean canUndo() {
        synchronized (lock) {
            return currentIndex >= 0;
        }
    }

    /**
     * The canvas is scaled by zoomState/zoom first, so the paths and the later scale and translate
     * all work in stored zoom-space units. That is why the position adjustment is multiplied by
     * zoom here while area multiplies it by zoomState. Every path is drawn whether or not
     * deletedFlags marks it.
     */
    @Override
    public void draw(Canvas canvas, float zoomState) {
        canvas.save();

        // 경로는 zoom 배율 기준으로 저장되어 있으므로 zoomState / zoom 만큼 canvas 를 축소해 그린다.
        float frameCoeff = zoomState / zoom;

        canvas.scale(frameCoeff, frameCoeff);

        if(this.getScaleXAdj() != 1 || this.getScaleYAdj() != 1) {
            // area(zoom) 은 저장된 좌표 그대로의 영역을 돌려준다.
            RectF area = this.area(zoom);
            // Scale adjustments pivot on the area's top-left corner, matching how area stretches
            // width and height from left and top.
            canvas.scale(this.getScaleXAdj(), this.getScaleYAdj(), area.left, area.top);
        }

        if(this.getPositionXAdj() != 0 || this.getPositionYAdj() != 0) {
            canvas.translate(
                    this.getPositionXAdj() * zoom,
                    this.getPositionYAdj() * zoom
            );
        }

        synchronized (lock) {
            for(int i = 0, size = paths.size(); i < size; i++) {
                // Each path is drawn in its own try, so a failing path is logged and the remaining
                // ones still draw.
                try {
                    canvas.drawPath(paths.get(i), paint);
                } catch (Exception e) {
                    DebugLog.e(e);
                }
            }
        }

        // Restores the canvas so the scale and translate do not carry into later drawing on it.
        canvas.restore();
    }

    /** This ink as the text of an XFDF ink element (the freehand and scrap listeners take each stroke so). */
    public String exportToXFDF() {
        // Builds a standalone document whose root ink element is filled by the two-argument
        // export, then serialises it without an XML declaration; any failure is logged and null
        // returned.
        try {
            Document doc = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element ink = doc.createElement("ink");
            doc.appendChild(ink);
            // A null annotation service is passed when there is no PDF.
            exportToXFDF(getPdf() == null ? null : getPdf().getAnnotationService(), ink);
            java.io.StringWriter out = new java.io.StringWriter();
            javax.xml.transform.Transformer t = javax.xml.transform.TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(javax.xml.transform.OutputKeys.OMIT_XML_DECLARATION, "yes");
            t.transform(new javax.xml.transform.dom.DOMSource(doc), new javax.xml.transform.stream.StreamResult(out));
            return out.toString();
        } catch (Exception e) {
            DebugLog.e(e);
            return null;
        }
    }

    /**
     * After the parent's export, writes one gesture element per stroke into a fresh inklist child
     * of the element.
     */
    @Override
    public void exportToXFDF(AnnotationManager annotationManager, Element annotationElement) {
        super.exportToXFDF(annotationManager, annotationElement);

        // inklist
        Document doc = annotationElement.getOwnerDocument();
        Element inklistElement = XmlUtil.getFirstChildElementByTagName(annotationElement, "inklist");
        // An existing inklist is removed first, so exporting into the same element again replaces
        // the strokes rather than duplicating them.
        if (inklistElement != null) annotationElement.removeChild(inklistElement);
        inklistElement = doc.createElement("inklist");
        annotationElement.appendChild(inklistElement);

        // gesture
        List<double[]> points = this.pathList;
        // A loaded pathList takes priority; otherwise every entry of strokes, including redo
        // history unless finalizeAppend ran first, is converted from zoom-space ints to page
        // coordinates with pgPts.
        if (CollectionUtil.isEmpty(points) && CollectionUtil.isAssigned(this.strokes)) {
            points = new ArrayList<>();
            for (int i=0; i<this.strokes.size(); i++) {
                List<Integer> stroke = this.strokes.get(i);
                int[] dpts = new int[stroke.size()];
                for (int j=0; j<stroke.size(); j++) {
                    dpts[j] = stroke.get(j);
                }
                // dpts를 pgpts값으로 변환
                points.add(this.getPdf().pgPts(this.getPage(), zoom, dpts));
            }
        }

        if (CollectionUtil.isAssigned(points)) {
            for (double[] point : points) {
                Element gestureElement = doc.createElement("gesture");
                StringBuffer sb = new StringBuffer();
                // Pairs become x,y joined by semicolons, e.g. {1.0,2.0,3.0,4.0} yields
                // 1.0,2.0;3.0,4.0 once the trailing semicolon is stripped; an odd final value is
                // dropped by the integer division.
                for (int i=0, length = point.length / 2; i < length; i++) {
                    sb.append(point[i*2] + "," + point[i*2+1] + ";");
                }

                // 끝에 붙은 ";" 는 빼고 적는다.
                gestureElement.setTextContent(sb.toString().replaceAll(";$", ""));
                inklistElement.appendChild(gestureElement);
            }
        }
    }

    /**
     * Undo history 로 남아 있던 현재 위치 이후의 strokes 들을 정리해주는 곳
     */
    public List<List<Integer>> finalizeAppend() {
        synchronized (lock) {
            // Removing from the end keeps lower indices stable; afterwards strokes has
            // currentIndex + 1 entries and canRedo is false. The list returned is strokes itself.
            for (int i = strokes.size() -1; i > currentIndex; i--) {
                strokes.remove(i);
            }

            return strokes;
        }
    }

    @Override
    public String getDisplayedTypeName() {
        return UiStrings.FREEHAND;
    }

    /**
     * Counts paths including any that the eraser has marked.
     */
    public int getPathCount() {
        return (CollectionUtil.isEmpty(paths)) ? 0 : paths.size();
    }

    public List<double[]> getPathList() {
        return pathList;
    }

    /**
     * Concatenates the sampled points of every path not marked deleted, converted to zoomState.
     */
    @Override
    public List<PointF> getPathPoints(float zoomState) {
        ArrayList<PointF> pathPoints = new ArrayList<PointF>();

        for (int i=0; i< paths.size(); i++) {
            Path path = paths.get(i);

            if (deletedFlags.get(i)) continue;

            pathPoints.addAll(scaledPoints(path, zoomState));
        }

        return pathPoints;
    }

    @Override
    public String getTypeName() {
        return TYPE;
    }

    /**
     * Returns the storage zoom of the stroke coordinates, not a viewer zoom.
     */
    public float getZoomState() { return zoom; }

    /**
     * Tests the point against each path's bounding box at zoomState rather than against the ink
     * line, so a point inside a curve's bounds but off the stroke still hits; marked paths are
     * included.
     */
    @Override
    public boolean hitTest(float zoomState, float x, float y) {
        RectF rectF = new RectF();

        synchronized (lock) {
            for (int i = 0, size = paths.size(); i < size; i++) {
                paths.get(i).computeBounds(rectF, true);
                // One RectF is reused, with computeBounds overwriting it for every path.
                GeometryUtil.scale(rectF, zoomState / zoom);
                if (rectF.contains(x, y)) return true;
            }
            return false;
        }
    }

    @Override
    public boolean isBorderWidthUsable() {
        return true;
    }

    @Override
    public boolean isDelegatedDraw() {
        return false;
    }

    public boolean isDeletedPath(int pathIndex) {
        // False when there are no flags or pathIndex is past the last path.
        return !CollectionUtil.isEmpty(deletedFlags) && paths.size() - 1 >= pathIndex && deletedFlags.get(pathIndex);
    }

    @Override
    public boolean isPositionAdjustable() {
        return true;
    }

    public boolean isQuizDragPath() {
        return quizDragPath;
    }

    @Override
    public boolean isScaleAdjustable() {
        return true;
    }

    @Override
    public boolean isUseTopLayer() {
        return true;
    }

    /**
     * Under DEBUGDRAW a quiz drag path is shown even when the parent reports it hidden.
     */
    @Override
    public boolean isVisible() {
        return super.isVisible() || (LibConfiguration.DEBUGDRAW && this.isQuizDragPath());
    }

    /**
     * 펜슬 down 액션 후 최초로 시작되는 포인트
     */
    public void newLineStart(float x, float y, float viewerScale) {
        synchronized (lock) {
            Path path;
            // View coordinates at viewerScale go to zoom space, e.g. x 150 at viewerScale 1.5 and
            // zoom 100 gives 10000, truncated to int below.
            x = x / viewerScale * zoom;
            y = y / viewerScale * zoom;

            // start new line
            currentIndex++;
            ArrayList<Integer> points = new ArrayList<Integer>();
            points.add((int)x);
            points.add((int)y);

            // undo, redo 히스토리 정리
            for(int i = strokes.size() - 1; i >= currentIndex; i--) {
                // After the increment, strokes from the new currentIndex upward are redo history
                // and are dropped so the new stroke lands at currentIndex: three strokes with
                // currentIndex 0 shrink to one, and the new stroke becomes index 1. paths is not
                // trimmed here because undo's rebuild already sized it to the visible strokes.
                strokes.remove(i);
            }

            // stroke 를 header 객체인 strokes 에 추가
            strokes.add(points);

            // path 객체 생성
            path = new Path();
            path.moveTo((int)x, (int)y);
            paths.add(path);
            // The new path's flag is keyed by its index so getPathPoints and updatePath can unbox
            // it.
            deletedFlags.put(paths.size()-1, false);
        }
    }

    /**
     * 펜슬 down 액션 중간에 들어오는 점들
     */
    public void newLineAppend(float x, float y, float viewerScale) {
        synchronized (lock) {
            // Same conversion and truncation as newLineStart, so appended points share its units.
            int nx = (int) (x / viewerScale * zoom), ny = (int) (y / viewerScale * zoom);
            List<Integer> points = strokes.get(currentIndex);
            if(points == null) return;

            // path 를 추가할 좌표 계산
            float px = points.get(points.size() - 2), py = points.get(points.size() - 1);

            // stroke 를 header 객체인 strokes 에 추가
            points.add(nx);
            points.add(ny);

            // path 객체에 포인트 추가
            Path path = paths.get(paths.size() - 1);
            // px,py were read before the append, so this adds the same quad-to-midpoint segment
            // rebuildPaths would create and the live path matches a rebuilt one; the path being
            // drawn is taken to be the last in paths.
            path.quadTo(px, py, (px+nx)/2, (py+ny)/2);
        }
    }

    /**
     * 펜슬 down 액션 후 최종으로 펜을 up 했을 경우, 마지막 점까지 선을 잇는다.
     */
    public void newLineEnd() {
        synchronized (lock) {
            List<Integer> points = strokes.get(currentIndex);
            if (points == null) return;

            // path 를 추가할 좌표 계산
            float px = points.get(points.size() - 2), py = points.get(points.size() - 1);

            // path 객체에 마지막 포인트 추가
            Path path = paths.get(paths.size() - 1);
            // Finishes with a straight line to the last recorded point, as the final lineTo in
            // rebuildPaths does.
            path.lineTo(px, py);
        }
    }

    /**
     * 주어진 점이 현재 획에 마지막으로 기록된 점과 같은 위치인지 확인한다.
     */
    public boolean newLineLastPointEquals(float x, float y, float viewerScale) {
        synchronized (lock) {
            List<Integer> points = strokes.get(currentIndex);
            int nx = (int) ((x / viewerScale) * this.zoom), ny = (int) ((y / viewerScale) * this.zoom);
            // Comparison is on truncated zoom-space ints, so with zoom 100 and viewerScale 1 the x
            // values 1.004 and 1.001 both map to 100 and count as equal.
            return nx == points.get(points.size() - 2) && ny == points.get(points.size() - 1);
        }
    }

    public int newLinePointCount() {
        synchronized (lock) {
            // Points are stored as flat x,y pairs, so the count is half the list size.
            return strokes.get(currentIndex).size() / 2;
        }
    }

    /**
     * Removes the stroke under way together with its path and flag, taking it to be the last entry
     * of strokes and paths, as newLineStart leaves it.
     */
    public void newLineCancel() {
        synchronized (lock) {
            strokes.remove(currentIndex);
            currentIndex--;

            paths.remove(paths.size() - 1);
            // The int argument is boxed to a key, so this removes the flag keyed by the last index
            // rather than acting as a list position.
            deletedFlags.remove((deletedFlags.size() - 1));
        }
    }


    public void redo() {
        // canRedo takes the lock itself; the increment and rebuild then run under a second
        // acquisition.
        if(!canRedo()) { return; }

        synchronized (lock) {
            currentIndex++;
            rebuildPaths();
        }

        // The appearance-change event is fired after the lock is released, with this annotation as
        // the current selection.
        AnnotationSelection annotationSelection = new AnnotationSelection();
        annotationSelection.current = this;
        this.getPdf().getAnnotationService().fireAnnotationAppearenceChanged(annotationSelection);
    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        // The paint colour is recomputed from the stored ARGB with the new alpha applied.
        paint.setColor(GeometryUtil.applyAlpha(this.getArgb(), alpha));
    }

    @Override
    public void setArgb(double alpha, double[] colorComponents) {
        super.setArgb(alpha, colorComponents);
        paint.setColor(this.getArgb());
    }

    @Override
    public void setArgb(int color) {
        super.setArgb(color);
        paint.setColor(this.getArgb());
    }

    @Override
    public void setBorderWidth(float borderWidth) {
        super.setBorderWidth(borderWidth);
        // Paths are drawn in zoom space and the canvas then scales by zoomState/zoom, so the width
        // is stored multiplied by zoom: width 2 at zoom 100 is 200, drawn at zoomState 1.5 as 3
        // pixels.
        paint.setStrokeWidth(this.getBorderWidth() * zoom);
    }

    /**
     * Replaces all content: strokes and the undo index are reset, so loaded paths cannot be
     * undone, and paths is built from pathList or emptied when it is null or empty.
     */
    public void setPathList(List<double[]> pathList) {
        synchronized (lock) {
            strokes = new ArrayList<List<Integer>>();
            currentIndex = -1;
            this.pathList = pathList;
            this.paths = CollectionUtil.isAssigned(pathList)?
                    buildPaths(pathList) :
                    new ArrayList<Path>();
            resetDeletedFlags();
        }
    }

    public void setQuizDragPath(boolean flag) {
        this.quizDragPath = flag;
    }

    /**
     * Hides the last visible stroke by moving currentIndex back and rebuilding paths; the stroke
     * stays in strokes for redo until a new stroke or finalizeAppend drops it.
     */
    public void undo() {
        if(!canUndo()) {
            return;
        }

        synchronized (lock) {
            currentIndex--;
            rebuildPaths();
        }

        AnnotationSelection annotationSelection = new AnnotationSelection();
        annotationSelection.current = this;
        getPdf().getAnnotationService().fireAnnotationAppearenceChanged(annotationSelection);
    }

    /**
     * Eraser step that marks each unmarked path having a sampled point for which hitDistance
     * reports a hit at zoomState. Returns true while at least one path remains unmarked, and false
     * once all are marked or when there are no flags.
     */
    public boolean updatePath(float zoomState, PointF point) {
        for (int i=0; i< paths.size(); i++) {
            Path path = paths.get(i);

            if (deletedFlags.get(i)) continue;

            List<PointF> pathPoints = scaledPoints(path, zoomState);

            if (hitDistance(zoomState, point, pathPoints)) {
                deletedFlags.put(i, true);
            }
        }

        for (int i=0; i< deletedFlags.size(); i++) {
            // 아직 모두 deleted flag 켜진 상태가 아니면..
            if (!deletedFlags.get(i)) return true;
        }

        return false;
    }

}
