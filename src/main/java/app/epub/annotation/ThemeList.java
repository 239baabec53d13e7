/*
 * Ordered list of ThemeItem looked up by theme name. Each lookup scans from the start and answers
 * from the first item whose name equals the argument, so when two items share a name, the later
 * one is never seen.
 */
package app.epub.annotation;

import java.util.ArrayList;

public class ThemeList {
	public ArrayList<ThemeItem>			mThemes	= null;
	public ThemeList(){
		mThemes = new ArrayList<ThemeItem>();
	}
	
	public void Add(ThemeItem item){	
		mThemes.add(item);
	}	
	
	public boolean Remove(String theme)
	{
		int	count = mThemes.size();
		for(int i=0; i < count; i++)
		{
			// Only the first match is removed; equals is called on the item's name, so an item
			// whose name is null throws here.
			if(mThemes.get(i).getTheme().equals(theme)) 
			{
				mThemes.remove(i);
				return true;
			}
		}
		return false;
	}	
	
	public void RemoveAll(){		
		mThemes.clear();
	}	
	
	public String getBackgroundColor(String theme){
		int	count = mThemes.size();
		for(int i = 0; i < count; i++) {
			ThemeItem item = mThemes.get(i);
			if(item.getTheme().equals(theme))
				return item.getBackColor();
		}
		// Null when no theme matches; getForceFontColor answers false in that case instead.
		return null;
	}
	
	public boolean getForceFontColor(String theme){
		int	count = mThemes.size();
		for(int i = 0; i < count; i++) {
			ThemeItem item = mThemes.get(i);
			if(item.getTheme().equals(theme))
				return item.mForceFontColor;
		}
		return false;
	}
	
	public String getForegroundColor(String theme){
		int	count = mThemes.size();
		for(int i = 0; i < count; i++) {
			ThemeItem item = mThemes.get(i);
			if(item.getTheme().equals(theme))
				return item.getFontColor();
		}
		return null;
	}
	
	public ThemeItem getThemeItem(int index){
		return mThemes.get(index);
	}
}
