/*
 * Turns raw touch events on a PDF view into panning, flinging, page turns, page folding,
 * pinch-zoom activation, text-selection cursor drags, annotation taps and drags, and tap or
 * long-press notifications. handleTouch is the entry point. It records pointer positions in the
 * shared TouchState, drains queued pending callbacks on a first finger down, and gives down, move
 * and up events to an active DragListener first. Unless that listener consumes the event, it
 * passes it to a GestureDetector, which calls back into onDown, onScroll, onFling, onShowPress,
 * onLongPress and onSingleTapUp here. In double-page viewing, touches on the right-hand page are
 * shifted left by half the rendered width before hit-testing. A prohibit/permit holder list can
 * suspend all touch handling for a bounded time.
 */
package app.pdf.interaction;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import animation.TextSelection;
import annotation.Annotation2;
import annotation.AnnotationManager;
import annotation.AnnotationSelection;
import annotation.DisplayableAnnotation;
import annotation.FreeTextAnnotation;
import annotation.HighlightAnnotation;
import annotation.LineAnnotation;
import annotation.LinkAnnotation;
import annotation.LockedAnnotation;
import annotation.Measure;
import annotation.RichMediaAnnotation;
import annotation.ScreenAnnotation;
import annotation.StickerAnnotation;
import annotation.StrikeOutAnnotation;
import annotation.TextFieldWidgetAnnotation;
import annotation.UnderlineAnnotation;
import annotation.WidgetAnnotation2;
import form.field.FieldWidget;
import form.field.PenField;
import app.quiz.engine.QuizManager;
import app.collaboration.api.Selection;
import app.jallavo.PageCurlController;
import app.pdf.scrap.ScrapController;
import app.util3.CollectionUtil;
import app.util3.DebugLog;
import app.util3.GeometryUtil;
import app.util3.Holder;
import app.util3.ResultCallback;
import android.view.GestureDetector;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.reader.view.pdf.PDFView;
import udk.android.util.SystemUtil;

/**
 * Holds references to the services of one PDFView and reads their activation state (zoom, page
 * folding, animation, selections) to decide which gesture meaning applies. Most callbacks run on
 * the thread that delivers touch events, but page alignment after an up runs on short-lived
 * background threads.
 */
public class GestureHandler implements GestureDetector.OnGestureListener {
   /**
    * Time of the last single tap in milliseconds. A double tap sets it to -1, which tells the
    * first tap's delayed runnable to skip itself. The align thread also waits until 300 ms after
    * this time.
    */
   public long lastTapTime;
   /**
    * Set by both long press and single tap. Under seamless continuous scrolling, the align move
    * after an up is suppressed for 3000 ms after it.
    */
   public long longPressTime;
   /**
    * True between scrollSatrt and scrollEnd, so that onScrollStart fires once per scroll.
    */
   public boolean scrolling = false;
   public PDF pdf;
   public PageViewController renderedPdfView;
   public ViewSizeHolder renderedSurface;
   public PDFView pdfView;
   public ZoomController zoomService;
   public TouchState interactionState;
   public TextSelectionService textSelectionService;
   public AnnotationManager annotationService;
   public ImageSelectionService imageSelectionService;
   public PageCurlController pageFoldingService;
   public ScrapController scrapService;
   public PageAnimator animationService;
   public GestureDetector gestureDetector;
   /**
    * Static, so every handler shares it. Each constructor replaces it with a new empty list, which
    * drops callbacks queued through an earlier handler. It is drained in FIFO order on the next
    * ACTION_DOWN.
    */
   public static LinkedList<ResultCallback<MotionEvent>> pendingEvents;
   public ScrollListener scrollListener;
   /**
    * While set, this listener sees down, move and up before the gesture detector. A true result
    * keeps that event from the detector. It also blocks long presses, quiz drag starts and the
    * delayed selection clearing after an up.
    */
   public DragListener dragListener;
   /**
    * Horizontal scroll lock. It zeroes horizontal fling velocity and stops horizontal panning.
    * While column fitting, it also enables column-to-column flings.
    */
   public boolean hScrollLock;
   public boolean vScrollLock;
   /**
    * Objects currently suspending touch handling. A non-empty list counts only while the time
    * since the last prohibit call is within the timeout. Access from prohibit and permit is
    * synchronized on this list.
    */
   public List<Object> prohibitors = new ArrayList<>();
   public long prohibitTime;
   /**
    * Zero means fall back to LibConfiguration.PROHIBIT_USER_INTERACTION_TIMEOUT. Only the prohibit
    * call that adds a new holder sets it, and any permit resets it to zero.
    */
   public long prohibitTimeout;
   /**
    * Together with lastAnnotationKey, used to ignore a repeated tap on the same LockedAnnotation
    * area within 1000 ms.
    */
   public long lastAnnotationTapTime;
   public String lastAnnotationKey;

   /**
    * Collects the view's services once, so later changes to the view's service objects are not
    * seen here. The annotation service is taken from the PDF, so the PDF must be fetched before
    * it. The detector is created with this object as its listener, so its gesture callbacks land
    * in the methods below.
    */
   public GestureHandler(PDFView pdfView) {
      this.pdfView = pdfView;
      this.textSelectionService = pdfView.getTextSelectionService();
      this.imageSelectionService = pdfView.getImageSelectionService();
      this.animationService = pdfView.getAnimationService();
      this.pdf = pdfView.getPDF();
      this.annotationService = this.pdf.getAnnotationService();
      this.interactionState = pdfView.getInteractionState();
      this.gestureDetector = new GestureDetector(pdfView.getContext(), this, null, false);
      this.renderedPdfView = pdfView.getRenderedPDF();
      this.renderedSurface = pdfView.getRenderedSurface();
      this.zoomService = pdfView.getZoomController();
      this.pageFoldingService = pdfView.getPageFoldingService();
      this.scrapService = pdfView.getScrapService();
      // Replacing the shared static queue here discards any callbacks still waiting from a
      // previous handler.
      pendingEvents = new LinkedList<>();
   }

   // Topmost hit annotation, else the nearest one if the point lies within the accepted distance of it.
   private Annotation2 findAnnotationAt(List<Annotation2> annotations, float x, float y) {
      // Converts the surface point to PDF coordinates once. The zoom is passed to every hit and
      // distance test so they can size the annotation areas.
      float zoom = this.renderedPdfView.getZoom();
      float pdfX = this.renderedPdfView.rsX2pdfX(x);
      float pdfY = this.renderedPdfView.rsY2pdfY(y);
      Annotation2 hit = null;
      Annotation2 nearest = null;
      float nearestDistance = Float.MAX_VALUE;

      // Walks the list backwards, so the last matching entry wins a direct hit. That matches the
      // comment's notion of topmost.
      for(int i = annotations.size() - 1; i > -1; i--) {
         // An annotation is considered when it is visible or is a ScreenAnnotation, and is not an
         // off-screen markup annotation. In an edu PDF, a quiz toggle layer is dropped when it is
         // disabled, or when it is switched on inside a MutuallyExclusive group. Any other
         // annotation is dropped when it is read-only, unless it is a quiz zoom box or a
         // RichMediaAnnotation.
         Annotation2 annotation = annotations.get(i);
         // skip hidden annotations and those the quiz state or read-only flag makes untouchable
         if(!(!annotation.isVisible() && !(annotation instanceof ScreenAnnotation)
               || (this.pdf.isEdupdf() && annotation.isQuizToggleLayer()
                     ? "MutuallyExclusive".equals(annotation.getQuizToggleLayerGroupType()) && annotation.isQuizToggleLayerOnState()
                           || annotation.isQuizToggleLayerDisabled()
                     : !annotation.isQuizToggleLayerZoomBox() && !(annotation instanceof RichMediaAnnotation) && annotation.isReadonly()))
               && !this.annotationService.isOffscreenMarkupAnnotation(annotation)) {
            // A direct hit ends the scan at once, so no nearer-but-lower annotation can replace
            // it.
            if(annotation.hitTest(zoom, pdfX, pdfY)) {
               hit = annotation;
               break;
            }

            // Screen annotations can only be chosen by a direct hit. They never become the nearest
            // candidate.
            if(!(annotation instanceof ScreenAnnotation)) {
               float distance = annotation.distance(zoom, pdfX, pdfY);
               if(distance < nearestDistance) {
                  nearest = annotation;
                  nearestDistance = distance;
               }
            }
         }
      }

      // The nearest annotation is returned only when nothing was hit and the PDF point lies inside
      // that annotation's zoomed area grown by DIP_ACCEPT_DISTANCE_HIT_ANNOTATION. Otherwise the
      // result is the hit, which may be null.
      return hit != null || nearest == null || !GeometryUtil.expand(nearest.area(zoom),
            LibConfiguration.DIP_ACCEPT_DISTANCE_HIT_ANNOTATION).contains(pdfX, pdfY) ? hit : nearest;
   }

