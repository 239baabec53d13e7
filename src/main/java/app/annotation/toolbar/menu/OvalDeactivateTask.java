package app.annotation.toolbar.menu;

/**
 * When run, closes the open submenu of the owner's enclosing toolbar.
 */
public class OvalDeactivateTask implements Runnable
{
	public final OvalToolbarCallback owner;

	public OvalDeactivateTask(final OvalToolbarCallback owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		this.owner.enclosing.toolbar.getToolbarService().deactivateSubMenu();
	}
}
