/*
 * A Runnable that clears any selected annotation first and then calls addAnnotationFreehandStart
 * with true on the owning PDFView.
 */
package app.annotation.toolbar.menu;

import udk.android.reader.view.pdf.PDFView;


public class FreehandRestartTask implements Runnable
{
	public final PDFView owner;

	public FreehandRestartTask(final PDFView owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		if (owner.isAnnotationSelected())
		{
			owner.deselectAnnotation();
		}
		owner.addAnnotationFreehandStart(true);
	}
}