   /**
    * Called from onScroll in ebook mode for a one-finger drag. It may start a page-fold turn
    * toward the next or previous page. It does nothing when the ebook framework is off, a fold or
    * zoom is already active, or the finger is outside the folding area.
    */
   private void handleEbookScroll(MotionEvent startEvent, MotionEvent currentEvent) {
      if(!LibConfiguration.USE_EBOOK_DEFAULT_FRAMEWORK) {
         return;
      }

      if(LibConfiguration.EBOOK_MODE_PAGE_FOLDING_WITH_USER_INTERACTION
            && LibConfiguration.NOSCROLL_MODE_PAGING_WITH_FLING && !this.pageFoldingService.isActivated()
            && !this.zoomService.isActivated() && this.isInFoldingArea(currentEvent.getX(), currentEvent.getY())) {
         // The side of the page where the finger currently is decides the direction. For example,
         // with a width of 800 and pdfX 500, 500 > 400 gives forward. Right-to-left reading flips
         // that to backward.
         float pdfX = this.renderedPdfView.rsX2pdfX(this.interactionState.x1);
         int width = this.renderedPdfView.width();
         int step = 2;
         boolean forward;
         if(pdfX > width / 2) {
            forward = true;
         } else {
            forward = false;
         }

         if(this.pdf.isBookReadDirectionR2L()) {
            forward ^= true;
         }

         // With left-to-right reading, a forward fold needs the finger to have moved left of the
         // down point, and a backward fold needs it to have moved right. Right-to-left reading
         // mirrors both.
         boolean readR2L = this.pdf.isBookReadDirectionR2L();
         // only fold when the drag goes towards the opposite side
         if(forward) {
            if(!readR2L) {
               if(currentEvent.getX() > startEvent.getX()) {
                  return;
               }
            } else if(currentEvent.getX() < startEvent.getX()) {
               return;
            }
         } else if(!readR2L) {
            if(currentEvent.getX() < startEvent.getX()) {
               return;
            }
         } else if(currentEvent.getX() > startEvent.getX()) {
            return;
         }

         // Double-page viewing turns two pages at a time. Single-page viewing turns one.
         int page = this.pdf.getPage();
         if(!this.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
            step = 1;
         }

         // For example, page 5 going forward in double-page viewing asks for page 7.
         // adjustPageForDoublePage then maps the pair onto the page to use. An invalid target,
         // such as one past the last page, leaves the fold inactive.
         int delta = !forward ? step * -1 : step;
         int targetPage = this.renderedPdfView.adjustPageForDoublePage(page, delta + page);
         if(this.pdf.isValidPage(targetPage)) {
            // Vertical distance of the finger above the rendered page bottom. It is the fold's
            // start height.
            float fromBottom = this.renderedPdfView.bottom() - currentEvent.getY();
            float fromX;
            // A backward fold in single-page viewing starts from one page width away, negated for
            // left-to-right reading. Every other case starts at x 0. When both values are zero,
            // the fold is started with a null point.
            if(!forward && !this.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
               fromX = this.renderedPdfView.width();
               if(!this.pdf.isBookReadDirectionR2L()) {
                  fromX *= -1.0F;
               }
            } else {
               fromX = 0.0F;
            }

            // The page change is announced before the fold animation starts.
            this.pdfView.notifyPageChanged(targetPage);
            this.pageFoldingService.activate(forward, fromX == 0.0F && fromBottom == 0.0F ? null : new PointF(fromX, fromBottom));
         }
      }
   }

   /**
    * Full-page interaction makes the whole page count. Otherwise only the bottom-left and
    * bottom-right corner regions count. For example, with PAGE_FOLDING_ACTIVATE_AREA_PERCENT 0.2
    * and a page 1000 wide and 1500 high, the finger must be within 200 px of the side edge and
    * within 300 px of the bottom.
    */
   private boolean isInFoldingArea(float x, float y) {
      if(!this.renderedPdfView.isEbookMode()) {
         return false;
      }

      if(LibConfiguration.EBOOK_MODE_FULLPAGE_INTERACTION) {
         return true;
      }

      boolean inLeftCorner;
      if(x - this.renderedPdfView.getX() < this.renderedPdfView.width() * LibConfiguration.PAGE_FOLDING_ACTIVATE_AREA_PERCENT
            && this.renderedPdfView.getY() + this.renderedPdfView.height() - y < this.renderedPdfView.height() * LibConfiguration.PAGE_FOLDING_ACTIVATE_AREA_PERCENT) {
         inLeftCorner = true;
      } else {
         inLeftCorner = false;
      }

      boolean inRightCorner;
      if(this.renderedPdfView.getX() + this.renderedPdfView.width() - x < this.renderedPdfView.width() * LibConfiguration.PAGE_FOLDING_ACTIVATE_AREA_PERCENT
            && this.renderedPdfView.getY() + this.renderedPdfView.height() - y < this.renderedPdfView.height() * LibConfiguration.PAGE_FOLDING_ACTIVATE_AREA_PERCENT) {
         inRightCorner = true;
      } else {
         inRightCorner = false;
      }

      // In double-page viewing either corner works. In single-page viewing only the corner on the
      // forward side works: right for left-to-right reading, left for right-to-left.
      if(this.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
         return inLeftCorner || inRightCorner;
      }

      return !this.pdf.isBookReadDirectionR2L() ? inRightCorner : inLeftCorner;
   }

   /**
    * Reports whether the page already fills the surface along one axis, so panning and flinging on
    * that axis can be skipped. It can only return true with left-top alignment inside a PDF view.
    */
   private boolean isFitToPage(boolean horizontal) {
      if(LibConfiguration.USE_IN_PDF_LEFT_TOP_ALIGN && this.pdfView.isInPDF()) {
         if(horizontal) {
            // Width matches when it is within 5 px of the surface width. Height matches when it is
            // within half the default scrollbar width, converted from dip to pixels.
            if(Math.abs(this.renderedPdfView.width() - this.renderedSurface.width) <= 5) {
               return true;
            }
         } else if(Math.abs(this.renderedPdfView.height() - this.renderedSurface.height)
               <= SystemUtil.dipToPixel(this.pdfView.getContext(), LibConfiguration.DEFAULT_SCROLLBAR_WIDTH_DIP) / 2) {
            return true;
         }
      }

      return false;
   }

   /**
    * Runs from the delayed single-tap runnable, 300 ms after a tap that no annotation consumed. A
    * true result suppresses notifySingleTap. A closed PDF swallows the tap.
    */
   private boolean handleSingleTap(MotionEvent pageEvent, MotionEvent rawEvent) {
      if(!this.pdf.isOpened()) {
         return true;
      }

      // A tap from a gesture that ever had more than one finger is passed on as unhandled.
      if(this.interactionState.pointerCountMaxInEvent > 1) {
         return false;
      }

      boolean handled;
      // A tap first dismisses a selected image, otherwise a text selection. Only when neither
      // exists is smart navigation tried.
      if(this.imageSelectionService.isSelected()) {
         this.imageSelectionService.deselect();
         handled = true;
      } else {
         handled = false;
      }

      if(!handled) {
         if(this.textSelectionService.hasSelection()) {
            this.textSelectionService.clearSelection();
            handled = true;
         } else {
            handled = false;
         }
      }

      return !handled ? this.trySmartNavigation(rawEvent) : handled;
   }

   /**
    * Maps a tap near a surface edge to a smart-navigation step. For example, with
    * SMART_INTERACTION_RATIO 0.2 and a surface 1000 high, y < 200 means TOP and y > 800 means
    * BOTTOM.
    */
   private boolean trySmartNavigation(MotionEvent event) {
      if(LibConfiguration.USE_SMART_NAVIGATION) {
         PDFView.Edge edge;
         // Top and bottom are tested before left and right, so a corner tap picks the vertical
         // edge. While column fitting, the top and bottom bands are ignored, so only left and
         // right remain.
         if(!this.textSelectionService.isColumnFitting() && event.getY() < this.renderedSurface.height * LibConfiguration.SMART_INTERACTION_RATIO) {
            edge = PDFView.Edge.TOP;
         } else if(!this.textSelectionService.isColumnFitting() && event.getY() > (1.0F - LibConfiguration.SMART_INTERACTION_RATIO) * this.renderedSurface.height) {
            edge = PDFView.Edge.BOTTOM;
         } else if(event.getX() < this.renderedSurface.width * LibConfiguration.SMART_INTERACTION_RATIO) {
            edge = PDFView.Edge.LEFT;
         } else if(event.getX() > (1.0F - LibConfiguration.SMART_INTERACTION_RATIO) * this.renderedSurface.width) {
            edge = PDFView.Edge.RIGHT;
         } else {
            edge = null;
         }

         // The result of smartNav becomes the tap's handled flag. A tap in the middle region
         // returns false.
         if(edge != null) {
            return this.pdfView.smartNav(edge);
         }
      }

      return false;
   }

