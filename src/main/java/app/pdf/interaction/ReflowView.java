/*
 * Shows the current PDF page as reflowed HTML in a WebView, with a transparent view on top that
 * sends every touch to a GestureDetector. Gestures scroll, fling, pinch-zoom or double-tap-zoom
 * the web content. Single taps are sorted by screen region into page-down, page-up, page turns or
 * a tap notification to the PDFView. While visible, the view listens to the PDF; a page event,
 * window focus or a night-mode change posts a reload. lastRenderKey lets the reload skip unchanged
 * content and drop stale worker results.
 */
package app.pdf.interaction;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import animation.DocumentListener;
import animation.PageState;
import app.util3.DebugLog;
import app.util3.GeometryUtil;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.reader.view.pdf.PDFView;

public class ReflowView extends OverlayView implements GestureDetector.OnGestureListener, DocumentListener {

	public PDFView pdfView;
	public PDF pdf;
	public TouchState interactionState;
	public GestureDetector gestureDetector;
    public View overlay;
	public WebView webView;

	/**
	 * Finger distance at the previous two-finger scroll event, or -1 when there is none yet.
	 * onDown resets it so each pinch starts fresh.
	 */
	public float lastPinchDistance;
	/**
	 * Time of a pending single tap, or -1 once a double tap has consumed it. The delayed
	 * single-tap handler does nothing when it sees -1.
	 */
	public long lastTapTime;

	/**
	 * Current text zoom relative to the loaded HTML. It starts at 1, animateTo keeps it within 0.7
	 * to 8, and it is passed to getReflowedHtml on each reload.
	 */
	public float zoom;
	/**
	 * Stamp of the latest reset or updateLayout call. Each delayed page-turn check acts only if no
	 * newer call has replaced it.
	 */
	public long lastPageTurnTime;
    /**
     * Key of the last reload started. It is null at first, so the first reload always runs.
     */
    public String lastRenderKey;

    /**
     * Held around every WebView load and reload call in reloadReflowedContent.
     */
    public Object renderLock;

	public ReflowView(PDFView pdfView) {
		super(pdfView.getContext());
		this.pdfView = pdfView;
		this.zoom = 1;
        this.renderLock = new Object();
		this.pdf = pdfView.getPDF();
		this.gestureDetector = new GestureDetector(this);
		this.interactionState = pdfView.getInteractionState();
		this.initViews();
	}

