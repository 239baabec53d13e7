/*
 * Draws the drag shadow for a scrap export: the scrap's view bounds plus a margin on each side, a
 * blurred copy of the polygon as a drop shadow, and the view's pixels clipped to the polygon on
 * top. onProvideShadowMetrics sizes the shadow and places it so the point touched when the drag
 * began stays under the finger.
 */
package app.pdf.scrap;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.View;

import udk.android.reader.view.pdf.PDFView;

public class ScrapDragShadow extends View.DragShadowBuilder {

    public static final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    static {

        shadowPaint.setColor(0xAA000000);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setMaskFilter(new BlurMaskFilter(3, BlurMaskFilter.Blur.NORMAL));
    }

    public Scrap scrap;
    public PDFView pdfView;

    public float offsetX;
    public float offsetY;
    /**
     * Padding in pixels on every side, leaving room for the blur and the 3-pixel shadow offset.
     */
    public int margin;

    public ScrapDragShadow(Scrap scrap, PDFView pdfView, float x, float y) {

        this.scrap = scrap;
        this.pdfView = pdfView;

        offsetX = x;
        offsetY = y;
        margin = 10;
    }

    @Override
    public void onDrawShadow(Canvas canvas) {

        canvas.save();
        canvas.translate(margin, margin);

        float zoom = pdfView.getZoom();

        RectF area = scrap.area(zoom);
        RectF pageArea = pdfView.convertPageBoundsToViewBounds(area);

        canvas.save();

        {
            // Shifting by the area's top-left puts the polygon's bounds at the origin; the second
            // fill is moved 3 pixels to form the drop shadow.
            canvas.translate(-area.left, -area.top);

            canvas.drawPath(scrap.getPath(zoom), shadowPaint);

            canvas.translate(3, 3);
            canvas.drawPath(scrap.getPath(zoom), shadowPaint);
        }

        canvas.restore();

        canvas.save();

        {
            canvas.translate(-area.left, -area.top);

            canvas.clipPath(scrap.getPath(zoom));

            canvas.translate(area.left, area.top);
            // After clipping, the canvas is moved so the view pixel at the scrap's view bounds
            // lands at the origin, and snapshot paints the view through the clip.
            canvas.translate(-pageArea.left, -pageArea.top);

            pdfView.snapshot(canvas);
        }

        canvas.restore();

        canvas.restore();
    }

    @Override
    public void onProvideShadowMetrics(Point sh, Point offs) {

        float zoom = pdfView.getZoom();

        RectF area = scrap.area(zoom);
        RectF pageArea = pdfView.convertPageBoundsToViewBounds(area);

        sh.x = (int) pageArea.width() + margin * 2;
        sh.y = (int) pageArea.height() + margin * 2;

        // The offset is the touch position inside the scrap's view bounds plus the margin: touch x
        // 150 with left edge 100 and margin 10 gives 60.
        offs.x = (int) (offsetX - pageArea.left + margin);
        offs.y = (int) (offsetY - pageArea.top + margin);
    }
}
