/*
 * Applies touch drags to one selected annotation, turning each move event into position, scale or
 * rotation adjustments and handing them on when the drag ends. The constructor snapshots the
 * annotation's area at the current zoom, plus its original points or path list. activate()
 * registers the instance with the gesture handler, which then feeds it onDragMove and onDragEnd.
 * At the end, the adjustments go to updateFinalizeAnnotationTransformAdj, after a drop-box check
 * for edu-PDF quiz stickers. A change carrying the snapshotted old geometry is then fired, and the
 * listener is unregistered from a short-lived thread.
 */
package app.pdf.interaction;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.List;

import annotation.Annotation2;
import annotation.AnnotationChange;
import annotation.AnnotationManager;
import annotation.InkAnnotation;
import annotation.LineAnnotation;
import annotation.PolygonAnnotation;
import annotation.SquareAnnotation;
import annotation.StickerAnnotation;
import app.util3.CollectionUtil;
import app.util3.DebugLog;
import udk.android.reader.view.pdf.PDFView;

public class AnnotationDragger implements DragListener {
	
	/**
	 * Per-axis resize behaviour: NONE resets scale to 1, SCALE_ONLY keeps the left/top edge fixed,
	 * and MOVE_SCALE keeps the right/bottom edge fixed by also shifting position.
	 */
	public enum ScaleMode {
		NONE, SCALE_ONLY, MOVE_SCALE
	}
	
	public PageViewController renderedPdf;
	public GestureHandler listenerHost;
	public PDFView pdfView;
	public boolean active;
	public TouchState interactionState;
	public Annotation2 annotation;
	/**
	 * Selects the onDragMove branch: MOVE, ROTATION, or a resize handle told apart by its ordinal.
	 */
	public Annotation2.TransformCursor dragMode;
	/**
	 * Area at the zoom in effect at construction; every scale ratio in onDragMove is measured
	 * against it for the whole drag.
	 */
	public RectF originalArea;
	/**
	 * Head points for a LineAnnotation, page points otherwise; sent as the old bounds when no path
	 * list was captured.
	 */
	public double[] originalBounds;
	public List<double[]> originalPathList; // only for point list annotations
												// (ink or polygon)
	
	public AnnotationDragger(PDFView pdfView, GestureHandler listenerHost, Annotation2 annotation, Annotation2.TransformCursor dragMode) {
		this.pdfView = pdfView;
		this.renderedPdf = pdfView.getRenderedPDF();
		this.interactionState = pdfView.getInteractionState();
		this.listenerHost = listenerHost;
		this.annotation = annotation;
		this.dragMode = dragMode;
		this.originalArea = annotation.area(this.renderedPdf.getZoom());// 현재 줌 정보로 가져온다.
		// At most one of originalPathList or originalBounds is set here, and onDragEnd reports
		// ANNOT_PATHS whenever originalPathList is non-null.
		if (annotation instanceof InkAnnotation) {
			InkAnnotation inkAnnotation = (InkAnnotation) annotation;
			originalPathList = inkAnnotation.getPathList();
		} else if (annotation instanceof PolygonAnnotation) {
			PolygonAnnotation polygonAnnotation = (PolygonAnnotation) annotation;
			originalPathList = polygonAnnotation.getPathListDouble();
		} else if (annotation instanceof LineAnnotation) {
			LineAnnotation lineAnnotation = (LineAnnotation) annotation;
			originalBounds = lineAnnotation.getHeadPts();
		} else {
			originalBounds = annotation.getPgPts();
		}
		
	}
	
	/**
	 * Until this runs, onDragMove ignores every event, and the gesture handler does not route
	 * drags here.
	 */
	public void activate() {
		active = true;
		this.listenerHost.setDragListener(this);
	}
	