   /**
    * Runs synchronously on each single tap. It lets annotations on the current page, then on the
    * other page of a spread, claim the tap.
    */
   private boolean handleTapPage(MotionEvent pageEvent, MotionEvent rawEvent) {
      if(!this.pdf.isOpened()) {
         return true;
      }

      if(this.interactionState.pointerCountMaxInEvent > 1) {
         return false;
      }

      // The page-shifted event is used for the current page. If nothing is hit but an annotation
      // was selected, tapAnnotation deselects it and returns true, so the other page is only tried
      // when nothing was selected.
      boolean handled = this.tapAnnotation(pageEvent, false, this.pdf.getPage(), false, false, true);
      if(!handled && this.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
         // try the other page of the spread
         int otherPage = this.pdf.getOtherPageInDoublePageView(this.pdf.getPage());
         // When the other page is the right-hand one, a shifted copy of the raw event is used.
         // When it is the left-hand one, the raw coordinates already match it.
         if(!this.pdf.isLeftInDoublePageView(otherPage)) {
            rawEvent = MotionEvent.obtain(rawEvent);
            rawEvent.offsetLocation(0.0F - this.renderedPdfView.width() * 0.5F, 0.0F);
         }

         // This overload activates the other page if an annotation is found there.
         handled = this.tapAnnotation(rawEvent, otherPage, true);
      }

      return handled;
   }

   /**
    * Long-press selection. The result is true only when the press lands on the selected annotation
    * or a word gets selected.
    */
   private boolean selectAtPoint(MotionEvent event) {
      boolean hitSelected;
      // Pressing on the selected annotation counts as handled and blocks word selection beneath
      // it.
      if(this.annotationService.isSelected() && this.annotationService.getSelected().hitTest(this.renderedPdfView.getZoom(),
            this.renderedPdfView.rsX2pdfX(event.getX()), this.renderedPdfView.rsY2pdfY(event.getY()))) {
         hitSelected = true;
      } else {
         hitSelected = false;
      }

      boolean handled = true;
      // Word selection takes page-relative surface coordinates, hence the page origin is
      // subtracted.
      if(!hitSelected && LibConfiguration.USE_TEXTSELECTION
            && this.textSelectionService.selectWordAt(event.getX() - this.renderedPdfView.getX(), event.getY() - this.renderedPdfView.getY())) {
         this.renderedPdfView.requestRendering();
      } else {
         handled = hitSelected;
      }

      // Selecting an image or opening the context menu still leaves the result false, so
      // onLongPress goes on to notify the long press.
      if(!handled) {
         IndexedPageTask image;
         if(LibConfiguration.USE_IMAGESELECTION) {
            image = this.imageSelectionService.getImage(this.pdf.getPage(), this.pdf.getZoom(),
                  this.renderedPdfView.rsX2pdfX(event.getX()), this.renderedPdfView.rsY2pdfY(event.getY()));
         } else {
            image = null;
         }

         if(image != null) {
            this.imageSelectionService.select(image);
         } else if(this.renderedPdfView.getBounds().contains(event.getX(), event.getY())) {
            this.pdfView.showContextMenuAt(event.getX(), event.getY());
         }
      }

      return handled;
   }

   /**
    * Runs when the detector sees a press held still. Steps are tried in this order: dragging out a
    * selected scrap, picking an edu sticker, starting a transform-handle drag on the selected
    * annotation, grabbing a text-selection cursor, and starting a quiz drag. Each later step runs
    * only if the earlier ones left handled false.
    */
   private boolean handleShowPress(MotionEvent event) {
      DebugLog.d("## onShowPressDetected");
      long now = System.currentTimeMillis();
      boolean handled;
      // The scrap must be both selected and under the finger for the export drag to start.
      if(LibConfiguration.USE_SCRAP && this.scrapService.isSelected()
            && this.scrapService.getSelected().hitTest(this.pdf.getZoom(), this.renderedPdfView.rsX2pdfX(event.getX()), this.renderedPdfView.rsY2pdfY(event.getY()))) {
         this.scrapService.dragExportSelectedScrap(event);
         handled = true;
      } else {
         handled = false;
      }

      DebugLog.d("## %b, %d, %d - %d", Boolean.valueOf(handled), Long.valueOf(now - this.interactionState.downStart),
            Long.valueOf(now), Long.valueOf(this.interactionState.downStart));
      if(!handled && now - this.interactionState.downStart > 0L) {
         // Selecting a sticker here does not set handled. The transform-cursor check that follows
         // can therefore start dragging that freshly selected sticker within the same press.
         // Stickers already dropped in a quiz and quiz toggle layers are left out.
         if(this.pdf.isEdupdf() && this.pdf.isEdupdf()) {
            List<Annotation2> cached = this.annotationService.getAnnotationsFromCached(this.pdfView.getPage());
            if(!CollectionUtil.isEmpty(cached)) {
               ArrayList<Annotation2> stickers = new ArrayList<>();
               for(Annotation2 annotation : cached) {
                  if(annotation instanceof StickerAnnotation) {
                     StickerAnnotation sticker = (StickerAnnotation) annotation;
                     if(!sticker.isQuizDropComplete() && !sticker.isQuizToggleLayer()) {
                        stickers.add(annotation);
                     }
                  }
               }

               Annotation2 target = this.findAnnotationAt(stickers, event.getX(), event.getY());
               if(target != null) {
                  this.annotationService.select(target);
               }
            }
         }

         // The drag handler is picked by the selected annotation's type: lines and measures get
         // head-dragging handlers, and everything else gets a general dragger.
         Annotation2.TransformCursor cursor = this.findSelectedCursorTarget(event);
         if(cursor != null) {
            Annotation2 selected = this.annotationService.getSelected();
            if(selected instanceof LineAnnotation) {
               new LineHeadDragHandler(this.pdfView, this, (LineAnnotation) selected, cursor).activate();
            } else if(selected instanceof Measure) {
               new SimpleLineHeadDragHandler(this.pdfView, this, (Measure) selected, cursor).activate();
            } else {
               new AnnotationDragger(this.pdfView, this, selected, cursor).activate();
            }

            // When all three flags reported by the selected annotation hold, the current page is
            // swapped for a fresh render.
            if(selected.isForceDirectImmediateDrawOnSelected() && selected.isBitmapLookupTimePredraw()
                  && selected.tempForceProhibitBitmapLookupTimePredraw()) {
               this.renderedPdfView.swapRenderPage(this.pdf.getPage(), this.pdf.getZoom(), false);
            }

            handled = true;
         }
      }

      // A held press near a text-selection cursor starts dragging it. The end cursor is tested
      // first, so it wins where both handle regions overlap.
      if(!handled && this.textSelectionService.hasSelection()) {
         TouchState state = this.interactionState;
         float x = event.getX();
         float y = event.getY();
         PointF endAdjust;
         try {
            // The cursor point is moved from page coordinates into surface coordinates before the
            // hit box is built. Any failure while reading it counts as no hit.
            PointF endPoint = this.textSelectionService.getEndCursorPoint(this.renderedPdfView.getZoom());
            endPoint.x = this.renderedPdfView.getX() + endPoint.x;
            endPoint.y = this.renderedPdfView.getY() + endPoint.y;
            // For example, with SIZE_PX_CURSOR 10, near is 20 and far is 40. An end cursor at
            // (100, 200) then accepts touches inside (80, 180)–(140, 240).
            float near = LibConfiguration.SIZE_PX_CURSOR * 2.0F;
            float far = near * 2.0F;
            // the end cursor's handle extends right and down from its point
            if(new RectF(endPoint.x - near, endPoint.y - near, endPoint.x + far, endPoint.y + far).contains(x, y)) {
               // The offset from the finger to the cursor point is stored. onScroll adds it back,
               // so the cursor keeps its place relative to the finger instead of jumping under it.
               endAdjust = new PointF(endPoint.x - x, endPoint.y - y);
            } else {
               endAdjust = null;
            }
         } catch(Exception e) {
            DebugLog.e(e);
            endAdjust = null;
         }

         state.cursorPositionAdj = endAdjust;
         if(endAdjust != null) {
            DebugLog.d("## END CURSOR ACTIVATED");
            this.interactionState.startCursorDragActivated = false;
            this.interactionState.endCursorDragActivated = true;
            handled = true;
         } else {
            PointF startAdjust;
            try {
               // The start cursor's box mirrors the end one: far on the left and top sides, near
               // on the right and bottom.
               PointF startPoint = this.textSelectionService.getStartCursorPoint(this.renderedPdfView.getZoom());
               startPoint.x = this.renderedPdfView.getX() + startPoint.x;
               startPoint.y = this.renderedPdfView.getY() + startPoint.y;
               float near = LibConfiguration.SIZE_PX_CURSOR * 2.0F;
               float far = 2.0F * near;
               // the start cursor's handle extends left and up from its point
               if(new RectF(startPoint.x - far, startPoint.y - far, startPoint.x + near, startPoint.y + near).contains(x, y)) {
                  startAdjust = new PointF(startPoint.x - x, startPoint.y - y);
               } else {
                  startAdjust = null;
               }
            } catch(Exception e) {
               DebugLog.e(e);
               startAdjust = null;
            }

            state.cursorPositionAdj = startAdjust;
            if(startAdjust != null) {
               DebugLog.d("## START CURSOR ACTIVATED");
               this.interactionState.startCursorDragActivated = true;
               this.interactionState.endCursorDragActivated = false;
               handled = true;
            }
         }
      }

      // A held press on a quiz draggable in an edu PDF installs a temporary drag listener. From
      // then on, handleTouch feeds moves and the up to the quiz service instead of the gesture
      // detector.
      if(!handled && this.dragListener == null && this.pdf.isEdupdf()) {
         final QuizManager quizService = this.pdf.getQuizService();
         List<Annotation2> dragables = quizService.getDragables(this.pdf.getPage());
         if(CollectionUtil.isAssigned(dragables)) {
            Annotation2 target = this.findAnnotationAt(dragables, event.getX(), event.getY());
            if(target != null) {
               quizService.dragStart(target);
               // Both drag callbacks shift the event left by half the page width when the right
               // page of a spread is active, then convert it to PDF coordinates. Each ends with a
               // re-render.
               this.setDragListener(new DragListener() {
                  @Override
                  public boolean onDragEnd(MotionEvent dragEvent) {
                     // The listener removes itself first, so the following gesture is handled
                     // normally.
                     GestureHandler.this.setDragListener(null);
                     if(pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()
                           && !pdf.isLeftInDoublePageView(pdf.getPage())) {
                        dragEvent = MotionEvent.obtain(dragEvent);
                        dragEvent.offsetLocation(0.0F - renderedPdfView.width() * 0.5F, 0.0F);
                     }

                     quizService.dragEnd(pdf.getZoom(), renderedPdfView.rsX2pdfX(dragEvent.getX()),
                           renderedPdfView.rsY2pdfY(dragEvent.getY()));
                     renderedPdfView.requestRendering();
                     return true;
                  }

                  @Override
                  public boolean onDragMove(MotionEvent dragEvent) {
                     if(pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()
                           && !pdf.isLeftInDoublePageView(pdf.getPage())) {
                        dragEvent = MotionEvent.obtain(dragEvent);
                        dragEvent.offsetLocation(0.0F - renderedPdfView.width() * 0.5F, 0.0F);
                     }

                     quizService.dragMove(pdf.getZoom(), renderedPdfView.rsX2pdfX(dragEvent.getX()),
                           renderedPdfView.rsY2pdfY(dragEvent.getY()));
                     renderedPdfView.requestRendering();
                     return true;
                  }

                  // Only called if this listener is still installed at the next ACTION_DOWN.
                  // Returning true keeps that down from the detector.
                  @Override
                  public boolean onDragStart(MotionEvent dragEvent) {
                     return true;
                  }
               });
               return true;
            }
         }
      }

      return handled;
   }

