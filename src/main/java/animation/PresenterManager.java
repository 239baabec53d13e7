/*
 * Builds a tree of the current page's annotations for presenter mode and moves focus and zoom
 * through it. Zoom-box annotations own the annotations whose areas they contain. When a
 * page-changing event arrives, loadAnnotations rebuilds the tree under a lock on rootNode.
 * findFocus, findZoomGroup and findParentZoomGroup then pick nodes through findSibling, and store
 * them in the shared fields focusedNode and zoomedNode. renderSinglePageOverlayPresenter reads
 * those fields to draw a black mask with a cleared hole over the zoomed area, or a border around
 * the focused area.
 */
package animation;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import annotation.Annotation2;
import annotation.AnnotationManager;
import annotation.ScreenAnnotation;
import app.annotation.quiz.SubtitleInfo;
import app.collaboration.api.QuadSelection;
import app.util3.CollectionUtil;
import app.util3.DebugLog;
import app.util3.GeometryUtil;

import udk.android.reader.pdf.action.Action;
import udk.android.reader.view.pdf.PDFView;

/**
 * Registers itself with the PDF in the constructor, so page status callbacks arrive without
 * further setup.
 */
public class PresenterManager implements DocumentListener {
	
	public interface PageChangeListener {
		void onPageChanged(PageState pageState);
	}
	
	/**
	 * The tree's root holds a null annotation, so its refNo is 0 and it has no area or page.
	 */
	public class AnnotationNode {
		
		public List<AnnotationNode> children;
		public Annotation2 annotation;
		public SubtitleInfo subtitle;
		
		/**
		 * Copies the children list but not the child nodes, so a copy and its source share every
		 * child object; subtitle stays per copy.
		 */
		public AnnotationNode(AnnotationNode an) {
			this.annotation = an.annotation;
			this.children = new ArrayList<AnnotationNode>(an.children);
			this.subtitle = an.subtitle;
		}

		public AnnotationNode(Annotation2 an) {
			annotation = an;
			children = new ArrayList<AnnotationNode>();
			subtitle = null;
		}

		/**
		 * Searches only direct children and returns the first with a matching refNo, or null.
		 */
		private AnnotationNode findChild(int refNo) {
			for (int j = 0; j < children.size(); j++) {
				AnnotationNode section = children.get(j);
				if (section.getRefNo() == refNo) {
					return section;
				}
			}
			return null;
		}

		public void addChildNode(AnnotationNode node) {
			children.add(node);
		}
		
		/**
		 * Hands the selected subtitle to the screen annotation only when this is a subtitle
		 * annotation and a subtitle is selected.
		 */
		public void checkTapSubtitleSeleted() {
			if (isSubtitleAnnotation()) {
				ScreenAnnotation an = (ScreenAnnotation)annotation;
				if (subtitle != null) {
					an.setLastHittedQuizMediaSubtitleInfoInPreseter(subtitle);
				}
			}
		}
		
		/**
		 * Recursive, so a whole subtree is emptied; because copies share child objects, nodes
		 * reachable through earlier copies are emptied too.
		 */
		public void clear() {
			if (annotation != null) {
				subtitle = null;
				annotation = null;
			}
			if (CollectionUtil.isAssigned(children)) {
				for (int j = 0; j < children.size(); j++) {
					AnnotationNode section = children.get(j);
					section.clear();
				}
				children.clear();
			}
		}

		public void clearSubtitle() {
			subtitle = null;
		}
		
		/**
		 * Nodes compare by refNo alone, and any two nodes with null annotations are equal, so any
		 * such node equals rootNode.
		 */
		@Override
		public boolean equals(Object o) {
			
			if (o == null) {
				return false;
			} else if (!(o instanceof AnnotationNode)) {
				return super.equals(o);
			} else {
				AnnotationNode node = (AnnotationNode)o;
				Annotation2 anotherAnnot = node.getAnnoation();
				if (annotation == null && anotherAnnot == null) {
					return true;
				}
				return (annotation != null && anotherAnnot != null && annotation.getRefNo() == anotherAnnot.getRefNo());
			}
			
		}

