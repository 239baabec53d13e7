/*
 * Builds the note tool entry, whose submenu has no color or width entries. Opening the submenu
 * clears text selection, annotation selection and the context menu, then starts note placement
 * with a Runnable. That Runnable passes a second Runnable to ThreadUtil.checkAndRunOnUiThread, and
 * the second Runnable calls the toolbar service's deactivateSubMenu. Closing the submenu clears
 * the drag listener and optionally disables the toolbar UI.
 */
package app.annotation.toolbar.menu;

import android.content.Context;

import app.menu.Menu2;
import app.menu.ToolMenuItem;
import app.resources2.UiFactory;
import app.resources2.UiStrings;
import udk.android.reader.view.pdf.PDFView;
import udk.android.util.ThreadUtil;

public class NoteMenuFactory {

    public static ToolMenuItem create(final PDFView pdfView, final boolean disableToolbar) {
        final Context context = pdfView.getContext();
        final UiFactory uiFactory = UiFactory.getInstance();

        ToolMenuItem noteItem = new ToolMenuItem(uiFactory.makeAnnotationIconView(context, "Text"), UiStrings.NOTE, null);

        Menu2 noteSubmenu = new Menu2() {
            public String getTag() {
                return "TOOLBAR_SUBMENU_NOTE";
            }

            public void onActivate() {
                // With no document open, nothing is cleared or started.
                if (!pdfView.isOpened()) return;
                pdfView.disposeTextSelection();
                pdfView.deselectAnnotation();
                pdfView.deactivateContextMenu();

                // Unlike the other tools, note start takes a plain Runnable rather than a
                // ResultCallback, so no annotation is passed back.
                pdfView.addAnnotationNoteStart(new Runnable() {
                    public void run() {
                        ThreadUtil.checkAndRunOnUiThread(new Runnable() {
                            public void run() {
                                // Closing the submenu from here ends note mode and leads to
                                // onDeactivate below.
                                pdfView.getToolbarService().deactivateSubMenu();
                            }
                        });
                    }
                });
            }

            public void onDeactivate() {
                // The drag listener is cleared on every close.
                pdfView.getInteractionService().setDragListener(null);

                if (disableToolbar) {
                    pdfView.getToolbarService().uiDisable();
                }
            }
        };

        noteItem.setSubmenus(noteSubmenu);

        return noteItem;
    }
}
