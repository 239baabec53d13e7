package app.pdf.interaction;

import udk.android.reader.pdf.PDF;
import app.collaboration.api.RectSelection;

/**
 * 페이지 내 index를 가진 RectSelection<br>
 */
public class IndexedPageTask extends RectSelection {

    /**
     * Public and mutable. The constructor stores the given index without range checks.
     */
    public int indexInPage;

	/**
	 * @param doc       Target PDF File Document
	 * @param pageNo    Paging 대상
	 * @param indexInPage         페이지 내 index
	 * @param normalRect0to1    영역 좌표
	 */
	public IndexedPageTask(PDF doc, int pageNo, int indexInPage, double[] normalRect0to1) {
		// Page and rectangle handling are left to RectSelection.
		super(doc, pageNo, normalRect0to1);
		this.indexInPage = indexInPage;
	}

	public int getIndexInPage() {
		return this.indexInPage;
	}
}
