/*
 * Draws an animated page turn on a two-page spread. One half-page is split into clip regions: the
 * part still lying flat, the lifted flap showing the spread two pages away, and the area uncovered
 * beneath the flap, with gradient shadow strips along the crease. drawEffect runs per frame.
 * Without a FoldingEvent it follows the live touch from the shared TouchState. With one, it moves
 * the event's touch point toward a target just past the far side of the spread until it arrives
 * and the fold ends. startFoldingNext/Prev load the target page on a worker thread and install an
 * event before activating, while confirmStartActivated installs one from a given point. While a
 * fold runs the interaction service holds a prohibit for this object, which cancelFolding releases
 * with permit after notifying the listener.
 */
package app.jallavo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;


import app.pdf.interaction.PageTileSet;
import app.pdf.interaction.PageViewController;
import app.pdf.interaction.PdfPageRenderer;
import app.pdf.interaction.TouchState;
import app.util3.GeometryUtil;
import app.util.UtilsKt;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.reader.view.pdf.PDFView;

public class PageFoldingEffect implements FoldingProcessor {

    public PDFView view;

    /**
     * Supplies cached page tiles, the zoom and the on-screen position of the spread; every bitmap
     * and overlay placement below is derived from it.
     */
    public PageViewController renderedPdf;
    public PDF pdf;
    public PaintCache paintProvider;

    /**
     * Fixed at construction: true folds toward later pages, false toward earlier ones, and
     * together with the book direction it picks which half of the spread is folded.
     */
    public boolean forward;
    /**
     * Shared touch state whose x1/y1 drive the fold while no FoldingEvent exists.
     */
    public TouchState interactionState;

    /**
     * Non-null while an animated fold runs; drawEffect advances its touch point each frame and
     * cancelFolding clears it.
     */
    public FoldingEvent foldEvent;
    /**
     * Offset added to the fold point: confirmStartActivated applies it once and clears it, while
     * the dragging branch of drawEffect adds it on every frame until cancelFolding clears it.
     */
    public PointF touchOffset;

    /**
     * Paint for the 40-pixel shadow strips by the crease and the spine; while alpha is below 255
     * an alpha-specific paint from paintProvider is used instead.
     */
    public Paint gradientPaint;
    /**
     * Outlines the flap in the normal layout and draws the crease line in magazine layout, again
     * swapped for an alpha-specific paint while fading.
     */
    public Paint borderPaint;

    public FoldingListener listener;

    /**
     * True from the first activate(true) until activate(false); only the false-to-true transition
     * fires the started event.
     */
    public boolean activated;

    /**
     * Opacity of the crease shadows: reset to 255 on each activation and lowered by 15 per frame
     * at the end of a magazine-layout fold.
     */
    public int alpha;

    /**
     * Captures the view's PDF, rendered-PDF and touch-state objects once; later calls use these
     * stored references instead of asking pdfView again.
     */
    public PageFoldingEffect(PDFView pdfView, boolean forward) {
        this.forward = forward;
        paintProvider = PaintCache.getInstance();
        paintProvider.getPaintForBackground();
        borderPaint = paintProvider.getPaintForBackgroundBorder();
        gradientPaint = paintProvider.getPaintForGradiant();

        view = pdfView;
        pdf = pdfView.getPDF();
        renderedPdf = pdfView.getRenderedPDF();
        pdfView.getRenderedSurface();
        interactionState = view.getInteractionState();
    }

    @Override
    public void confirmStartActivated(PointF foldingPoint) {
        // Starts only when a page exists in the fold direction; otherwise nothing changes and no
        // prohibit is taken. The event starts at STEP_2, so drawEffect skips the fixed-step first
        // phase and eases straight toward the target.
        if (forward && pdf.hasNextPage() || !forward && pdf.hasPrevPage()) {
            foldEvent = new FoldingEvent();
            foldEvent.type = forward ? FoldingEvent.TYPE_NEXT : FoldingEvent.TYPE_PREV;
            foldEvent.step = FoldingEvent.STEP_2;
            foldEvent.touch = foldingPoint;
            if (touchOffset != null) {
                // pointF is the same object as foldingPoint and foldEvent.touch, so the pending
                // offset shifts the event's touch and the caller's point together; clearing it
                // afterwards keeps it from being added again.
                PointF pointF = foldingPoint;
                pointF.x += touchOffset.x;
                pointF.y += touchOffset.y;
                touchOffset = null;
            }

            // activate fires the started event on a first activation; the prohibit taken next
            // stays in force until cancelFolding calls permit for this same object.
            activate(true);
            view.getInteractionService().prohibit(this);
        }
    }

    /**
     * Ends the folding and releases the interaction lock
     */
    private void cancelFolding() {
        // The ended event is fired before foldEvent is cleared, so the listener gets the finishing
        // event, which is null when the effect is cancelled while following a drag.
        firePageFoldingEnded(foldEvent);
        view.getInteractionService().permit(this);
        activate(false);
        touchOffset = null;
        foldEvent = null;
    }

    private void drawFoldingEffect(Canvas canvas, PdfPageRenderer overlayRenderer,
                                   int pdfWidth, int pdfHeight, RectF bound,
                                   PointF touch, boolean forward,
                                   float foldingRate) {
        boolean reversed = pdf.getBookDirection() == 1;

        // reversed is computed the same way as in drawEffect, so the routine chosen matches the
        // half-page bound drawEffect built: the left half folds by its bottom-left corner, the
        // right half by its bottom-right corner. With book direction 0 and forward true, reversed
        // is false and drawFoldedPage runs.
        if (reversed != forward)
            drawFoldedPage(canvas, overlayRenderer, pdfWidth, pdfHeight, bound, reversed, touch);
        else
            drawFoldedPageBackward(canvas, overlayRenderer, pdfWidth, pdfHeight, bound, reversed, touch);
    }

