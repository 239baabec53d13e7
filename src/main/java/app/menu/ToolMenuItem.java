/*
 * Menu item that carries an icon view, an activated flag and an optional submenu. setActivated
 * mirrors the flag onto the icon when the icon is an ActivatableToolView, so its outline redraws;
 * other views just leave the flag stored here.
 */
package app.menu;

import android.view.View;

public class ToolMenuItem extends MenuItem2 {
	/** The submenu is held here. */
	public Menu2 submenus;
	public View icon;
	public boolean activated;
	public boolean isActivated() {
		return activated;
	}

	public void setActivated(boolean activated) {
		this.activated = activated;
		if (icon instanceof ActivatableToolView)
			((ActivatableToolView)icon).setToolActivated(activated);
	}

	public ToolMenuItem(View icon, String title, Runnable action){
		this(icon, title, action, false);
	}
	public ToolMenuItem(View icon, String title, Runnable action, boolean activated){
		super(title, action);
		this.icon = icon;
		// The constructor routes through setActivated so that an ActivatableToolView icon starts
		// in the matching state.
		setActivated(activated);
	}
	public View getIcon() {
		return this.icon;
	}
	public Menu2 getSubmenus(){
		return this.submenus;
	}
	public void setSubmenus(Menu2 submenus) {
		this.submenus = submenus;
	}
}
