/*
 * Builds the toolbar entry for the arrow annotation tool. The entry has no action of its own; its
 * single submenu drives the drawing mode. Opening the submenu clears text selection, annotation
 * selection and the context menu, then starts arrow placement on the PDFView. When placement
 * reports a result, an ArrowDeactivateTask is handed to ThreadUtil.checkAndRunOnUiThread. Closing
 * the submenu removes the drag listener and, when requested, disables the toolbar UI.
 */
package app.annotation.toolbar.menu;

import android.content.Context;

import annotation.Annotation2;
import app.menu.Menu2;
import app.menu.ToolMenuItem;
import app.resources2.UiFactory;
import app.resources2.UiStrings;
import app.util3.ResultCallback;
import udk.android.reader.view.pdf.PDFView;
import udk.android.util.ThreadUtil;

public class ArrowMenuFactory {

    /**
     * disableToolbar is captured by the submenu and read on every close, not when the item is
     * built.
     */
    public static ToolMenuItem create(final PDFView pdfView, final boolean disableToolbar) {
        final Context context = pdfView.getContext();
        final UiFactory uiFactory = UiFactory.getInstance();

        ToolMenuItem arrowItem = new ToolMenuItem(uiFactory.makeAnnotationIconView(context, "Arrow"), UiStrings.ARROW, null);

        Menu2 arrowSubmenu = new Menu2() {
            public String getTag() {
                return "TOOLBAR_SUBMENU_ARROW";
            }

            public void onActivate() {
                // With no document open, activation stops here and no arrow session starts.
                if (!pdfView.isOpened()) return;
                pdfView.disposeTextSelection();
                pdfView.deselectAnnotation();
                pdfView.deactivateContextMenu();

                pdfView.addAnnotationArrowStart(true, new ResultCallback() {
                    public void work(Object result) {
                        Annotation2 annotation = (Annotation2) result;

                        ThreadUtil.checkAndRunOnUiThread(new ArrowDeactivateTask(pdfView));
                    }
                });
            }

            public void onDeactivate() {
                // The drag listener is cleared on every close, whether or not an arrow was placed.
                pdfView.getInteractionService().setDragListener(null);

                if (disableToolbar) {
                    pdfView.getToolbarService().uiDisable();
                }
            }
        };

        // Shared color entries are added with false, as for the line tool; the oval and rectangle
        // tools pass true.
        AnnotationColorMenus.addAnnotationColorMenus(context, arrowSubmenu, false);

        arrowItem.setSubmenus(arrowSubmenu);

        return arrowItem;
    }
}
