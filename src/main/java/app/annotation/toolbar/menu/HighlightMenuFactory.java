/*
 * Builds the highlight tool entry and its submenu. Opening the submenu clears annotation selection
 * and the context menu and starts highlighting with false as the first argument. It leaves text
 * selection in place. Once highlighting reports a result, a HighlightDeactivateTask is handed to
 * ThreadUtil.checkAndRunOnUiThread. Closing the submenu clears the drag listener and, if
 * requested, disables the toolbar UI. One color picker keeps
 * LibConfiguration.ANNOTATION_COLOR_HIGHLIGHT and its saved setting equal.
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

public class HighlightMenuFactory {

    public static ToolMenuItem create(final PDFView pdfView, final boolean disableToolbar) {
        final Context context = pdfView.getContext();
        UiFactory uiFactory = UiFactory.getInstance();

        ToolMenuItem highlightItem = new ToolMenuItem(uiFactory.makeAnnotationIconView(context, "Highlight"), UiStrings.HIGHLIGHT, null);

        Menu2 highlightSubmenu = new Menu2() {
            public String getTag() {
                return "TOOLBAR_SUBMENU_HIGHLIGHT";
            }

            public void onActivate() {
                // With no document open, nothing starts.
                if (!pdfView.isOpened()) return;
                // Unlike the arrow, line and shape tools, activation does not call
                // disposeTextSelection here.
                pdfView.deselectAnnotation();
                pdfView.deactivateContextMenu();
                pdfView.addAnnotationHighlightStart(false, new ResultCallback() {
                    public void work(Object result) {
                        Annotation2 annotation = (Annotation2) result;

                        ThreadUtil.checkAndRunOnUiThread(new HighlightDeactivateTask(pdfView));
                    }
                });
            }

            public void onDeactivate() {
                // The drag listener is cleared on every close, including a close before any
                // highlight is made.
                pdfView.getInteractionService().setDragListener(null);

                if (disableToolbar) {
                    pdfView.getToolbarService().uiDisable();
                }
            }
        };

        // The picker opens at the current highlight color. The result must be an Integer, or the
        // cast throws. The static field is set first, and that same value is then persisted under
        // the highlight key.
        ColorPickerMenuItem workingColorChanger = new ColorPickerMenuItem(context, LibConfiguration.ANNOTATION_COLOR_HIGHLIGHT, false, new ResultCallback() {
            public void work(Object result) {
                LibConfiguration.ANNOTATION_COLOR_HIGHLIGHT = (Integer) result;

                LibConfiguration.updateLocalSetting(context, ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_COLOR_HIGHLIGHT, LibConfiguration.ANNOTATION_COLOR_HIGHLIGHT);
            }
        });
        highlightSubmenu.addMenu(workingColorChanger);

        // The top-level item itself has a null action, so the submenu is its only behavior.
        highlightItem.setSubmenus(highlightSubmenu);

        return highlightItem;
    }

}
