/*
 * Holds one Bookmark reference in a public, replaceable field.
 */
package animation;

public class BookmarkHolder {

	public Bookmark bookmark;
	
}
