/*
 * Runnable that closes the active submenu through the owner PDF view's toolbar service when run.
 */
package app.annotation.toolbar.menu;

import udk.android.reader.view.pdf.PDFView;


public class SubMenuCloserThree implements Runnable {

	public final PDFView owner;

    public SubMenuCloserThree(final PDFView owner) {
		this.owner = owner;
	}

    @Override
	public void run() {
		owner.getToolbarService().deactivateSubMenu();
	}
}
