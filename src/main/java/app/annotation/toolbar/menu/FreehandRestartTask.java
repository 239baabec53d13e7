package app.annotation.toolbar.menu;

/**
 * Deselects any selected annotation, then starts a new freehand annotation.
 */
public class FreehandRestartTask implements Runnable
{
	public final FreehandCallbackC owner;

	public FreehandRestartTask(final FreehandCallbackC owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		if (owner.pdfView.isAnnotationSelected())
		{
			owner.pdfView.deselectAnnotation();
		}
		owner.pdfView.addAnnotationFreehandStart(true);
	}
}
