package app.jallavo;

import android.graphics.Canvas;
import android.graphics.PointF;

import app.pdf.interaction.PdfPageRenderer;

/**
 * One fold runs through activate or startFoldingNext/Prev, then drawEffect on each frame. The
 * listener reports when the fold ends.
 */
public interface FoldingProcessor {

	/** 리스너 설정 */
	void setListener(FoldingListener listener);
	
	/** 리스너 제거 */
	void removeListener();
	
	/** 활성화 여부 확인 */
	boolean isActivated();
	
	/** activate */
	void activate(PointF touchPoint);
	
	/** 가시화 */
	void drawEffect(Canvas canvas, PdfPageRenderer pageRenderer);

	/** 활성화된 상태에서 시작 확정 */
	void confirmStartActivated(PointF touchPoint);

	/** startFoldingNext */
	void startFoldingNext();

	/** startFoldingPrev */
	void startFoldingPrev();

	/** 수행 이벤트 정보 */
	FoldingEvent getEvent();
}
