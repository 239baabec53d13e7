package app.annotation.toolbar.menu;

/**
 * When run, closes the open submenu of the owner's enclosing toolbar.
 */
public class ArrowDeactivateTask implements Runnable
{
	public final AnnotationFreehandToolbarCallbackB owner;

	public ArrowDeactivateTask(AnnotationFreehandToolbarCallbackB owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		this.owner.enclosing.toolbar.getToolbarService().deactivateSubMenu();
	}
}
