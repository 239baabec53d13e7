/*
 * Collects the points of one drag gesture and turns them into a Scrap polygon. addPt appends each
 * touch point and, in RightAngled mode, snaps it onto a horizontal or vertical line from the
 * previous point and merges straight runs, while draw strokes the path built so far. finalizeBuild
 * runs simplifyRightAngles, which squares off the outline and sets finished, then converts the
 * points to zoom-1 units for the Scrap. addPt, buildPath and simplifyRightAngles all lock on the
 * points list, so a draw cannot see it half changed by them.
 */
package app.pdf.scrap;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import app.util3.GeometryUtil;

import udk.android.reader.pdf.PDF;

public class DrawingBuilder {

    /**
     * Points in the coordinates passed to addPt (the controller passes view positions converted to
     * page space at the current zoom); addPt may overwrite a point's x or y before storing it.
     */
    public List<PointF> points;

    public PDF pdf;
    public Mode mode;
    /**
     * Same units as the points; it sets both the direction hold in addPt and the first-point drop
     * in simplifyRightAngles.
     */
    public float snapDistance;
    /**
     * Set only by simplifyRightAngles; once true, buildPath adds a closing line back to the first
     * point.
     */
    public boolean finished;

    public enum Mode {
        Free,
        RightAngled
    }

    public enum Direction {
        Horizontal,
        Vertical
    }

    public DrawingBuilder(PDF pdf, Mode mode, float snapDistance) {

        this.mode = mode;
        this.snapDistance = snapDistance;
        this.pdf = pdf;

        points = new ArrayList<>();
    }

    /**
     * Squares off a RightAngled outline and returns false when fewer than four corners remain,
     * which makes finalizeBuild return null; Free mode skips all of this and returns true.
     */
    private boolean simplifyRightAngles() {

        synchronized (points) {
            if (mode == Mode.RightAngled) {

                // A first segment shorter than snapDistance is treated as noise from the press, so
                // its start point is dropped.
                if (points.size() > 1 && GeometryUtil.distance(points.get(0), points.get(1)) < snapDistance) {

                    points.remove(0);
                }

                // Three corners form an L, so a fourth is made from the first and last points:
                // (0,0),(100,0),(100,50) gets (0,50) because the last segment is vertical.
                if (points.size() == 3) {

                    PointF p = points.get(1).x == points.get(2).x ? new PointF(points.get(0).x, points.get(2).y) : new PointF(points.get(2).x, points.get(0).y);
                    points.add(p);
                }

                if (points.size() < 4) {

                    finished = true;
                    return false;
                }

                PointF p1 = points.get(0);
                PointF p2 = points.get(1);

                PointF p3 = points.get(points.size() - 2);
                PointF p4 = points.get(points.size() - 1);

                boolean f;

                // The closing edge is made axis-aligned: when the x gap between last and first
                // point is the smaller one, the first point takes the last point's x, otherwise
                // its y.
                if (Math.abs(p4.x - p1.x) < Math.abs(p4.y - p1.y)) {

                    f = true;
                    p1.x = p4.x;

                } else {

                    f = false;
                    p1.y = p4.y;
                }

                // Moving the first point can break its alignment with the next ones, so the change
                // is carried forward point by point until a pair already shares an x or a y.
                for (int i = 0, m = points.size() - 1; i < m; i++) {

                    if (points.get(i).x == points.get(i + 1).x || points.get(i).y == points.get(i + 1).y) break;

                    if (f) {

                        points.get(i + 1).x = points.get(i).x;

                    } else {

                        points.get(i + 1).y = points.get(i).y;
                    }
                }

                PointF pr;

                // When GeometryUtil.pointToLine returns exactly the first point for the closing
                // corner, the last point is removed; the next test does the same for the first
                // point against the first segment.
                pr = GeometryUtil.pointToLine(p4, p3, p1);

                if (p1.x == pr.x && p1.y == pr.y) {

                    points.remove(points.size() - 1);
                }

                pr = GeometryUtil.pointToLine(p1, p2, p4);

                if (p4.x == pr.x && p4.y == pr.y) {

                    points.remove(0);
                }
            }

            finished = true;

            return true;
        }
    }

