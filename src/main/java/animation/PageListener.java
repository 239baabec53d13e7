/*
 * Callbacks for pages being added, removed, invalidated or transformed, each passed a PageChange.
 */
package animation;

public interface PageListener {
	
	public void onPageAdded(PageChange pageChange);

	public void onPageRemoved(PageChange pageChange);

	public void onPageContentsInvalidated(PageChange pageChange);

	public void onPageTransformed(PageChange pageChange);
	
}
