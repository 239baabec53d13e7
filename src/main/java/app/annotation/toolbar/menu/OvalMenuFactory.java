/*
 * Builds the oval tool entry. Opening its submenu clears text selection, annotation selection and
 * the context menu, then starts oval placement on the PDFView. Once placement returns a result, an
 * OvalDeactivateTask is handed to ThreadUtil.checkAndRunOnUiThread. Closing the submenu clears the
 * drag listener and, if disableToolbar is set, disables the toolbar UI.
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

public class OvalMenuFactory {

    public static ToolMenuItem create(final PDFView pdfView, final boolean disableToolbar) {
        final Context context = pdfView.getContext();
        UiFactory uiFactory = UiFactory.getInstance();

        ToolMenuItem ovalItem = new ToolMenuItem(uiFactory.makeAnnotationIconView(context, "Circle"), UiStrings.OVAL, null);

        Menu2 ovalSubmenu = new Menu2() {
            public String getTag() {
                return "TOOLBAR_SUBMENU_OVAL";
            }

            public void onActivate() {
                // With no document open, activation stops before anything is cleared.
                if (!pdfView.isOpened()) return;
                pdfView.disposeTextSelection();
                pdfView.deselectAnnotation();
                pdfView.deactivateContextMenu();
                pdfView.addAnnotationOvalStart(new ResultCallback() {
                    public void work(Object result) {
                        Annotation2 annotation = (Annotation2) result;

                        ThreadUtil.checkAndRunOnUiThread(new OvalDeactivateTask(pdfView));
                    }
                });
            }

            public void onDeactivate() {
                // The drag listener is cleared whenever the submenu closes.
                pdfView.getInteractionService().setDragListener(null);

                if (disableToolbar) {
                    pdfView.getToolbarService().uiDisable();
                }
            }
        };

        // Shared color entries are added with true, as for the rectangle tool, where the line and
        // arrow tools pass false.
        AnnotationColorMenus.addAnnotationColorMenus(context, ovalSubmenu, true);

        ovalItem.setSubmenus(ovalSubmenu);

        return ovalItem;
    }
}