    /**
     * Draws the page folding from the bottom left corner of the bound
     */
    private void drawFoldedPage(Canvas canvas, PdfPageRenderer overlayRenderer, int pdfWidth, int pdfHeight, RectF rect, boolean reversed, PointF touch) {
        // P starts as the touch and is replaced by a derived flap corner in the three branches
        // where the fold line meets the right edge inside the page.
        PointF P = touch;
        PointF topLeft = new PointF(rect.left, rect.top);
        PointF topRight = new PointF(rect.right, rect.top);
        PointF bottomLeft = new PointF(rect.left, rect.bottom);
        PointF bottomRight = new PointF(rect.right, rect.bottom);
        // aux is interpolated halfway between the touch and bottomLeft; the crossPoint calls below
        // intersect each page edge with the line given by aux and angle, which is the fold line.
        PointF aux = GeometryUtil.interpolate(touch, bottomLeft, 0.5f);
        // angle is PI/2 minus the elevation of the bottomLeft-to-aux segment. A touch straight
        // above bottomLeft gives asin(1) and angle 0, a horizontal fold line. A touch level with
        // it to the right gives angle PI/2, a vertical one.
        double angle = Math.PI / 2 - Math.asin((bottomLeft.y - aux.y) / GeometryUtil.distance(bottomLeft, aux));

        // crossings of the fold line with the four edges
        PointF leftCross = GeometryUtil.crossPoint(topLeft, bottomLeft, aux, angle);
        PointF rightCross = GeometryUtil.crossPoint(topRight, bottomRight, aux, angle);
        PointF topCross = GeometryUtil.crossPoint(topLeft, topRight, aux, angle);
        PointF bottomCross = GeometryUtil.crossPoint(bottomLeft, bottomRight, aux, angle);

        // foldPath is the lifted flap, revealedPath the area uncovered beneath it, and currentPath
        // the part still lying flat. They stay null when the touch fits none of the cases below,
        // and then nothing is drawn.
        Path foldPath = null;
        Path revealedPath = null;
        Path currentPath = null;
        // Crease endpoints used for the flap's rotation and the shadow strips; each branch
        // overrides only the ends that differ from topCross and bottomRight.
        PointF creaseStart = topCross;
        PointF creaseEnd = bottomRight;

        // Fold line meets the right edge inside the page, so the flap spans the whole width and
        // its corner is derived by reflection rather than taken from the touch.
        if (rightCross.y >= rect.top && rightCross.y <= rect.bottom) {
            if (touch.y < rect.bottom && leftCross.y < rect.top) {
                PointF foot = GeometryUtil.pointToLine(bottomRight, leftCross, bottomLeft);
                // P is bottomLeft reflected through foot, P = 2*foot - bottomLeft; for example
                // foot (100,200) and bottomLeft (0,300) give P (200,100).
                P = new PointF(foot.x - bottomLeft.x + foot.x, foot.y - (bottomLeft.y - foot.y));

                // foldEdge, derived from P and the leftCross-topCross line, closes the flap
                // quadrilateral P, bottomRight, topCross, foldEdge.
                PointF foldEdge = GeometryUtil.pointToLine(P, leftCross, topCross);
                foldPath = new Path();
                foldPath.moveTo(P.x, P.y);
                foldPath.lineTo(bottomRight.x, bottomRight.y);
                foldPath.lineTo(topCross.x, topCross.y);
                foldPath.lineTo(foldEdge.x, foldEdge.y);
                revealedPath = UtilsKt.lineToAndNewPath(foldPath, P.x, P.y);

                revealedPath.moveTo(bottomLeft.x, bottomLeft.y);
                revealedPath.lineTo(topLeft.x, topLeft.y);
                revealedPath.lineTo(topCross.x, topCross.y);
                revealedPath.lineTo(bottomRight.x, bottomRight.y);
                currentPath = UtilsKt.lineToAndNewPath(revealedPath, bottomLeft.x, bottomLeft.y);

                currentPath.moveTo(topRight.x, topRight.y);
                currentPath.lineTo(topCross.x, topCross.y);
                currentPath.lineTo(bottomRight.x, bottomRight.y);
                currentPath.lineTo(topRight.x, topRight.y);
            } else if (!(touch.y < rect.bottom)) {
                PointF foot = GeometryUtil.pointToLine(topRight, leftCross, topLeft);
                // topLeft.y equals topRight.y, so mirrored is topLeft reflected through foot.
                PointF mirrored = new PointF(foot.x - topLeft.x + foot.x, foot.y - topRight.y + foot.y);
                PointF bottomEdgeCross = GeometryUtil.crossPoint(topRight, leftCross, bottomLeft, bottomRight);
                P = GeometryUtil.pointToLine(mirrored, leftCross, bottomEdgeCross);

                foldPath = new Path();
                foldPath.moveTo(P.x, P.y);
                foldPath.lineTo(bottomEdgeCross.x, bottomEdgeCross.y);
                foldPath.lineTo(topRight.x, topRight.y);
                foldPath.lineTo(mirrored.x, mirrored.y);
                revealedPath = UtilsKt.lineToAndNewPath(foldPath, P.x, P.y);

                revealedPath.moveTo(bottomLeft.x, bottomLeft.y);
                revealedPath.lineTo(topLeft.x, topLeft.y);
                revealedPath.lineTo(topRight.x, topRight.y);
                revealedPath.lineTo(bottomEdgeCross.x, bottomEdgeCross.y);
                currentPath = UtilsKt.lineToAndNewPath(revealedPath, bottomLeft.x, bottomLeft.y);

                currentPath.moveTo(topRight.x, topRight.y);
                currentPath.lineTo(bottomRight.x, bottomRight.y);
                currentPath.lineTo(bottomEdgeCross.x, bottomEdgeCross.y);
                currentPath.lineTo(topRight.x, topRight.y);

                creaseStart = topRight;
                creaseEnd = bottomEdgeCross;
            } else {
                PointF foot = GeometryUtil.pointToLine(bottomRight, leftCross, bottomLeft);
                P = new PointF(foot.x - bottomLeft.x + foot.x, foot.y - (bottomLeft.y - foot.y));

                foldPath = new Path();
                foldPath.moveTo(P.x, P.y);
                foldPath.lineTo(leftCross.x, leftCross.y);
                foldPath.lineTo(bottomRight.x, bottomRight.y);
                revealedPath = UtilsKt.lineToAndNewPath(foldPath, P.x, P.y);

                revealedPath.moveTo(bottomLeft.x, bottomLeft.y);
                revealedPath.lineTo(leftCross.x, leftCross.y);
                revealedPath.lineTo(bottomRight.x, bottomRight.y);
                currentPath = UtilsKt.lineToAndNewPath(revealedPath, bottomLeft.x, bottomLeft.y);

                currentPath.moveTo(topLeft.x, topLeft.y);
                currentPath.lineTo(topRight.x, topRight.y);
                currentPath.lineTo(bottomRight.x, bottomRight.y);
                currentPath.lineTo(leftCross.x, leftCross.y);
                currentPath.lineTo(topLeft.x, topLeft.y);

                creaseStart = leftCross;
            }
        } else if (leftCross.y >= rect.top && leftCross.y <= rect.bottom && bottomCross.x >= rect.left && bottomCross.x <= rect.right) {
            foldPath = new Path();
            foldPath.moveTo(touch.x, touch.y);
            foldPath.lineTo(leftCross.x, leftCross.y);
            foldPath.lineTo(bottomCross.x, bottomCross.y);
            revealedPath = UtilsKt.lineToAndNewPath(foldPath, touch.x, touch.y);

            revealedPath.moveTo(bottomLeft.x, bottomLeft.y);
            revealedPath.lineTo(leftCross.x, leftCross.y);
            revealedPath.lineTo(bottomCross.x, bottomCross.y);
            currentPath = UtilsKt.lineToAndNewPath(revealedPath, bottomLeft.x, bottomLeft.y);

            currentPath.moveTo(topLeft.x, topLeft.y);
            currentPath.lineTo(topRight.x, topRight.y);
            currentPath.lineTo(bottomRight.x, bottomRight.y);
            currentPath.lineTo(bottomCross.x, bottomCross.y);
            currentPath.lineTo(leftCross.x, leftCross.y);
            currentPath.lineTo(topLeft.x, topLeft.y);

            creaseStart = leftCross;
            creaseEnd = bottomCross;
        } else if ((leftCross.y < rect.top || leftCross.y > rect.bottom) && bottomCross.x >= rect.left && bottomCross.x <= rect.right) {
            PointF foldEdge = GeometryUtil.pointToLine(touch, leftCross, topCross);
            foldPath = new Path();
            foldPath.moveTo(touch.x, touch.y);
            foldPath.lineTo(bottomCross.x, bottomCross.y);
            foldPath.lineTo(topCross.x, topCross.y);
            foldPath.lineTo(foldEdge.x, foldEdge.y);
            revealedPath = UtilsKt.lineToAndNewPath(foldPath, touch.x, touch.y);

            revealedPath.moveTo(bottomLeft.x, bottomLeft.y);
            revealedPath.lineTo(topLeft.x, topLeft.y);
            revealedPath.lineTo(topCross.x, topCross.y);
            revealedPath.lineTo(bottomCross.x, bottomCross.y);
            currentPath = UtilsKt.lineToAndNewPath(revealedPath, bottomLeft.x, bottomLeft.y);

            currentPath.moveTo(topRight.x, topRight.y);
            currentPath.lineTo(topCross.x, topCross.y);
            currentPath.lineTo(bottomCross.x, bottomCross.y);
            currentPath.lineTo(bottomRight.x, bottomRight.y);
            currentPath.lineTo(topRight.x, topRight.y);

            creaseEnd = bottomCross;
        }

        // Reached, for example, when the fold line crosses neither the left or right edge nor the
        // bottom edge inside the page; the frame then draws nothing for the fold.
        if (foldPath == null || currentPath == null || revealedPath == null)
            return;

        // Flat part, clipped to currentPath: the left half of the current spread bitmap (source
        // columns 0 to width/2) stretched to pdfWidth/2 by pdfHeight at rect's origin.
        canvas.save();

        canvas.clipPath(currentPath);
        canvas.translate(rect.left, rect.top);

        {
            int p = pdf.getPage();

            PageTileSet basic = renderedPdf.getBasicAsync(p, false);
            Bitmap bitmap = null;
            if (basic != null) bitmap = basic.getPartBitmap(0);

            // When getBasicAsync returns null or the bitmap is recycled, the clip is filled white
            // so the frame still shows a blank page.
            if (bitmap != null && !bitmap.isRecycled()) {
                int halfWidth = bitmap.getWidth() / 2;
                RectF destRect = new RectF(0, 0, pdfWidth / 2, pdfHeight);
                if (!destRect.isEmpty()) {
                    canvas.drawBitmap(bitmap, new Rect(0, 0, halfWidth, bitmap.getHeight()), destRect, null);
                }
            } else {
                canvas.drawColor(Color.WHITE);
            }

            // Overlays belong to the left page of the current pair: a page that is not the left
            // one is swapped for its partner.
            int overlayPage = !pdf.isLeftInDoublePageView(p) ? pdf.getOtherPageInDoublePageView(p) : p;
            if (pdf.isValidPage(overlayPage))
                overlayRenderer.renderSinglePageOverlayStack(canvas, overlayPage, renderedPdf.getZoom(), 0, 0);
        }
        canvas.restore();

        // boundary
        {
            int currentPage = pdf.getPage();
            // The spine shadow is skipped on the first and last page and in magazine layout.
            if (currentPage > 1 && currentPage < pdf.getPageCount() && !LibConfiguration.EBOOK_MODE_MAGAZINE_LAYOUT) {
                canvas.save();
                // After rotating -90 about the top-right corner, moving there and flipping y, the
                // strip x in [-height,0], y in [0,40] lands on the 40-pixel band just inside
                // rect's right edge, top to bottom. Here rect is the left half, so that edge is
                // the middle of the spread.
                canvas.rotate(-90, rect.right, rect.top);
                canvas.translate(rect.right, rect.top);
                canvas.scale(1, -1);
                {
                    canvas.drawRect(new RectF(0 - rect.height(), 0, 0, 40), gradientPaint);
                }
                canvas.restore();
            }
        }

        // Flap: translating by rect's size and scaling by -1,-1 turns the page image 180 degrees,
        // so its bottom-right corner lands on P and its bottom edge runs from P toward creaseEnd,
        // giving the mirrored back of the lifted sheet.
        canvas.save();

        canvas.clipPath(foldPath);
        float x2 = creaseEnd.x - P.x;
        // Angle of the P-to-creaseEnd direction; creaseEnd 100 px right of and 100 px below P
        // gives 45 degrees.
        float r = (float) GeometryUtil.toDegree(Math.atan2(creaseEnd.y - P.y, x2));

        canvas.translate(P.x, P.y);
        canvas.rotate(r);
        canvas.translate(rect.width(), rect.height());
        canvas.scale(-1, -1);

        {
            // Page two steps away in the fold direction, clamped to 1 or the page count; page 4 of
            // 5 unreversed gives 5, because 6 exceeds the count.
            int p = pdf.getPage();
            if (reversed) p = (p - 2 >= 1) ? p - 2 : 1;
            else p = (p + 2 <= pdf.getPageCount()) ? p + 2 : pdf.getPageCount();

            PageTileSet basic = renderedPdf.getBasicAsync(p, false);
            Bitmap bitmap = null;
            if (basic != null) bitmap = basic.getPartBitmap(0);

            if (bitmap != null && !bitmap.isRecycled()) {
                int halfWidth = bitmap.getWidth() / 2;
                int width = bitmap.getWidth();
                RectF destRect = new RectF(0, 0, pdfWidth / 2, pdfHeight);
                if (!destRect.isEmpty()) {
                    // The flap's back shows the right half of the target spread bitmap, source
                    // columns width/2 to width.
                    canvas.drawBitmap(bitmap, new Rect(halfWidth, 0, width, bitmap.getHeight()), destRect, null);
                }
            } else {
                canvas.drawColor(Color.WHITE);
            }

            // Overlay for the right page of that pair: a left page is swapped for its partner.
            int overlayPage = pdf.isLeftInDoublePageView(p) ? pdf.getOtherPageInDoublePageView(p) : p;
            if (pdf.isValidPage(overlayPage))
                overlayRenderer.renderSinglePageOverlayStack(canvas, overlayPage, renderedPdf.getZoom(), 0, 0);
        }

        canvas.restore();

        // Revealed area: this save is restored only after the first crease strip, so that strip is
        // also clipped to revealedPath.
        canvas.save();
        canvas.clipPath(revealedPath);
        {
            int p = pdf.getPage();
            // Same target page as the flap, so the flap's back and the uncovered page come from
            // one spread bitmap.
            if (reversed) p = (p - 2 >= 1) ? p - 2 : 1;
            else p = (p + 2 <= pdf.getPageCount()) ? p + 2 : pdf.getPageCount();

            // Page numbers above zero get a bitmap placed at the spread's on-screen origin rather
            // than rect's; otherwise the area is filled opaque with the configured default
            // background colour.
            if (p > 0) {
                PageTileSet basic = renderedPdf.getBasicAsync(p, false);
                Bitmap bitmap = null;
                if (basic != null) bitmap = basic.getPartBitmap(0);

                if (bitmap != null && !bitmap.isRecycled()) {
                    int halfWidth = bitmap.getWidth() / 2;
                    RectF destRect = new RectF(
                            renderedPdf.getX(),
                            renderedPdf.getY(),
                            renderedPdf.getX() + pdfWidth / 2,
                            renderedPdf.getY() + pdfHeight);
                    if (!destRect.isEmpty()) {
                        canvas.drawBitmap(bitmap, new Rect(0, 0, halfWidth, bitmap.getHeight()), destRect, null);
                    }
                } else {
                    canvas.drawColor(Color.WHITE);
                }

                // Overlay for the left page of the target pair.
                if (!pdf.isLeftInDoublePageView(p)) p = pdf.getOtherPageInDoublePageView(p);
                if (pdf.isValidPage(p))
                    overlayRenderer.renderSinglePageOverlayStack(canvas, p, renderedPdf.getZoom(), renderedPdf.getX(), renderedPdf.getY());
            } else {
                canvas.drawARGB(
                        255,
                        pdf.getMultiplConfigurationService().get_DEFAULT_BACKGROUND_COLOR_R(),
                        pdf.getMultiplConfigurationService().get_DEFAULT_BACKGROUND_COLOR_G(),
                        pdf.getMultiplConfigurationService().get_DEFAULT_BACKGROUND_COLOR_B()
                );
            }
        }

        // Crease direction and length, shared by both shadow strips. Each strip lies along the
        // local x axis after rotating about creaseStart, reaches 20 px past both ends and is 40 px
        // thick.
        float dx = creaseEnd.x - creaseStart.x;
        float dy = creaseEnd.y - creaseStart.y;
        float distance = GeometryUtil.distance(creaseEnd, creaseStart);
        float degrees = (float) GeometryUtil.toDegree(Math.atan2(dy, dx));

        // boundary
        {
            // First strip, on the positive-y side of the crease in its rotated frame, shades the
            // uncovered page.
            canvas.rotate(degrees, creaseStart.x, creaseStart.y);

            canvas.translate(creaseStart.x, creaseStart.y);
            canvas.drawRect(-20, 0, distance + 20, 40, alpha < 255 ? paintProvider.getPaintForGradiant(alpha) : gradientPaint);

            if (LibConfiguration.EBOOK_MODE_MAGAZINE_LAYOUT) {
                canvas.drawLine(0, 0, distance, 0, alpha < 255 ? paintProvider.getPaintForBackgroundBorder(alpha) : borderPaint);
            }
        }
        canvas.restore();

        // Second strip is flipped to the other side of the crease by scale(1,-1) and clipped to
        // the flap.
        canvas.save();
        canvas.clipPath(foldPath);

        canvas.rotate(degrees, creaseStart.x, creaseStart.y);

        canvas.translate(creaseStart.x, creaseStart.y);
        canvas.scale(1, -1);
        canvas.drawRect(-20, 0, distance + 20, 40, alpha < 255 ? paintProvider.getPaintForGradiant(alpha) : gradientPaint);

        if (LibConfiguration.EBOOK_MODE_MAGAZINE_LAYOUT) {
            canvas.drawLine(0, 0, distance, 0, alpha < 255 ? paintProvider.getPaintForBackgroundBorder(alpha) : borderPaint);
        }
        canvas.restore();

        // The normal layout outlines the flap; magazine layout instead draws the crease line
        // inside each strip.
        if (!LibConfiguration.EBOOK_MODE_MAGAZINE_LAYOUT) {
            canvas.drawPath(foldPath, borderPaint);
        }
    }

