/*
 * Tracks pagination across an EPUB's spine items, plus the reading position kept for each
 * orientation. Page counts per spine go into mPages as they are computed. setTotalPage and
 * setTotalPageModify then rebuild mPagesTotal as each spine's starting page offset. The lookup
 * methods walk mPages in spine order with running sums to convert between an overall page number
 * and a spine plus a page within it. Portrait and landscape positions are each stored as a CFI, an
 * XPath and an offset, next to a last CFI. resetTotal starts pagination over, and dismiss drops
 * the tables at teardown.
 */
package app.epub.annotation;

import android.util.Log;

import java.util.Hashtable;

public class WebViewHelper
{
	public static final String TAG			= "BUILDBOOK";
	public static final String CLASS		= "BDBWebViewHelper";
	public static final boolean D		= true;
	public boolean bAnimation = false;
    public boolean bNoAnimation = false;
    public boolean bRotate = false;
    public boolean bDirection = false;
    public PageMode             mPageMode          = PageMode.SINGLE_PAGE;
    public PageOrientation mOrientation	       = PageOrientation.PORTRAIT;
    /**
     * Sum of all spine page counts as last rebuilt by setTotalPageModify; resetTotal sets it back
     * to zero.
     */
    public int nTotalPage = 0;
	public Hashtable<Integer, Integer> mPages		= new Hashtable<Integer, Integer>();// 스파인 위치 - 계산된 페이지
	/**
	 * Despite its label, each value holds the number of pages before that spine, built by the
	 * offset loops.
	 */
	public Hashtable<Integer, Integer> mPagesTotal = new Hashtable<Integer, Integer>();// 스파인 위치 - 전체 페이지 
	public Hashtable<Integer, Boolean> mPagesWillCal = new Hashtable<Integer, Boolean>();// 스파인 위치 - 계산 예정 여부
	public String sLandscapeCFI = "";
	public String sLandscapeXPath = "";
	public int nLandscapeOffset = 0;
	public String sPortraitCFI = "";
	public String sPortraitXPath = "";
	public int nPortraitOffset = 0;
	public String sLastCFI = "";
	public Hashtable<String, HighlightData> arrAnnotationList = new Hashtable<String, HighlightData>();
	public Hashtable<String, HighlightData> arrSelectionList = new Hashtable<String, HighlightData>();
	public Hashtable<Integer, HighlightData> arrSearchSelectionList = new Hashtable<Integer, HighlightData>();

	
	public WebViewHelper ()
	{
		this.mOrientation  = PageOrientation.PORTRAIT;

		this.sLastCFI 	   = "";
		
		this.nPortraitOffset = 0;
		this.sPortraitCFI    = "";
		this.sPortraitXPath  = "";
		
		this.nLandscapeOffset = 0;
		this.sLandscapeCFI    = "";
		this.sLandscapeXPath  = "";
	}

