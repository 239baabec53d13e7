/*
 * Lets an implementing item report which page it belongs to.
 */
package app.annotation.quiz;

public interface PageItem {
	public int getPage();
}