    /**
     * Runs on the worker thread started by startFoldingNext, so its listener callbacks arrive
     * there. It installs an uninitialised next-page event, takes the prohibit, loads the target
     * page between the loading-start and loading-end callbacks, then marks the render data
     * prepared and activates. Nothing happens on the last page.
     */
    public static void loadNextPage(PageFoldingEffect pdfPageFolding) {
        if (pdfPageFolding.pdf.getPage() < pdfPageFolding.pdf.getPageCount()) {
            FoldingEvent foldEvent = new FoldingEvent();
            foldEvent.type = FoldingEvent.TYPE_NEXT;
            foldEvent.step = FoldingEvent.STEP_0_NOT_INITIALIZED;
            pdfPageFolding.foldEvent = foldEvent;
            pdfPageFolding.view.getInteractionService().prohibit(pdfPageFolding);

            pdfPageFolding.fireNeedLoadingStart();

            // The target is the next page, or the one after it in double-page viewing when that
            // page is valid: page 4 gives 5, or 6 for a spread.
            int pageToLoad = pdfPageFolding.pdf.getPage() + 1;
            if (pdfPageFolding.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() && pdfPageFolding.pdf.isValidPage(pdfPageFolding.pdf.getPage() + 2))
                pageToLoad++;

            pdfPageFolding.renderedPdf.getBasicSyncAndDisposeTilesIf(pageToLoad);
            pdfPageFolding.fireNeedLoadingEnd();

            // Because step is STEP_0_NOT_INITIALIZED, drawEffect's next frame places the touch at
            // a bottom corner and starts the animation.
            pdfPageFolding.foldEvent.newPageRenderDataPrepared = true;
            pdfPageFolding.activate(true);
        }
    }

