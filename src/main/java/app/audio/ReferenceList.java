/*
 * Holds guide references both in insertion order and keyed by type, for lookup by index or by type
 * string. SetItem fills both collections, so a repeated type keeps every item in the list while
 * the map returns the last one added.
 */
package app.audio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReferenceList {

    public List<GuideItem> mItems;

    public HashMap<String, GuideItem> mItemsByKey;

    public static final String TAG_GUIDE = "guide";
    
    public static final String TAG_REFER = "reference";

    public static final String ATTR_HREF = "href";

    public static final String ATTR_TITLE = "title";

    public static final String ATTR_TYPE = "type";


    public ReferenceList() {
        mItems = new ArrayList<GuideItem>();
        mItemsByKey = new HashMap<String, GuideItem>();
    }

    public int GetCount() {
        return mItems.size();
    }

    /**
     * An out-of-range index returns null instead of throwing.
     */
    public GuideItem GetItem(int index) {
        if (index < 0 || index >= mItems.size()) {
            return null;
        }
        return mItems.get(index);
    }

    public GuideItem GetItem(String type) {
        return mItemsByKey.get(type);
    }

    public void SetItem(GuideItem Item) {
        mItems.add(Item);
        mItemsByKey.put(Item.Type, Item);
    }
    
    /**
     * Empties both collections and sets them to null, so the object cannot be used afterwards.
     */
    public void clear(){
    	mItems.clear();
    	mItems = null;
        mItemsByKey.clear();
        mItemsByKey = null;
    }
}