   /**
    * The view refreshes its scroll-lock state after each change.
    */
   public void activateHScrollLock() {
      this.hScrollLock = true;
      this.pdfView.updateScrollLock();
   }

   public void activateVScrollLock() {
      this.vScrollLock = true;
      this.pdfView.updateScrollLock();
   }

   /**
    * The callback runs once with the next ACTION_DOWN event, then it is removed.
    */
   public void addPendingEvent(ResultCallback<MotionEvent> callback) {
      pendingEvents.addLast(callback);
   }

   /**
    * Returns the transform handle of the selected annotation under the event point. Returns null
    * when nothing is selected or no handle is hit.
    */
   public Annotation2.TransformCursor findSelectedCursorTarget(MotionEvent event) {
      if(this.annotationService.isSelected()) {
         Annotation2 selected = this.annotationService.getSelected();
         if(selected != null) {
            return selected.hitTestTransformCursor(new PointF(this.renderedPdfView.rsX2pdfX(event.getX()),
                  this.renderedPdfView.rsY2pdfY(event.getY())), this.renderedPdfView.getZoom());
         }
      }

      return null;
   }

   // Looks up the annotation under the event, trying the groups in order of priority.
   public Annotation2 findAnnotationAtPage(MotionEvent event, int excludedRefNo, boolean formFieldsOnly, int page) {
      List<Annotation2> cached = this.annotationService.getAnnotationsFromCached(page);
      if(CollectionUtil.isEmpty(cached)) {
         return null;
      }

      ArrayList<Annotation2> modalLayers = new ArrayList<>();
      ArrayList<Annotation2> displayables = new ArrayList<>();
      ArrayList<Annotation2> stickers = new ArrayList<>();
      ArrayList<Annotation2> others = new ArrayList<>();
      ArrayList<Annotation2> markups = new ArrayList<>();
      // Each annotation goes into the first group it matches, so a DisplayableAnnotation sticker
      // is only searched as a displayable.
      for(Annotation2 annotation : cached) {
         // A positive excludedRefNo skips the annotation with that reference number. Zero or less
         // excludes nothing.
         if(excludedRefNo > 0 && annotation.getRefNo() == excludedRefNo) {
            continue;
         }

         // With formFieldsOnly set, each cached annotation is cast to FieldWidget, and read-only
         // or pen fields are skipped.
         if(formFieldsOnly) {
            FieldWidget widget = (FieldWidget) annotation;
            if(widget.getField().isReadOnly() || widget.getField() instanceof PenField) {
               continue;
            }
         }

         // Quiz toggle layers that are modal, enabled and switched off form the modal group.
         if(annotation.isQuizToggleLayer() && annotation.isQuizToggleLayerModal() && !annotation.isQuizToggleLayerDisabled()
               && !annotation.isQuizToggleLayerOnState()) {
            modalLayers.add(annotation);
            continue;
         }

         // Displayables exclude the text markups and the text-field and widget types. Those fall
         // through to later groups.
         if(annotation instanceof DisplayableAnnotation && !(annotation instanceof UnderlineAnnotation)
               && !(annotation instanceof StrikeOutAnnotation) && !(annotation instanceof HighlightAnnotation)
               && !(annotation instanceof TextFieldWidgetAnnotation) && !(annotation instanceof WidgetAnnotation2)) {
            displayables.add(annotation);
            continue;
         }

         // Stickers with a knowledge tap or a drag-and-drop id fall through to the others group.
         if(annotation instanceof StickerAnnotation && !annotation.isQuizToggleLayerKnowledgeTap()
               && !CollectionUtil.isAssigned(annotation.getQuizDragndropId())) {
            stickers.add(annotation);
            continue;
         }

         // Text markups and screen annotations with subtitle info are searched last, so any other
         // annotation at the point beats them.
         if(annotation instanceof UnderlineAnnotation || annotation instanceof StrikeOutAnnotation
               || annotation instanceof HighlightAnnotation
               || (annotation instanceof ScreenAnnotation && ((ScreenAnnotation) annotation).getQuizMediaSubtitleInfos() != null)) {
            markups.add(annotation);
            continue;
         }

         others.add(annotation);
      }

      // When modal layers exist, only they are searched, so the result can be null even if another
      // annotation lies under the point.
      if(CollectionUtil.isAssigned(modalLayers)) {
         return this.findAnnotationAt(modalLayers, event.getX(), event.getY());
      }

      Annotation2 found = null;
      if(CollectionUtil.isAssigned(displayables)) {
         found = this.findAnnotationAt(displayables, event.getX(), event.getY());
      }

      if(found == null && CollectionUtil.isAssigned(stickers)) {
         found = this.findAnnotationAt(stickers, event.getX(), event.getY());
      }

      if(found == null && CollectionUtil.isAssigned(others)) {
         found = this.findAnnotationAt(others, event.getX(), event.getY());
      }

      return found == null && CollectionUtil.isAssigned(markups) ? this.findAnnotationAt(markups, event.getX(), event.getY()) : found;
   }

   /**
    * Reports whether a touch at the event point, moved by the given offsets, would reach an
    * annotation or a transform handle. An active drag listener makes every point count.
    */
   public boolean isInteractiveAt(MotionEvent event, int excludedRefNo, float offsetX, float offsetY) {
      if(this.pdfView.getInteractionService().isUseDragListener()) {
         return true;
      }

      // In double-page viewing with the right page active, half the page width is subtracted from
      // the x offset to reach that page's coordinates.
      float shiftX = this.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() && !this.pdf.isLeftInDoublePageView()
            ? offsetX - this.renderedPdfView.width() * 0.5F : offsetX;
      MotionEvent shifted = MotionEvent.obtain(event);
      shifted.offsetLocation(shiftX, offsetY);
      // The lookup skips excludedRefNo and searches the view's current page.
      if(this.pdfView.getInteractionService().findAnnotationAtPage(shifted, excludedRefNo, false, this.pdfView.getPage()) != null) {
         return true;
      }

      return this.pdfView.getInteractionService().findSelectedCursorTarget(shifted) != null;
   }

   /**
    * The shorthand overload always fires the tapped event and does not restrict the search to form
    * fields.
    */
   public boolean tapAnnotation(MotionEvent event, int page, boolean activatePage) {
      return this.tapAnnotation(event, false, page, activatePage, false, true);
   }

