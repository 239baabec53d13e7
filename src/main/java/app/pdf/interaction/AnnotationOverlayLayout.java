/*
 * Keeps Android views positioned over PDF pages. Each child view maps to a PageOverlayEntry
 * holding its page and its bounds at 100% scale, and those bounds become screen pixels through the
 * rendered page's zoom and origin. addOverlay registers and places a view. relayout and layoutAll
 * rewrite each child's LayoutParams in place, then post a layout request. The remove methods drop
 * the map entry, run its unregister callback unless silenced, and detach the view. The entries map
 * and the child list must stay in step, since the lookup and layout loops read the entry of every
 * child.
 */
package app.pdf.interaction;

import android.graphics.RectF;
import android.view.View;
import android.widget.AbsoluteLayout;

import java.util.HashMap;

import app.annotation.ui.AbstractMediaView;
import app.util3.CollectionUtil;
import udk.android.reader.pdf.PDF;
import udk.android.reader.view.pdf.PDFView;

/**
 * PDF 페이지 좌표에 맞춰 뷰를 배치하는 오버레이 레이아웃
 */
public class AnnotationOverlayLayout extends AbsoluteLayout implements app.reader.core.view.interaction.OverlayManager.Layer {
	/**
	 * Keyed by the overlay view itself; holds its page, 100% bounds, tag, resource and unregister
	 * callback.
	 */
	public HashMap<View, PageOverlayEntry> entries;

	/**
	 * Source of the current zoom and the x/y origin used to turn page coordinates into screen
	 * pixels.
	 */
	public PageViewController renderedPdf;
	public PDF pdf;

	public AnnotationOverlayLayout(PDFView pdfView) {
		super(pdfView.getContext());

		this.renderedPdf = pdfView.getRenderedPDF();
		this.pdf = pdfView.getPDF();
		this.entries = new HashMap<>();
	}

	/**
	 * Returns the first child whose entry resource equals url; a url that CollectionUtil.isEmpty
	 * rejects, or no match, gives null.
	 */
	public View findByResource(String url) {
		if (CollectionUtil.isEmpty(url))
			return null;

		int c = getChildCount();
		if (c > 0) {
			for (int i = 0; i < c; i++) {
				View view = getChildAt(i);
				PageOverlayEntry entry = entries.get(view);
				if (!CollectionUtil.isEmpty(entry.getResource()) && url.equals(entry.getResource())) {
					return view;
				}
			}
		}

		return null;
	}

	/**
	 * Converts 100% bounds into screen pixels for page. Example: left 100, zoom 2 and renderedPdf
	 * x of 50 give a screen left of 250. A media view may then replace the rect; a null result
	 * keeps the computed one.
	 */
	private RectF reshapeBounds(int page, RectF bounds, View overlay) {
		float zoom = renderedPdf.getZoom();
		// Copies bounds so the offsets below never change the rect stored in the entry.
		RectF rect = new RectF(bounds);

		if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
			// On the right page of a double-page spread the rect moves right by half the page
			// width at scale 1.
			if (!pdf.isLeftInDoublePageView(page)) {
				rect.offset(pdf.getPageWidth(page, 1) * 0.5f, 0);
			}
		}

		if (pdf.isUseBannerView(overlay)) {
			// Uses the current page's height for every page step: page 5 while page 3 is current,
			// height 800, moves the rect down 1600.
			int height = pdf.getPageHeight(pdf.getPage(), 1);
			rect.offset(0, height * (page - pdf.getPage()));
		}

		rect.left = rect.left * zoom + renderedPdf.getX();
		rect.top = rect.top * zoom + renderedPdf.getY();
		rect.right = rect.right * zoom + renderedPdf.getX();
		rect.bottom = rect.bottom * zoom + renderedPdf.getY();

		if (overlay instanceof AbstractMediaView) {
			RectF updated = ((AbstractMediaView) overlay).updateViewPosition(overlay, rect);
			if (updated != null)
				rect = updated;
		}