    /**
     * Draws the page folding from the bottom right corner of the bound
     */
    private void drawFoldedPageBackward(Canvas canvas, PdfPageRenderer overlayRenderer, int pdfWidth, int pdfHeight, RectF rect, boolean reversed, PointF touch) {
        // P starts as the touch and is replaced by a derived flap corner in the three branches
        // where the fold line meets the left edge inside the page.
        PointF P = touch;
        PointF topLeft = new PointF(rect.left, rect.top);
        PointF topRight = new PointF(rect.right, rect.top);
        PointF bottomLeft = new PointF(rect.left, rect.bottom);
        PointF bottomRight = new PointF(rect.right, rect.bottom);

        // Mirror of drawFoldedPage for a right-hand corner: aux is interpolated halfway between
        // the touch and bottomRight.
        PointF aux = GeometryUtil.interpolate(touch, bottomRight, 0.5f);
        double segmentAngle = Math.asin((bottomRight.y - aux.y) / GeometryUtil.distance(bottomRight, aux));
        // angle subtracts (PI/2 - elevation) from RADIAN_FOR_360DEGREE, reflecting the forward
        // formula's slope for a right-hand corner.
        double angle = GeometryUtil.RADIAN_FOR_360DEGREE - (Math.PI / 2 - segmentAngle);

        // crossings of the fold line with the four edges
        PointF leftCross = GeometryUtil.crossPoint(topLeft, bottomLeft, aux, angle);
        PointF rightCross = GeometryUtil.crossPoint(topRight, bottomRight, aux, angle);
        PointF topCross = GeometryUtil.crossPoint(topLeft, topRight, aux, angle);
        PointF bottomCross = GeometryUtil.crossPoint(bottomLeft, bottomRight, aux, angle);

        // In every case below revealedPath is the same path as currentPath, so the flat part and
        // the uncovered part share one clip.
        Path foldPath = null;
        Path currentPath = null;
        Path revealedPath = null;
        // Default crease runs from bottomLeft to topCross; branches override the ends that differ.
        PointF creaseStart = bottomLeft;
        PointF creaseEnd = topCross;

        // Fold line meets the left edge inside the page, so the flap corner is derived by
        // reflection.
        if (leftCross.y >= rect.top && leftCross.y <= rect.bottom) {
            if (touch.y < rect.bottom && rightCross.y < rect.top) {
                PointF foot = GeometryUtil.pointToLine(bottomLeft, rightCross, bottomRight);
                // P is bottomRight reflected through foot; for example foot (400,200) and
                // bottomRight (500,300) give P (300,100).
                P = new PointF(foot.x - (bottomRight.x - foot.x), foot.y - (bottomRight.y - foot.y));

                PointF foldEdge = GeometryUtil.pointToLine(P, rightCross, topCross);
                foldPath = new Path();
                foldPath.moveTo(P.x, P.y);
                foldPath.lineTo(bottomLeft.x, bottomLeft.y);
                foldPath.lineTo(topCross.x, topCross.y);
                foldPath.lineTo(foldEdge.x, foldEdge.y);
                currentPath = UtilsKt.lineToAndNewPath(foldPath, P.x, P.y);

                currentPath.moveTo(bottomRight.x, bottomRight.y);
                currentPath.lineTo(topRight.x, topRight.y);
                currentPath.lineTo(topCross.x, topCross.y);
                currentPath.lineTo(bottomLeft.x, bottomLeft.y);
                currentPath.lineTo(bottomRight.x, bottomRight.y);
                revealedPath = currentPath;
            } else if (touch.y < rect.bottom) {
                PointF foot = GeometryUtil.pointToLine(bottomLeft, rightCross, bottomRight);
                P = new PointF(foot.x - (bottomRight.x - foot.x), foot.y - (bottomRight.y - foot.y));

                foldPath = new Path();
                foldPath.moveTo(P.x, P.y);
                foldPath.lineTo(rightCross.x, rightCross.y);
                foldPath.lineTo(bottomLeft.x, bottomLeft.y);
                currentPath = UtilsKt.lineToAndNewPath(foldPath, P.x, P.y);

                currentPath.moveTo(bottomRight.x, bottomRight.y);
                currentPath.lineTo(rightCross.x, rightCross.y);
                currentPath.lineTo(bottomLeft.x, bottomLeft.y);
                currentPath.lineTo(bottomRight.x, bottomRight.y);

                creaseEnd = rightCross;
                revealedPath = currentPath;
            } else {
                PointF foot = GeometryUtil.pointToLine(topLeft, rightCross, topRight);
                // topLeft.y equals topRight.y, so mirrored is topRight reflected through foot; the
                // crease runs from bottomEdgeCross to topLeft.
                PointF mirrored = new PointF(foot.x - (topRight.x - foot.x), foot.y - topRight.y + foot.y);

                PointF bottomEdgeCross = GeometryUtil.crossPoint(topLeft, rightCross, bottomLeft, bottomRight);
                P = GeometryUtil.pointToLine(mirrored, rightCross, bottomEdgeCross);

                foldPath = new Path();
                foldPath.moveTo(P.x, P.y);
                foldPath.lineTo(bottomEdgeCross.x, bottomEdgeCross.y);
                foldPath.lineTo(topLeft.x, topLeft.y);
                foldPath.lineTo(mirrored.x, mirrored.y);
                revealedPath = UtilsKt.lineToAndNewPath(foldPath, P.x, P.y);

                revealedPath.moveTo(bottomRight.x, bottomRight.y);
                revealedPath.lineTo(topRight.x, topRight.y);
                revealedPath.lineTo(topLeft.x, topLeft.y);
                revealedPath.lineTo(bottomEdgeCross.x, bottomEdgeCross.y);
                revealedPath.lineTo(bottomRight.x, bottomRight.y);

                creaseStart = bottomEdgeCross;
                creaseEnd = topLeft;
                currentPath = revealedPath;
            }
        } else if (rightCross.y >= rect.top && rightCross.y <= rect.bottom && bottomCross.x >= rect.left && bottomCross.x <= rect.right) {
            foldPath = new Path();
            foldPath.moveTo(touch.x, touch.y);
            foldPath.lineTo(rightCross.x, rightCross.y);
            foldPath.lineTo(bottomCross.x, bottomCross.y);
            currentPath = UtilsKt.lineToAndNewPath(foldPath, touch.x, touch.y);

            currentPath.moveTo(bottomRight.x, bottomRight.y);
            currentPath.lineTo(rightCross.x, rightCross.y);
            currentPath.lineTo(bottomCross.x, bottomCross.y);
            currentPath.lineTo(bottomRight.x, bottomRight.y);

            creaseStart = bottomCross;
            creaseEnd = rightCross;
            revealedPath = currentPath;
        } else if ((rightCross.y < rect.top || rightCross.y > rect.bottom) && bottomCross.x >= rect.left && bottomCross.x <= rect.right) {
            PointF foldEdge = GeometryUtil.pointToLine(touch, rightCross, topCross);
            foldPath = new Path();
            foldPath.moveTo(touch.x, touch.y);
            foldPath.lineTo(bottomCross.x, bottomCross.y);
            foldPath.lineTo(topCross.x, topCross.y);
            foldPath.lineTo(foldEdge.x, foldEdge.y);
            currentPath = UtilsKt.lineToAndNewPath(foldPath, touch.x, touch.y);

            currentPath.moveTo(bottomRight.x, bottomRight.y);
            currentPath.lineTo(topRight.x, topRight.y);
            currentPath.lineTo(topCross.x, topCross.y);
            currentPath.lineTo(bottomCross.x, bottomCross.y);
            currentPath.lineTo(bottomRight.x, bottomRight.y);

            revealedPath = currentPath;
            creaseStart = bottomCross;
        }

        if (foldPath == null || currentPath == null || revealedPath == null)
            return;

        canvas.save();

        canvas.clipPath(currentPath);
        canvas.translate(rect.left, rect.top);

        {
            // The flat clip shows the page two steps back when not reversed, or forward when
            // reversed, using source columns width/2 to width of that spread bitmap.
            int p = pdf.getPage();
            if (!reversed) p = (p - 2 >= 1) ? p - 2 : 1;
            else p = (p + 2 <= pdf.getPageCount()) ? p + 2 : pdf.getPageCount();

            PageTileSet basic = renderedPdf.getBasicAsync(p, false);
            Bitmap bitmap = null;
            if (basic != null) bitmap = basic.getPartBitmap(0);

            if (bitmap != null && !bitmap.isRecycled()) {
                int leftPageWidth = bitmap.getWidth() / 2;
                int rightPageWidth = bitmap.getWidth();
                RectF destRect = new RectF(0, 0, pdfWidth / 2, pdfHeight);
                if (!destRect.isEmpty()) {
                    canvas.drawBitmap(bitmap, new Rect(leftPageWidth, 0, rightPageWidth, bitmap.getHeight()), destRect, null);
                }
            } else {
                canvas.drawColor(Color.WHITE);
            }

            // Overlay for the right page of that pair.
            if (pdf.isLeftInDoublePageView(p)) p = pdf.getOtherPageInDoublePageView(p);
            if (pdf.isValidPage(p))
                overlayRenderer.renderSinglePageOverlayStack(canvas, p, renderedPdf.getZoom(), 0, 0);
        }
        canvas.restore();

        canvas.save();
        canvas.clipPath(foldPath);
        {
            float dx = creaseStart.x - P.x;
            // The flap is rotated to the P-to-creaseStart direction and shifted up by the page
            // height, so the image's bottom-left corner sits at P with its bottom edge running
            // toward creaseStart, without mirroring.
            float degrees = (float) GeometryUtil.toDegree(Math.atan2(creaseStart.y - P.y, dx));

            canvas.translate(P.x, P.y);
            canvas.rotate(degrees);
            canvas.translate(0, -rect.height());

            int p = pdf.getPage();
            // Same target page; the flap shows its left half, and the overlay below is switched to
            // the left page of the pair.
            if (!reversed) p = (p - 2 >= 1) ? p - 2 : 1;
            else p = (p + 2 <= pdf.getPageCount()) ? p + 2 : pdf.getPageCount();

            PageTileSet basic = renderedPdf.getBasicAsync(p, false);
            Bitmap bitmap = null;
            if (basic != null) bitmap = basic.getPartBitmap(0);

            if (bitmap != null && !bitmap.isRecycled()) {
                int halfWidth = bitmap.getWidth() / 2;
                RectF destRect = new RectF(0, 0, pdfWidth / 2, pdfHeight);
                if (!destRect.isEmpty()) {
                    canvas.drawBitmap(bitmap, new Rect(0, 0, halfWidth, bitmap.getHeight()), destRect, null);
                }
            } else {
                canvas.drawColor(Color.WHITE);
            }

            if (!pdf.isLeftInDoublePageView(p)) p = pdf.getOtherPageInDoublePageView(p);
            if (pdf.isValidPage(p))
                overlayRenderer.renderSinglePageOverlayStack(canvas, p, renderedPdf.getZoom(), 0, 0);
        }

        canvas.restore();

        // Crease geometry for the two strips, as in drawFoldedPage: one clipped to revealedPath,
        // then one flipped onto the flap.
        float dx = creaseEnd.x - creaseStart.x;
        float dy = creaseEnd.y - creaseStart.y;
        float distance = GeometryUtil.distance(creaseStart, creaseEnd);
        float degrees = (float) GeometryUtil.toDegree(Math.atan2(dy, dx));

        canvas.save();
        canvas.clipPath(revealedPath);
        {
            canvas.rotate(degrees, creaseStart.x, creaseStart.y);
            canvas.translate(creaseStart.x, creaseStart.y);
            canvas.drawRect(-20, 0, distance + 20, 40, alpha < 255 ? paintProvider.getPaintForGradiant(alpha) : gradientPaint);

            if (LibConfiguration.EBOOK_MODE_MAGAZINE_LAYOUT) {
                canvas.drawLine(0, 0, distance, 0, alpha < 255 ? paintProvider.getPaintForBackgroundBorder(alpha) : borderPaint);
            }
        }
        canvas.restore();

        canvas.save();
        canvas.clipPath(foldPath);
        {
            canvas.rotate(degrees, creaseStart.x, creaseStart.y);
            canvas.translate(creaseStart.x, creaseStart.y);
            canvas.scale(1, -1);
            canvas.drawRect(-20, 0, distance + 20, 40, alpha < 255 ? paintProvider.getPaintForGradiant(alpha) : gradientPaint);

            if (LibConfiguration.EBOOK_MODE_MAGAZINE_LAYOUT) {
                canvas.drawLine(0, 0, distance, 0, alpha < 255 ? paintProvider.getPaintForBackgroundBorder(alpha) : borderPaint);
            }
        }
        canvas.restore();

        // The normal layout outlines the flap; magazine layout relies on the crease lines drawn
        // above.
        if (!LibConfiguration.EBOOK_MODE_MAGAZINE_LAYOUT) {
            canvas.drawPath(foldPath, borderPaint);
        }
    }

