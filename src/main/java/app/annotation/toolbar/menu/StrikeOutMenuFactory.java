/*
 * Builds the strikeout tool entry and its submenu. Opening the submenu clears annotation selection
 * and the context menu, keeps text selection, and starts strikeout with false as the first
 * argument. When strikeout reports a result, a SubMenuCloserTwo is handed to
 * ThreadUtil.checkAndRunOnUiThread. Closing the submenu clears the drag listener and optionally
 * disables the toolbar UI. A single color picker sets LibConfiguration.ANNOTATION_COLOR_STRIKEOUT
 * and persists it.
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

public class StrikeOutMenuFactory {

    public static ToolMenuItem create(final PDFView pdfView, final boolean disableToolbar) {
        final Context context = pdfView.getContext();
        UiFactory uiFactory = UiFactory.getInstance();

        ToolMenuItem strikeoutItem = new ToolMenuItem(uiFactory.makeAnnotationIconView(context, "StrikeOut"), UiStrings.STRIKEOUT, null);

        Menu2 strikeoutSubmenu = new Menu2() {
            public String getTag() {
                return "TOOLBAR_SUBMENU_STRIKEOUT";
            }

            public void onActivate() {
                // With no document open, activation does nothing.
                if (!pdfView.isOpened()) return;
                // disposeTextSelection is not called here, as in the highlight and underline
                // tools.
                pdfView.deselectAnnotation();
                pdfView.deactivateContextMenu();

                pdfView.addAnnotationStrikeOutStart(false, new ResultCallback() {
                    public void work(Object result) {
                        Annotation2 annotation = (Annotation2) result;

                        ThreadUtil.checkAndRunOnUiThread(new SubMenuCloserTwo(pdfView));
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

        // The picker opens at the current strikeout color. The result must be an Integer, or the
        // cast throws. The static field is updated first, and that same value is then persisted
        // under the strikeout key.
        ColorPickerMenuItem workingColorChanger = new ColorPickerMenuItem(context, LibConfiguration.ANNOTATION_COLOR_STRIKEOUT, false, new ResultCallback() {
            public void work(Object result) {
                LibConfiguration.ANNOTATION_COLOR_STRIKEOUT = (Integer) result;

                LibConfiguration.updateLocalSetting(context, ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_COLOR_STRIKEOUT, LibConfiguration.ANNOTATION_COLOR_STRIKEOUT);
            }
        });
        strikeoutSubmenu.addMenu(workingColorChanger);

        // The top-level item has a null action; only the submenu gives it behavior.
        strikeoutItem.setSubmenus(strikeoutSubmenu);

        return strikeoutItem;
    }
}
