/*
 * Builds the underline tool entry and its submenu. Opening the submenu clears annotation selection
 * and the context menu, leaves text selection alone, and starts underlining with false as the
 * first argument. When underlining reports a result, a SubMenuCloserFour is handed to
 * ThreadUtil.checkAndRunOnUiThread. Closing the submenu clears the drag listener and, if
 * requested, disables the toolbar UI. One color picker sets
 * LibConfiguration.ANNOTATION_COLOR_UNDERLINE and persists it.
 */
package app.annotation.toolbar.menu;

import android.content.Context;

import annotation.Annotation2;
import app.config.ReaderConstants;
import app.menu.Menu2;
import app.menu.ToolMenuItem;
import app.resources2.UiFactory;
import app.resources2.UiStrings;
import app.util3.ResultCallback;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.view.pdf.PDFView;
import udk.android.util.ThreadUtil;

public class UnderlineMenuFactory {

    public static ToolMenuItem create(final PDFView pdfView, final boolean disableToolbar) {
        final Context context = pdfView.getContext();
        UiFactory uiFactory = UiFactory.getInstance();

        ToolMenuItem underlineItem = new ToolMenuItem(uiFactory.makeAnnotationIconView(context, "Underline"), UiStrings.UNDERLINE, null);

        Menu2 underlineSubmenu = new Menu2() {
            public String getTag() {
                return "TOOLBAR_SUBMENU_UNDERLINE";
            }

            public void onActivate() {
                // With no document open, nothing starts.
                if (!pdfView.isOpened()) return;
                // disposeTextSelection is not called, as in the highlight and strikeout tools.
                pdfView.deselectAnnotation();
                pdfView.deactivateContextMenu();

                pdfView.addAnnotationUnderlineStart(false, new ResultCallback() {
                    public void work(Object result) {
                        Annotation2 annotation = (Annotation2) result;

                        ThreadUtil.checkAndRunOnUiThread(new SubMenuCloserFour(pdfView));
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

        // The picker opens at the current underline color. The result must be an Integer, or the
        // cast throws. The static field is set first, and that same value is then persisted under
        // the underline key.
        ColorPickerMenuItem workingColorChanger = new ColorPickerMenuItem(context, LibConfiguration.ANNOTATION_COLOR_UNDERLINE, false, new ResultCallback() {
            public void work(Object result) {
                LibConfiguration.ANNOTATION_COLOR_UNDERLINE = (Integer) result;

                LibConfiguration.updateLocalSetting(context, ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_COLOR_UNDERLINE, LibConfiguration.ANNOTATION_COLOR_UNDERLINE);
            }
        });
        underlineSubmenu.addMenu(workingColorChanger);

        // The top-level item has a null action; the submenu supplies all of its behavior.
        underlineItem.setSubmenus(underlineSubmenu);

        return underlineItem;
    }

}
