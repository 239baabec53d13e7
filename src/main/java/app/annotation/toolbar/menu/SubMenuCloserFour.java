package app.annotation.toolbar.menu;

/**
 * Closes the active toolbar submenu through the host's toolbar service.
 */
public class SubMenuCloserFour implements Runnable {

	public final ToolbarOwnerFour owner;

    public SubMenuCloserFour(final ToolbarOwnerFour owner) {
		this.owner = owner;
	}

    @Override
	public void run() {
		owner.outer.host.getToolbarService().deactivateSubMenu();
	}
}