		/**
		 * Keeps only subtitles on the annotation's page, in list order. With no current subtitle
		 * it picks the first one (forward) or the last one. Otherwise it steps one place. For
		 * example, with 3 subtitles and the current one at index 2, forward gives 3, which is
		 * clamped back to 2, so it returns false. It also returns false for non-subtitle nodes or
		 * when the page has no subtitles.
		 */
		public boolean findSubtitle(boolean isForward) {
			boolean changed = false;
			if (isSubtitleAnnotation()) {
				int page = annotation.getPage();
				List<SubtitleInfo> subtitleInfos = new ArrayList<SubtitleInfo>();
				List<SubtitleInfo> allSubtitles = ((ScreenAnnotation)annotation).getQuizMediaSubtitleInfos();
				if (CollectionUtil.isAssigned(allSubtitles)) {
					for (SubtitleInfo si : allSubtitles) {
						if (si.getPage() != page) {
							continue;
						}
						subtitleInfos.add(si);
					}
				}
				if (CollectionUtil.isAssigned(subtitleInfos)) {
					int pos = isForward ? 0 : subtitleInfos.size() - 1;
					if (subtitle != null) {
						// stays unchanged when the current subtitle is missing or already at the end
						boolean moved = false;
						for (int i = 0; i < subtitleInfos.size(); i++) {
							SubtitleInfo si = subtitleInfos.get(i);
							if (subtitle.equals(si)) {
								int pos2 = isForward ? (i+1) : (i-1);
								if (pos2 < 0) {
									pos2 = 0;
								}
								if (pos2 > subtitleInfos.size() - 1) {
									pos2 = subtitleInfos.size() - 1;
								}
								if (pos2 != i) {
									pos = pos2;
									moved = true;
								}
								break;
							}
						}
						if (!moved) {
							return false;
						}
					}
					subtitle = subtitleInfos.get(pos);
					changed = true;
				}
			}
			return changed;
		}
		
		public Annotation2 getAnnoation() {
			return annotation;
		}
		
		/**
		 * A new RectF is empty, so the first union copies the first quad and later quads widen it.
		 * Without a selected subtitle or quads, it falls back to the annotation's own area, or
		 * null at the root.
		 */
		public RectF getArea(float scale) {
			if (isSubtitleAnnotation() && subtitle != null) {
				List<QuadSelection> areas = subtitle.getQuards();
				if (CollectionUtil.isAssigned(areas)) {
					RectF rect = new RectF();
					for (QuadSelection quad : areas) {
						RectF area = quad.area(scale);
						rect.union(area);
					}
					return rect;
				}
			}
			return annotation == null ? null : annotation.area(scale);
		}

		public List<AnnotationNode> getChild() {
			return children;
		}
		
		/**
		 * Prefers the page of the last hit subtitle, then the annotation's page, else 0.
		 */
		public int getPage() {
			int page = 0;
			if (isSubtitleAnnotation() && ((ScreenAnnotation)annotation).getLastHittedQuizMediaSubtitleInfo() != null) {
				page = ((ScreenAnnotation)annotation).getLastHittedQuizMediaSubtitleInfo().getPage();
			} else if (annotation != null) {
				page = annotation.getPage();
			}
			return page;
		}

		public int getRefNo() {
			return annotation == null ? 0 : annotation.getRefNo();
		}

		public boolean hasChild() {
			return !children.isEmpty();
		}

		public boolean hasChild(int refNo) {
			return findChild(refNo) != null;
		}

		public boolean isKnowledgeTapAnnotation() {
			return annotation == null ? false : annotation.isQuizToggleLayerKnowledgeTap();
		}
		
		public boolean isLinkAnnotation() {
			return annotation == null ? false : annotation.getDisplayedTypeName().equals("Link");
		}

		/**
		 * A ScreenAnnotation counts even when its subtitle list is empty, as long as the list is
		 * not null.
		 */
		public boolean isSubtitleAnnotation() {
			return annotation == null ? false : annotation instanceof ScreenAnnotation && ((ScreenAnnotation)annotation).getQuizMediaSubtitleInfos() != null ;
		}
		
		public boolean isZoomBoxAnnotation() {
			return annotation == null ? false : annotation.isQuizToggleLayerZoomBox();
		}
		
