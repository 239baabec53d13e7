package app.annotation.toolbar.menu;

/**
 * Closes the active toolbar submenu through the host's toolbar service.
 */
public class SubMenuCloserTwo implements Runnable {

	public final ToolbarOwnerTwo owner;

    public SubMenuCloserTwo(final ToolbarOwnerTwo owner) {
		this.owner = owner;
	}

    @Override
	public void run() {
		owner.outer.host.getToolbarService().deactivateSubMenu();
	}
}
