/*
 * Builds the rectangle tool entry. Opening its submenu clears text selection, annotation selection
 * and the context menu, then starts rectangle placement on the PDFView. When placement returns a
 * result, a SubMenuCloserOne is handed to ThreadUtil.checkAndRunOnUiThread. Closing the submenu
 * clears the drag listener and optionally disables the toolbar UI.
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

public class RectangleMenuFactory {

    public static ToolMenuItem create(final PDFView pdfView, final boolean disableToolbar) {
        final Context context = pdfView.getContext();
        UiFactory uiFactory = UiFactory.getInstance();

        ToolMenuItem rectangleItem = new ToolMenuItem(uiFactory.makeAnnotationIconView(context, "Square"), UiStrings.RECTANGLE, null);

        Menu2 rectangleSubmenu = new Menu2() {
            public String getTag() {
                return "TOOLBAR_SUBMENU_RECTANGLE";
            }

            public void onActivate() {
                // With no document open, activation returns immediately.
                if (!pdfView.isOpened()) return;
                pdfView.disposeTextSelection();
                pdfView.deselectAnnotation();
                pdfView.deactivateContextMenu();
                pdfView.addAnnotationRectangleStart(new ResultCallback() {
                    public void work(Object result) {
                        Annotation2 annotation = (Annotation2) result;

                        ThreadUtil.checkAndRunOnUiThread(new SubMenuCloserOne(pdfView));
                    }
                });
            }

            public void onDeactivate() {
                // The drag listener is cleared on every close, including one before a rectangle is
                // drawn.
                pdfView.getInteractionService().setDragListener(null);

                if (disableToolbar) {
                    pdfView.getToolbarService().uiDisable();
                }
            }
        };

        // Shared color entries are added with true, matching the oval tool.
        AnnotationColorMenus.addAnnotationColorMenus(context, rectangleSubmenu, true);

        rectangleItem.setSubmenus(rectangleSubmenu);

        return rectangleItem;
    }
}