		public boolean isZoomable() {
			return (isZoomBoxAnnotation() || isSubtitleAnnotation());
		}
		
		/**
		 * Removes only the first direct child with that refNo; deeper matches are untouched.
		 */
		public void removeChildNodeRef(int refNo) {
			AnnotationNode found = findChild(refNo);
			if (found != null) {
				children.remove(found);
			}
		}
	}
	
	public PDFView pdfView;
	public int currentPage;
	/**
	 * Synthetic root whose children are the page's top-level annotations; guarded by synchronized
	 * blocks during load and findNode.
	 */
	public AnnotationNode rootNode;
	public AnnotationNode focusedNode;
	public AnnotationNode zoomedNode;
	/**
	 * Factor passed to GeometryUtil.expandScale when zooming to a node's area.
	 */
	public static float ZOOM_SCALE = 1.1f;
	
	public int borderColor;
	public int defaultBorderColor = Color.parseColor("#BDFF12");
	public Paint borderPaint;
	public Paint zoomMaskPaint;

	public PageChangeListener presenterListener;

	public boolean blackScreen = false;
	/**
	 * Set from the document in onPDFReady; when true, findSibling wraps at either end instead of
	 * throwing.
	 */
	public boolean keepPage;
	public boolean presenterOn;

	/**
	 * Compared with the node being played, to choose pause or resume over restarting media.
	 */
	public AnnotationNode lastPlayedNode;

	
	/**
	 * zoomMaskPaint uses CLEAR, so drawing a rect with it erases pixels and cuts a hole in the
	 * black overlay. pdfView.getPDF() must already return the document, because the listener is
	 * registered here.
	 */
	public PresenterManager(PDFView pdfView) {
		this.borderColor = this.defaultBorderColor;
		this.pdfView = pdfView;
		this.rootNode = new AnnotationNode((Annotation2)null);
		this.borderPaint = new Paint();
		this.borderPaint.setStyle(Paint.Style.STROKE);
		this.borderPaint.setStrokeWidth(5);
		this.borderPaint.setColor(this.borderColor);
		this.zoomMaskPaint = new Paint();
		this.zoomMaskPaint.setColor(Color.TRANSPARENT);
		this.zoomMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		this.blackScreen = false;
		pdfView.getPDF().addListener(this);
		this.currentPage = 0;
	}
	
	/**
	 * Returns a copy, so callers can change its subtitle or focus without altering the tree node.
	 */
	private AnnotationNode findNode(int refNo) {
		synchronized (this.rootNode) {
			return findNodeRecursive(this.rootNode, refNo, false);
		}
	}
	
	/**
	 * Depth-first in child order. In node mode it returns a copy of the first node with the refNo;
	 * asking for 0 matches the root itself. In parent mode it returns a copy of the parent of the
	 * first child with that refNo. Each level wraps the result in another copy.
	 */
	private AnnotationNode findNodeRecursive(AnnotationNode current, int refNo, boolean isFindParent) {
		if (!isFindParent && current.getRefNo() == refNo) {
			return new AnnotationNode(current);
		} else if (current.hasChild()) {
			List<AnnotationNode> children = current.getChild();
			for (int i = 0; i < children.size(); i++) {
				AnnotationNode child = children.get(i);
				if (isFindParent && child.getRefNo() == refNo)
					return new AnnotationNode(current);
				AnnotationNode found = findNodeRecursive(child, refNo, isFindParent);
				if (found != null) {
					return new AnnotationNode(found);
				}
			}
		}
		return null;
	}
	
