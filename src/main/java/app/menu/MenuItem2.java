/*
 * Menu entry that pairs a display title with a Runnable action.
 */
package app.menu;

public class MenuItem2 {
	public String title;
	public Runnable action;
	public MenuItem2(String title, Runnable action){
		this.title = title;
		this.action = action;
	}
	public Runnable getAction() {
		return action;
	}
	public String getTitle() {
		return title;
	}
	public void setAction(Runnable action) {
		this.action = action;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * MenuItemSpan.build includes an item only when this returns true, so an override returning
	 * false leaves it out.
	 */
	public boolean activate(){
		return true;
	}
	
}
