/*
 * Abstract menu holding an ordered list of tool items; subclasses supply the activation hooks and
 * a tag naming the menu type.
 */
package app.menu;

import java.util.ArrayList;
import java.util.List;

public abstract class Menu2 {
	public List<ToolMenuItem> menus;
	public Menu2(){
		menus = new ArrayList<>();
	}
	public abstract void onActivate();
	public abstract void onDeactivate();
	/** Used to discern between menu types */
	public abstract String getTag();
	public void addMenu(final ToolMenuItem menu){
		menus.add(menu);
	}
	/**
	 * Returns a new list, so callers can change it without touching menus; the items themselves
	 * are shared.
	 */
	public List<ToolMenuItem> getMenusCopy(){
		ArrayList<ToolMenuItem> copy = new ArrayList<>();
		copy.addAll(menus);
		return copy;
	}
}