    private void initViews() {

        RelativeLayout.LayoutParams lp;

        lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.webView = new WebView(this.getContext());
        // JavaScript must be on because animateTo calls the page's zoom() function through a
        // javascript: URL.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setHorizontalScrollBarEnabled(false);
        this.webView.setHorizontalFadingEdgeEnabled(false);
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.setVerticalFadingEdgeEnabled(true);
        this.addView(this.webView, lp);

        lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.overlay = new View(this.getContext()) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // pointerCountMaxInEvent holds the most fingers seen in the current gesture.
                // ACTION_DOWN starts a new gesture, so it resets the value to that event's count.
                // The delayed tap handler reads it to tell a multi-finger tap apart.
                int pointerCountMax = event.getPointerCount();
                if (pointerCountMax > ReflowView.this.interactionState.pointerCountMaxInEvent) {
                    ReflowView.this.interactionState.pointerCountMaxInEvent = pointerCountMax;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ReflowView.this.interactionState.pointerCountMaxInEvent = pointerCountMax;
                }
                // onDown returns true, so the detector claims each gesture and this overlay
                // receives all of its events. The WebView is moved only through scrollBy and
                // flingScroll.
                return ReflowView.this.gestureDetector.onTouchEvent(event);
            }
        };
        // The overlay is added after the WebView, so it lies on top and receives touches first.
        this.addView(this.overlay, lp);
    }

	/** Turns to the previous page, if there is one; the reflowed text follows the page. */
	public void movePrev() {
		if (this.pdf.hasPrevPage()) {
			this.pdf.updatePagePrev();
		}
	}

	/** Turns to the next page, if there is one; the reflowed text follows the page. */
	public void moveNext() {
		if (this.pdf.hasNextPage()) {
			this.pdf.updatePageNext();
		}
	}

	/**
	 * The reflowed text reads its colours from LibConfiguration's night-mode settings when it
	 * loads, so the flag is set there and the text loaded again.
	 */
	public void setNightMode(boolean nightMode) {
		LibConfiguration.NIGHTMODE = nightMode;
		scheduleRefresh();
	}

	private void scheduleRefresh() {
        ReflowView.this.post(new Runnable() {
            @Override
            public void run() {
                ReflowView.this.reloadReflowedContent();
            }
        });
	}

    private void reloadReflowedContent() {

        // The key joins the document's state uid, the page and every night-mode colour and
        // line-height setting. Changing any of them forces a reload, while zoom is not part of the
        // key.
        final String currentRenderKey = this.pdf.getUnsafeUidForCurrentStateCaching() + pdf.getPage() + LibConfiguration.NIGHTMODE + LibConfiguration.NIGHTMODE_BG_COLOR_R + LibConfiguration.NIGHTMODE_BG_COLOR_G + LibConfiguration.NIGHTMODE_BG_COLOR_B + LibConfiguration.NIGHTMODE_FONT_COLOR_R + LibConfiguration.NIGHTMODE_FONT_COLOR_G + LibConfiguration.NIGHTMODE_FONT_COLOR_B + LibConfiguration.NIGHTMODE_LINE_HEIGHT_PERCENT;
        if (currentRenderKey.equals(this.lastRenderKey)) {
            return;
        }


        // The key is stored before the worker starts. A later reload therefore replaces it, and
        // this reload's posted results see the mismatch and are dropped.
        this.lastRenderKey = currentRenderKey;

        // -1 is opaque white and is used when night mode is off.
        int bgColor = LibConfiguration.NIGHTMODE ? GeometryUtil.getColor32(255, LibConfiguration.NIGHTMODE_BG_COLOR_R, LibConfiguration.NIGHTMODE_BG_COLOR_G, LibConfiguration.NIGHTMODE_BG_COLOR_B) : -1;
        this.setBackgroundColor(bgColor);
        this.webView.setBackgroundColor(bgColor);

        final String fontColor = LibConfiguration.NIGHTMODE ? (LibConfiguration.NIGHTMODE_FONT_COLOR_R + "," + LibConfiguration.NIGHTMODE_FONT_COLOR_G + "," + LibConfiguration.NIGHTMODE_FONT_COLOR_B) : "0,0,0";

        synchronized (this.renderLock) {
            // A placeholder in the current font colour is shown at once, while the HTML is built
            // off the UI thread.
            this.webView.loadDataWithBaseURL(null, "<div style='color:rgb( " + fontColor + " );'>now loading...</div>", "text/html", "UTF-8", null);
        }

        new Thread() {
            @Override
            public void run() {

                // This worker reads zoom and the night-mode settings at this moment. A change made
                // after this point is covered only by a newer reload.
                final String html = ReflowView.this.pdf.getTextService().getReflowedHtml(ReflowView.this.zoom, LibConfiguration.NIGHTMODE, LibConfiguration.NIGHTMODE_LINE_HEIGHT_PERCENT);

                ReflowView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        // A reload started while this HTML was being built has changed
                        // lastRenderKey, so this older result is discarded.
                        if (!currentRenderKey.equals(ReflowView.this.lastRenderKey)) {
                            return;
                        }
                        synchronized (ReflowView.this.renderLock) {
                            ReflowView.this.webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                        }
                    }
                });

                // 300 ms later, if this reload is still current, the WebView is invalidated and
                // reloaded, and the same HTML is loaded again.
                ReflowView.this.postDelayed(new Runnable() {
                    public void run() {

                        if (!currentRenderKey.equals(ReflowView.this.lastRenderKey)) {
                            return;
                        }
                        synchronized (ReflowView.this.renderLock) {
                            ReflowView.this.webView.invalidate();
                            ReflowView.this.webView.reload();
                            ReflowView.this.webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                        }

                    }
                }, 300);
            }
        }.start();

    }

	@Override
	public void reset() {
		// Scrolls the text down one screen, then checks 300 ms later on a worker thread. If no
		// newer page-down or page-up started and scrollY has not changed, the text was already at
		// its end and the next page opens. For example, scrollY 1200 before and after means bottom
		// reached.
		final int scrollTop = this.webView.getScrollY();
		final long time = this.lastPageTurnTime = System.currentTimeMillis();
		this.webView.pageDown(false);

		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(300);
				} catch (Exception e) {
					DebugLog.e(e);
				}

				if (time == ReflowView.this.lastPageTurnTime) {
					if (ReflowView.this.webView.getScrollY() == scrollTop) {
						if (ReflowView.this.pdf.hasNextPage()) {
							ReflowView.this.pdf.updatePageNext();
						}
					}
				}
			}
		}.start();
	}

    @Override
    public void animateTo(float scaleDelta) {
        // Clamps the relative factor so the resulting zoom stays within 0.7 to 8. For example,
        // zoom 6 with delta 2 would give 12, so delta becomes 8 / 6 ≈ 1.333 and zoom ends at 8.
        float targetZoom = this.zoom * scaleDelta;
        if (targetZoom < 0.7F) {
            scaleDelta = 0.7F / this.zoom;
        } else if (targetZoom > 8.0F) {
            scaleDelta = 8.0F / this.zoom;
        }
        // The page script receives the relative factor, not the absolute zoom.
        this.webView.loadUrl("javascript:zoom(" + scaleDelta + ")");
        this.zoom *= scaleDelta;

        LinkTapInfo lti = new LinkTapInfo();
        lti.page = this.pdf.getPage();
        lti.zoom = this.zoom;
        this.pdfView.notifyZoomChanged(lti);
    }

	@Override
	public void setExpanded(boolean expanded) {
		// Same effect as setNightMode: the flag sets LibConfiguration.NIGHTMODE and a reload is
		// posted.
		LibConfiguration.NIGHTMODE = expanded;
		scheduleRefresh();
	}

	@Override
	public float getScale() {
		return this.zoom;
	}

	@Override
	public void setScale(float scale) {
		// Converts an absolute scale to the relative factor animateTo expects. For example, zoom 2
		// and scale 3 give 1.5, with the same clamping.
		this.animateTo(scale / this.zoom);
	}

	@Override
	public void updateLayout() {
		// Mirror of reset for scrolling up. The previous page opens only if scrollY was 0 before
		// pageUp and is still 0 after 300 ms, meaning the text was already at its top.
		final int scrollTop = this.webView.getScrollY();
		final long time = this.lastPageTurnTime = System.currentTimeMillis();
		this.webView.pageUp(false);

		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(300);
				} catch (Exception e) {
					DebugLog.e(e);
				}

				if (time == ReflowView.this.lastPageTurnTime) {
					if (scrollTop == 0) {
						if (ReflowView.this.webView.getScrollY() == scrollTop) {
							if (ReflowView.this.pdf.hasPrevPage()) {
								ReflowView.this.pdf.updatePagePrev();
							}
						}
					}
				}
			}
		}.start();
    }
    @Override
    public void onDetachedFromWindow() {
        // Stops listening so page events no longer post reloads to a view that has left the
        // window.
        this.pdf.removeListener(this);
        super.onDetachedFromWindow();
    }
    @Override
    public boolean onDown(MotionEvent event) {
        // Each touch-down issues a zero-velocity fling and clears the pinch reference, so the next
        // two-finger scroll only records its starting distance.
        this.webView.flingScroll(0, 0);
        this.lastPinchDistance = -1.0F;
        return true;
    }
    @Override
    public boolean onFling(MotionEvent prevMotionEvent, MotionEvent motionEvent, float vX, float vY) {
        // Only vertical velocity is used. It is negated so the content follows the finger's
        // direction.
        this.webView.flingScroll(0, (int) -vY);
        return true;
    }
    @Override
    public void onLongPress(MotionEvent event) {
    }
    @Override
    public boolean onScroll(MotionEvent prevMotionEvent, MotionEvent motionEvent, float distanceX, float distanceY) {
        // One finger scrolls vertically by the detector's distance, and horizontal movement is
        // ignored. With two fingers, the ratio to the previous distance becomes a zoom step; for
        // example, 200 px then 220 px gives animateTo(1.1).
        if (motionEvent.getPointerCount() == 1) {
            this.webView.scrollBy(0, (int) distanceY);
        } else if (motionEvent.getPointerCount() == 2) {
            float distance = GeometryUtil.distance(motionEvent.getX(0), motionEvent.getY(0), motionEvent.getX(1), motionEvent.getY(1));
            if (this.lastPinchDistance > -1.0F) {
                animateTo(distance / this.lastPinchDistance);
            }
            this.lastPinchDistance = distance;
        }
        return true;
    }
    @Override
    public void onShowPress(MotionEvent event) {
    }
    @Override
    public boolean onSingleTapUp(final MotionEvent event) {
        // A second tap within 300 ms of the last one counts as a double tap. Setting -1 cancels
        // the pending single-tap handler, and the zoom doubles up to the 8 limit.
        if (System.currentTimeMillis() - this.lastTapTime < 300) {
            this.lastTapTime = -1;

            animateTo(2);

        } else {
            this.lastTapTime = System.currentTimeMillis();
            // A copy is kept because the detector's event may be reused before the delayed handler
            // runs 300 ms later.
            final MotionEvent tapEvent = MotionEvent.obtain(event);
            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ReflowView.this.lastTapTime != -1) {
                        LinkTapInfo lti;

						// The regions are tested in order, so corners count as top or bottom. With
						// a ratio of 0.2 and a height of 1000, y < 200 pages up, y > 800 pages
						// down, and then the left and right bands turn pages. The centre, or any
						// multi-finger tap, is reported to the PDFView.
						int pointerCountMax = ReflowView.this.interactionState.pointerCountMaxInEvent;

						if (pointerCountMax > 1) {
							lti = new LinkTapInfo();
						} else if (tapEvent.getY() < (ReflowView.this.getHeight() * LibConfiguration.SMART_INTERACTION_RATIO)) {
							ReflowView.this.updateLayout();
							return;
						} else if (tapEvent.getY() > (ReflowView.this.getHeight() * (1.0F - LibConfiguration.SMART_INTERACTION_RATIO))) {
							ReflowView.this.reset();
							return;
						} else if (tapEvent.getX() < (ReflowView.this.getWidth() * LibConfiguration.SMART_INTERACTION_RATIO)) {
							if (ReflowView.this.pdf.hasPrevPage()) {
								ReflowView.this.pdf.updatePagePrev();
							}
							return;
						} else if (tapEvent.getX() > (ReflowView.this.getWidth() * (1.0F - LibConfiguration.SMART_INTERACTION_RATIO))) {
							if (ReflowView.this.pdf.hasNextPage()) {
								ReflowView.this.pdf.updatePageNext();
							}
							return;
						} else {
							lti = new LinkTapInfo();
						}

						lti.motionEvent = tapEvent;
                        lti.page = ReflowView.this.pdf.getPage();
                        // The reported zoom is the PDF's own zoom, not this view's text zoom.
                        lti.zoom = ReflowView.this.pdf.getZoom();

                        ReflowView.this.pdfView.notifySingleTap(lti);
                    }
                }
            }, 300);

        }
        return true;
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus while visible posts a reload. The render-key check makes it a no-op when
        // nothing has changed.
        if (hasFocus && getVisibility() == View.VISIBLE) {
            scheduleRefresh();
        }
    }
    @Override
    public void onMemoryLack(PageState status) {
    }
    @Override
    public void onOpen(PageState status) {
    }
    @Override
    public void onPDFReady(PageState status) {
    }
    @Override
    public void onStatusChanged(PageState status) {
        // Only page events reload the text and notify the PDFView. Other status changes are
        // ignored.
        if (status.pageEvented) {
            scheduleRefresh();

            LinkTapInfo lti = new LinkTapInfo();
            lti.page = status.page;
            lti.zoom = this.pdf.getZoom();

            this.pdfView.notifyPageChanged(lti);

        }
    }
    @Override
    public void onStatusChanging(PageState status) {
    }

    @Override
    public void onClose(PageState status) {
    }

    @Override
	public void setVisibility(int visibility) {

		PDF pdf = this.pdf;
		if (visibility == View.VISIBLE) {
			// Listener registration follows visibility, so a hidden reflow view receives no page
			// events.
			pdf.addListener(this);
		} else {
			pdf.removeListener(this);
		}

		super.setVisibility(visibility);

		// The reload is posted after super.setVisibility, so it runs once the view is visible.
		if (visibility == View.VISIBLE) {
			scheduleRefresh();
		}
    }
}
