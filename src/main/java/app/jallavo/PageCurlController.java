/*
 * Drives one page-fold animation at a time for a PDFView. A factory builds a fresh
 * FoldingProcessor on every activate or startFolding call. That factory is loaded by class name
 * from configuration, or is CurlProcessorFactory by default. The controller attaches a
 * CurlListener to each processor and forwards touches and draw calls to it. While the processor
 * field is non-null the controller counts as folding. The listener's end callback, posted to the
 * UI thread, turns the page and clears that field. The next flag set by the start methods is read
 * in that callback to choose the page turn's second argument.
 */
package app.jallavo;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import app.pdf.interaction.PdfPageRenderer;
import app.util3.CollectionUtil;
import app.util3.DebugLog;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.view.pdf.PDFView;

/**
 * Page Curling Effect
 */
public class PageCurlController {

	/** PDF View */
	public PDFView pdfView;
	
	/** 사용할 프로세서 팩토리 */
	public ProcessorFactory factory;
	
	/** 사용할 프로세서 */
	public FoldingProcessor processor;
	
	/** startFoldingNext / Prev 에서 지정된 플래그 */
	public boolean next;
	
	public PageCurlController(PDFView pdfView) {
		this.pdfView = pdfView;

		// 프로세서 팩토리 생성
		if (CollectionUtil.isAssigned(LibConfiguration.PAGE_CURLING_PROCESSOR_FACTORY_CLASS)) {
			try {
				// The configured name must denote a class with a public no-argument constructor
				// that implements ProcessorFactory. Any failure to load, construct or cast it is
				// only logged and leaves factory null.
				this.factory = (ProcessorFactory) Class.forName(LibConfiguration.PAGE_CURLING_PROCESSOR_FACTORY_CLASS).newInstance();
			} catch (Exception e) {
				DebugLog.e(e);
			}
		}
		// Covers both a missing class name and a failed load, so factory is never null once the
		// constructor returns.
		if (this.factory == null) {
			this.factory = new CurlProcessorFactory();
		}
	}
	
	/** 펼치기 준비 */
	public void activate(boolean forNext, PointF touchPoint) {
		// Each gesture gets its own processor and listener; activate only prepares the fold, and
		// confirmStartActivated later commits it.
		processor = factory.getUsableProcessor(pdfView, forNext);
		processor.setListener(new CurlListener(pdfView, processor));	// 리스너 설정
		processor.activate(touchPoint);
	}
	
	/** 활성화된 프로세서에 시작 확정 전달 */
	public void confirmStartActivated(PointF touchPoint) {
		if (this.processor == null) {
			return;
		}
		this.processor.confirmStartActivated(touchPoint);
	}
	
	
	/**
	 * Page Curl 수행
	 */
	public void drawEffect(Canvas canvas, PdfPageRenderer pageRenderer) {
		if (this.processor == null) {
			// 펼치기 비활성
			return;
		}
		this.processor.drawEffect(canvas, pageRenderer);
	}
	
	/**
	 * 이벤트 반환
	 */
	public FoldingEvent getEvent() {
		return (processor != null ? processor.getEvent() : null);
	}
	
	
	/**
	 * 프로세서 활성화 여부
	 */
	public boolean isActivated() {
		// A null processor means no fold is running, both before the first activate and after the
		// end callback has cleared it.
		return (this.processor != null && this.processor.isActivated());
	}
	
	/**
	 * startFoldingNext
	 */
	public void startFoldingNext(boolean usePageFoldingEffect) {
		// CurlListener reads this flag when the fold ends: if it is false and the processor is a
		// PageFoldingEffect, the page turn gets true as its second argument.
		this.next = usePageFoldingEffect;
		
		processor = factory.getUsableProcessor(pdfView, true);
		processor.setListener(new CurlListener(pdfView, processor));	// 리스너 설정
		processor.startFoldingNext();
	}
	
	/**
	 * startFoldingPrev
	 */
	public void startFoldingPrev(boolean usePageFoldingEffect) {
		this.next = usePageFoldingEffect;
		
		processor = factory.getUsableProcessor(pdfView, false);
		processor.setListener(new CurlListener(pdfView, processor));	// 리스너 설정
		processor.startFoldingPrev();
	}
	
	public Paint getPaintForBorder() {
		return PaintCache.getInstance().getPaintForBackgroundBorder();
	}
	public Paint getPaintForBorder(int alpha) {
		return PaintCache.getInstance().getPaintForBackgroundBorder(alpha);
	}
	public Paint getPaintForGradiant() {
		return PaintCache.getInstance().getPaintForGradiant();
	}
	public Paint getPaintForGradiant(int alpha) {
		return PaintCache.getInstance().getPaintForGradiant(alpha);
	}

	
	/**
	 * FoldingListener
	 */
	public class CurlListener implements FoldingListener {

		public PDFView pdfView;
		/**
		 * Kept apart from the controller's field, so the end callback checks and detaches the
		 * processor it was built for, even if the controller field has since been replaced.
		 */
		public FoldingProcessor processor;

		public CurlListener(PDFView pdfView, FoldingProcessor processor) {
			this.pdfView = pdfView;
			this.processor = processor;
		}

		@Override
		public void onNeedLoadingStart() {
			pdfView.startLoading();
		}
		
		@Override
		public void onNeedLoadingEnd() {
			pdfView.endLoading();
		}
		
		@Override
		public void onPageFoldingStarted(FoldingEvent event) {
			// 오버레이 처리
			pdfView.treatAllOverlayForPageChanging(0);
		}
		@Override
		public void onPageFoldingEnded(final FoldingEvent event) {
			// UI 쓰레드에서 후속 처리
			pdfView.post(new Runnable() {
				@Override
				public void run() {
					if (event.type == FoldingEvent.TYPE_NEXT) {
						// Example: with newPageRenderDataPrepared false, next false and a
						// PageFoldingEffect processor, this calls nextPageInner(true, true).
						pdfView.nextPageInner(!event.newPageRenderDataPrepared, !next && (processor instanceof PageFoldingEffect));
					} else 	if (event.type == FoldingEvent.TYPE_PREV) {
						pdfView.prevPageInner(!event.newPageRenderDataPrepared, !next && (processor instanceof PageFoldingEffect));
					}
					// Clearing both references ends the fold. isActivated, getEvent and drawEffect
					// then treat PageCurlController as idle, and next resets for the following fold.
					processor.removeListener();
					processor = null;
					
					next = false;
					PageCurlController.this.processor = null;
				}
			});
		}
	}
}
