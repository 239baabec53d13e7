/*
 * Builds table-of-contents and landmark lists from an EPUB navigation document read with the
 * Jericho HTML parser. Both Parse methods create a Source and hand it to doParse, which walks
 * every element in document order. A nav element chooses whether later entries go to the toc list
 * or the guide list. Each li creates an empty NavPoint, and each a that follows fills the next
 * unfilled NavPoint with its decoded href, text, nesting level and spine index. Filled entries are
 * also indexed by href for getToc, and spine indexes come from the controller's package manifest
 * and spine data.
 */
package app.audio;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.MasonTagTypes;
import net.htmlparser.jericho.MicrosoftConditionalCommentTagTypes;
import net.htmlparser.jericho.PHPTagTypes;
import net.htmlparser.jericho.Source;

public class NavParser{

	public final EpubController controller;
	public final String TAG = "BUILDBOOK";
	public final String CLASS = "BDBEPUBNav";
	public final boolean D = false;

	/**
	 * Nesting level given to the next filled entry. A toc or landmarks nav resets it to 0, and the
	 * li depth tracking in doParse moves it; between those resets it keeps its value across parses
	 * on the same instance.
	 */
	public int	nDepth = 0;
	public static final String ATTR_TOC_EPUB_TYPE			= "epub:type";
	public static final String ATTR_TOC_ID			= "id";
	public static final String ATTR_TOC_CLASS			= "class";
	public static final String ATTR_TOC_HREF			= "href";

	public static final String ATTR_VAL_ID_TOC	= "toc";
	public static final String ATTR_VAL_ID_GUIDE	= "guide";

	

	public static final String TAG_NAV			= "nav";
	public static final String TAG_NAV_OL		= "ol";
	public static final String TAG_NAV_LI		= "li";
	public static final String TAG_HEADER		= "header";
	public static final String TAG_A_HREF		= "a";
	public static final String ATTR_VAL_EPUB_TYPE_TOC = "toc";
	public static final String ATTR_VAL_EPUB_TYPE_LANDMARK = "landmarks";

	public List<NavPoint> mTocList = new ArrayList<NavPoint>();
	/**
	 * Receives li entries whenever isTocSection is false, which covers landmarks and any li met
	 * before the first toc nav.
	 */
	public final List<NavPoint> mTocGuideList = new ArrayList<NavPoint>();
	/**
	 * Keyed by the decoded href as written in the nav file; a repeated href replaces the earlier
	 * entry.
	 */
	public Hashtable<String, NavPoint> mHashTocList = new Hashtable<String, NavPoint>();

	

	public NavParser(EpubController controller) {
		super();
		this.controller = controller;

		// Jericho keeps tag type registrations statically, so these apply to every Source built
		// afterwards, not only to this parser's.
		MicrosoftConditionalCommentTagTypes.register();
		PHPTagTypes.register();		
		PHPTagTypes.PHP_SHORT.deregister();	
		MasonTagTypes.register();
		
	}

	/**
	 * Turns a path relative to the base folder into a spine position: manifest id for the href,
	 * then the spine item with that id; -1 results when either lookup finds nothing.
	 */
	private int spineIndexAtAnchorHref(String anchorTarget) {
		int idx = -1;
		
		String idref = controller.Package.getManifestItemIdByHref(anchorTarget);
		if (idref != "") {
			SpineItemRef item = controller.Package.SpineData.GetItem(idref);
			if (item != null)
				idx = item.index;
		}
		return (idx);
	}



