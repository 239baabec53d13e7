package app.jallavo;

public interface FoldingListener {

	void onNeedLoadingStart();

	void onNeedLoadingEnd();

	void onPageFoldingStarted(FoldingEvent event);

	/**
	 * PageCurlController's listener turns the page here and drops the processor, posted to the UI thread.
	 */
	void onPageFoldingEnded(FoldingEvent event);
}