   /**
    * Finds the annotation under the event on the given page and reports it as tapped. With no hit,
    * the tap is spent on deselecting any selected annotation. It returns false only when nothing
    * was hit and nothing was selected, when links, annotation handles and forms are all disabled,
    * or when a repeated locked tap is ignored.
    */
   public boolean tapAnnotation(MotionEvent event, boolean reserved, int page, boolean activatePage, boolean formFieldsOnly, boolean fireTapped) {
      if(!LibConfiguration.USE_LINK && !LibConfiguration.USE_ANNOTATION_HANDLE && !LibConfiguration.USE_FORM) {
         return false;
      }

      Annotation2 annotation = this.findAnnotationAtPage(event, 0, formFieldsOnly, page);
      if(annotation != null) {
         // The key comes from the area at zoom 1, so it stays the same across zoom levels. For
         // example, an area of (10, 20, 110, 70) gives "10.0#20.0#110.0#70.0".
         RectF area = annotation.area(1.0F);
         long now = System.currentTimeMillis();
         String key = area.left + "#" + area.top + "#" + area.right + "#" + area.bottom;
         // ignore a repeated tap on the same area while it is still being handled
         if(annotation instanceof LockedAnnotation && key.equals(this.lastAnnotationKey)
               && (now < this.lastAnnotationTapTime + 1000L || this.renderedPdfView.nowSwapRenderPage())) {
            DebugLog.d("SKIP!!");
            return false;
         }

         // Tapping an annotation on the inactive page of a spread activates that page before the
         // tap is reported.
         if(activatePage && this.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() && this.pdf.getPage() != page) {
            if(this.pdf.isLeftInDoublePageView(page)) {
               this.pdfView.activateLeftPageInDoublePageView();
            } else {
               this.pdfView.activateRightPageInDoublePageView();
            }
         }

         // The repeat-tap time and key are only recorded when the tap is fired.
         if(fireTapped) {
            this.lastAnnotationTapTime = now;
            this.lastAnnotationKey = key;
            AnnotationSelection selection = new AnnotationSelection();
            selection.current = annotation;
            this.annotationService.fireAnnotationTapped(selection, event);
         }

         return true;
      }

      // A tap on empty space while an annotation is selected only deselects it and is reported as
      // handled.
      if(this.annotationService.isSelected()) {
         this.annotationService.deselect();
         return true;
      }

      return false;
   }

   public boolean getHScrollLock() {
      return this.hScrollLock;
   }

   public ScrollListener getScrollListener() {
      return this.scrollListener;
   }

   public boolean getVScrollLock() {
      return this.vScrollLock;
   }

   /**
    * Entry for every touch event. It returns false without touching any state while the PDF is
    * closed or interaction is prohibited.
    */
   public boolean handleTouch(MotionEvent event) {
      boolean tappedEffectHandled = false;
      if(this.pdf.isOpened() && !this.isProhibited()) {
         int action = event.getAction();
         // x1/y1 hold the first pointer now. x2/y2 change only while two or more pointers are
         // down. The px/py pairs keep the previous event's values until the end of this method,
         // which is what onScroll measures its step against.
         this.interactionState.x1 = event.getX(0);
         this.interactionState.y1 = event.getY(0);
         if(event.getPointerCount() > 1) {
            this.interactionState.x2 = event.getX(1);
            this.interactionState.y2 = event.getY(1);
         }

         int pointerCount = event.getPointerCount();
         // The peak pointer count since the last down lets taps, flings and the single-tap path
         // ignore gestures that involved a second finger.
         if(pointerCount > this.interactionState.pointerCountMaxInEvent) {
            this.interactionState.pointerCountMaxInEvent = pointerCount;
         }

         Annotation2 tapped = null;
         boolean dragHandled = false;
         // 0: down, 1: up, 2: move, 5 and 261: another pointer goes down
         if(action == MotionEvent.ACTION_DOWN) {
            // A new gesture records its start time and first-touch point. It marks the second
            // pointer's positions with the Float.MIN_VALUE sentinel, which onScroll checks before
            // allowing a pinch.
            this.interactionState.pointerDown = true;
            this.interactionState.downStart = System.currentTimeMillis();
            this.interactionState.pointerCountMaxInEvent = pointerCount;
            this.interactionState.singleTapUpDetected = false;
            this.interactionState.fx1 = event.getX(0);
            this.interactionState.fy1 = event.getY(0);
            this.interactionState.px1 = this.interactionState.fx1;
            this.interactionState.py1 = this.interactionState.fy1;
            this.interactionState.fx2 = Float.MIN_VALUE;
            this.interactionState.fy2 = Float.MIN_VALUE;
            this.interactionState.px2 = Float.MIN_VALUE;
            this.interactionState.py2 = Float.MIN_VALUE;
            this.interactionState.x2 = Float.MIN_VALUE;
            this.interactionState.y2 = Float.MIN_VALUE;
            this.pdfView.deactivateContextMenu();

            // Queued callbacks run before anything else reacts to this down.
            while(!pendingEvents.isEmpty()) {
               pendingEvents.removeFirst().work(event);
            }

            // A press inside a selected free-text annotation places its text cursor at the press
            // point.
            if(this.annotationService.isSelected()) {
               Annotation2 selected = this.annotationService.getSelected();
               if(selected != null && selected instanceof FreeTextAnnotation
                     && selected.hitTest(this.renderedPdfView.getZoom(), this.renderedPdfView.rsX2pdfX(event.getX(0)), this.renderedPdfView.rsY2pdfY(event.getY(0)))) {
                  this.pdfView.placeAnnotationCursor(event, (FreeTextAnnotation) selected);
               }
            }

            DragListener listener = this.dragListener;
            if(listener != null) {
               dragHandled = listener.onDragStart(event);
            }
         } else if(action == MotionEvent.ACTION_POINTER_2_DOWN && event.getPointerCount() > 1) {
            // Unmasked action 261 means pointer index 1 went down, so the new finger's start point
            // is read from index 1.
            this.interactionState.fx2 = event.getX(1);
            this.interactionState.fy2 = event.getY(1);
            this.interactionState.px2 = this.interactionState.fx2;
            this.interactionState.py2 = this.interactionState.fy2;
         } else if(action == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() > 1) {
            // Unmasked action 5 means pointer index 0 went down while another finger was down. The
            // new finger is index 0, so its start point is read from there.
            this.interactionState.fx2 = event.getX(0);
            this.interactionState.fy2 = event.getY(0);
            this.interactionState.px2 = this.interactionState.fx2;
            this.interactionState.py2 = this.interactionState.fy2;
         } else if(action == MotionEvent.ACTION_MOVE) {
            // Marks the time of the first move in this gesture.
            if(this.interactionState.moveStart == 0L) {
               this.interactionState.moveStart = System.currentTimeMillis();
            }

            DragListener listener = this.dragListener;
            if(listener != null) {
               dragHandled = listener.onDragMove(event);
            }
         } else if(action == MotionEvent.ACTION_UP) {
            // After a cursor drag with the magnifier enabled, a re-render clears the magnified
            // view.
            if(LibConfiguration.USE_TEXTSELECTION_MAGNIFIER
                  && (this.interactionState.startCursorDragActivated || this.interactionState.endCursorDragActivated)) {
               this.renderedPdfView.requestRendering();
            }

            // Gesture state is reset on up, so a cursor drag cannot carry over into the next
            // gesture.
            this.interactionState.pointerDown = false;
            this.interactionState.downStart = 0L;
            this.interactionState.moveStart = 0L;
            this.interactionState.startCursorDragActivated = false;
            this.interactionState.endCursorDragActivated = false;
            this.interactionState.cursorPositionAdj = null;
            // Releasing during a zoom animates to fit on a separate thread. Releasing during a
            // fold confirms it at the release point. Neither case runs the clearing or alignment
            // threads.
            if(this.zoomService.isActivated()) {
               new Thread() {
                  @Override
                  public void run() {
                     zoomService.animateToFit();
                  }
               }.start();
            } else if(this.pageFoldingService.isActivated()) {
               this.pageFoldingService.confirmStartActivated(new PointF(event.getX(), event.getY()));
            } else {
               // Without a drag listener, the active selection is cleared 600 ms later, unless an
               // animation is running by then.
               if(this.dragListener == null) {
                  new Thread() {
                     @Override
                     public void run() {
                        try {
                           Thread.sleep(600L);
                        } catch(Exception e) {
                           DebugLog.e(e);
                        }

                        if(!animationService.isActivated()) {
                           pdfView.clearActiveSelection(false);
                        }
                     }
                  }.start();
               }

               // after a plain drag ends, align the page unless a tap or another gesture took over
               new Thread() {
                  @Override
                  public void run() {
                     // The current page is captured before the 100 ms wait. If it changes during
                     // the wait, no alignment happens.
                     int currentPage = renderedPdfView.getCurrentPage();
                     try {
                        Thread.sleep(100L);
                     } catch(Exception e) {
                        DebugLog.e(e);
                     }

                     // The align move needs all of these: no tap in this gesture, more than 300 ms
                     // since the last tap, continuous scroll type other than 1, no zoom, an
                     // unchanged page, and a page that does not fully cover the surface. Under
                     // seamless scrolling it also needs more than 3000 ms since the last long
                     // press or tap and no running animation.
                     if(!interactionState.singleTapUpDetected
                           && System.currentTimeMillis() > lastTapTime + 300L
                           && (LibConfiguration.CONTINUOUS_SCROLL_TYPE != 1
                                 && !zoomService.isActivated()
                                 && currentPage == renderedPdfView.getCurrentPage()
                                 && !renderedPdfView.getBounds().contains(renderedSurface.getBounds())
                                 && (!LibConfiguration.CONTINUOUS_SCROLL_SEAMLESS
                                       || System.currentTimeMillis() > longPressTime + 3000L))
                           && (!LibConfiguration.CONTINUOUS_SCROLL_SEAMLESS
                                 || !animationService.isActivated())) {
                        // Alignment starts only when the tap task reports false.
                        pdfView.runTapTask(null, new ResultCallback() {
                           @Override
                           public void work(Object result) {
                              if(!(Boolean) result) {
                                 animationService.startAlignMove();
                              }
                           }
                        }, true);
                     }
                  }
               }.start();
            }

            // The drag listener hears the up after the reset above, so it sees cleared cursor
            // state.
            DragListener listener = this.dragListener;
            if(listener != null) {
               dragHandled = listener.onDragEnd(event);
            }
         }

         // An event the drag listener consumed never reaches the gesture detector, so it produces
         // no tap, scroll or fling.
         boolean handled = !dragHandled ? this.gestureDetector.onTouchEvent(event) : true;
         if(LibConfiguration.USE_ANNOTATION_TAPPED_EFFECT_ADVANCED
               && (LibConfiguration.USE_LINK || LibConfiguration.USE_ANNOTATION_HANDLE || LibConfiguration.USE_FORM)) {
            // Keeps LinkAnnotation pressed states in step with the finger on down, move and up.
            int tapAction = event.getAction();
            if(tapAction == MotionEvent.ACTION_DOWN || tapAction == MotionEvent.ACTION_UP || tapAction == MotionEvent.ACTION_MOVE) {
               // links show a pressed state while a finger rests on them
               boolean pressing = tapAction != MotionEvent.ACTION_UP;
               // Two fingers, any running animation or zoom, or any selection, menu or fold
               // cancels the pressed look.
               if(event.getPointerCount() > 1 || this.animationService.isActivated() || this.zoomService.isActivated()
                     || this.annotationService.isSelected() || this.pageFoldingService.isActivated()
                     || this.scrapService.isSelected() || this.textSelectionService.hasSelection()
                     || this.imageSelectionService.isSelected() || this.pdfView.isContextMenuActivated()
                     || this.pdfView.isTextSelected()) {
                  pressing = false;
               }

               List<Annotation2> cached = this.annotationService.getAnnotationsFromCached(this.pdfView.getPage());
               ArrayList<Annotation2> links = new ArrayList<>();
               ArrayList<Annotation2> changed = new ArrayList<>();
               // Every link is first un-pressed, and each one that was pressed is recorded as
               // changed.
               for(Annotation2 annotation : cached) {
                  if(annotation instanceof LinkAnnotation) {
                     links.add(annotation);
                     LinkAnnotation link = (LinkAnnotation) annotation;
                     if(link.isTapped()) {
                        link.setTapped(false);
                        changed.add(link);
                     }
                  }
               }

               if(!CollectionUtil.isEmpty(links)) {
                  if(pressing) {
                     tapped = this.findAnnotationAt(links, event.getX(), event.getY());
                  }

                  // The link under a pressing finger is pressed again. If it was pressed before,
                  // it is removed from the changed list, since its look does not change. Otherwise
                  // it is added.
                  if(tapped != null) {
                     if(tapped instanceof LinkAnnotation) {
                        ((LinkAnnotation) tapped).setTapped(true);
                     }

                     if(changed.contains(tapped)) {
                        changed.remove(tapped);
                     } else {
                        changed.add(tapped);
                     }
                  }

                  // Only links whose look changed are reported.
                  if(CollectionUtil.isAssigned(changed)) {
                     AnnotationSelection selection = new AnnotationSelection();
                     selection.currents = changed;
                     this.annotationService.fireAnnotationAppearenceChanged(selection);
                  }

                  // Any page with links counts as handled by this effect, even when nothing
                  // changed.
                  tappedEffectHandled = true;
               }
            }
         }

         // The single bar evaluates both flags. Either one makes the event handled.
         boolean result = handled | tappedEffectHandled;
         // Saved now, so the next event's onScroll measures from this one.
         this.interactionState.px1 = this.interactionState.x1;
         this.interactionState.py1 = this.interactionState.y1;
         this.interactionState.px2 = this.interactionState.x2;
         this.interactionState.py2 = this.interactionState.y2;
         return result;
      }

      return false;
   }

