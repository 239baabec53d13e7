/*
 * Draws an animated page-curl transition over a PDF view and runs its start-to-end lifecycle. A
 * fold starts either from a live drag or from a scripted turn. In a live drag,
 * confirmStartActivated or activate(PointF) starts it, and drawEffect reads the touch state each
 * frame. In a scripted turn, startFoldingNext or startFoldingPrev spawns a thread that preloads
 * the target page and places a FoldingEvent at a page corner. Each drawEffect call moves the
 * event's touch point one easing step, and renderFold then builds the flap, uncovered-area and
 * target-page paths from that point and paints the page, the mirrored flap and the shadows.
 * Interaction on the view's interaction service is prohibited while a fold runs and permitted
 * again in endFolding, which also notifies the listener and clears the event.
 */
package app.jallavo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import app.pdf.interaction.PageTileSet;
import app.pdf.interaction.PageViewController;
import app.pdf.interaction.PdfPageRenderer;
import app.pdf.interaction.TouchState;
import app.pdf.interaction.ViewSizeHolder;
import app.util.UtilsKt;
import app.util3.GeometryUtil;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.reader.view.pdf.PDFView;

/**
 * Page curl effect: the page corner is folded toward the touch point, the fold line being
 * the perpendicular bisector between the touch point and the page corner.
 * Folding type / direction 1 turns to the next page, 2 to the previous one.
 */
public class PageFoldEffect implements FoldingProcessor {
  /**
   * Non-null only while a scripted or confirmed fold is animating; drawEffect uses it to choose
   * between easing the touch toward an end point and following the live touch state.
   */
  public FoldingEvent event;
  /**
   * Optional; each fire method checks it for null before calling it.
   */
  public FoldingListener listener;
  /**
   * Added to the raw touch position so the corner sits where the finger grabbed it; consumed in
   * confirmStartActivated and cleared in endFolding.
   */
  public PointF touchOffset;
  public boolean activated;

  /**
   * Direction for drag-driven folds: true turns to the next page, false to the previous one;
   * scripted folds set their event type explicitly instead.
   */
  public boolean forward;

  public Paint backgroundPaint;
  public Paint backgroundBorderPaint;
  public Paint gradientPaint;
  /**
   * Passed to drawBitmap for the mirrored page; while it stays null the bitmap is drawn with
   * default paint settings.
   */
  public Paint reflectionPaint = null;

  public PDFView view;
  public PDF pdf;
  public PageViewController renderedPdf;
  public ViewSizeHolder renderedSurface;
  public TouchState interactionState;

  /**
   * These references are read once here and never refreshed by this class, so later calls always
   * work on the PDF and rendered state the view held at construction.
   */
  public PageFoldEffect(PDFView view, boolean forward) {
    PaintCache paintCache = PaintCache.getInstance();

    this.backgroundPaint = paintCache.getPaintForBackground();
    this.backgroundBorderPaint = paintCache.getPaintForBackgroundBorder();
    this.gradientPaint = paintCache.getPaintForGradiant();

    this.view = view;
    this.pdf = this.view.getPDF();
    this.renderedPdf = this.view.getRenderedPDF();
    this.renderedSurface = this.view.getRenderedSurface();
    this.interactionState = this.view.getInteractionState();

    this.forward = forward;
  }

  /**
   * The listener is notified before event is cleared so it still receives the finished event;
   * interaction is permitted again before the effect is deactivated.
   */
  private void endFolding() {
    this.firePageFoldingEnded(this.event);
    this.view.getInteractionService().permit(this);

    this.activate(false);
    this.event = null;
    this.touchOffset = null;
  }