	/**
	 * Finds focusedNode among startNode's direct children by refNo, then steps one place. For
	 * example, with 3 children and focus at index 2, next gives 3, which becomes 0 when keepPage
	 * is set and throws "Last item" otherwise; callers catch this and return false. With no focus,
	 * or focus not among the children, it returns the first (next) or last child, or null when
	 * there are none.
	 */
	private AnnotationNode findSibling(boolean isNext, AnnotationNode focusedNode, AnnotationNode startNode) throws Exception {
		// find current index
		List<AnnotationNode> children = startNode.getChild();
		int pos = -1;
		if (focusedNode != null && CollectionUtil.isAssigned(children)) {
			for (int i = 0; i < children.size(); i++) {
				AnnotationNode child = children.get(i);
				if (child.getRefNo() == focusedNode.getRefNo()) {
					pos = i;
					break;
				}
			}
		}
		AnnotationNode target = null;
		if (pos > -1) {
			if (isNext) {
				pos++;
			} else {
				pos--;
			}
			if (pos < 0) {
				if (keepPage) {
					pos = children.size() - 1;
				} else {
					throw new Exception("First item");
				}
			} else if (pos >= children.size()) {
				if (keepPage) {
					pos = 0;
				} else {
					throw new Exception("Last item");
				}
			}
			target = children.get(pos);
		}
		if (target == null && CollectionUtil.isAssigned(children)) {
			target = children.get(isNext ? 0 : children.size() - 1);
		}
		return target;
	}
	
