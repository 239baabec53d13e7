/*
 * Stores spine items in a list for ordered traversal and in a map keyed by "spine-index"; for
 * example, Spine 3 with Index 12 gives "3-12". setItem writes to both, and onPlayingItem holds
 * whatever setOnPlayingItem last stored.
 */
package app.audio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class SpineItemList 
{
	public List<SpineItem> mlist;
	public HashMap<String, SpineItem> mHashKeys;
	public SpineItem onPlayingItem ;
	public SpineItemList()
	{
		mlist = new ArrayList<SpineItem>();
		mlist.clear();
		mHashKeys = new HashMap<String, SpineItem>();
		mHashKeys.clear();
	}
	
	public List<SpineItem> getList()
	{
		return mlist;
	}
	
	public SpineItem getItem(int spine, int index)
	{
		return getItem(spine+"-"+index);
	}
	
	public SpineItem getItem(String key)
	{
		return mHashKeys.get(key); 
	}
	
	/**
	 * There is no duplicate check: a repeated key adds another list entry, while the map keeps the
	 * newer item.
	 */
	public void setItem(SpineItem item)
	{
		mlist.add(item);
		mHashKeys.put(item.Spine+"-"+item.Index, item);
	}
	
	public SpineItem getOnPlayingItem(){return onPlayingItem;}
	public void setOnPlayingItem(SpineItem item){ onPlayingItem = item;}
	
	
	/**
	 * Sorts only the list, by Spine and then Index, so (2,5) comes before (2,7) and (3,0).
	 */
	public void Sort()
	{
		// order by spine, then by index
		Collections.sort(mlist, new Comparator<SpineItem>()
		{
			@Override
			public int compare(SpineItem left, SpineItem right)
			{
					
				if (left.Spine == right.Spine)
				{
					if(left.Index > right.Index)
						return 1;
					else if(left.Index < right.Index)
						return -1;
					return 0;
				}
				else if (left.Spine > right.Spine)
					return 1;
				else if (left.Spine < right.Spine)
					return -1;
				else
					return 0;
			}
		});
	}
	
	/**
	 * Nulls both collections, so the object cannot be used afterwards.
	 */
	public void clear()
	{
		mlist.clear();
		mlist = null;
		mHashKeys.clear();
		mHashKeys = null;
		onPlayingItem = null;
	}
	
	/**
	 * Updates in place every list entry with the same Spine and Index, copying position, times and
	 * play flags but not path, filename, type or loop bounds. An unknown key adds the item
	 * instead.
	 */
	public void changeItem(SpineItem item)
	{ 
		SpineItem mItem = getItem(item.Spine+"-"+item.Index);
		 
		if(mItem != null)
		{
			for(int i=0,j=mlist.size() ; i< j ; i++)
			{
				SpineItem itemx = mlist.get(i);
				if( itemx.Spine == item.Spine && itemx.Index == item.Index)
				{
					itemx.Position = item.Position;
					itemx.CurrentTime = item.CurrentTime;
					itemx.DurationTime = item.DurationTime;
					itemx.IsPlay = item.IsPlay;
					itemx.IsPlaybackLoop = item.IsPlaybackLoop;
					itemx.IsPlayNowView = item.IsPlayNowView;
				}
			}
		}
		else
			setItem(item);
	}
	

}