   /**
    * Releasing the locks also ends column fitting, since column flings depend on the horizontal
    * lock.
    */
   public void deactivateScrollLock() {
      this.hScrollLock = false;
      this.vScrollLock = false;
      if(this.textSelectionService.isColumnFitting()) {
         this.textSelectionService.exitColumnFit();
         this.renderedPdfView.requestRendering();
      }

      this.pdfView.updateScrollLock();
   }

   /**
    * Prohibited means at least one holder exists and the time since the last prohibit call is
    * under the timeout. For example, prohibit(h, 5000) blocks touches for five seconds after that
    * call. prohibit(h) uses the configured default.
    */
   public boolean isProhibited() {
      boolean prohibited;
      if(CollectionUtil.isAssigned(this.prohibitors)) {
         long elapsed = System.currentTimeMillis() - this.prohibitTime;
         long timeout = this.prohibitTimeout;
         if(elapsed < (timeout <= 0L ? LibConfiguration.PROHIBIT_USER_INTERACTION_TIMEOUT : timeout)) {
            prohibited = true;
         } else {
            prohibited = false;
         }
      } else {
         prohibited = false;
      }

      // an expired prohibition releases all holders
      if(!prohibited && CollectionUtil.isAssigned(this.prohibitors)) {
         // Once the window has passed, all holders are dropped together, whether or not they
         // called permit.
         synchronized(this.prohibitors) {
            this.prohibitTimeout = 0L;
            this.prohibitors.clear();
         }
      }

      return prohibited;
   }

   /**
    * True while a drag listener is installed. isInteractiveAt then treats every point as
    * interactive.
    */
   public boolean isUseDragListener() {
      return this.dragListener != null;
   }

   /**
    * Any new touch stops running animations. Returning true lets the detector go on to report the
    * rest of the gesture.
    */
   @Override
   public boolean onDown(MotionEvent event) {
      this.animationService.cancelAllAnimation();
      return true;
   }

   @Override
   public boolean onFling(MotionEvent startEvent, MotionEvent endEvent, float velocityX, float velocityY) {
      // Flings after multi-finger gestures, or during zoom or folding, are swallowed without any
      // action.
      if(this.interactionState.pointerCountMaxInEvent <= 1 && !this.zoomService.isActivated() && !this.pageFoldingService.isActivated()) {
         // While column fitting with the horizontal lock on, a fling that is at least four times
         // more horizontal than vertical moves between columns. For example, vx -2000 and vy 300
         // gives 2000 > 1200, which fits the next column.
         if(this.textSelectionService.isColumnFitting() && this.hScrollLock && Math.abs(velocityX) > Math.abs(velocityY) * 4.0F) {
            if(velocityX > 0.0F) {
               this.textSelectionService.fitPreviousColumn();
            } else {
               this.textSelectionService.fitNextColumn();
            }

            return true;
         }

         // In ebook mode, a fling only turns pages, and only a horizontal one beyond
         // PAGE_FOLDING_ACTIVATE_TOLERANCE with no text or area selection.
         if(this.renderedPdfView.isEbookMode()) {
            if(!LibConfiguration.USE_EBOOK_DEFAULT_FRAMEWORK) {
               return true;
            }

            if(LibConfiguration.EBOOK_MODE_PAGING_WITH_FLING && LibConfiguration.NOSCROLL_MODE_PAGING_WITH_FLING
                  && !this.textSelectionService.hasSelection() && !this.pdfView.isAreaSelectionExists()
                  && Math.abs(velocityX) > Math.abs(velocityY)
                  && Math.abs(velocityX) > LibConfiguration.PAGE_FOLDING_ACTIVATE_TOLERANCE) {
               // A fling to the right goes to the next page when reading right to left, and to the
               // previous page when reading left to right. In double-page viewing without a cover
               // page, backward turns are refused below page 3.
               if(velocityX > 0.0F) {
                  if(this.pdf.isBookReadDirectionR2L()) {
                     this.pdfView.nextPage();
                     return true;
                  }

                  if(this.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()
                        && !this.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_COVER_EXISTS() && this.pdfView.getPage() < 3) {
                     return true;
                  }
               } else {
                  if(!this.pdf.isBookReadDirectionR2L()) {
                     this.pdfView.nextPage();
                     return true;
                  }

                  if(this.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()
                        && !this.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_COVER_EXISTS() && this.pdfView.getPage() < 3) {
                     return true;
                  }
               }

               this.pdfView.prevPage();
            }

            return true;
         }

         // In basic zoom with continuous scroll type 1, a fling must be at least twice as strong
         // on one axis. An upward fling goes to the next page. A horizontal fling goes by reading
         // direction. Weaker mixed flings do nothing.
         if(this.renderedPdfView.isInnerOfBasicZoom() && this.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 1) {
            if(LibConfiguration.NOSCROLL_MODE_PAGING_WITH_FLING) {
               if(Math.abs(velocityY) > Math.abs(velocityX) * 2.0F) {
                  if(velocityY < 0.0F) {
                     this.pdfView.nextPage();
                     return true;
                  }

                  if(this.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()
                        && !LibConfiguration.DOUBLE_PAGE_COVER_EXISTS && this.pdfView.getPage() < 3) {
                     return true;
                  }
               } else {
                  // A fling dominant on neither axis is swallowed.
                  if(!(Math.abs(velocityX) > Math.abs(velocityY) * 2.0F)) {
                     return true;
                  }

                  // Flinging left goes forward when reading left to right. Flinging right goes
                  // forward when reading right to left.
                  if(velocityX < 0.0F ? !this.pdf.isBookReadDirectionR2L() : this.pdf.isBookReadDirectionR2L()) {
                     this.pdfView.nextPage();
                     return true;
                  }
               }

               this.pdfView.prevPage();
            }

            return true;
         }

         // In basic zoom without seamless continuous scrolling, the page does not glide.
         if(this.renderedPdfView.isInnerOfBasicZoom() && !this.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_SEAMLESS()) {
            return true;
         }

         // Locked or already-fitting axes lose their velocity. If both are zeroed, no movement
         // starts.
         if(this.hScrollLock || this.isFitToPage(true)) {
            velocityX = 0.0F;
         }

         if(this.vScrollLock || this.isFitToPage(false)) {
            velocityY = 0.0F;
         }

         if(velocityX != 0.0F || velocityY != 0.0F) {
            this.animationService.startMove(velocityX, velocityY);
         }
      }

      return true;
   }