	/**
	 * Unlike findNodeRecursive it returns the real tree node, not a copy, so callers can detach
	 * children from it.
	 */
	private AnnotationNode findParentNodeRecursive(AnnotationNode current, int refNo) {
		List<AnnotationNode> children = current.getChild();
		for (int i = 0; i < children.size(); i++) {
			AnnotationNode child = children.get(i);
			if (child.getRefNo() == refNo) {
				return current;
			}
			AnnotationNode found = findParentNodeRecursive(child, refNo);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private void logTree(String indent, AnnotationNode node) {
		if (node == null) {
			return;
		}
		DebugLog.d("Annotation List : " + indent + node.getRefNo());
		List<AnnotationNode> children = node.getChild();
		for (int i = 0; i < children.size(); i++) {
			AnnotationNode child = children.get(i);
			logTree(indent + "-", child);			
		}
	}

	/**
	 * Clears the outgoing zoom's subtitle cursor; passing null or any root-equal node means no
	 * zoom. Focus is always dropped.
	 */
	private void setZoomedNode(AnnotationNode node) {
		if (zoomedNode != null) {
			zoomedNode.clearSubtitle();
		}
		this.zoomedNode = (node == null || node.equals(this.rootNode)) ? null : node;
		focusedNode = null;
	}
	
	/**
	 * Measures the area at scale 1, enlarges it and sends it to the view for the node's page; does
	 * nothing when the node has no area.
	 */
	private void zoomToArea(AnnotationNode node, float scale) {
		RectF zoomArea = node.getArea(1);
		if (zoomArea != null) {
			zoomArea = GeometryUtil.expandScale(zoomArea, scale);
			pdfView.updateFitAreaDirectly(node.getPage(), zoomArea);
			pdfView.requestRenderingInner();
		}
	}

	/**
	 * Attaches each annotation whose area lies inside current's area at the present zoom.
	 * Unparented ones are recorded in collectedRefNo so loadAnnotations will not add them to the
	 * root. For example, with zoom boxes A ⊃ B ⊃ C listed in that order, A takes B, and B
	 * recursively takes C. When A's loop reaches C, C's parent B lies inside A, so C stays under
	 * B. A contained annotation already under the root has a parent with no area, so it is moved
	 * under current.
	 */
	private void collectSubAnnotations(AnnotationNode current, List<Annotation2> annots, List<Integer> collectedRefNo) {
		float zoom = pdfView.getZoom();
		RectF area = current.getArea(zoom);
		if (area == null) {
			return;
		}
		for (int j = 0; j < annots.size(); j++) {
			Annotation2 annot = annots.get(j);
			if (current.getRefNo() == annot.getRefNo()) {
				continue;
			}
			AnnotationNode child = new AnnotationNode(annot);
			RectF childArea = child.getArea(zoom);
			if (area.contains(childArea)) {
				AnnotationNode childInRoot = findParentNodeRecursive(rootNode, child.getRefNo());
				if (childInRoot == null) {
					collectedRefNo.add(child.getRefNo());
				} else {
					RectF parentArea = childInRoot.getArea(zoom);
					if (childInRoot.getRefNo() == current.getRefNo() || (parentArea != null && area.contains(parentArea))) {
						continue;
					} else {
						childInRoot.removeChildNodeRef(child.getRefNo());
					}
				}
				current.addChildNode(child);
				// Only zoom boxes can own further annotations, so only they recurse.
				if (child.isZoomBoxAnnotation()) {
					collectSubAnnotations(child, annots, collectedRefNo);
				}
			}
		}
	}
	
	/**
	 * Skips a reload for the page already loaded. Annotations are looked up first if the service
	 * has not processed the page.
	 */
	private void loadAnnotations(int currentPage) {
		if (this.currentPage == currentPage) {
			return;
		}
		synchronized (rootNode) {
			rootNode.clear();
			AnnotationManager am = pdfView.getAnnotationService();
			if (!am.isAnnotationsLookupProcessed(currentPage)) {
				am.lookupAnnotations(currentPage);
			}

			List<Annotation2> annotations = am.getAnnotationsFromCached(currentPage);
			List<Integer> collectedRefNo = new ArrayList<Integer>();
			if (CollectionUtil.isAssigned(annotations)) {
				for (int i = 0; i < annotations.size(); i++) {
					Annotation2 annot = annotations.get(i);
					AnnotationNode node = new AnnotationNode(annot);
					// Catches only annotations claimed by earlier zoom boxes; those placed on the
					// root before their box are moved out inside collectSubAnnotations.
					if (!collectedRefNo.contains(annot.getRefNo())) {
						rootNode.addChildNode(node);
					}
					// find the children nodes related to this annotation
					if (annot.isQuizToggleLayerZoomBox()) {
						collectSubAnnotations(node, annotations, collectedRefNo);
					}
				}
			}
			// Set only after the tree is built, so the early-return check above matches the tree's
			// page.
			this.currentPage = currentPage;
			logTree("", rootNode);
		}
	}

	/**
	 * node must not be null; a root-equal node clears focus. Clears the previous focus's subtitle
	 * cursor, then redraws.
	 */
	private void setFocusedNode(AnnotationNode node) {
		if (focusedNode != null) {
			focusedNode.clearSubtitle();
		}
		this.focusedNode = node.equals(this.rootNode) ? null : node;
		pdfView.requestRendering();
	}
	
	/**
	 * Turns the zoomed node into the focused one with its subtitle reset; returns whether a zoom
	 * was active.
	 */
	public boolean endZoomFocusedAnnotation(boolean forceToFitToPage) {
		if (isZoomed()) {
			this.focusedNode = new AnnotationNode(zoomedNode);
			this.focusedNode.clearSubtitle();
			this.zoomedNode = null;
			if (forceToFitToPage) {
				pdfView.updateFitDirectly(pdfView.getPage());
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Returns true without moving when presenter mode is off. Searches inside the zoomed node's
	 * tree copy, else the root. On a subtitle screen focused on itself, it steps subtitles and
	 * returns true even when findSubtitle made no change.
	 */
	public boolean findFocus(boolean isNext) {
		DebugLog.d("findFocus : " + isNext);
		if (!isPresenterModeOn()) {
			return true;
		}
		
		AnnotationNode startNode = null;
		if (isZoomed()) {
			AnnotationNode zNode = findNodeRecursive(rootNode, zoomedNode.getRefNo(), false);
			startNode = zNode;
		}
		if (startNode == null) {
			startNode = rootNode;
		}
		// 자막이 배치된 화면일 경우 System 내부의 자막 의 시작지점으로 이동 되도록 처리(focusedNode Subtitle)
		if (startNode.isSubtitleAnnotation()){
			if(focusedNode == null){
				focusedNode = startNode;
			}
			if(startNode.getRefNo() == focusedNode.getRefNo()){
				focusedNode.findSubtitle(isNext);
				return true;
			}
		}
		try {
			// A null target from an empty startNode fails in setFocusedNode, and the catch below
			// reports it as false.
			AnnotationNode target = findSibling(isNext, focusedNode, startNode);
			setFocusedNode(target);
			return true;
		} catch(Exception e) {
			DebugLog.e(e);
			return false;
		}
	}

	/**
	 * Zooms out to the zoomed node's parent; a root parent, or no zoom, leaves nothing zoomed.
	 * When something changed, focus moves to the first child and the view is zoomed or fitted to
	 * match.
	 */
	public void findParentZoomGroup() {
		AnnotationNode parentNode = null;
		if (isZoomed()) {
			parentNode = findNodeRecursive(rootNode, zoomedNode.getRefNo(), true);
		}
		boolean changed = parentNode == null || !parentNode.equals(zoomedNode);
		setZoomedNode(parentNode);
		if (changed) {
			findFocus(true);
			updateZoomedAnnotation();
		}
	}

	/**
	 * Moves zoom to the previous or next node among the zoomed node's siblings. When nothing is
	 * zoomed it picks the first or last child of the root. At either end without keepPage it
	 * returns false.
	 */
	public boolean findZoomGroup(boolean isNext) {
		boolean changed = false;
		AnnotationNode startNode = null;
		if (isZoomed()) {
			startNode = findNodeRecursive(rootNode, zoomedNode.getRefNo(), true);
		}
		if (startNode == null) {
			startNode = rootNode;
		}
		try {
			AnnotationNode target = findSibling(isNext, zoomedNode, startNode);
			if (target == null || !target.equals(zoomedNode)) {
				changed = true;
			}
			setZoomedNode(target);
			if (changed) {
				findFocus(isNext);
				updateZoomedAnnotation();
			}
			return true;
		} catch(Exception e) {
			DebugLog.e(e);
			return false;
		}
	}
	
	public int getBoarderColor() {
		return borderColor;
	}
	
	public AnnotationNode getSelectedAnnotationNode() {
		return isZoomed() ? zoomedNode : focusedNode;
	}
	
	/**
	 * True only when the zoomed node sits directly under the root, since only a null-annotation
	 * node equals rootNode.
	 */
	public boolean hasParentZoomGroup() {
		AnnotationNode parentNode = null;
		if (isZoomed()) {
			parentNode = findNodeRecursive(rootNode, zoomedNode.getRefNo(), true);
		}
		return (parentNode != null && parentNode.equals(rootNode));
	}

	public boolean hideKnowLedgeTap() {
		return false;
	}
	
	public boolean isBlackScreen() {
		return blackScreen;
	}
	
	public boolean isEmptyPage() {
		return !rootNode.hasChild();
	}
	
	public boolean isFocused() {
		return presenterOn && focusedNode != null;
	}
	
	public boolean isPlayMedia() {
		return pdfView != null && pdfView.isMediaActivated();
	}
	
	public boolean isPresenterModeOn() {
		return presenterOn;
	}

	public boolean isZoomed() {
		return zoomedNode != null;
	}
	
	public void mediaStop() {
		if (pdfView != null && pdfView.isMediaActivated()) {
			pdfView.mediaStop();
		}
	}

	@Override
	public void onClose(PageState pageState) {
	}


	@Override
	public void onMemoryLack(PageState pageState) {

	}

	@Override
	public void onOpen(PageState pageState) {

	}

	@Override
	public void onPDFReady(PageState pageState) {
		// Per-document flag read from page 0's piece info, defaulting to false.
		keepPage = pdfView.getPDF().pagePieceInfoGetBooleanValue(0, "ezPDFPlayer", "Presenter.KeepPage", false);
	}

	@Override
	public void onStatusChanged(PageState pageState) {
		// Only page-changing events reload the tree and notify the listener.
		if (pageState.pageEvented) {
			loadAnnotations(pageState.page);
			if (presenterListener != null) {
				presenterListener.onPageChanged(pageState);
			}
		}
	}
	
	@Override
	public void onStatusChanging(PageState pageState) {
	}	
	
	/**
	 * Zooms to a copy of the tapped box's tree node; returns false when the box is not in the
	 * current page's tree. Focus is left as it was.
	 */
	public boolean onZoomBoxTapped(Annotation2 zoomBoxAnnotation) {
		if (zoomBoxAnnotation != null) {
			AnnotationNode node = findNode(zoomBoxAnnotation.getRefNo());
			if (node != null) {
				zoomedNode = node;
				zoomToArea(zoomedNode, ZOOM_SCALE);
				return true;
			}
		}
		return false;
	}

	public void playZoomedAnnotation() {
		playZoomedAnnotation(isZoomed() ? zoomedNode : focusedNode);
	}
	
	/**
	 * Tapping the node already playing pauses it, and tapping it while paused resumes it. A media
	 * state that is neither playing nor paused ignores the tap. Any other node stops all media
	 * first.
	 */
	public void playZoomedAnnotation(AnnotationNode node) {
		if (node == null) {
			return;
		} 
		if (pdfView.isMediaActivated()) {
			if (pdfView.isMediaActivatedAsPlaying()) {
				if (node.equals(lastPlayedNode)) {
					pdfView.mediaPause();
					return;
				}
			} else if (pdfView.isMediaActivatedAsPausing()) {
				if (node.equals(lastPlayedNode)) {
					pdfView.mediaResume();
					return;
				}
			} else {
				return;
			}
			pdfView.mediaAllStop();
		}
		lastPlayedNode = node;
		tapAnnotation(node);
	}

	/**
	 * Returns whether an overlay was drawn. The black screen fills the canvas before the
	 * translate, and save/restore keeps the translate local to this call.
	 */
	public boolean renderSinglePageOverlayPresenter(Canvas canvas, int singlePageIndex, float zoom, float x, float y) {
		if (!presenterOn) {
			return false;
		} else if (blackScreen) {
			canvas.drawColor(Color.BLACK);
			return true;
		} else if (!isFocused() && !isZoomed()) {
			return false;
		}
		canvas.save();
		canvas.translate(x, y);
		// Fills the page black, then erases the zoomed area so only it shows.
		if (isZoomed() && zoomedNode.getPage() == singlePageIndex) {
			RectF area = zoomedNode.getArea(zoom);
			if (area != null) {
				canvas.drawColor(Color.BLACK);
				canvas.drawRect(area, zoomMaskPaint);
			}
		}
		// The focus border is drawn only when not zoomed, enlarged by 10 around the area.
		if (!isZoomed() && isFocused() && focusedNode.getPage() == singlePageIndex) {
			RectF expandScaleArea = null;
			RectF area = focusedNode.getArea(zoom);
			if (area != null) {
				expandScaleArea = GeometryUtil.expand(area, 10);
				canvas.drawRect(expandScaleArea, borderPaint);
			}
		}
		canvas.restore();
		return true;
	}
	
	public void setBlackScreen(boolean b) {
		blackScreen = b;
		pdfView.requestRendering();
	}
	
	public void setBoarderColor(int color) {
		this.borderColor = color;
		this.borderPaint.setColor(color);
	}

	public void setPresenterModeOn(boolean b) {
		this.presenterOn = b;
		pdfView.requestRendering();
	}



	public void setPresenterServiceListener(PageChangeListener listener) {
		this.presenterListener = listener;
	}
	
	public void startLinkAction(AnnotationNode node) {
		if (pdfView != null) {
			Action action = Action.fromAnnotation(pdfView.getPDF(), node.getAnnoation(), "");
			pdfView.actionExecuteLaunch(action);
		}
	}
	
	/**
	 * Always returns false. When focused on a node other than the zoomed one, it moves focus into
	 * zoom with a reset subtitle and zooms the view.
	 */
	public boolean startZoomFocusedAnnotation() {
		if (isFocused()) {
			if (zoomedNode != null && zoomedNode.getRefNo() == focusedNode.getRefNo()) {
				return false;
			}
			this.zoomedNode = new AnnotationNode(focusedNode);
			this.zoomedNode.clearSubtitle();
			this.focusedNode = null;
			zoomToArea(zoomedNode, ZOOM_SCALE);
		}
		return false;
	}
	
	/**
	 * Starts the animation object linked to the node's page and refNo, then passes on the selected
	 * subtitle.
	 */
	public void tapAnnotation(AnnotationNode an) {
		pdfView.invokeLinkedAnimationObject(an.getPage(), an.getRefNo());
		an.checkTapSubtitleSeleted();
	}
	
	/**
	 * Focuses the zoomed node itself and zooms to it; with no zoom, fits the current page instead.
	 */
	public void updateZoomedAnnotation() {
		if (isZoomed()) {
			setFocusedNode(zoomedNode);
			zoomToArea(zoomedNode, ZOOM_SCALE);
		} else {
			pdfView.updateFitDirectly(pdfView.getPage());
		}
	}

}