		return rect;
	}

	/**
	 * Places every child against the given on-screen page bounds instead of the renderer's zoom.
	 * 100% bounds are scaled by bounds width over page width at 100, and by height likewise.
	 * Example: page width 100 and bounds 300 wide give widthRate 3, so an entry left of 10 lands
	 * at bounds.left + 30.
	 */
	public void layoutAll(RectF bounds) {
		int c = getChildCount();

		if (c > 0) {

			float widthRate = 0;

			for (int i = 0; i < c; i++) {
				View view = getChildAt(i);

				PageOverlayEntry info = this.entries.get(view);

				int page = info.getPage();
				RectF bounds100 = info.getBounds100();
				// 100 기준 페이지 크기에 대한 현재 표시 영역의 비율
				widthRate = bounds.width() / pdf.getPageWidth100();

				float heightRate = bounds.height() / pdf.getPageHeight100();
				RectF convertedBounds = new RectF(bounds.left + (bounds100.left * widthRate),
						bounds.top + (bounds100.top * heightRate), bounds.left + (bounds100.right * widthRate),
						bounds.top + (bounds100.bottom * heightRate));

				// The double-page and banner offsets take widthRate as their scale, the vertical
				// banner step included.
				if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING()) {
					if (!pdf.isLeftInDoublePageView(page)) {
						convertedBounds.offset(pdf.getPageWidth(page, widthRate) * 0.5f, 0);
					}
				}

				if (pdf.isUseBannerView(view)) {
					int height = pdf.getPageHeight(pdf.getPage(), widthRate);
					convertedBounds.offset(0, height * (page - pdf.getPage()));
				}
				if (view instanceof AbstractMediaView) {
					RectF updated = ((AbstractMediaView) view).updateViewPosition(view, convertedBounds);
					if (updated != null)
						convertedBounds = updated;
				}
				// Mutates the existing AbsoluteLayout params in place; the change shows only after
				// the posted requestLayout.
				LayoutParams params = (LayoutParams) view.getLayoutParams();

				params.x = (int) convertedBounds.left;
				params.y = (int) convertedBounds.top;
				params.width = (int) convertedBounds.width();
				params.height = (int) convertedBounds.height();
			}

			// Posted, so the layout request runs later on the view's queue, after every child's
			// params have been set.
			post(new Runnable() {
				public void run() {
					requestLayout();
				}
			});
		}
	}

	/**
	 * Changes only the stored page; the view keeps its place until the next relayout or layoutAll.
	 * Views without an entry are ignored.
	 */
	public void movePage(View overlay, int page) {
		PageOverlayEntry info = entries.get(overlay);

		if (info != null) {
			info.setPage(page);
		}
	}

	/**
	 * Computes the first screen rect before the view is stored or attached. The view must not
	 * already have a parent, or addView throws.
	 */
	public void addOverlay(View overlay, PageOverlayEntry info) {

		RectF bounds = reshapeBounds(info.getPage(), info.getBounds100(), overlay);

		LayoutParams params = new LayoutParams((int) bounds.width(), (int) bounds.height(), (int) bounds.left,
				(int) bounds.top);

		// The entry goes in before addView so the layout loops never meet this child without an
		// entry.
		entries.put(overlay, info);

		addView(overlay, params);
	}

	/**
	 * Same linear scan as findByResource, matching the entry tag instead.
	 */
	public View findByTag(String tag) {
		if (CollectionUtil.isEmpty(tag))
			return null;

		int c = getChildCount();

		if (c > 0) {
			for (int i = 0; i < c; i++) {
				View view = getChildAt(i);

				PageOverlayEntry entry = entries.get(view);

				if (!CollectionUtil.isEmpty(entry.getTag()) && tag.equals(entry.getTag()))
					return view;
			}
		}

		return null;
	}

	/**
	 * Removes every child but the banner view, running each entry's unregister callback; when
	 * otherSchema is true, AbstractMediaView children are kept as well.
	 */
	public void removeOthers(boolean otherSchema) {
		int c = getChildCount();

		// Walks from the top index down, so each removal does not shift children not yet visited.
		for (int i = c; i > -1; i--) {
			View childView = getChildAt(i);
			if (childView != pdf.getBannerView()) {
				if (otherSchema && childView instanceof AbstractMediaView)
					continue;

				removeOverlay(childView, false);
			}
		}
	}

	/**
	 * With banner view on, every child but the banner is removed with callbacks run, and
	 * unregister is not read. Otherwise children are removed from index 0 until none remain, and
	 * unregister goes in as removeOverlay's silent flag, so true suppresses the callbacks.
	 */
	public void removeAll(boolean unregister) {
		if (pdf.getMultiplConfigurationService().get_USE_BANNER_VIEW()) {
			View banner = pdf.getBannerView();
			int c = getChildCount();

			for (int i = c; i > -1; i--) {
				View childView = getChildAt(i);

				if (childView != pdf.getBannerView() && childView != banner) {
					removeOverlay(childView, false);
				}
			}
		} else {
			while (getChildCount() > 0) {
				removeOverlay(getChildAt(0), unregister);
			}
		}
	}

	/**
	 * The onUnregistered callback runs only if an entry existed, it has a callback and silent is
	 * false. The view is detached even when it had no entry.
	 */
	public void removeOverlay(View overlay, boolean silent) {
		PageOverlayEntry entry = entries.remove(overlay);

		if (entry != null) {
			if (entry.getOnUnregistered() != null && !silent) {
				entry.getOnUnregistered().run();
			}
		}

		removeView(overlay);
	}

	public boolean hasOverlaysAny() {
		return !entries.isEmpty();
	}

	public boolean containsTag(String currentViewKey) {
		return findByTag(currentViewKey) != null;
	}

	/**
	 * 모든 오버레이의 위치를 현재 화면 기준으로 다시 계산한다.
	 */
	/** relayout, and with requestLayout true the layout pass is asked for as well. */
	public void relayout(boolean requestLayout) {
		relayout();
		if (requestLayout) {
			requestLayout();
		}
	}

	/**
	 * Recomputes every child's params from the renderer's current zoom and origin via
	 * reshapeBounds, then posts a layout request; with no children nothing is posted.
	 */
	public void relayout() {
		int c = getChildCount();

		if (c > 0) {

			for (int i = 0; i < c; i++) {
				View view = getChildAt(i);

				PageOverlayEntry info = this.entries.get(view);

				int page = info.getPage();
				RectF bounds100 = info.getBounds100();

				RectF convertedBounds = reshapeBounds(page, bounds100, view);

				LayoutParams params = (LayoutParams) view.getLayoutParams();

				params.x = (int) convertedBounds.left;
				params.y = (int) convertedBounds.top;
				params.width = (int) convertedBounds.width();
				params.height = (int) convertedBounds.height();
			}

			post(new Runnable() {
				public void run() {
					requestLayout();
				}
			});
		}
	}

	/**
	 * Membership comes from the entries map, not from being a child of the layout.
	 */
	public boolean containsView(View currentView) {
		return entries.containsKey(currentView);
	}

	/**
	 * Whether the overlay is on this layer and shown.
	 */
	public boolean isVisible(View overlay) {
		return overlay != null && containsView(overlay) && overlay.getVisibility() == View.VISIBLE;
	}

	/**
	 * Shows or hides one overlay of this layer; a view that is not on the layer is left alone.
	 */
	public void setVisible(View overlay, boolean visible) {
		if (containsView(overlay)) {
			// Uses GONE, so a hidden overlay is skipped by layout and by touch dispatch.
			overlay.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Shows or hides the whole layer.
	 */
	public void setVisible(boolean visible) {
		setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** Whether the layer is shown and holds any overlay. */
	public boolean isShowing() {
		return getVisibility() == View.VISIBLE && hasOverlaysAny();
	}

	/** Moves every overlay to the current zoom and origin. */
	public void updatePosition() {
		relayout();
	}

	/** Moves every overlay onto the page bounds of a zoom in progress. */
	public void updateTemporaryPosition(RectF bounds) {
		layoutAll(bounds);
	}
}