    /**
     * Counterpart of loadNextPage for earlier pages, gated by hasPrevPage: page 5 targets 4, or 3
     * in double-page viewing when 3 is valid. It also runs on a worker thread.
     */
    public static void loadPrevPage(PageFoldingEffect pdfPageFolding) {
        if (pdfPageFolding.pdf.hasPrevPage()) {
            FoldingEvent foldEvent = new FoldingEvent();
            foldEvent.type = FoldingEvent.TYPE_PREV;
            foldEvent.step = FoldingEvent.STEP_0_NOT_INITIALIZED;
            pdfPageFolding.foldEvent = foldEvent;
            pdfPageFolding.view.getInteractionService().prohibit(pdfPageFolding);

            pdfPageFolding.fireNeedLoadingStart();

            int pageToLoad = pdfPageFolding.pdf.getPage() - 1;
            if (pdfPageFolding.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() && pdfPageFolding.pdf.isValidPage(pdfPageFolding.pdf.getPage() - 2))
                pageToLoad--;

            pdfPageFolding.renderedPdf.getBasicSyncAndDisposeTilesIf(pageToLoad);
            pdfPageFolding.fireNeedLoadingEnd();
            pdfPageFolding.activate(true);
        }
    }

    @Override
    public void activate(PointF offset) {
        // Stored before activating; confirmStartActivated consumes it once, and the dragging
        // branch of drawEffect adds it each frame.
        touchOffset = offset;
        activate(true);
    }

