package app.annotation.toolbar.menu;

/**
 * Closes the active toolbar submenu through the host's toolbar service.
 */
public class SubMenuCloserOne implements Runnable {
	public final ToolbarOwnerOne owner;

    public SubMenuCloserOne(final ToolbarOwnerOne owner) {
		this.owner = owner;
	}

    @Override
	public void run() {

		owner.outer.host.getToolbarService().deactivateSubMenu();
	}
}
