/*
 * Keeps a package's reading order, along with the toc attribute. Itemrefs sit in a list in the
 * order added, alongside a map from idref to item and a map from href to manifest id that the
 * package parser's lookups read.
 */
package app.audio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Spine {

	public List<SpineItemRef>				mItems;
	public HashMap<String ,SpineItemRef>	mItemsByKey;
	public HashMap<String, String>	mItemIdByHref;
	
	public static final String		TAG_SPINE		= "spine";
	public static final String		TAG_ITEMREF		= "itemref"; 

	public static final String		ATTR_IDREF		= "idref";
	public static final String		ATTR_LINEAR		= "linear";
	public static final String		ATTR_TOC		= "toc";
	

	public String					Toc;
	
	public Spine() {
		Toc = "";
		mItems = new ArrayList<SpineItemRef>();
		mItemsByKey = new HashMap<String, SpineItemRef>();
		mItemIdByHref = new HashMap<String, String>();
		mItems.clear();
		mItemsByKey.clear();
		mItemIdByHref.clear();
	}
	
	/**
	 * Gives null for an index outside 0 to count-1.
	 */
	public SpineItemRef GetItem(int idx) {
		SpineItemRef ret = null;
		if (idx >= 0 && idx < mItems.size()) {
			ret= mItems.get(idx);
		}
		return ret;
	}

	public SpineItemRef GetItem(String IdRef) {
		return mItemsByKey.get(IdRef);
	}
	
	public int GetItemCount() {
		return mItems.size();
	}

	public String GetToc() {
		return Toc;
	}

	/**
	 * index is the list position at insertion. A duplicate idref keeps both list entries, but the
	 * map then points only at the latest.
	 */
	public void SetItem(SpineItemRef item) {
		item.index = mItems.size();
		mItems.add(item);
		mItemsByKey.put(item.idHref, item);
	}
	
	public void SetToc(String toc) {
		this.Toc = toc;
	}

	public void clear() {
		mItems.clear();
		mItems = null;
		mItemsByKey.clear();
		mItemsByKey = null;
		mItemIdByHref.clear();
	}
	
	/**
	 * Removes by idref from both structures without renumbering: removing index 1 of three leaves
	 * indexes 0 and 2. An unknown id removes nothing from the list.
	 */
	public void removeItem(String manifestId) {
		SpineItemRef spine = mItemsByKey.remove(manifestId);
		mItems.remove(spine);
	}

}
