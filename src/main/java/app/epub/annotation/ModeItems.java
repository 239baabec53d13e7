/*
 * Serializable holder pairing a mode string with a string-to-integer table; dismiss clears the
 * table, then nulls it.
 */
package app.epub.annotation;

import java.io.Serializable;
import java.util.Hashtable;

public class ModeItems implements Serializable
{
	public String Mode;
	public Hashtable<String, Integer> mItems = new Hashtable<String, Integer>();

	public void dismiss()
	{
		mItems.clear();
		mItems = null;
	}		
	
}
