/*
 * Builds the freehand (ink) tool entry. Its submenu holds a color picker, a stroke width picker,
 * undo, redo, and a page-lock toggle when LibConfiguration.PALM_REJECTION is set. Every handler
 * works on the drawing that AnnotationManager.getNowCreatingFreehand reports. A color or width
 * change made after strokes exist first confirms that drawing through
 * addAnnotationFreehandEndConfirm with a restart task. Settings live in static LibConfiguration
 * fields and are persisted through updateLocalSetting.
 */
package app.annotation.toolbar.menu;

import android.content.Context;

import annotation.AnnotationManager;
import annotation.InkAnnotation;
import app.config.ReaderConstants;
import app.menu.Menu2;
import app.menu.ToolMenuItem;
import app.resources2.UiFactory;
import app.resources2.UiStrings;
import app.util3.Holder;
import app.util3.ResultCallback;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.view.pdf.PDFView;

public class FreehandMenuFactory {

    public static ToolMenuItem create(final PDFView pdfView, final boolean disableToolbar) {
        final UiFactory uiFactory = UiFactory.getInstance();
        final Context context = pdfView.getContext();
        final AnnotationManager am = pdfView.getAnnotationService();

        // The Holder lets the page-lock Runnable reach its own item, which does not exist yet when
        // the Runnable is written. It stays null when palm rejection is off, and later code checks
        // for that.
        final Holder<ToolMenuItem> holder = new Holder<ToolMenuItem>(null);
        if (LibConfiguration.PALM_REJECTION) {
            ToolMenuItem pageLockItem = new ToolMenuItem(uiFactory.makeIconView(context, "page_lock"), "page lock", new Runnable() {

                public void run() {
                    // Toggles page movement while palm rejection is on; the item shows as active when pages are locked
                    boolean toByPassing = LibConfiguration.PAGEMOVE_WITH_PALM_REJECTION = !LibConfiguration.PAGEMOVE_WITH_PALM_REJECTION;
                    // Example: PAGEMOVE_WITH_PALM_REJECTION flips from false to true, so
                    // toByPassing is true and the item is shown inactive. A second tap flips the
                    // flag back and shows the item active.
                    holder.value.setActivated(!toByPassing);
                }
            });

            // This is set before the item can be tapped, so holder.value is non-null whenever the
            // Runnable above runs.
            holder.value = pageLockItem;
        }

        final Menu2 freehandSubmenu = new Menu2() {
            public String getTag() {
                return "TOOLBAR_SUBMENU_FREEHAND";
            }

            public void onActivate() {
                if (!pdfView.isOpened()) return;

                // Each time the submenu opens, the page-lock item is synced with the static flag,
                // because the item does not own that state.
                ToolMenuItem pageLockItem = holder.value;
                if (pageLockItem != null) {
                    pageLockItem.setActivated(!LibConfiguration.PAGEMOVE_WITH_PALM_REJECTION);
                }

                pdfView.disposeTextSelection();
                pdfView.deselectAnnotation();
                pdfView.deactivateContextMenu();

                pdfView.addAnnotationFreehandStart(true);
            }

            public void onDeactivate() {
                // The result may be null. A drawing with undoable strokes is confirmed and kept. A
                // drawing with no strokes, or a null result, goes to the cancel call as is.
                InkAnnotation inkAnnotation = am.getNowCreatingFreehand();

                if (inkAnnotation != null && inkAnnotation.canUndo()) {
                    pdfView.addAnnotationFreehandEndConfirm(inkAnnotation);
                } else {
                    pdfView.addAnnotationFreehandEndCancel(inkAnnotation);
                }

                // Toolbar disabling runs after the drawing is confirmed or cancelled, so it is the
                // last step of the close.
                if (disableToolbar) {
                    pdfView.getToolbarService().uiDisable();
                }
            }
        };

        // The picker starts at the current freehand color. The chosen Integer is written to the
        // static field and persisted before the open drawing is touched.
        ColorPickerMenuItem workingColorChanger = new ColorPickerMenuItem(context, LibConfiguration.ANNOTATION_COLOR_FREEHAND, false, new ResultCallback() {
            public void work(Object result) {
                LibConfiguration.ANNOTATION_COLOR_FREEHAND = (Integer) result;
                LibConfiguration.updateLocalSetting(context, ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_COLOR_FREEHAND, LibConfiguration.ANNOTATION_COLOR_FREEHAND);

                // Strokes already drawn are committed first; an empty drawing just takes the new color
                InkAnnotation inkAnnotation = am.getNowCreatingFreehand();
                if (inkAnnotation != null) {
                    if (inkAnnotation.canUndo()) {
                        // Confirming ends the current drawing, and a FreehandRestartTask is passed
                        // with the confirm call.
                        pdfView.addAnnotationFreehandEndConfirm(inkAnnotation, new FreehandRestartTask(pdfView));
                    } else {
                        inkAnnotation.setArgb(LibConfiguration.ANNOTATION_COLOR_FREEHAND);
                    }
                }
            }
        });
        freehandSubmenu.addMenu(workingColorChanger);

        freehandSubmenu.addMenu(new StrokeWidthMenuItem(context, new ResultCallback() {
            @Override
            public void work(Object result) {
                // The width arrives as a String, e.g. "2.5" becomes 2.5f. A non-numeric value
                // makes Float.parseFloat throw before anything is stored.
                LibConfiguration.ANNOTATION_BORDERWIDTH_FREEHAND = Float.parseFloat((String) result);
                LibConfiguration.updateLocalSetting(context, ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_BORDERWIDTH_FREEHAND, LibConfiguration.ANNOTATION_BORDERWIDTH_FREEHAND);

                InkAnnotation inkAnnotation = am.getNowCreatingFreehand();
                if (inkAnnotation != null) {
                    if (inkAnnotation.canUndo()) {
                        // This follows the same rule as the color picker: existing strokes are
                        // confirmed first, here with FreehandRestartAltTask. An empty drawing only
                        // takes the new width.
                        pdfView.addAnnotationFreehandEndConfirm(inkAnnotation, new FreehandRestartAltTask(pdfView));
                    } else {
                        inkAnnotation.setBorderWidth(LibConfiguration.ANNOTATION_BORDERWIDTH_FREEHAND);
                    }
                }
            }
        }));

        ToolMenuItem undoItem = new ToolMenuItem(uiFactory.makeIconView(context, "undo"), UiStrings.UNDO, new Runnable() {

            public void run() {
                InkAnnotation inkAnnotation = am.getNowCreatingFreehand();

                // canUndo guards against both a missing drawing and one with nothing left to undo.
                // Rendering is requested only when a step was actually undone.
                if (inkAnnotation != null && inkAnnotation.canUndo()) {
                    inkAnnotation.undo();
                    pdfView.requestRendering();
                }
            }
        });
        freehandSubmenu.addMenu(undoItem);

        ToolMenuItem redoItem = new ToolMenuItem(uiFactory.makeIconView(context, "redo"), UiStrings.REDO, new Runnable() {

            public void run() {
                InkAnnotation inkAnnotation = am.getNowCreatingFreehand();

                // This mirrors undo. Rendering is requested only after a real redo.
                if (inkAnnotation != null && inkAnnotation.canRedo()) {
                    inkAnnotation.redo();
                    pdfView.requestRendering();
                }
            }
        });
        freehandSubmenu.addMenu(redoItem);

        // Page lock is added after undo and redo, and only when the palm-rejection branch created
        // it.
        ToolMenuItem pageLockItem = holder.value;
        if (pageLockItem != null) {
            freehandSubmenu.addMenu(pageLockItem);
        }

        // The top-level item has a null action; all of its behavior comes from the attached
        // submenu.
        ToolMenuItem toolMenuItem = new ToolMenuItem(uiFactory.makeAnnotationIconView(context, "Ink"), UiStrings.FREEHAND, null);
        toolMenuItem.setSubmenus(freehandSubmenu);
        return toolMenuItem;
    }
}