    public void activate(boolean activate) {
        // Alpha resets only on a false-to-true transition, so repeated activate(true) calls during
        // a fold leave a running fade alone.
        if (!this.activated && activate)
            alpha = 255;

        boolean firstActivate = !activated && activate;
        activated = activate;

        // Started fires once per activation with a null event; deactivating fires nothing here,
        // since cancelFolding sends the ended event.
        if (firstActivate) firePageFoldingStarted(null);
    }

    @Override
    public void drawEffect(Canvas canvas, PdfPageRenderer overlayRenderer) {
        // Folding needs double-page viewing; otherwise any fold is cancelled, which fires the
        // ended event and calls permit, and nothing is drawn.
        if (!(pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING())) {
            cancelFolding();
            return;
        }

        boolean reversed = pdf.getBookDirection() == 1;
        int pdfWidth = pdf.getPageWidth();
        int pdfHeight = pdf.getPageHeight();
        // The bound is the folded half-page: the left half when the book direction flag differs
        // from forward, else the right half. With x 100 and pdfWidth 800, left is 100 or 500 and
        // right is 500 or 900.
        int left = (int) renderedPdf.getX() + ((reversed != forward ? 0 : pdfWidth / 2));
        int top = (int) renderedPdf.top();
        int right = left + pdfWidth / 2;
        int bottom = top + pdfHeight;

        // touch setup
        if (foldEvent != null && foldEvent.step == FoldingEvent.STEP_0_NOT_INITIALIZED) {
            // Starts 3 px inside a bottom corner. Forward uses rect's own edge (right-3 when
            // reversed, left+3 otherwise); backward uses a point pdfWidth/2 beyond rect. With left
            // 100 and bottom 1000, forward unreversed gives (103, 997).
            foldEvent.touch = forward
                    ? new PointF(reversed ? right - 3 : left + 3, bottom - 3)
                    : new PointF(reversed ? left - pdfWidth / 2 + 3 : right + pdfWidth / 2 - 3, bottom - 3);

            foldEvent.step = FoldingEvent.STEP_1;
        }

        boolean isFinished;

        // extract touch point
        final PointF first;
        float foldDistance;

        if (foldEvent != null) {
            float topEdgeEnding = top + pdfHeight * 0.8f;

            // animate the fold towards its end point
            float ax = pdfWidth / 2 * LibConfiguration.PAGE_FOLDING_DP_STEP1_EASING * LibConfiguration.PAGE_FOLDING_STEP1_EASING_BOOST;
            // ay is negative so the first phase climbs; both step sizes scale with the easing and
            // boost settings.
            float ay = (bottom - topEdgeEnding) * LibConfiguration.PAGE_FOLDING_DP_STEP1_EASING * LibConfiguration.PAGE_FOLDING_STEP1_EASING_BOOST * -1;

            final float edgeCtlx;
            final float edgeTipx, edgeTipy;

            // edgeCtlx is where the first phase stops and edgeTip is the final target, 1 px beyond
            // a spread edge and below the bottom. ax is negated for leftward travel and ay halved
            // for backward folds.
            if (reversed) {
                if (forward) {
                    edgeCtlx = left;
                    edgeTipx = left - pdfWidth / 2 - 1.0f;
                    ax *= -1;
                } else {
                    edgeCtlx = right;
                    edgeTipx = right + pdfWidth / 2 + 1.0f;
                    ay *= 0.5f;
                }
                edgeTipy = bottom + 1.0f;
            } else {
                if (forward) {
                    edgeCtlx = right;
                    edgeTipx = right + pdfWidth / 2 + 1.0f;
                    edgeTipy = bottom + 1.0f;
                } else {
                    edgeCtlx = left;
                    edgeTipx = left - pdfWidth / 2 - 1.0f;
                    edgeTipy = bottom + 1.0f;
                    ax *= -1;
                    ay *= 0.5f;
                }
            }

            // Remaining gap to the target; the fold counts as arrived only when both parts are
            // under 3 px.
            float errX = edgeTipx - foldEvent.touch.x;
            float errY = edgeTipy - foldEvent.touch.y;

            // the fold has reached its end point
            isFinished = true;
            if (Math.abs(errX) >= 3 || Math.abs(errY) >= 3)
                isFinished = false;

            if (!isFinished) {
                // Phase one moves in fixed (ax, ay) steps until touch.x is within 1 px of edgeCtlx
                // or the touch rises above topEdgeEnding. Phase two then closes a fixed fraction
                // of the gap each frame: with an easing of 0.2, a 798 px gap becomes 638, then
                // 511. Once STEP_2 is set, phase one never resumes.
                if (foldEvent.step == FoldingEvent.STEP_1 && (Math.abs(foldEvent.touch.x - edgeCtlx) > 1) && foldEvent.touch.y > topEdgeEnding) {
                    foldEvent.touch.x += ax;
                    foldEvent.touch.y += ay;
                } else {
                    foldEvent.step = FoldingEvent.STEP_2;
                    foldEvent.touch.x += errX * LibConfiguration.PAGE_FOLDING_DP_STEP2_EASING;
                    foldEvent.touch.y += errY * LibConfiguration.PAGE_FOLDING_DP_STEP2_EASING;
                }
            }

            // Magazine layout fades the shadows after arrival: 15 per frame takes 255 to 0 in 17
            // frames, and only then does the fold finish.
            if (isFinished && LibConfiguration.EBOOK_MODE_MAGAZINE_LAYOUT) {
                alpha -= 15;

                if (alpha < 0) alpha = 0;
            }

            isFinished = isFinished && (!LibConfiguration.EBOOK_MODE_MAGAZINE_LAYOUT || alpha < 1);
            first = foldEvent.touch;
            // Here foldDistance is the signed horizontal gap to the target.
            foldDistance = errX;
        } else {
            // follow the current touch
            PointF touch = new PointF(interactionState.x1, interactionState.y1);
            if (touchOffset != null) {
                touch.x += touchOffset.x;
                touch.y += touchOffset.y;
            }

            if (touch.x <= renderedPdf.left()) touch.x = renderedPdf.left() + 1;
            else if (touch.x >= renderedPdf.right()) touch.x = renderedPdf.right() - 1;

            // Measured from a point pdfWidth/2 beyond rect's left edge (reversed) or right edge;
            // with right 500 and pdfWidth 800 that point is 900, so a touch at 700 gives 200.
            if (reversed) foldDistance = touch.x - (left - pdfWidth / 2);
            else foldDistance = right + pdfWidth / 2 - touch.x;

            isFinished = false;
            first = touch;
        }

        RectF box = new RectF(left, top, right, bottom);
        // The divisor pdfWidth/2*2 uses integer arithmetic, so a width of 801 becomes 800.
        drawFoldingEffect(canvas, overlayRenderer, pdfWidth, pdfHeight, box, first, forward, Math.abs(foldDistance) / (pdfWidth / 2 * 2));
        // cancelFolding runs after drawing, so the arriving frame is still painted.
        if (isFinished) cancelFolding();
    }