   @Override
   public void onLongPress(MotionEvent event) {
      TouchState state = this.pdfView.getInteractionState();
      // A press that drifted more than 20 px from its first touch is not a long press.
      if(GeometryUtil.distance(state.fx1, state.fy1, state.x1, state.y1) > 20.0F) {
         return;
      }

      if(this.dragListener != null) {
         return;
      }

      if(this.pageFoldingService.isActivated()) {
         return;
      }

      // Recording the time keeps the align move from firing right after a long press during
      // seamless scrolling.
      this.longPressTime = System.currentTimeMillis();
      boolean handled = true;
      // Under seamless scrolling, a long press outside the rendered page goes to the tap task
      // first.
      if(this.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_SEAMLESS()
            && !this.renderedPdfView.getBounds().contains(event.getX(), event.getY())) {
         this.pdfView.runTapTask(event, null, true);
      }

      if(this.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
         this.pdfView.checkAndActivateCurrentPageInDoublePageView(event.getX());
      }

      MotionEvent pageEvent;
      // The page is activated first, so this check shifts the event for whichever side the press
      // landed on.
      if(this.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() && !this.pdf.isLeftInDoublePageView()) {
         pageEvent = MotionEvent.obtain(event);
         pageEvent.offsetLocation(0.0F - this.renderedPdfView.width() * 0.5F, 0.0F);
      } else {
         pageEvent = event;
      }

      // A long press on the selected annotation notifies at once, without selecting text beneath
      // it.
      if(LibConfiguration.LONGPRESSABLE_FROM_SELECTED_ANNOTATION && this.annotationService.isSelected()
            && this.annotationService.getSelected().hitTest(this.renderedPdfView.getZoom(),
                  this.renderedPdfView.rsX2pdfX(pageEvent.getX()), this.renderedPdfView.rsY2pdfY(pageEvent.getY()))) {
         LinkTapInfo info = new LinkTapInfo();
         info.page = this.pdf.getPage();
         info.zoom = this.pdf.getZoom();
         info.motionEvent = LibConfiguration.LONGPRESS_WITH_RAW_EVENT ? event : pageEvent;
         this.pdfView.notifyLongPress(info);
      } else {
         handled = false;
      }

      // When nothing is selected here, the long press is still reported. Which event is reported,
      // raw or page-shifted, depends on LONGPRESS_WITH_RAW_EVENT.
      if(!handled && !this.selectAtPoint(pageEvent)) {
         LinkTapInfo info = new LinkTapInfo();
         info.page = this.pdf.getPage();
         info.zoom = this.pdf.getZoom();
         info.motionEvent = !LibConfiguration.LONGPRESS_WITH_RAW_EVENT ? pageEvent : event;
         this.pdfView.notifyLongPress(info);
      }
   }

   @Override
   public boolean onScroll(MotionEvent startEvent, MotionEvent currentEvent, float distanceX, float distanceY) {
      // Every path returns true. A NullPointerException during the move is logged and the frame is
      // skipped.
      try {
         int pointerCount = currentEvent.getPointerCount();
         if(pointerCount == 1 && !this.zoomService.isActivated()) {
            // The finger position is moved onto the page (right page shifted by half width, page
            // origin subtracted) and the stored cursor offset is added. The dragged cursor
            // therefore tracks the finger without jumping.
            if(this.interactionState.startCursorDragActivated) {
               this.textSelectionService.moveSelectionStart((this.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()
                     && !this.pdf.isLeftInDoublePageView(this.pdf.getPage()) ? currentEvent.getX(0) - this.renderedPdfView.width() * 0.5F
                     : currentEvent.getX(0)) - this.renderedPdfView.getX() + this.interactionState.cursorPositionAdj.x,
                     currentEvent.getY(0) - this.renderedPdfView.getY() + this.interactionState.cursorPositionAdj.y);
            } else if(this.interactionState.endCursorDragActivated) {
               this.textSelectionService.moveSelectionEnd((this.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()
                     && !this.pdf.isLeftInDoublePageView(this.pdf.getPage()) ? currentEvent.getX(0) - this.renderedPdfView.width() * 0.5F
                     : currentEvent.getX(0)) - this.renderedPdfView.getX() + this.interactionState.cursorPositionAdj.x,
                     currentEvent.getY(0) - this.renderedPdfView.getY() + this.interactionState.cursorPositionAdj.y);
            } else if(!this.renderedPdfView.isEbookMode()) {
               // Horizontal panning needs a page wider than the surface and not already fitting,
               // or continuous scroll type 3, and no horizontal lock. The step is the change since
               // the previous event. For example, moving from x 300 to 320 shifts the page 20 px
               // right.
               if((!this.renderedPdfView.innerWidthForSurface() && !this.isFitToPage(true)
                     || this.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 3) && !this.hScrollLock) {
                  float x = this.renderedPdfView.getX();
                  this.renderedPdfView.setX(currentEvent.getX(0) - this.interactionState.px1 + x);
               }

               // Vertical panning follows the same rule, with continuous scroll type 2 in place of
               // type 3.
               if((!this.renderedPdfView.innerHeightForSurface() && !this.isFitToPage(false)
                     || this.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 2) && !this.vScrollLock) {
                  float deltaY = currentEvent.getY(0) - this.interactionState.py1;
                  float newY = this.renderedPdfView.getY() + deltaY;
                  // Only this seamless overscroll-blocking branch reports scroll starts.
                  if(this.renderedPdfView.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_SEAMLESS()
                        && this.renderedPdfView.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_SEAMLESS_BLOCK_PAGE_OVERSCROL_WITH_CASE_VERTICAL()) {
                     this.scrollSatrt();
                     // keep the document from scrolling past its first and last pages
                     float overStart = this.renderedPdfView.isStartOfFirstPageForAnotherPage(deltaY);
                     float overEnd = this.renderedPdfView.isEndOfLastPageForAnotherPage(deltaY);
                     // When either boundary check returns a non-negative value, that value is
                     // subtracted from the current y instead of applying the drag.
                     if(overStart >= 0.0F) {
                        newY = this.renderedPdfView.getY() - overStart;
                     } else if(overEnd >= 0.0F) {
                        newY = this.renderedPdfView.getY() - overEnd;
                     } else if(newY > 0.0F && this.renderedPdfView.isFirstPage() && deltaY > 0.0F) {
                        // Pulling the first page down past the top holds it at y 0 at most.
                        if(this.renderedPdfView.getY() < 0.0F) {
                           newY = 0.0F;
                        } else {
                           newY = this.renderedPdfView.getY();
                        }
                     } else if(this.renderedPdfView.height() + newY < this.renderedSurface.height && this.renderedPdfView.isLastPage() && deltaY < 0.0F) {
                        // Pushing the last page up stops with its bottom at the surface bottom.
                        // For example, surface 1000, page 3000 and y -1990 moving -30 gives -2020.
                        // Since -1990 + 3000 = 1010 > 1000, y is set to -2000 instead.
                        if(this.renderedPdfView.getY() + this.renderedPdfView.height() > this.renderedSurface.height) {
                           newY = this.renderedSurface.height - this.renderedPdfView.height();
                        } else {
                           newY = this.renderedPdfView.getY();
                        }
                     }
                  }

                  this.renderedPdfView.setY(newY);
               }
            } else {
               this.handleEbookScroll(startEvent, currentEvent);
            }
         } else if(currentEvent.getPointerCount() == 2 && this.interactionState.fx1 != Float.MIN_VALUE
               && this.interactionState.fy1 != Float.MIN_VALUE && this.interactionState.fx2 != Float.MIN_VALUE
               && this.interactionState.fy2 != Float.MIN_VALUE && !this.pageFoldingService.isActivated()
               && !this.zoomService.isActivated() && this.pdf.getMultiplConfigurationService().get_PINCH_TO_ZOOM()) {
            // A two-finger scroll becomes a pinch zoom only when both fingers' first-touch points
            // were recorded and pinch-to-zoom is enabled.
            this.zoomService.activate(ZoomController.ZOOMING_TYPE_USER_INTERACTION_PINCH);
         }

         // Each move is clamped to the page bounds and re-rendered. The flags tell whether each
         // axis is fixed, either because the surface is not smaller than the page or because the
         // scroll type forces that axis.
         this.renderedPdfView.adjustMoveForBounds(this.renderedSurface.width >= this.renderedPdfView.width()
               || this.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 3,
               this.renderedSurface.height >= this.renderedPdfView.height()
               || this.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 2);
         this.renderedPdfView.requestRendering();
      } catch(NullPointerException e) {
         DebugLog.e(e);
      }

      return true;
   }

