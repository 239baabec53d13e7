/*
 * Keeps manifest items twice: in a list in insertion order for index access, and in a map keyed by
 * item Id for lookup. SetItem writes to both. The constants name the manifest's XML tags and
 * attributes.
 */
package app.audio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class OpfManifest
{
	public static final String TAG_MANIFEST = "manifest";
	public static final String TAG_ITEM = "item";

	public static final String ATTR_PROPERTIES = "properties";
	public static final String ATTR_ID = "id";
	public static final String ATTR_HREF = "href";
	public static final String ATTR_MEDIA_TYPE = "media-type";
	public static final String ATTR_FALLBACK = "fallback";
	public static final String ATTR_FALLBACK_STYLE = "fallback-style";
	public static final String ATTR_REQUIRED_MODULES = "required-modules";
	public static final String ATTR_REQUIRED_NAMESPACE = "required-namespace";	
	
	public List<ManifestItem> mItems;
	public HashMap<String, ManifestItem> mItemsByKey;
	public HashMap<String, ManifestItem>mItemFind;
	public OpfManifest()
	{
		mItems = new ArrayList<ManifestItem>();
		mItemsByKey = new HashMap<String, ManifestItem>();
		mItemFind = new HashMap<String, ManifestItem>();

		mItems.clear();
		mItemsByKey.clear();
	}
	
	public int GetCount()
	{
		return mItems.size();
	}
	
	public ManifestItem GetItem(int nIndex)
	{
		// An index out of range, negative included, gives null rather than an exception.
		if(nIndex < 0 || nIndex >= mItems.size())
			return null;
		return mItems.get(nIndex);
	}
	/**
	 * Only the type "properties" matches. Each item whose Properties equals parm is stored under
	 * that same key, so the map holds at most one item: whichever the hash iteration reaches last.
	 * Each call replaces mItemFind.
	 */
	public HashMap<String, ManifestItem> GetFind(String type,String parm)
	{
		mItemFind=new HashMap<String, ManifestItem>();
		Iterator<String> iter = mItemsByKey.keySet().iterator();
		ManifestItem itemFileList = null;
		while (iter.hasNext()) 
		{
			Object key = iter.next();
			itemFileList = mItemsByKey.get(key);
			if("properties".equals(type))
			{
			if(itemFileList.Properties!=null&&itemFileList.Properties.equals(parm))
				mItemFind.put(itemFileList.Properties, itemFileList);
			
			}
		}
		return mItemFind;
	}

	public ManifestItem GetItem(String keyId)
	{
		return mItemsByKey.get(keyId);
	}
	
	/**
	 * A repeated Id adds a second list entry, but the map keeps only the later item.
	 */
	public void SetItem(ManifestItem item)
	{
		mItems.add(item);
		mItemsByKey.put(item.Id, item);
	}

	/**
	 * Both collections become null, so any later call on this object throws.
	 */
	public void clear()
	{
		mItems.clear();
		mItems = null;
		mItemsByKey.clear();
		mItemsByKey = null;			
	}
}
