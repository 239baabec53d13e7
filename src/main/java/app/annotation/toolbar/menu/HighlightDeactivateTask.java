package app.annotation.toolbar.menu;

/**
 * When run, closes the open submenu of the owner's enclosing toolbar.
 */
public class HighlightDeactivateTask implements Runnable
{
	public final HighlightToolbarCallback owner;

	public HighlightDeactivateTask(HighlightToolbarCallback owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		this.owner.enclosing.toolbar.getToolbarService().deactivateSubMenu();
	}
}
