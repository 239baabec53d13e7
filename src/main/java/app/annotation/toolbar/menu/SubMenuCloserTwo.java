/*
 * Runnable that has the PDF view's toolbar service deactivate its current submenu when run.
 */
package app.annotation.toolbar.menu;

import udk.android.reader.view.pdf.PDFView;


public class SubMenuCloserTwo implements Runnable {

	public final PDFView owner;

    public SubMenuCloserTwo(final PDFView owner) {
		this.owner = owner;
	}

    @Override
	public void run() {
		owner.getToolbarService().deactivateSubMenu();
	}
}