	/**
	 * Stores a spine's page count only the first time. A repeated index is logged and ignored, so
	 * changes must go through setTotalPageModify. Exceptions are printed and swallowed.
	 */
	public synchronized void setTotalPage(int iIndex, int iTotal) {

		try {

			if (mPages.get(iIndex) == null) {

				mPages.put(iIndex, iTotal);

				int totalCount = mPages.size();

				Integer item = 0;

				// mPagesTotal is rebuilt from scratch as starting offsets: counts {0:10, 1:5} give
				// {0:0, 1:10}. The loop only visits indexes 0 through size-1, so with spines 0 and
				// 2 stored (size 2), spine 2 gets no offset.
				mPagesTotal.clear();

				if (totalCount > 0) {

					// This local hides the field; it and the addition below feed the log line
					// only, so getTotalPageNo keeps its earlier value.
					int nTotalPage = 0;

					for (int index = 0; index < totalCount; index++) {

						item = mPages.get(index);

						if (item == null)
							continue;

						if(mPagesTotal.get(index) == null){

							mPagesTotal.put(index,nTotalPage);
						}

						nTotalPage += item;
					}
				}
				nTotalPage += iTotal;
				Log.d(TAG, "BDBWebViewHelper, setTotal = "+nTotalPage+", cur : "+iTotal+", index : "+mPages.size());
			}
			else
			{
				Log.e(TAG, "BDBWebViewHelper, setTotal already exists, index :"+iIndex+", total :"+iTotal);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces the count of a spine that is already stored, then rebuilds mPagesTotal and the
	 * nTotalPage field with the same offset loop. An index that was never stored is ignored.
	 * Changing counts {0:10, 1:5} to {0:12, 1:5} gives offsets {0:0, 1:12} and a total of 17.
	 */
	public synchronized void setTotalPageModify(int iIndex, int iTotal) {

        if (mPages.get(iIndex) != null) {
            mPages.put(iIndex, iTotal);


            Integer item;
            int totalCount = mPages.size();

            nTotalPage = 0;
            mPagesTotal.clear();

            if (totalCount > 0) {

                for (int index = 0; index < totalCount; index++) {

                    item = mPages.get(index);

                    if (item == null)
                        continue;

                    if(mPagesTotal.get(index) == null){

                        mPagesTotal.put(index,nTotalPage);
                    }

                    nTotalPage += item;
                }
            }

            Log.d(TAG, "BDBWebViewHelper," + "setTotalPageModify" + " setTotal = " + nTotalPage + ", cur : " + iTotal + ", index : " + mPages.size() + ", [" + iIndex);
        }
	}
	
	/**
	 * Finds the spine holding an overall page by running sums. With counts 10 and 5, page 10 is
	 * spine 0 and page 11 is spine 1. Pages beyond the total, or past a spine not yet stored, give 0.
	 */
	public synchronized int getIndexByPage(int iPage) {

		if (mPages == null || mPages.size() < 1)
			return 0;

		int nIndex = 0;
		int nPage = 0;
		Integer nTemp = 0;
		int totalCount = mPages.size();
		
		for (int i = 0; i < totalCount; i++) {
			
			nTemp = mPages.get(i);
			if ( nTemp == null )
				break;
			nPage += nTemp;
			
			// A page of zero or below matches spine 0 at the first step.
			if (iPage <= nPage) {
				nIndex = i;
				Log.i(TAG, "BDBWebViewHelper, getIndexByPage = "+ nIndex);
				break;
			}
		}
		return nIndex;
	}

	/**
	 * Works like getIndexByPage but reports failure as -1 instead of 0. Failure covers an empty
	 * table, a gap before the match, and a page past the total. With counts 10 and 5, page 15
	 * gives 1 and page 16 gives -1.
	 */
	public int getSpineNoFromPageNo(int iPage) {

		if (mPages == null || mPages.size() < 1)
			return -1;
		
		int totalCount = mPages.size();
		boolean	bisOk = false;

		int nIndex = 0;
		int nPage = 0;
		Integer nTemp = 0;

		for (int i = 0; i < totalCount; i++) {
			
			nTemp = mPages.get(i);
			if ( nTemp == null )
				return -1;

			nPage += nTemp;
			if (iPage <= nPage) {
				nIndex = i;
				bisOk = true;
				Log.d(TAG, "BDBWebViewHelper, getSpineNoFromPageNo = "+ nIndex);
				break;
			}
		}//end for
		
		
		if (bisOk == false)
			return -1;
		
		return nIndex;
	}
	
	/**
	 * Page within its spine. With counts 10 and 5, page 12 gives 12 - 10 = 2. An empty table, a
	 * page past the end or past a spine not yet stored gives 1.
	 */
	public int getSpinePageNoFromPageNo(int iPage) 
	{
		if (mPages == null || mPages.size() < 1)
			return 1;
		
		int nSpinePageNo = 1;
		Integer nTemp = 0;
		int nPageNo = 0;
		int totalCount = mPages.size();
		for (int i = 0; i < totalCount; i++) {
			
			nTemp = mPages.get(i);
			if ( nTemp == null )
				break;
			nPageNo += nTemp;
			
			if (iPage <= nPageNo) {
				nSpinePageNo = iPage - (nPageNo - nTemp);
				Log.d(TAG, "BDBWebViewHelper, getSpinePageNoFromPageNo = "+ nSpinePageNo);
				break;
			}
		}

		return nSpinePageNo;
	}
	
	/**
	 * Adds the counts of all spines before iPageIndex: spine 1, page 2 with counts 10 and 5 gives
	 * 12. An earlier spine not yet stored adds nothing, as with an empty table.
	 */
	public int getPageByPageIndex(int iPageIndex, int iPage) {

		if (mPages == null || mPages.size() < 1)
			return iPage;

		int nPage = iPage;
		Integer nTemp = 0;
		for (int i = 0; i < iPageIndex; i++) {

			nTemp = mPages.get(i);
			if ( nTemp == null )
				continue;
			nPage += nTemp;
		}
		
		Log.d(TAG, "BDBWebViewHelper, getPageByPageIndex = "+ nPage);
		return nPage;
	}	
	

	/**
	 * Null when the spine has no count yet, so callers must check before unboxing.
	 */
	public Integer getPagebySpineNo(int spineIndex)
	{
		Integer page = mPages.get(spineIndex);

		return page;
	}

	/**
	 * Pages before the spine; null until an offset loop has reached it.
	 */
	public Integer getTotalPageBySpineNo(int spineIndex)
	{
		Integer page = mPagesTotal.get(spineIndex);

		return page;
	}
	
	/**
	 * Returns the live table, not a copy. resetTotal swaps in a new table, so earlier references
	 * keep the old, emptied one.
	 */
	public Hashtable<Integer, Integer> getPages() 
	{
		return mPages;
	}

	/**
	 * Null, not false, for a spine that was never marked.
	 */
	public Boolean getWillCalcbySpineNo(int spineIndex)
	{
		Boolean page = mPagesWillCal.get(spineIndex);

		return page;
	}
	
	/**
	 * The first call marks the spine true and later calls do nothing; nothing here sets the flag
	 * to false.
	 */
	public synchronized void setWillCalPage(int iIndex) {
		
		if (mPagesWillCal.get(iIndex) == null)
		{
			mPagesWillCal.put(iIndex, true);
		}
	}
	
	/**
	 * Counts the spines whose page count is stored.
	 */
	public synchronized int getLoadfiles()
	{
		return mPages.size();
	}
	
	/**
	 * Replaces the three page tables with new instances and zeroes the total. Positions and
	 * annotation tables are kept.
	 */
	public synchronized void resetTotal() {
		
		nTotalPage = 0;
		mPages.clear();
		mPages = null;
		
		mPages = new Hashtable<Integer, Integer>();
	    
		mPagesTotal.clear();
		mPagesTotal = null;
		
		mPagesTotal = new Hashtable<Integer, Integer>();
		
		mPagesWillCal.clear();
		mPagesWillCal = null;
		
		mPagesWillCal = new Hashtable<Integer, Boolean>();
		
		Log.d(TAG, "BDBWebViewHelper, resetTotal = "+nTotalPage+
				", size : "+mPages.size());
	}

	public synchronized int getTotalPageNo() {
		return nTotalPage;
	}

	/**
	 * Stores the landscape position as one set of CFI, XPath and offset within that XPath;
	 * resetLanscapeCFI empties all three together.
	 */
	public synchronized void setLanscapeCFI(String cfi, String sXPath, int nXPathOffset) 
	{
		this.sLandscapeCFI = cfi;
		this.sLandscapeXPath = sXPath;
		this.nLandscapeOffset = nXPathOffset;
	}

	public synchronized String getLanscapeCFI() 
	{
		return this.sLandscapeCFI;
	}
	
	public synchronized void resetLanscapeCFI()
	{
		this.sLandscapeCFI = "";
		this.sLandscapeXPath = "";
		this.nLandscapeOffset = 0;
	}
	
	public synchronized String getLanscapeXPath() 
	{
		return this.sLandscapeXPath;
	}
	
	public synchronized int getLanscapeXPathOffset() 
	{
		return this.nLandscapeOffset;
	}

	/**
	 * The portrait slot mirrors the landscape one, so switching orientation can restore each
	 * side's own position.
	 */
	public synchronized void setPortraitCFI(String cfi, String sXPath, int nXPathOffset) 
	{
		this.sPortraitCFI = cfi;
		this.sPortraitXPath = sXPath;
		this.nPortraitOffset = nXPathOffset;
	}

	public synchronized String getPortraitCFI() 
	{
		return this.sPortraitCFI;
	}
	
	public synchronized void resetPortraitCFI()
	{
		this.sPortraitCFI = "";
		this.sPortraitXPath = "";
		this.nPortraitOffset = 0;
	}
	
	public synchronized String getPortraitXPath() 
	{
		return this.sPortraitXPath;
	}
	
	public synchronized int getPortraitXPathOffset() 
	{
		return this.nPortraitOffset;
	}

	/**
	 * Kept apart from the two orientation slots, and not cleared by either reset.
	 */
	public synchronized void setLastCFI(String lastCfi) 
	{
		this.sLastCFI = lastCfi;
	}

	public synchronized String getLastCFI() 
	{
		return this.sLastCFI;
	}

	/**
	 * Must be the last call: the annotation and page tables are cleared and set to null, not
	 * replaced. After it, the page lookups take their empty-table branch, while methods that use
	 * the tables directly, resetTotal included, throw NullPointerException. The selection tables
	 * are kept.
	 */
	public void dismiss() {

		arrAnnotationList.clear();
		arrAnnotationList =null;

		mPages.clear();
		mPages  = null;

        mPagesWillCal.clear();
		mPagesWillCal = null;

        mPagesTotal.clear();
		mPagesTotal = null;
    }
}