    public void firePageFoldingStarted(FoldingEvent event) {
        // Reading the field into a local first means a listener removed between the null check and
        // the call is still the one invoked; the other fire methods do the same.
        FoldingListener listener = this.listener;
        if (listener != null)
            listener.onPageFoldingStarted(event);
    }

    /**
     * Receives the finishing FoldingEvent from cancelFolding.
     */
    public void firePageFoldingEnded(FoldingEvent event) {
        FoldingListener listener = this.listener;
        if (listener != null)
            listener.onPageFoldingEnded(event);
    }

    /**
     * Together with fireNeedLoadingEnd, brackets the synchronous page load in loadNextPage and
     * loadPrevPage.
     */
    public void fireNeedLoadingStart() {
        FoldingListener listener = this.listener;
        if (listener != null) {
            listener.onNeedLoadingStart();
        }
    }

    public void fireNeedLoadingEnd() {
        FoldingListener listener = this.listener;
        if (listener != null) {
            listener.onNeedLoadingEnd();
        }
    }

    @Override
    public FoldingEvent getEvent() {
        // Null while no animation runs, including while a fold follows the live touch.
        return foldEvent;
    }

    @Override
    public boolean isActivated() {
        return activated;
    }

    @Override
    public void removeListener() {
        // After this every fire method does nothing until a new listener is set.
        listener = null;
    }

    @Override
    public void setListener(FoldingListener listener) {
        this.listener = listener;
    }

    @Override
    public void startFoldingNext() {
        // Each call starts a new thread, so the page load and its listener callbacks run off the
        // caller's thread, and two calls start two loads.
        new Thread() {
            @Override
            public void run() {
                loadNextPage(PageFoldingEffect.this);
            }

        }.start();

    }

    @Override
    public void startFoldingPrev() {
        // Same pattern as startFoldingNext, running loadPrevPage instead.
        new Thread() {
            @Override
            public void run() {
                loadPrevPage(PageFoldingEffect.this);
            }

        }.start();
    }
}
