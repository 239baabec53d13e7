/*
 * Builds the text box tool entry. Its submenu holds a border color picker, a fill color picker, a
 * fill on/off checkbox and a border width picker. Opening the submenu clears text selection,
 * annotation selection and the context menu, then starts text box placement. The result callback
 * hands a SubMenuCloserThree to ThreadUtil.checkAndRunOnUiThread. Every picker writes a static
 * LibConfiguration field and persists it through updateLocalSetting. The checkbox also shows or
 * hides the fill picker.
 */
package app.annotation.toolbar.menu;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import annotation.Annotation2;
import app.config.ReaderConstants;
import app.menu.Menu2;
import app.menu.ToolMenuItem;
import app.resources2.UiFactory;
import app.resources2.UiStrings;
import app.util3.GeometryUtil;
import app.util3.ResultCallback;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.view.pdf.PDFView;
import udk.android.util.ThreadUtil;

public class TextBoxMenuFactory {

    public static ToolMenuItem create(final PDFView pdfView, final boolean disableToolbar) {
        final Context context = pdfView.getContext();
        UiFactory uiFactory = UiFactory.getInstance();

        ToolMenuItem textboxItem = new ToolMenuItem(uiFactory.makeAnnotationIconView(context, "FreeText"), UiStrings.TEXT_BOX, null);

        Menu2 textboxSubmenu = new Menu2() {
            public String getTag() {
                return "TOOLBAR_SUBMENU_TEXT_BOX";
            }

            public void onActivate() {
                // With no document open, activation returns before clearing anything.
                if (!pdfView.isOpened()) return;
                pdfView.disposeTextSelection();
                pdfView.deselectAnnotation();
                pdfView.deactivateContextMenu();

                pdfView.addAnnotationTextBoxStart(new ResultCallback() {
                    public void work(Object result) {
                        Annotation2 annotation = (Annotation2) result;

                        ThreadUtil.checkAndRunOnUiThread(new SubMenuCloserThree(pdfView));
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

        // The border picker is the only picker in this package built with true as its third
        // argument. Its Integer result is stored and then persisted under the text box color key.
        ColorPickerMenuItem outerColorChanger = new ColorPickerMenuItem(context, LibConfiguration.ANNOTATION_COLOR_TEXTBOX, true, new ResultCallback() {
            public void work(Object result) {
                LibConfiguration.ANNOTATION_COLOR_TEXTBOX = (Integer) result;

                LibConfiguration.updateLocalSetting(context, ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_COLOR_TEXTBOX, LibConfiguration.ANNOTATION_COLOR_TEXTBOX);
            }
        });
        textboxSubmenu.addMenu(outerColorChanger);

        // The fill color is passed through GeometryUtil.applyAlpha with 255 before the picker gets
        // it. The chosen value is stored exactly as the picker returns it.
        final ColorPickerMenuItem innerColorChanger = new ColorPickerMenuItem(context, GeometryUtil.applyAlpha(LibConfiguration.ANNOTATION_COLOR_TEXTBOX_INNER, 255), false, new ResultCallback() {
            public void work(Object result) {
                LibConfiguration.ANNOTATION_COLOR_TEXTBOX_INNER = (Integer) result;

                LibConfiguration.updateLocalSetting(context, ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_COLOR_TEXTBOX_INNER, LibConfiguration.ANNOTATION_COLOR_TEXTBOX_INNER);
            }
        });
        textboxSubmenu.addMenu(innerColorChanger);
        // The fill color picker is only shown while the box has a fill
        innerColorChanger.getIcon().setVisibility((LibConfiguration.ANNOTATION_COLOR_TEXTBOX_INNER_EXISTS) ? View.VISIBLE : View.GONE);

        CheckBox checkBox = new CheckBox(context);
        // The checkbox starts at the saved fill flag, so it agrees with the picker visibility set
        // just above.
        checkBox.setChecked(LibConfiguration.ANNOTATION_COLOR_TEXTBOX_INNER_EXISTS);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle sets the flag, persists it, and then shows or hides the fill picker.
                // Example: unchecking stores false and sets the picker to View.GONE.
                LibConfiguration.ANNOTATION_COLOR_TEXTBOX_INNER_EXISTS = isChecked;
                LibConfiguration.updateLocalSetting(context, ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_COLOR_TEXTBOX_INNER_EXISTS, LibConfiguration.ANNOTATION_COLOR_TEXTBOX_INNER_EXISTS);

                innerColorChanger.getIcon().setVisibility((LibConfiguration.ANNOTATION_COLOR_TEXTBOX_INNER_EXISTS) ? View.VISIBLE : View.GONE);
            }
        });
        // The checkbox is the item's view. The item's own Runnable is empty, so the change
        // listener does all the work.
        ToolMenuItem checkItem = new ToolMenuItem(checkBox, "hasInner", new Runnable() {
            public void run() {

            }
        });
        textboxSubmenu.addMenu(checkItem);

        textboxSubmenu.addMenu(new StrokeWidthMenuItem(context, new ResultCallback() {
            public void work(Object result) {
                // The width arrives as a String, e.g. "1.0" becomes 1.0f. A non-numeric value
                // makes Float.parseFloat throw before anything is stored or persisted.
                LibConfiguration.ANNOTATION_BORDERWIDTH_TEXTBOX = Float.parseFloat((String) result);

                LibConfiguration.updateLocalSetting(context, ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_BORDERWIDTH_TEXTBOX, LibConfiguration.ANNOTATION_BORDERWIDTH_TEXTBOX);
            }
        }));

        // The top-level item has a null action, so its behavior comes from this submenu.
        textboxItem.setSubmenus(textboxSubmenu);

        return textboxItem;
    }
}
