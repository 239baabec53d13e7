package animation;

/**
 * 文本搜索事件监听器
 */
public interface TextSearchListener {

	/** 开始搜索 */
	void onTextSearchStarted(SearchProgress searchProgress);

	/** 已在某一页中搜索到指定文本 */
	void onTextSearchedInPage(SearchProgress searchProgress);

	/** 搜索中 */
	void onTextSearchProcess(int page, int percent);

	/** 文本搜索已结束 */
	void onTextSearchFinished(SearchProgress searchProgress);

	/** 终止搜索 */
	void onTextSearchDisposed(SearchProgress searchProgress);
}