    /**
     * Builds the preview path in stored coordinates; with fewer than two points it stays empty.
     */
    private Path buildPath() {

        synchronized (points) {

            Path path = new Path();

            if (points.size() > 1) {

                for (int i = 0; i < points.size(); i++) {

                    PointF pt = points.get(i);

                    if (i == 0) {

                        path.moveTo(pt.x, pt.y);

                    } else {

                        path.lineTo(pt.x, pt.y);
                    }
                }

                if (finished) {

                    PointF pt = points.get(0);
                    path.lineTo(pt.x, pt.y);
                }
            }

            return path;
        }
    }

    /**
     * In RightAngled mode the new point is forced onto one axis from the last point, and it
     * replaces that point when both lie on the same straight run.
     */
    public void addPt(PointF pt) {

        synchronized (points) {

            if (mode == Mode.RightAngled) {

                PointF pt1 = points.size() > 1 ? points.get(points.size() - 2) : null;
                PointF pt2 = points.size() > 0 ? points.get(points.size() - 1) : null;

                Direction d = null;

                // Direction of the last segment: equal y means horizontal, anything else vertical.
                if (pt1 != null && pt2 != null) {

                    if (pt1.y == pt2.y) {

                        d = Direction.Horizontal;

                    } else {

                        d = Direction.Vertical;
                    }
                }

                if (pt2 != null) {

                    float dx = Math.abs(pt.x - pt2.x);
                    float dy = Math.abs(pt.y - pt2.y);

                    // A move smaller than snapDistance on both axes keeps the current direction,
                    // so jitter near a corner does not start a new segment; otherwise the larger
                    // delta picks the axis.
                    if (d != null && dx < snapDistance && dy < snapDistance) {

                        // Do not changing direction.

                    } else {

                        if (Math.abs(dx) > Math.abs(dy)) {

                            d = Direction.Horizontal;

                        } else {

                            d = Direction.Vertical;
                        }
                    }

                    if (d == Direction.Horizontal) {

                        pt.y = pt2.y;

                        // Example: (0,0),(100,0) plus (150,5) with snap 30 keeps Horizontal, sets
                        // y to 0 and removes (100,0), giving (0,0),(150,0).
                        if (pt1 != null && pt2.y == pt1.y) {

                            points.remove(points.size() - 1);
                        }

                    } else {

                        pt.x = pt2.x;

                        if (pt1 != null && pt2.x == pt1.x) {

                            points.remove(points.size() - 1);
                        }
                    }
                }
            }

            points.add(pt);
        }
    }

    /**
     * zoom is not used; the path is stroked in the coordinates the points were stored in.
     */
    public void draw(Canvas canvas, float zoom) {

        canvas.drawPath(buildPath(), Scrap.strokePaint);
    }

    /**
     * Bounds go to pdf.pgPts at the current zoom before the points are divided by zoom, so the
     * Scrap holds zoom-1 coordinates; at zoom 2, (200,100) becomes (100,50).
     */
    public Scrap finalizeBuild() {

        if (!simplifyRightAngles()) return null;

        int page = pdf.getPage();
        float zoom = pdf.getZoom();

        // A new ArrayList holding the same PointF objects, so the division below also changes the
        // builder's own points.
        List<PointF> pointsToUse = new ArrayList<>(points);

        RectF bounds = GeometryUtil.calcuratePolygonBounds(pointsToUse);

        double[] pts = pdf.pgPts(page, zoom, bounds);

        for (PointF pt : pointsToUse) {

            pt.x = pt.x / zoom;
            pt.y = pt.y / zoom;
        }

        return new Scrap(pdf, page, pts, pointsToUse);
    }
}
