package app.jallavo;

import android.graphics.PointF;

public class FoldingEvent {
	
	public static final int STEP_0_NOT_INITIALIZED = 0;
	
	public static final int STEP_1 = 1;
	public static final int STEP_2 = 2;
	
	public static final int TYPE_NEXT = 1;
	public static final int TYPE_PREV = 2;

	public int type;
	/**
	 * Starts at STEP_0_NOT_INITIALIZED until a processor moves it forward.
	 */
	public int step = STEP_0_NOT_INITIALIZED;
	/**
	 * When false, PageCurlController asks nextPageInner or prevPageInner to render the new page itself.
	 */
	public boolean newPageRenderDataPrepared;
	public PointF touch;
}
