package app.annotation.toolbar.menu;

/**
 * Closes the active toolbar submenu through the host's toolbar service.
 */
public class SubMenuCloserThree implements Runnable {

	public final ToolbarOwnerThree owner;

    public SubMenuCloserThree(final ToolbarOwnerThree owner) {
		this.owner = owner;
	}

    @Override
	public void run() {
		owner.outer.host.getToolbarService().deactivateSubMenu();
	}
}