  /**
   * Builds three paths from the touch point: fold is the turned-over flap, clipping is the page
   * area the flap has uncovered, and bottom is where the target page is drawn. It then paints the
   * target page, the flap and two shadow strips. dragProgress only affects the flap's fade, and
   * pivot and farEnd are the fold line's end points that orient the reflection and shadows.
   */
  private void renderFold(Canvas canvas, PdfPageRenderer renderer, PointF touch, int direction, float dragProgress) {
    boolean isRtol = pdf.isBookReadDirectionR2L() == true;
    RectF pageViewBounds = renderedPdf.getBounds();
    PointF topLeft = new PointF(pageViewBounds.left, pageViewBounds.top);
    PointF topRight = new PointF(pageViewBounds.right, pageViewBounds.top);
    PointF bottomLeft = new PointF(pageViewBounds.left, pageViewBounds.bottom);
    PointF bottomRight = new PointF(pageViewBounds.right, pageViewBounds.bottom);

    Path clipping = null;
    Path fold = null;
    Path bottom = null;
    // position of the folded corner, origin of the mirrored page image
    PointF firstLineTouchInMirror = touch;
    // end points of the fold line
    PointF pivot = null;
    PointF farEnd = null;

    if (isRtol == false) { //LTOR HERE
      // M is the midpoint between touch and the bottom-right corner; per the class comment the
      // fold line passes through M. degree comes from asin of the vertical offset over the length:
      // touch 60 px left of and 80 px above the corner puts M 30 and 40 away, length 50, so degree
      // is asin(0.8), about 0.927 rad, and theta about 0.644.
      PointF M = GeometryUtil.interpolate(touch, bottomRight, 0.5f);
      double degree = Math.asin((bottomRight.y - M.y) / GeometryUtil.distance(bottomRight, M));
      double theta = (Math.PI / 2d) - degree;
      double dt = GeometryUtil.RADIAN_FOR_360DEGREE - theta;
      // Crossings of that fold line with the four page edges taken as infinite lines; which of
      // them fall on the page decides the flap shape below.
      PointF leftCross = GeometryUtil.crossPoint(topLeft, bottomLeft, M, dt);
      PointF rightCross = GeometryUtil.crossPoint(topRight, bottomRight, M, dt);
      PointF topCross = GeometryUtil.crossPoint(topLeft, topRight, M, dt);
      PointF bottomCross = GeometryUtil.crossPoint(bottomLeft, bottomRight, M, dt);

      // The fold line reaches the left edge, so the flap would be wider than the page; the fold is
      // instead pinned to a page corner.
      if (leftCross.y >= pageViewBounds.top && leftCross.y <= pageViewBounds.bottom) {
        // Touch still above the bottom edge: the line is rebuilt from bottomLeft to rightCross and
        // the bottom-right corner is reflected across it.
        if (touch.y < pageViewBounds.bottom) {
          PointF foot = GeometryUtil.pointToLine(bottomLeft, rightCross, bottomRight);
          // Mirror of bottomRight through the foot point, 2*foot - corner: foot (100, 200) and
          // corner (150, 250) give (50, 150).
          firstLineTouchInMirror = new PointF(foot.x - (bottomRight.x - foot.x), foot.y - (bottomRight.y - foot.y));
          fold = new Path();
          fold.moveTo(firstLineTouchInMirror.x, firstLineTouchInMirror.y);
          fold.lineTo(rightCross.x, rightCross.y);
          fold.lineTo(bottomLeft.x, bottomLeft.y);
          clipping = UtilsKt.lineToAndNewPath(fold, firstLineTouchInMirror.x, firstLineTouchInMirror.y);
          clipping.moveTo(bottomRight.x, bottomRight.y);
          clipping.lineTo(rightCross.x, rightCross.y);
          clipping.lineTo(bottomLeft.x, bottomLeft.y);
          clipping.lineTo(bottomRight.x, bottomRight.y);

          // For a next-page turn the target page shows only in the uncovered triangle; for a
          // previous-page turn it fills the rest of the page, the complement of that triangle.
          if (direction == FoldingEvent.TYPE_NEXT) {
            bottom = clipping;
          } else if (direction == FoldingEvent.TYPE_PREV) {
            bottom = new Path();
            bottom.moveTo(topLeft.x, topLeft.y);
            bottom.lineTo(topRight.x, topRight.y);
            bottom.lineTo(rightCross.x, rightCross.y);
            bottom.lineTo(bottomLeft.x, bottomLeft.y);
            bottom.lineTo(topLeft.x, topLeft.y);
          }
          // The fold line runs from bottomLeft up to rightCross; the reflection and shadows are
          // aligned to this pair.
          pivot = bottomLeft;
          farEnd = rightCross;
        } else {
          // Touch at or below the bottom edge: the fold is pinned to topLeft, the top-right corner
          // is reflected across the line topLeft–rightCross, and edgeCross is where that line
          // meets the bottom edge.
          PointF foot = GeometryUtil.pointToLine(topLeft, rightCross, topRight);
          PointF reflectedCorner = new PointF(foot.x - (topRight.x - foot.x), foot.y - topRight.y + foot.y);
          PointF edgeCross = GeometryUtil.crossPoint(topLeft, rightCross, bottomLeft, bottomRight);
          firstLineTouchInMirror = GeometryUtil.pointToLine(reflectedCorner, rightCross, edgeCross);
          fold = new Path();
          fold.moveTo(firstLineTouchInMirror.x, firstLineTouchInMirror.y);
          fold.lineTo(edgeCross.x, edgeCross.y);
          fold.lineTo(topLeft.x, topLeft.y);
          fold.lineTo(reflectedCorner.x, reflectedCorner.y);
          clipping = UtilsKt.lineToAndNewPath(fold, firstLineTouchInMirror.x, firstLineTouchInMirror.y);
          clipping.moveTo(bottomRight.x, bottomRight.y);
          clipping.lineTo(topRight.x, topRight.y);
          clipping.lineTo(topLeft.x, topLeft.y);
          clipping.lineTo(edgeCross.x, edgeCross.y);
          clipping.lineTo(bottomRight.x, bottomRight.y);

          if (direction == FoldingEvent.TYPE_NEXT) {
            bottom = clipping;
          } else if (direction == FoldingEvent.TYPE_PREV) {
            bottom = new Path();
            bottom.moveTo(topLeft.x, topLeft.y);
            bottom.lineTo(bottomLeft.x, bottomLeft.y);
            bottom.lineTo(edgeCross.x, edgeCross.y);
            bottom.lineTo(topLeft.x, topLeft.y);
          }
          pivot = edgeCross;
          farEnd = topLeft;
        }
      } else if (rightCross.y >= pageViewBounds.top && rightCross.y <= pageViewBounds.bottom
              && bottomCross.x >= pageViewBounds.left && bottomCross.x <= pageViewBounds.right) {
        // Fold line crosses the right and bottom edges, giving a plain corner triangle with the
        // touch itself as the folded tip.
        fold = new Path();
        fold.moveTo(touch.x, touch.y);
        fold.lineTo(rightCross.x, rightCross.y);
        fold.lineTo(bottomCross.x, bottomCross.y);
        clipping = UtilsKt.lineToAndNewPath(fold, touch.x, touch.y);
        clipping.moveTo(bottomRight.x, bottomRight.y);
        clipping.lineTo(rightCross.x, rightCross.y);
        clipping.lineTo(bottomCross.x, bottomCross.y);
        clipping.lineTo(bottomRight.x, bottomRight.y);

        if (direction == FoldingEvent.TYPE_NEXT) {
          bottom = clipping;
        } else if (direction == FoldingEvent.TYPE_PREV) {
          bottom = new Path();
          bottom.moveTo(topLeft.x, topLeft.y);
          bottom.lineTo(topRight.x, topRight.y);
          bottom.lineTo(rightCross.x, rightCross.y);
          bottom.lineTo(bottomCross.x, bottomCross.y);
          bottom.lineTo(bottomLeft.x, bottomLeft.y);
          bottom.lineTo(topLeft.x, topLeft.y);
        }
        pivot = bottomCross;
        farEnd = rightCross;
      } else if (rightCross.y < pageViewBounds.top
              && bottomCross.x >= pageViewBounds.left && bottomCross.x <= pageViewBounds.right) {
        // Line passes above the page at the right edge, so the flap spans from the bottom edge to
        // the top edge and becomes a quadrilateral.
        PointF foot = GeometryUtil.pointToLine(touch, rightCross, topCross);
        fold = new Path();
        fold.moveTo(touch.x, touch.y);
        fold.lineTo(bottomCross.x, bottomCross.y);
        fold.lineTo(topCross.x, topCross.y);
        fold.lineTo(foot.x, foot.y);
        clipping = UtilsKt.lineToAndNewPath(fold, touch.x, touch.y);
        clipping.moveTo(bottomRight.x, bottomRight.y);
        clipping.lineTo(topRight.x, topRight.y);
        clipping.lineTo(topCross.x, topCross.y);
        clipping.lineTo(bottomCross.x, bottomCross.y);
        clipping.lineTo(bottomRight.x, bottomRight.y);

        if (direction == FoldingEvent.TYPE_NEXT) {
          bottom = clipping;
        } else if (direction == FoldingEvent.TYPE_PREV) {
          bottom = new Path();
          bottom.moveTo(topLeft.x, topLeft.y);
          bottom.lineTo(topCross.x, topCross.y);
          bottom.lineTo(bottomCross.x, bottomCross.y);
          bottom.lineTo(bottomLeft.x, bottomLeft.y);
          bottom.lineTo(topLeft.x, topLeft.y);
        }
        pivot = bottomCross;
        farEnd = topCross;
      } else if (rightCross.y > pageViewBounds.bottom
              && bottomCross.x >= pageViewBounds.left && bottomCross.x <= pageViewBounds.right) {
        // Same shape and paths as the previous branch, for rightCross lying below the page bottom.
        PointF foot = GeometryUtil.pointToLine(touch, rightCross, topCross);
        fold = new Path();
        fold.moveTo(touch.x, touch.y);
        fold.lineTo(bottomCross.x, bottomCross.y);
        fold.lineTo(topCross.x, topCross.y);
        fold.lineTo(foot.x, foot.y);
        clipping = UtilsKt.lineToAndNewPath(fold, touch.x, touch.y);
        clipping.moveTo(bottomRight.x, bottomRight.y);
        clipping.lineTo(topRight.x, topRight.y);
        clipping.lineTo(topCross.x, topCross.y);
        clipping.lineTo(bottomCross.x, bottomCross.y);
        clipping.lineTo(bottomRight.x, bottomRight.y);

        if (direction == FoldingEvent.TYPE_NEXT) {
          bottom = clipping;
        } else if (direction == FoldingEvent.TYPE_PREV) {
          bottom = new Path();
          bottom.moveTo(topLeft.x, topLeft.y);
          bottom.lineTo(topCross.x, topCross.y);
          bottom.lineTo(bottomCross.x, bottomCross.y);
          bottom.lineTo(bottomLeft.x, bottomLeft.y);
          bottom.lineTo(topLeft.x, topLeft.y);
        }
        pivot = bottomCross;
        farEnd = topCross;
      }
    } else { // RTOL HERE
      // Right-to-left mirror of the branch above: the fold starts from the bottom-left corner, and
      // the line angle is theta itself instead of RADIAN_FOR_360DEGREE minus theta.
      PointF M = GeometryUtil.interpolate(touch, bottomLeft, 0.5f);
      double degree = Math.asin((bottomLeft.y - M.y) / GeometryUtil.distance(bottomLeft, M));
      double theta = (Math.PI / 2d) - degree;
      double dt = theta;
      PointF leftCross = GeometryUtil.crossPoint(topLeft, bottomLeft, M, dt);
      PointF rightCross = GeometryUtil.crossPoint(topRight, bottomRight, M, dt);
      PointF topCross = GeometryUtil.crossPoint(topLeft, topRight, M, dt);
      PointF bottomCross = GeometryUtil.crossPoint(bottomLeft, bottomRight, M, dt);

      // The line reaches the right edge, so the fold is pinned to a corner as on the left-to-right
      // side.
      if (rightCross.y >= pageViewBounds.top && rightCross.y <= pageViewBounds.bottom) {
        if (touch.y < pageViewBounds.bottom) {
          PointF foot = GeometryUtil.pointToLine(bottomRight, leftCross, bottomLeft);
          // bottomLeft mirrored through foot, using the same 2*foot - corner rule as the
          // left-to-right side.
          firstLineTouchInMirror = new PointF(foot.x - bottomLeft.x + foot.x, foot.y - (bottomLeft.y - foot.y));
          fold = new Path();
          fold.moveTo(firstLineTouchInMirror.x, firstLineTouchInMirror.y);
          fold.lineTo(leftCross.x, leftCross.y);
          fold.lineTo(bottomRight.x, bottomRight.y);
          clipping = UtilsKt.lineToAndNewPath(fold, firstLineTouchInMirror.x, firstLineTouchInMirror.y);
          clipping.moveTo(bottomLeft.x, bottomLeft.y);
          clipping.lineTo(leftCross.x, leftCross.y);
          clipping.lineTo(bottomRight.x, bottomRight.y);
          clipping.lineTo(bottomLeft.x, bottomLeft.y);

          if (direction == FoldingEvent.TYPE_NEXT) {
            bottom = clipping;
          } else if (direction == FoldingEvent.TYPE_PREV) {
            bottom = new Path();
            bottom.moveTo(topLeft.x, topLeft.y);
            bottom.lineTo(topRight.x, topRight.y);
            bottom.lineTo(bottomRight.x, bottomRight.y);
            bottom.lineTo(leftCross.x, leftCross.y);
            bottom.lineTo(topLeft.x, topLeft.y);
          }

          pivot = leftCross;
          farEnd = bottomRight;
        } else {
          // Touch at or below the bottom edge: the fold is pinned to topRight, and edgeCross is
          // where the line topRight–leftCross meets the bottom edge.
          PointF foot = GeometryUtil.pointToLine(topRight, leftCross, topLeft);
          PointF reflectedCorner = new PointF(foot.x - topLeft.x + foot.x, foot.y - topRight.y + foot.y);
          PointF edgeCross = GeometryUtil.crossPoint(topRight, leftCross, bottomLeft, bottomRight);
          firstLineTouchInMirror = GeometryUtil.pointToLine(reflectedCorner, leftCross, edgeCross);

          fold = new Path();
          fold.moveTo(firstLineTouchInMirror.x, firstLineTouchInMirror.y);
          fold.lineTo(edgeCross.x, edgeCross.y);
          fold.lineTo(topRight.x, topRight.y);
          fold.lineTo(reflectedCorner.x, reflectedCorner.y);
          clipping = UtilsKt.lineToAndNewPath(fold, firstLineTouchInMirror.x, firstLineTouchInMirror.y);
          clipping.moveTo(bottomLeft.x, bottomLeft.y);
          clipping.lineTo(topLeft.x, topLeft.y);
          clipping.lineTo(topRight.x, topRight.y);
          clipping.lineTo(edgeCross.x, edgeCross.y);
          clipping.lineTo(bottomLeft.x, bottomLeft.y);

          if (direction == FoldingEvent.TYPE_NEXT) {
            bottom = clipping;
          } else if (direction == FoldingEvent.TYPE_PREV) {
            bottom = new Path();
            bottom.moveTo(topRight.x, topRight.y);
            bottom.lineTo(bottomRight.x, bottomRight.y);
            bottom.lineTo(edgeCross.x, edgeCross.y);
            bottom.lineTo(topRight.x, topRight.y);
          }
          pivot = topRight;
          farEnd = edgeCross;
        }
      } else if (leftCross.y >= pageViewBounds.top && leftCross.y <= pageViewBounds.bottom
              && bottomCross.x >= pageViewBounds.left && bottomCross.x <= pageViewBounds.right) {
        // Corner triangle spanning the left and bottom edges.
        fold = new Path();
        fold.moveTo(touch.x, touch.y);
        fold.lineTo(leftCross.x, leftCross.y);
        fold.lineTo(bottomCross.x, bottomCross.y);
        clipping = UtilsKt.lineToAndNewPath(fold, touch.x, touch.y);
        clipping.moveTo(bottomLeft.x, bottomLeft.y);
        clipping.lineTo(leftCross.x, leftCross.y);
        clipping.lineTo(bottomCross.x, bottomCross.y);
        clipping.lineTo(bottomLeft.x, bottomLeft.y);

        if (direction == FoldingEvent.TYPE_NEXT) {
          bottom = clipping;
        } else if (direction == FoldingEvent.TYPE_PREV) {
          bottom = new Path();
          bottom.moveTo(topLeft.x, topLeft.y);
          bottom.lineTo(topRight.x, topRight.y);
          bottom.lineTo(bottomRight.x, bottomRight.y);
          bottom.lineTo(bottomCross.x, bottomCross.y);
          bottom.lineTo(leftCross.x, leftCross.y);
          bottom.lineTo(topLeft.x, topLeft.y);
        }
        pivot = leftCross;
        farEnd = bottomCross;
      } else if (leftCross.y < pageViewBounds.top
              && bottomCross.x >= pageViewBounds.left && bottomCross.x <= pageViewBounds.right) {
        // Line passes above the page at the left edge, giving a quadrilateral flap from the bottom
        // edge to the top edge.
        PointF foot = GeometryUtil.pointToLine(touch, leftCross, topCross);
        fold = new Path();
        fold.moveTo(touch.x, touch.y);
        fold.lineTo(bottomCross.x, bottomCross.y);
        fold.lineTo(topCross.x, topCross.y);
        fold.lineTo(foot.x, foot.y);
        clipping = UtilsKt.lineToAndNewPath(fold, touch.x, touch.y);
        clipping.moveTo(bottomLeft.x, bottomLeft.y);
        clipping.lineTo(topLeft.x, topLeft.y);
        clipping.lineTo(topCross.x, topCross.y);
        clipping.lineTo(bottomCross.x, bottomCross.y);
        clipping.lineTo(bottomLeft.x, bottomLeft.y);

        if (direction == FoldingEvent.TYPE_NEXT) {
          bottom = clipping;
        } else if (direction == FoldingEvent.TYPE_PREV) {
          bottom = new Path();
          bottom.moveTo(topRight.x, topRight.y);
          bottom.lineTo(topCross.x, topCross.y);
          bottom.lineTo(bottomCross.x, bottomCross.y);
          bottom.lineTo(bottomRight.x, bottomRight.y);
          bottom.lineTo(topRight.x, topRight.y);
        }
        pivot = topCross;
        farEnd = bottomCross;
      } else if (leftCross.y > pageViewBounds.bottom
              && bottomCross.x >= pageViewBounds.left && bottomCross.x <= pageViewBounds.right) {
        // Same shape and paths as the previous branch, for leftCross lying below the page bottom.
        PointF foot = GeometryUtil.pointToLine(touch, leftCross, topCross);
        fold = new Path();
        fold.moveTo(touch.x, touch.y);
        fold.lineTo(bottomCross.x, bottomCross.y);
        fold.lineTo(topCross.x, topCross.y);
        fold.lineTo(foot.x, foot.y);
        clipping = UtilsKt.lineToAndNewPath(fold, touch.x, touch.y);
        clipping.moveTo(bottomLeft.x, bottomLeft.y);
        clipping.lineTo(topLeft.x, topLeft.y);
        clipping.lineTo(topCross.x, topCross.y);
        clipping.lineTo(bottomCross.x, bottomCross.y);
        clipping.lineTo(bottomLeft.x, bottomLeft.y);

        if (direction == FoldingEvent.TYPE_NEXT) {
          bottom = clipping;
        } else if (direction == FoldingEvent.TYPE_PREV) {
          bottom = new Path();
          bottom.moveTo(topRight.x, topRight.y);
          bottom.lineTo(topCross.x, topCross.y);
          bottom.lineTo(bottomCross.x, bottomCross.y);
          bottom.lineTo(bottomRight.x, bottomRight.y);
          bottom.lineTo(topRight.x, topRight.y);
        }
        pivot = topCross;
        farEnd = bottomCross;
      }
    }

    // No branch matched, for example when bottomCross lies outside the bottom edge or direction is
    // neither type; nothing is drawn this frame.
    if (fold == null || clipping == null || bottom == null) {
      return;
    }
    // The target page is painted first, clipped to bottom, so the flap and shadows drawn later
    // cover it.
    canvas.save();
    canvas.clipPath(bottom);

    // Translating to the page origin lets the bitmap and overlays be drawn at (0, 0).
    canvas.translate(renderedPdf.left(), renderedPdf.top());
    int page = 0;

    // Two pages ahead or back when double-page viewing is on and that page is valid, otherwise
    // one.
    if (direction == FoldingEvent.TYPE_NEXT) {
      if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() && pdf.isValidPage(pdf.getPage() + 2)) {
        page = pdf.getPage() + 2;
      } else {
        page = pdf.getPage() + 1;
      }
    } else if (direction == FoldingEvent.TYPE_PREV) {
      if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() && pdf.isValidPage(pdf.getPage() - 2)) {
        page = pdf.getPage() - 2;
      } else {
        page = pdf.getPage() - 1;
      }
    }

    PageTileSet basicSources = renderedPdf.getBasicAsync(page, false);
    Bitmap background = (basicSources != null ? basicSources.getPartBitmap(0) : null);
    // Without a ready, unrecycled bitmap the clipped region is filled opaque white so the current
    // page does not show through.
    if (background == null || background.isRecycled()) {
      canvas.drawARGB(255, 255, 255, 255);
    } else {
      RectF srcRect = new RectF(0, 0, renderedPdf.width(), renderedPdf.height());
      // Skipped when the rendered page has zero width or height.
      if (srcRect.isEmpty() == false) {
        canvas.drawBitmap(background, new Rect(0, 0, background.getWidth(), background.getHeight()), srcRect, null);
      }
    }

    // Page overlays are drawn on top of the bitmap in the same translated, clipped space.
    renderer.renderSinglePageOverlayStack(canvas, page, renderedPdf.getZoom(), 0, 0);
    canvas.restore();

    /** 좌측에 그라데이션 음영 추가 */
    float degree = 0f;

    // Added only for a back turn beyond page 2 when the rendered page is at least one pixel
    // narrower than the surface.
    if (direction == FoldingEvent.TYPE_PREV && pdf.getPage() > 2) {
      if (renderedPdf.width() < (renderedSurface.width - 1)) {
        {
          canvas.save();

          // 좌측방향으로
          if (isRtol == false) {
            degree = -90;
            // After a -90 degree rotation, the local rect with x from -height to 0 and y from 0 to
            // 40 lands as a 40 px strip down the full page height at the left side.
            canvas.rotate(degree, renderedPdf.getX(), renderedPdf.getY());
            canvas.translate(renderedPdf.getX(), renderedPdf.getY());

            RectF rect = new RectF(0 - renderedPdf.height(), 0, 0, 40);
            canvas.drawRect(rect, gradientPaint);
          }

          // 우측방향으로
          else {
            degree = -90;
            canvas.rotate(degree, renderedPdf.right(), renderedPdf.getY());
            canvas.translate(renderedPdf.right(), renderedPdf.getY());
            // The vertical flip makes the same rect land just inside the right edge, with the
            // gradient direction reversed.
            canvas.scale(1, -1);

            RectF rect = new RectF(0 - renderedPdf.height(), 0, 0, 40);
            canvas.drawRect(rect, gradientPaint);
          }
          canvas.restore();
        }
      }
    }
    // Debug outline of the page bounds.
    if (LibConfiguration.RENDER_PAGEBOX == true) {
      canvas.drawRect(renderedPdf.getBounds(), backgroundBorderPaint);
    }

    // The flap shows the turning page mirrored: the current page for a next turn, the previous one
    // (two back in double-page viewing) for a back turn.
    if (LibConfiguration.PAGE_FOLDING_REFLECTION == true) {
      int pgn = 0;
      if (direction == FoldingEvent.TYPE_NEXT) {
        pgn = pdf.getPage();
      } else if (direction == FoldingEvent.TYPE_PREV) {
        if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() && pdf.isValidPage(pdf.getPage() - 2)) {
          pgn = pdf.getPage() - 2;
        } else {
          pgn = pdf.getPage() - 1;
        }
      }

      PageTileSet pageTiles = renderedPdf.getBasicAsync(pgn, false);
      Bitmap pageImage = pageTiles != null ? pageTiles.getPartBitmap(0) : null;

      canvas.save();
      canvas.clipPath(fold);

      // the mirrored page is aligned with the fold line
      PointF reflectionTarget = isRtol == false ? pivot : farEnd;
      // Angle in degrees of the line from the folded corner toward pivot (left-to-right) or farEnd
      // (right-to-left); rotating by it lays the page's edge along that line.
      float degrees = (float) GeometryUtil.toDegree(Math.atan2(reflectionTarget.y - firstLineTouchInMirror.y, reflectionTarget.x - firstLineTouchInMirror.x));
      canvas.translate(firstLineTouchInMirror.x, firstLineTouchInMirror.y);
      canvas.rotate(degrees);
      // Left-to-right shifts by the page width and mirrors horizontally, right-to-left shifts by
      // the page height and mirrors vertically, so the page's back appears reversed on the flap.
      if (isRtol == false) {
        canvas.translate(renderedPdf.width(), -renderedPdf.height());
        canvas.scale(-1, 1);
      } else {
        canvas.translate(0, renderedPdf.height());
        canvas.scale(1, -1);
      }

      if (pageImage != null && !pageImage.isRecycled()) {
        RectF flipped = new RectF(0, 0, renderedPdf.width(), renderedPdf.height());
        if (flipped.isEmpty() == false) {
          canvas.drawBitmap(pageImage, new Rect(0, 0, pageImage.getWidth(), pageImage.getHeight()), flipped, this.reflectionPaint);
        }
      }

      renderer.renderSinglePageOverlayStack(canvas, pgn, renderedPdf.getZoom(), 0, 0);
      canvas.restore();

      if (LibConfiguration.PAGE_FOLDING_FADE == true) {
        // Veils the reflection with backgroundPaint at an alpha that falls as
        // calcurateDistRatioAffectedAlpha rises. The alpha set here stays on this Paint for every
        // later draw with it, including this fill when fading is off.
        int fade = 255 - this.calcurateDistRatioAffectedAlpha(dragProgress, direction, LibConfiguration.PAGE_FOLDING_REFLECTION_ALPHA);
        backgroundPaint.setAlpha(fade);
      }

      canvas.drawPath(fold, backgroundPaint);
    } else {
      // Without reflection the flap is a plain white surface.
      canvas.save();
      canvas.clipPath(fold);
      canvas.drawColor(0xffffffff);
      canvas.restore();
    }

    // shadows along the fold line, under the page and on the folded part
    float foldX = farEnd.x - pivot.x;
    // Vector and length of the fold line from pivot to farEnd; cd is its direction in degrees.
    float foldY = farEnd.y - pivot.y;
    float dist = isRtol == false ? GeometryUtil.distance(pivot, farEnd) : GeometryUtil.distance(farEnd, pivot);
    float cd = (float) GeometryUtil.toDegree(Math.atan2(foldY, foldX));

    {
      // Rotating about pivot and then translating there puts local x along the fold line; the rect
      // overhangs 20 px at both ends and is 40 px deep, and the clip trims it to the uncovered
      // area.
      canvas.save();
      canvas.clipPath(clipping);
      canvas.rotate(cd, pivot.x, pivot.y);
      canvas.translate(pivot.x, pivot.y);
      canvas.drawRect(-20, 0, dist + 20, 40, gradientPaint);

      canvas.restore();
    }

    {
      canvas.save();
      canvas.clipPath(fold);

      canvas.rotate(cd, pivot.x, pivot.y);
      canvas.translate(pivot.x, pivot.y);
      // Flipping y puts the same strip on the other side of the fold line, inside the flap.
      canvas.scale(1, -1);
      canvas.drawRect(-20, 0, dist + 20, 40, gradientPaint);
      canvas.restore();
    }

    // Outline of the flap, drawn last so it stays above both shadows.
    canvas.drawPath(fold, backgroundBorderPaint);
  }

  /**
   * Runs on the thread from startFoldingNext. It starts the turn with a synthetic touch 3 px
   * inside the bottom outer corner and a STEP_1 event, blocks while the target page is prepared
   * between the loading-start and loading-end callbacks, then activates. When the current page is
   * not below the page count, nothing changes and no callback fires.
   */
  public static void beginFoldingNext(PageFoldEffect effect) {
    if (effect.pdf.getPage() < effect.pdf.getPageCount()) {
      PointF touch = new PointF(
              (effect.pdf.isBookReadDirectionR2L() == false ? effect.renderedPdf.right() - 3 : effect.renderedPdf.left() + 3),
              effect.renderedPdf.getY() + effect.renderedPdf.height() - 3
      );

      effect.event = new FoldingEvent();
      effect.event.type = FoldingEvent.TYPE_NEXT;
      effect.event.step = FoldingEvent.STEP_1;
      effect.event.touch = touch;

      // Prohibited here and permitted again only in endFolding.
      effect.view.getInteractionService().prohibit(effect);
      effect.fireNeedLoadingStart();

      int page = effect.pdf.getPage() + 1; // increment page
      if (effect.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() && effect.pdf.isValidPage(effect.pdf.getPage() + 2)) {
        page++;
      }

      // Prepares the page the animation reveals, one or two ahead by the same rule renderFold
      // uses.
      effect.renderedPdf.getBasicSyncAndDisposeTilesIf(page);
      effect.fireNeedLoadingEnd();

      effect.event.newPageRenderDataPrepared = true;
      effect.activate(true);
    }
  }

  /**
   * Back-turn counterpart: the synthetic touch starts nearly one page width beyond getX() (beyond
   * the right edge for right-to-left), so easing sweeps it across the page. Unlike
   * beginFoldingNext it leaves newPageRenderDataPrepared unset.
   */
  public static void beginFoldingPrev(PageFoldEffect effect) {
    if (effect.pdf.hasPrevPage()) {
      PointF touch = new PointF(
              (effect.pdf.isBookReadDirectionR2L() == false ? effect.renderedPdf.getX() - effect.renderedPdf.width() + 3 : effect.renderedPdf.right() + effect.renderedPdf.width() - 3),
              effect.renderedPdf.getY() + effect.renderedPdf.height() - 3
      );

      effect.event = new FoldingEvent();
      effect.event.type = FoldingEvent.TYPE_PREV;
      effect.event.step = FoldingEvent.STEP_1;
      effect.event.touch = touch;

      effect.view.getInteractionService().prohibit(effect);
      effect.fireNeedLoadingStart();

      int page = effect.pdf.getPage() - 1; // decrement page
      if (effect.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() && effect.pdf.isValidPage(effect.pdf.getPage() - 2)) {
        page--;
      }

      effect.renderedPdf.getBasicSyncAndDisposeTilesIf(page);
      effect.fireNeedLoadingEnd();

      effect.activate(true);
    }
  }

  @Override
  public void activate(PointF touchOffset) {
    this.touchOffset = touchOffset;
    this.activate(true);
  }

  /**
   * The started callback fires, with a null event, only on a false-to-true change, so repeated
   * activation does not repeat it; deactivation fires nothing here.
   */
  public void activate(boolean activate) {
    boolean fireEvent = activate == true && this.activated == false;
    this.activated = activate;

    if (fireEvent) {
      this.firePageFoldingStarted(null);
    }
  }

  /**
   * 텀을 두고 페이지 페이드 인/아웃 효과
   */
  public int calcurateDistRatioAffectedAlpha(float dist, int direction, int _MAX_) {
    // Scales progress by 255*15 (progress itself for a next turn, 1 - progress otherwise),
    // truncates to int and clamps to 0.._MAX_. A next turn at 0.02 gives 76; at 0.1 it gives 3825,
    // clamped to _MAX_, so the value saturates once progress passes _MAX_/3825.
    int rate = (int) ((direction != FoldingEvent.TYPE_NEXT ? 1 - dist : dist) * 255 * 15);

    if (rate > _MAX_) {
      rate = _MAX_;
    } else if (rate < 0) {
      rate = 0;
    }

    return rate;
  }

  @Override
  public void confirmStartActivated(PointF touch) {
    // No fold starts when there is no page in the chosen direction, and event keeps its previous
    // value.
    if ((forward == true && !pdf.hasNextPage()) || (forward == false && pdf.hasPrevPage() == false)) {
      return;
    }

    this.event = new FoldingEvent();
    this.event.type = this.forward ? FoldingEvent.TYPE_NEXT : FoldingEvent.TYPE_PREV;
    // STEP_2 skips the lift phase, so the corner eases straight toward its end point.
    this.event.step = FoldingEvent.STEP_2;

    this.event.touch = touch;
    // touch is the same object stored in event, so adding the offset moves the event's touch and
    // the caller's PointF too; the offset is applied once and then cleared.
    if(this.touchOffset != null) {
      touch.x = touch.x + this.touchOffset.x;
      touch.y = touch.y + this.touchOffset.y;
      this.touchOffset = null;
    }

    this.activate(true);
    this.view.getInteractionService().prohibit(this);
  }

  @Override
  public void drawEffect(Canvas canvas, PdfPageRenderer renderer) {

    // In double-page viewing nothing is drawn, and any running fold is ended on the first frame.
    if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
      this.endFolding();
      return;
    }

    if (this.event != null) {
      float startX = 0;

      float surfaceTop = renderedPdf.top();
      // The lift phase ends once the corner rises above 80% of the page height.
      float startLimitY = surfaceTop + (renderedPdf.height() * 0.8f);

      float endX = 0;
      float endY = 0;

      // Constant per-frame steps of the lift phase: easingX runs along the width, and easingY is
      // negative so the corner moves up through the bottom 20% band.
      float easingX = renderedPdf.width() * LibConfiguration.PAGE_FOLDING_SP_STEP1_EASING * LibConfiguration.PAGE_FOLDING_STEP1_EASING_BOOST;
      float easingY = ((renderedPdf.bottom() - startLimitY) * LibConfiguration.PAGE_FOLDING_SP_STEP1_EASING * LibConfiguration.PAGE_FOLDING_STEP1_EASING_BOOST) * -1;

      if (pdf.isBookReadDirectionR2L() == false) {
        startX = renderedPdf.left();

        if (this.event.type == FoldingEvent.TYPE_NEXT) {
          easingX *= -1;

          // A left-to-right next turn ends one page width plus a pixel past the left edge and just
          // below the bottom, so the flap has crossed the whole page.
          endX = renderedPdf.left() - renderedPdf.width() - 1;
          endY = renderedPdf.bottom() + 1;
        } else {
          endX = renderedPdf.right() - 1;
          endY = renderedPdf.bottom() - 1;
        }
      } else {
        startX = renderedPdf.right();

        if (this.event.type == FoldingEvent.TYPE_NEXT) {
          endX = renderedPdf.right() + renderedPdf.width() + 1;
          endY = renderedPdf.bottom() + 1;
        } else {
          easingX *= -1;

          endX = renderedPdf.left() + 1;
          endY = renderedPdf.bottom() - 1;
        }
      }

      float tempTouch = 0;

      float tempTouchX = 0;
      float tempTouchY = 0;

      // Gaps from the current touch to the end point, measured before this frame's move; tempTouch
      // equals the x gap and feeds the progress value.
      tempTouch = (endX - this.event.touch.x);
      tempTouchX = endX - this.event.touch.x;
      tempTouchY = endY - this.event.touch.y;

      // STEP_1 continues while the touch is within 1 px of startX or still below startLimitY,
      // moving by the constant steps. After that the event switches to STEP_2 for good, and each
      // frame covers a fixed fraction of the remaining gap: with a fraction of 0.2, a 500 px gap
      // becomes 400, then 320.
      if ((this.event.step == FoldingEvent.STEP_1) && ((Math.abs(this.event.touch.x - startX) < 1 || (this.event.touch.y > startLimitY)))) {
        this.event.touch.x += easingX;
        this.event.touch.y += easingY;
      } else {
        this.event.step = FoldingEvent.STEP_2;
        this.event.touch.x += (tempTouchX * LibConfiguration.PAGE_FOLDING_SP_STEP2_EASING);
        this.event.touch.y += (tempTouchY * LibConfiguration.PAGE_FOLDING_SP_STEP2_EASING);
      }

      // Progress is the x gap divided by two page widths.
      this.renderFold(canvas, renderer, this.event.touch, this.event.type, Math.abs(tempTouch) / (renderedPdf.width() * 2));

      // The fold ends when both gaps measured at the start of this frame were under 3 px, after
      // that frame has been drawn.
      if ((Math.abs(tempTouchX) < 3) && (Math.abs(tempTouchY) < 3)) {
        this.endFolding();
        // 완전히 떴을 때
      }
    } else {
      // Live drag: the corner follows the current touch state, shifted by any grab offset.
      PointF touch = new PointF(this.interactionState.x1, this.interactionState.y1);
      if (this.touchOffset != null) {
        touch.x += this.touchOffset.x;
        touch.y += this.touchOffset.y;
      }

      // Keeps the touch at least one pixel left of the right edge.
      if (touch.x >= renderedPdf.right()) {
        touch.x = renderedPdf.right() - 1;
      }

      float dist = 0;

      if (pdf.isBookReadDirectionR2L() == false) {
        // Progress is measured from a point one page width left of the page: with left 0 and width
        // 500, touch x 0 gives 500/1000 = 0.5 and x 499 gives 0.999.
        dist = touch.x - (renderedPdf.left() - renderedPdf.width());
      } else {
        dist = (renderedPdf.right() + renderedPdf.width()) - touch.x;
      }

      this.renderFold(canvas, renderer, touch, this.forward ? FoldingEvent.TYPE_NEXT : FoldingEvent.TYPE_PREV, dist / (renderedPdf.width() * 2));
    }
  }

  /**
   * Each fire method skips the call when no listener is set.
   */
  public void fireNeedLoadingEnd() {
    if (this.listener != null) {
      this.listener.onNeedLoadingEnd();
    }
  }

  public void fireNeedLoadingStart() {
    if (this.listener != null) {
      this.listener.onNeedLoadingStart();
    }
  }

  public void firePageFoldingEnded(FoldingEvent event) {
    if (this.listener != null) {
      this.listener.onPageFoldingEnded(event);
    }
  }

  public void firePageFoldingStarted(FoldingEvent event) {
    if (this.listener != null) {
      this.listener.onPageFoldingStarted(event);
    }
  }

  @Override
  public FoldingEvent getEvent() {
    return this.event;
  }

  @Override
  public boolean isActivated() {
    return this.activated;
  }

  @Override
  public void removeListener() {
    this.listener = null;
  }

  @Override
  public void setListener(FoldingListener listener) {
    this.listener = listener;
  }

  @Override
  public void startFoldingNext() {
    // Each call starts a new thread, so the blocking page preparation in beginFoldingNext does not
    // run on the caller's thread.
    Thread thread = new Thread() {

      @Override
      public void run() {
        beginFoldingNext(PageFoldEffect.this);
      }
    };
    thread.start();
  }

  @Override
  public void startFoldingPrev() {
    // Same as startFoldingNext, but runs beginFoldingPrev on its own new thread.
    Thread thread = new Thread() {

      @Override
      public void run() {
        beginFoldingPrev(PageFoldEffect.this);
      }
    };
    thread.start();
  }
}
