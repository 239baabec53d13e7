/*
 * A Runnable that, when run, calls deactivateSubMenu on the owning PDFView's toolbar service.
 */
package app.annotation.toolbar.menu;

import udk.android.reader.view.pdf.PDFView;


public class HighlightDeactivateTask implements Runnable
{
	public final PDFView owner;

	public HighlightDeactivateTask(PDFView owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		this.owner.getToolbarService().deactivateSubMenu();
	}
}
