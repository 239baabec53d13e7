/*
 * Serializable page record holding a total, current page, a mode string and an integer-to-integer
 * table, which dismiss clears and then nulls.
 */
package app.epub.annotation;

import java.io.Serializable;
import java.util.Hashtable;

public class PageState implements Serializable
{
	public int Total = 0;
	public int CurrentPage = 0;
	public String Mode;
	public Hashtable<Integer, Integer> mPages = new Hashtable<Integer, Integer>();

	public void dismiss()
	{
		mPages.clear();
		mPages = null;
	}		
}