   @Override
   public void onShowPress(MotionEvent event) {
      // Touches on the right page of a spread are shifted into that page's coordinates before the
      // press is handled.
      MotionEvent pageEvent = event;
      if(this.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
         if(!this.pdf.isLeftInDoublePageView(this.pdf.getPage())) {
            pageEvent = MotionEvent.obtain(event);
            pageEvent.offsetLocation(0.0F - this.renderedPdfView.width() * 0.5F, 0.0F);
         }
      }

      this.handleShowPress(pageEvent);
   }

   @Override
   public boolean onSingleTapUp(final MotionEvent event) {
      // Taps during a zoom are swallowed.
      if(this.zoomService.isActivated()) {
         return true;
      }

      if(this.pdfView.dispatchPreTap(event)) {
         return true;
      }

      // Recording the time keeps the align move from firing just after the tap during seamless
      // scrolling.
      this.longPressTime = System.currentTimeMillis();
      if(this.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_SEAMLESS()
            && !this.renderedPdfView.getBounds().contains(event.getX(), event.getY())) {
         this.pdfView.runTapTask(event, null, true);
      }

      this.interactionState.singleTapUpDetected = true;
      if(this.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
         this.pdfView.checkAndActivateCurrentPageInDoublePageView(event.getX());
      }

      // A second tap within 300 ms of the first is a double tap. For example, with a first tap at
      // 1000 and a second at 1250, 250 < 300. lastTapTime then becomes -1, so the first tap's
      // runnable, due at 1300, does nothing.
      if(LibConfiguration.ENABLE_USERACTION_DOUBLETAP && System.currentTimeMillis() - this.lastTapTime < 300L) {
         // second tap of a double tap
         this.lastTapTime = -1L;
         // In double-page viewing with column fit, a double tap leaves double-page viewing.
         // Without column fit it zooms at the point. Otherwise it fits or leaves a column.
         if(this.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() && LibConfiguration.USE_COLUMNFIT) {
            this.pdfView.setDoublePageViewing(false);
         } else if(!LibConfiguration.USE_COLUMNFIT) {
            this.zoomService.zoomAtDoubleTap(event.getX(), event.getY());
         } else {
            int page = this.pdf.getPage();
            float pdfX = this.renderedPdfView.rsX2pdfX(event.getX());
            float pdfY = this.renderedPdfView.rsY2pdfY(event.getY());
            TouchDispatchTask onColumnSelected = new TouchDispatchTask(this, event);
            // While column fitting, a double tap on a different column fits that column around its
            // center. A tap on the fitted column, or outside any column, exits column fit and
            // starts RenderThread2 at the tap point.
            if(this.textSelectionService.isColumnFitting()) {
               TextSelection column = this.textSelectionService.getColumnAt(pdfX, pdfY);
               if(column != null && column != this.textSelectionService.getFittedColumn()) {
                  RectF area = column.getRectangleSelection().area(this.renderedPdfView.getZoom());
                  this.textSelectionService.selectColumnAtPointAsync(area.centerX(), area.centerY(), onColumnSelected);
               } else {
                  this.textSelectionService.exitColumnFit();
                  TextSelectionService textSelection = this.textSelectionService;
                  TouchDispatchTask2 onColumnExited = new TouchDispatchTask2(this, event);
                  textSelection.notifyLoadingStart();
                  new RenderThread2(textSelection, page, pdfX, pdfY, onColumnExited).start();
               }
            } else {
               this.textSelectionService.selectColumnAtPointAsync(pdfX, pdfY, onColumnSelected);
            }
         }

         // Listeners hear every double tap, whatever action it took.
         LinkTapInfo info = new LinkTapInfo();
         info.page = this.pdf.getPage();
         info.zoom = this.pdf.getZoom();
         info.motionEvent = event;
         this.pdfView.dispatchDoubleTapUp(info);
      } else {
         this.lastTapTime = System.currentTimeMillis();
         // The holder gives the delayed runnable a final reference whose value can be replaced
         // below.
         final Holder<MotionEvent> pageEvent = new Holder<>(null);
         pageEvent.value = event;
         if(this.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() && !this.pdf.isLeftInDoublePageView()) {
            MotionEvent shifted = MotionEvent.obtain(event);
            pageEvent.value = shifted;
            shifted.offsetLocation(0.0F - this.renderedPdfView.width() * 0.5F, 0.0F);
         }

         // Annotations get the tap right away. Only an unclaimed tap waits 300 ms to rule out a
         // double tap.
         if(!this.handleTapPage(pageEvent.value, event)) {
            // A copy is kept because the runnable runs after this callback returns. When the event
            // was not shifted, the copy also becomes the page event.
            final MotionEvent tapEvent = MotionEvent.obtain(event);
            if(pageEvent.value == event) {
               pageEvent.value = tapEvent;
            }

            // wait to see whether a second tap makes this a double tap
            this.pdfView.postDelayed(new Runnable() {
               @Override
               public void run() {
                  // Runs only if no second tap arrived in the meantime. A tap that handleSingleTap
                  // leaves unhandled is passed to the view.
                  if(lastTapTime != -1L && !handleSingleTap(pageEvent.value, tapEvent)) {
                     LinkTapInfo info = new LinkTapInfo();
                     info.page = pdf.getPage();
                     info.zoom = pdf.getZoom();
                     info.motionEvent = tapEvent;
                     pdfView.notifySingleTap(info);
                  }
               }
            }, 300L);
         }
      }

      return true;
   }

   /**
    * Removes the holder and resets the timeout, so any remaining holders fall back to the default
    * timeout.
    */
   public void permit(Object holder) {
      synchronized(this.prohibitors) {
         this.prohibitTimeout = 0L;
         this.prohibitors.remove(holder);
      }
   }

   public void prohibit(Object holder) {
      this.prohibit(holder, 0L);
   }

   /**
    * Each call restarts the prohibition window, even for a holder already present. Only a new
    * holder sets the timeout, and a holder is never added twice.
    */
   public void prohibit(Object holder, long timeout) {
      synchronized(this.prohibitors) {
         this.prohibitTime = System.currentTimeMillis();
         if(!this.prohibitors.contains(holder)) {
            this.prohibitTimeout = timeout;
            this.prohibitors.add(holder);
         }
      }
   }

   /**
    * Clears the scrolling flag and tells the scroll listener where the scroll stopped.
    */
   public void scrollEnd() {
      this.scrolling = false;
      if(this.scrollListener != null) {
         // whether the scroll stopped at the very top of the first or the bottom of the last page
         boolean atEdge = this.pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 2
               && (this.renderedPdfView.isFirstPage() ? this.renderedPdfView.getY() >= 0.0F
                     : this.renderedPdfView.isLastPage() && this.renderedPdfView.getY() + this.renderedPdfView.height() == this.renderedSurface.height);
         // For example, with a surface 1000 high, the last page 3000 high and y -2000, the sum is
         // exactly 1000, so the scroll ends at the edge. The edge flag is false unless continuous
         // scroll type is 2.
         this.scrollListener.onScrollEnd(this.renderedPdfView.getCurrentPage(), atEdge);
      }
   }

   /**
    * Fires onScrollStart only on the first call after a scroll end.
    */
   public void scrollSatrt() {
      if(!this.scrolling) {
         this.scrolling = true;
         ScrollListener listener = this.scrollListener;
         if(listener != null) {
            listener.onScrollStart(this.renderedPdfView.getCurrentPage());
         }
      }
   }

   public void setDragListener(DragListener dragListener) {
      this.dragListener = dragListener;
   }

   public void setScrollListener(ScrollListener scrollListener) {
      this.scrollListener = scrollListener;
   }

   /** A touch on a view laid over the page at (left, top), taken as the same touch on the page. */
   public boolean isInteractionHandled(MotionEvent event, int page, int left, int top) {
      // The offset copy is passed through handleTouch like a real touch, then recycled once
      // handleTouch returns.
      MotionEvent onPage = MotionEvent.obtain(event);
      onPage.offsetLocation(left, top);
      try {
         return handleTouch(onPage);
      } finally {
         onPage.recycle();
      }
   }

   /** The view's zoom, for the double-tap tasks. */
   public static ZoomController getZoomService(GestureHandler handler) {
      return handler.zoomService;
   }
}