	// null을 따로 처리한다.
	@Override
	public boolean onDragEnd(MotionEvent ev) {
		
		if (pdfView != null) {
			AnnotationManager annotationService = pdfView.getAnnotationService();
			if (annotationService != null) {
				// For an edu-PDF quiz drag sticker, a successful drop decides whether the move is
				// kept; any other annotation just has its adjustments finalized.
				if (pdfView.isEdupdf() && annotation != null) {
					if (annotation instanceof StickerAnnotation) {
						StickerAnnotation sticker = (StickerAnnotation) annotation;
						if (sticker.isQuizDragndropDragObj()) {
							String quizDragndropTargetId = sticker.getQuizDragndropTargetId();
							SquareAnnotation targetAnnot = null;
							// drop box 찾는다...
							if (CollectionUtil.isAssigned(quizDragndropTargetId)) {
								RectF tempArea = sticker.area(1f);	// 줌을 1로 지정함...
								if (tempArea != null) {
									PointF hotspotPercentValueForQuizDragging = sticker.getHotspotPercentValueForQuizDragging();
									if (hotspotPercentValueForQuizDragging != null) {
										float dx,dy;

										// The hotspot is a percentage of the sticker box, e.g.
										// left 100, width 50 and hotspot x 20 give dx = 100 + 50 *
										// 0.2 = 110.
										dx = tempArea.left + (tempArea.width() * (hotspotPercentValueForQuizDragging.x / 100.0f));
										dy = tempArea.top + (tempArea.height() * (hotspotPercentValueForQuizDragging.y / 100.0f));

										PointF p = new PointF(dx, dy);
										List<SquareAnnotation> dropAnnots = annotationService.getQuizDropBoxesFromCached(sticker.getPage());
										if (CollectionUtil.isAssigned(dropAnnots)) {
											for (SquareAnnotation annot : dropAnnots) {
												// Only a drop box on the sticker's page whose id
												// equals the target id counts, and the first one
												// containing the hotspot wins.
												if (quizDragndropTargetId.equals(annot.getQuizDragndropId())) {
													RectF area = annot.area(1f);
													if (area != null && area.contains(p.x, p.y)) {
														targetAnnot = annot;
														break;
													}
												}
											}
										}
									}
								}
							}
							// A box that refuses the sticker through addDragComplete is treated as
							// a miss.
							if(targetAnnot != null && targetAnnot.addDragComplete(sticker) == false)
								targetAnnot = null;

							// On a hit the moved position is kept and animations with positive
							// refs play; on a miss resetAdj returns the sticker to where it
							// started.
							if (targetAnnot != null) {
								annotationService.updateFinalizeAnnotationTransformAdj(sticker);
								//animation for success
								int dragSuccessAnimationRef = sticker.getQuizDragndropSuccessAnimationRef();
								if (dragSuccessAnimationRef > 0 && pdfView != null) {
									pdfView.invokeLinkedAnimationObject(sticker.getPage(), dragSuccessAnimationRef, 2);
								}
								int dropAnimationRef = targetAnnot.getQuizDragndropAnimationRef();
								if (dropAnimationRef > 0 && pdfView != null) {
									pdfView.invokeLinkedAnimationObject(targetAnnot.getPage(), dropAnimationRef);
								}
							} else {
								sticker.resetAdj();
								int dragFailureAnimationRef = sticker.getQuizDragndropFailureAnimationRef();
								if (dragFailureAnimationRef > 0 && pdfView != null) {
									pdfView.invokeLinkedAnimationObject(sticker.getPage(), dragFailureAnimationRef, 2);
								}
							}
							// The sticker learns the result, with null meaning no drop box
							// accepted it.
							sticker.onDragEnd(targetAnnot);
							if (pdfView != null && pdfView.isAnnotationSelected()) {	//drag가 끝나면 selection을 해제함.
								pdfView.deselectAnnotation();
							}
						} else {
							annotationService.updateFinalizeAnnotationTransformAdj(annotation);
						}
					} else {
						annotationService.updateFinalizeAnnotationTransformAdj(annotation);
					}
				} else {
					if (annotation != null) {
						annotationService.updateFinalizeAnnotationTransformAdj(annotation);
					}
				}
			}
		}
		// Cleared before notifying, so move events arriving after the end are swallowed.
		active = false;
		
        if (pdfView != null) {
            pdfView.clearActiveSelection(false);
        }
		// fire change notification
		AnnotationChange change = new AnnotationChange();
		// The old value is the geometry captured in the constructor, not anything read after the
		// drag.
		if (originalPathList == null) {
			change.type = AnnotationChange.ChangeType.ANNOT_BOUNDS;
			change.oldBounds = originalBounds;
		} else {
			change.type = AnnotationChange.ChangeType.ANNOT_PATHS;
			change.oldPathList = originalPathList;
		}
		
		change.target = annotation;
		pdfView.getPDF().getAnnotationService().fireModifiedCallback(change);
		
		// The listener is cleared about 10 ms later on a new thread, not during this call.
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(10);
				} catch (Exception ignored) {
					DebugLog.e(ignored);
				}
				if (listenerHost != null) {
					listenerHost.setDragListener(null);
				}
			}
		}.start();
		return true;
	}
	
	@Override
	public boolean onDragMove(MotionEvent ev) {
		// Events before activate() or after onDragEnd are ignored but still reported as handled.
		if (!active) {
			return true;
		}
		// The interaction state's point is the reference; MOVE offsets are the event position
		// minus it.
		float x = interactionState.fx1;
		float y = interactionState.fy1;
		// On the right page of a double-page view, both the event and the reference x are shifted
		// left by half the rendered width. MotionEvent.obtain copies the event, so the caller's
		// event is not altered.
		if (this.pdfView.getPDF().getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() && !this.pdfView.getPDF().isLeftInDoublePageView()) {
			ev = MotionEvent.obtain(ev);
			
			ev.offsetLocation(0f - renderedPdf.width() * 0.5f, 0f);
			x = x - renderedPdf.width() * 0.5f;
		}
		
		// 커서 방향으로 이동중일때만 move한다...
		if (dragMode == Annotation2.TransformCursor.MOVE) {
			float zoom = renderedPdf.getZoom();
			float adjX = ev.getX() - x;
			float adjY = ev.getY() - y;
			// A screen delta becomes a page delta by dividing by zoom, e.g. 60 px at zoom 2 gives
			// an adjustment of 30.
			float moveX = (adjX) / zoom;
			float moveY = (adjY) / zoom;
			annotation.setPositionXAdj(moveX);
			annotation.setPositionYAdj(moveY);
			
		} else if (dragMode == Annotation2.TransformCursor.ROTATION) {
			// ROTATION is only handled for a PolygonAnnotation, as the cast requires.
			PolygonAnnotation polygonAnnotation = (PolygonAnnotation) annotation;
			polygonAnnotation.rotationUpdate(ev.getX(), ev.getY(), renderedPdf.getZoom());
		} else {	//Move 나 rotation 이 아니면 그럼 크기 조절 같은거트 보면 되겠네...
			ScaleMode scaleModeX = null, scaleModeY = null;
			// resize handles are told apart by their position in TransformCursor
			switch (dragMode.ordinal()) {
				// Ordinals 1–3 move the left edge and 6–8 scale from it, while 4–5 leave X
				// unchanged. Any other ordinal leaves both modes null, which resets both scales to
				// 1. Reordering TransformCursor changes what each handle does.
				case 1:
					scaleModeX = ScaleMode.MOVE_SCALE;
					scaleModeY = ScaleMode.MOVE_SCALE;
					break;
				case 2:
					scaleModeX = ScaleMode.MOVE_SCALE;
					scaleModeY = ScaleMode.NONE;
					break;
				case 3:
					scaleModeX = ScaleMode.MOVE_SCALE;
					scaleModeY = ScaleMode.SCALE_ONLY;
					break;
				case 4:
					scaleModeX = ScaleMode.NONE;
					scaleModeY = ScaleMode.MOVE_SCALE;
					break;
				case 5:
					scaleModeX = ScaleMode.NONE;
					scaleModeY = ScaleMode.SCALE_ONLY;
					break;
				case 6:
					scaleModeX = ScaleMode.SCALE_ONLY;
					scaleModeY = ScaleMode.MOVE_SCALE;
					break;
				case 7:
					scaleModeX = ScaleMode.SCALE_ONLY;
					scaleModeY = ScaleMode.NONE;
					break;
				case 8:
					scaleModeX = ScaleMode.SCALE_ONLY;
					scaleModeY = ScaleMode.SCALE_ONLY;
					break;
				default:
					break;
			}
			
			if (scaleModeX == ScaleMode.SCALE_ONLY) {
				float xScreenToPdf = renderedPdf.rsX2pdfX(ev.getX());
				// For example, left 100, width 200 and a touch mapped to 250 give a scale of (250
				// - 100) / 200 = 0.75.
				float scaleX = (xScreenToPdf - originalArea.left) / originalArea.width();
				annotation.setScaleXAdj(scaleX);
			} else if (scaleModeX == ScaleMode.MOVE_SCALE) {
				// For example, right 300, width 200 and a touch at 150 give a scale of 0.75 and a
				// shift of 50 / zoom, so the right edge stays at 300.
				float scaleX = (originalArea.right - renderedPdf.rsX2pdfX(ev.getX())) / originalArea.width();
				annotation.setScaleXAdj(scaleX);
				annotation.setPositionXAdj((originalArea.width() - (originalArea.width() * scaleX)) / renderedPdf.getZoom());
			} else {
				annotation.setScaleXAdj(1.0f);
			}
			
			// Same rules vertically against top and bottom; adjX here holds the Y scale.
			if (scaleModeY == ScaleMode.SCALE_ONLY) {
				float yScreenToPdf = renderedPdf.rsY2pdfY(ev.getY());
				float adjX = (yScreenToPdf - originalArea.top) / originalArea.height();
				annotation.setScaleYAdj(adjX);
			} else if (scaleModeY == ScaleMode.MOVE_SCALE) {
				float adjX = (originalArea.bottom - renderedPdf.rsY2pdfY(ev.getY())) / originalArea.height();
				annotation.setScaleYAdj(adjX);
				annotation.setPositionYAdj((originalArea.height() - (originalArea.height() * adjX)) / renderedPdf.getZoom());
			} else {
				annotation.setScaleYAdj(1.0f);
			}
		}
		
		// Quiz stickers not yet dropped get the touch in page coordinates on every move.
		if (pdfView.isEdupdf() && annotation instanceof StickerAnnotation ) {
			StickerAnnotation sticker = (StickerAnnotation) annotation;
			if(sticker.isQuizDragndropDragObj() && !sticker.isQuizDropComplete())
				sticker.onDragMove(renderedPdf.getZoom(), pdfView.convertViewPositionToPagePosition(new PointF(ev.getX(), ev.getY())));
		}
		
		renderedPdf.requestRendering();
		return true;
	}	//onDragMove
	
	@Override
	public boolean onDragStart(MotionEvent ev) {
		return true;
	}
}
