/*
 * Describes a page change as a page number and its page ranges.
 */
package animation;

import java.util.List;

public class PageChange {

	public int page;
	
	public List<PageRange> pageRanges;

}