	public void Parse(String strFilePathName, String strBase) {
		try {
			URL url = new URL("file://" + strFilePathName);

			Source source = new Source(url);

			// An IOException while opening or reading is printed, and the lists keep whatever they
			// held before.
			doParse(source, strFilePathName, strBase);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void Parse(InputStream is, String strFilePathName, String strBase) {
		try {
			Source source = new Source(is);

			doParse(source, strFilePathName, strBase);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed on success and on failure, so callers must not reuse it.
			try { is.close(); } 
			catch (Exception e) {}
		}
	}


	/**
	 * The guide list is final and keeps its entries; after this, getTocList returns null.
	 */
	public void clear() {
		mTocList.clear();		
		mHashTocList.clear();
		mTocList = null;
		mHashTocList = null;
	}

	/**
	 * Pairs li and a elements by order: nPoint counts filled entries, so the n-th a after a toc or
	 * landmarks nav fills the n-th li entry of the current list. Example: li, a, li, a fills two
	 * entries in turn, and an a with no pending li fails the size check and is skipped.
	 */
	public void doParse (Source _doc ,String strFilePathName, String strBase) {

		// element depth of the previous list item
		int prevDepth = -1;
		// element depths of the list items that enclose the current one
		List<Integer> openDepths = new ArrayList<Integer>();
		Boolean isTocSection = false;
		try{	
			List<Element> allElements = _doc.getAllElements();
			int nPoint = -1;

			for (Element node : allElements) {
				String sName = node.getName();
				// Only toc and landmarks restart the counter and depth stack; a nav of any other
				// type leaves the current section and counter as they were.
				if (sName.toLowerCase().equalsIgnoreCase(TAG_NAV) && node.getAttributes() != null) { //nav start
					String epubType = node.getAttributeValue(ATTR_TOC_EPUB_TYPE);
					String id = node.getAttributeValue(ATTR_TOC_ID);
					if (epubType.toLowerCase().equalsIgnoreCase(ATTR_VAL_EPUB_TYPE_TOC)) {						
						isTocSection = true;			
						nDepth = 0;		
						nPoint = 0;
						openDepths.clear();
					}
					if (epubType.toLowerCase().equalsIgnoreCase(ATTR_VAL_EPUB_TYPE_LANDMARK)) {						
						isTocSection = false;				
						nDepth = 0;
						nPoint = 0;
						openDepths.clear();
					}
				}

				if (sName.toLowerCase().equalsIgnoreCase(TAG_NAV_LI)) {
					Element parentNode;
					String parentNodeName = "";

					if (node.getParentElement() != null) {
						parentNode = node.getParentElement();
						parentNodeName = parentNode.getName();
					}
					// nDepth rises at most one step per li, whatever the element gap. A nested li
					// at depth 5 after one at depth 3 gives +1, and a jump back from 7 to 3 returns
					// to the level of the li at depth 3.
					int _depth = node.getDepth();		
					// The first li sets the reference depth, so it counts as neither deeper nor
					// shallower and stays at level 0.
					if(prevDepth < 0) prevDepth = _depth;

					if(_depth>prevDepth){	//if next node is deeper						
						openDepths.add(prevDepth);
						nDepth++;
					} else if(_depth<prevDepth){ //if next node is shallower					
						// With li elements at depths 3, 5 and 7, the open depths are [3, 5] and
						// nDepth is 2; a following li at depth 4 pops only 5, giving nDepth 1.
						while (!openDepths.isEmpty() && openDepths.get(openDepths.size() - 1) >= _depth) {
							openDepths.remove(openDepths.size() - 1);
							nDepth--;
						}
					}					

					// Id and class are stored as Jericho returns them, null when the attribute is
					// absent.
					if (node.getAttributes() != null) {	
						String myClass = node.getAttributeValue(ATTR_TOC_CLASS);
						String sId = node.getAttributeValue(ATTR_TOC_ID);

						NavPoint tocList = new NavPoint();
						tocList.Id = sId;
						tocList.Class = myClass;

						if (isTocSection) {
							mTocList.add(tocList);
						} else {
							mTocGuideList.add(tocList);								
						}
					}	
				
					// Updated after the comparison so the next li is measured against this one.
					prevDepth = _depth;					

				}

				if (sName.toLowerCase().equalsIgnoreCase(TAG_A_HREF)) {
					String sContent = "";
					String sHref = "";

					if (node.getAttributes() != null) {
						sHref = node.getAttributeValue(ATTR_TOC_HREF);
						if (sHref == null) sHref = "";
						if(!TextUtils.isEmpty(sHref)){
							// Plus signs are escaped first so they survive decoding instead of
							// becoming spaces: a+b%20c.xhtml becomes a+b c.xhtml.
							sHref = URLDecoder.decode(sHref.replace("+", "%2B"));
						}
					}

					if (node.getContent() != null && node.getContent() != null && node.getContent().getTextExtractor() != null) {
						sContent = node.getContent().getTextExtractor().toString();
					}

					// Fills only when the current list has an entry at position nPoint, meaning an
					// li is still waiting for its a.
					if ((mTocGuideList.size() > 0 || mTocList.size() > 0)
							&& (isTocSection ? mTocList.size() : mTocGuideList.size()) > nPoint) {
						NavPoint tocList;	
					
						if (isTocSection) {
							tocList = mTocList.get(nPoint);						
						} else {
							tocList = mTocGuideList.get(nPoint);
						}
						
						tocList.href = sHref;
						tocList.Text = sContent;
						tocList.depth = nDepth;

						mHashTocList.put(sHref, tocList);
						// The href is resolved against the nav file's folder, then the first
						// strBase.length() characters are cut off; if MakeFolder gives
						// /b/OPS/ch1.xhtml and strBase is /b/, the lookup path is OPS/ch1.xhtml.
						String _workPath = strFilePathName.substring(0, strFilePathName.lastIndexOf(File.separator));						
						String _href = controller.MakeFolder(_workPath, sHref);
						_href = _href.substring(strBase.length(),_href.length());

						int idx = -1;
						String[] arFragment;
						// With a fragment, only the part before "#" is looked up, resolved against
						// the nav's folder. An href starting with "#" has indexOf 0 and takes the
						// else branch.
						if (sHref.indexOf("#") > 0 && (arFragment = sHref.split("#")).length > 1){
							String fileName = controller.MakeFolder(_workPath, arFragment[0]);
							fileName = fileName.substring(strBase.length(),fileName.length());							
							idx = spineIndexAtAnchorHref(fileName);
						} else {
							idx = spineIndexAtAnchorHref(_href);
							
						}

						tocList._spineIdx = idx;

						// Advances only when an entry was filled, so the next a targets the next
						// li entry.
						nPoint = nPoint +1;
					}

				}

			}
		} catch (Exception e) {
			// a malformed entry ends the parse
		}
	}


	/**
	 * The key is the decoded href from the nav file, not the resolved path used for the spine
	 * lookup.
	 */
	public NavPoint getToc(String href) {
		return mHashTocList.get(href);
	}


	public List<NavPoint> getTocGuideList() {
		return mTocGuideList;
	}

	public List<NavPoint> getTocList() {
		return mTocList;
	}



}
