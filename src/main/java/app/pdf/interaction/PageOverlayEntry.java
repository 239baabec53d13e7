/*
 * Holds what AnnotationOverlayLayout needs for one overlay view. That is the page it sits on, its
 * bounds at 100% page scale, an optional resource URL, a tag for lookup and a callback run on
 * removal.
 */
package app.pdf.interaction;

import android.graphics.RectF;

import java.util.UUID;

public class PageOverlayEntry {
	/**
	 * 식별용 TAG, 페이지 번호, bounds (100%), 리소스 URL, 해제 시 호출되는 runnable을 저장한다
	 */
	public RectF bounds100;
	public Runnable onUnregistered;
	public String resource;
	public String tag;
	public int page;

	public PageOverlayEntry(int page, RectF bounds100, Runnable onUnregistered, String resource) {
		// Without a given tag, a random UUID string is used, so each such entry gets its own tag.
		this(UUID.randomUUID().toString(), page, bounds100, onUnregistered, resource);
	}

	public PageOverlayEntry(String tag, int page, RectF bounds100, Runnable onUnregistered, String resource) {
		this.tag = tag;
		this.page = page;
		this.bounds100 = bounds100;
		this.onUnregistered = onUnregistered;
		this.resource = resource;
	}

	/**
	 * Returned as stored, not copied; a change through it moves the overlay at the next relayout.
	 */
	public RectF getBounds100() {
		return bounds100;
	}

	public Runnable getOnUnregistered() {

		return onUnregistered;
	}

	public int getPage() {
		return page;
	}

	public String getResource() {
		return resource;
	}

	public String getTag() {
		return tag;
	}

	public void setPage(int page) {
		this.page = page;
	}
}
