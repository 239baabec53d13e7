package animation;

/**
 * 搜索文本进度
 */
public class SearchProgress {

	/** 页面序号  */
	public int page;

	/** 已搜索完成的内容总量 */
	public int searchedCountTotal;

}
