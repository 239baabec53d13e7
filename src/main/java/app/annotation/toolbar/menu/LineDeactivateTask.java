package app.annotation.toolbar.menu;

/**
 * When run, closes the open submenu of the owner's enclosing toolbar.
 */
public class LineDeactivateTask implements Runnable
{
	public final LineToolbarCallback owner;

	public LineDeactivateTask(LineToolbarCallback owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		this.owner.enclosing.toolbar.getToolbarService().deactivateSubMenu();
	}
}
