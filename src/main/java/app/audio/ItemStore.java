/*
 * Indexes LoadProgress objects both by insertion order and by their file string. SetItem stamps
 * each item with its list position before adding it, so getIndexItem(i) returns the item whose own
 * index is i. getIndexItem gives null outside 0 to size-1. A second item with the same file
 * replaces the first in the key map, but both stay in the list. getItems hands out the live list
 * rather than a copy.
 */
package app.audio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.epub.annotation.LoadProgress;

public class ItemStore {
	public List<LoadProgress>				mItems;
	public HashMap<String ,LoadProgress>	mItemsByKey;
	
	public ItemStore() {
		mItems = new ArrayList<LoadProgress>();
		mItemsByKey = new HashMap<String, LoadProgress>();
		mItems.clear();
		mItemsByKey.clear();
	}
	
	public int GetCount() {
		return mItems.size();
	}

	public LoadProgress GetItem(String Href) {
		return mItemsByKey.get(Href);
	}
	
	public void SetItem(LoadProgress item) {
		item.setIndex(mItems.size());
		mItems.add(item);
		mItemsByKey.put(item.getStrFile(), item);
	}
	
	public int Size() {
		return mItems.size();
	}

	public void clear() {
		mItems.clear();
		mItemsByKey.clear();
	}
	
	public LoadProgress getIndexItem(int idx) {
		LoadProgress ret = null;
		if (0 <= idx && idx < mItems.size()) {
			ret = mItems.get(idx);
		}
		return ret;
	}
	
	public List<LoadProgress> getItems() {
		return this.mItems;
	}

}
