package app.annotation.toolbar.menu;

/**
 * Deselects any selected annotation, then starts a new freehand annotation.
 */
public class FreehandRestartAltTask implements Runnable
{
	public final FreehandCallbackD owner;

	public FreehandRestartAltTask(FreehandCallbackD owner)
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
