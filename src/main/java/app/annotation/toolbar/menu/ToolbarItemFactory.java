/*
 * Builds the toolbar entries for a PDF reader view. Each static method wraps an icon, a label and
 * an action into a ToolMenuItem, or gives the item a Menu2 submenu whose onActivate and
 * onDeactivate hooks open and close a tool session. The actions capture the PDFView they were
 * built for, and most of them return early when no document is open. Toolbar and tool settings are
 * static LibConfiguration fields: the actions read them, overwrite them and write them to local
 * settings through PropertyConfig or updateLocalSetting. The drawing submenus start the draw
 * service when activated and pass the resulting bitmap to a ResultCallback when deactivated; their
 * brush and eraser buttons cast the draw service's current view to the type that activation
 * started, so they depend on running inside an active submenu.
 */
package app.annotation.toolbar.menu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import app.dialog.DialogUtil;
import annotation.AnnotationManager;
import app.config.ReaderConstants;
import app.resources2.UiFactory;
import app.resources2.UiStrings;
import app.icons.IconCache;
import app.pdf.interaction.AudioRecorder;
import app.draw.brush.Brush;
import app.draw.brush.BrushChooser;
import app.draw.brush.DrawView;
import app.draw.brush.PenBrush;
import app.draw.brush.PenSupport;
import app.draw.brush.SpenCanvasLayout;
import app.util3.CollectionUtil;
import app.util3.DebugLog;
import app.util3.PropertyConfig;
import app.util3.ResultCallback;
import app.util3.ShareUtil;
import app.util3.ValueState;
import app.menu.Menu2;
import app.menu.ToolMenuItem;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.view.pdf.PDFView;
import udk.android.util.SystemUtil;

/**
 * Has no instance state: every method is static and builds a fresh item with its own anonymous
 * closures, so two calls never share buttons, menus or captured locals, except through the static
 * LibConfiguration fields.
 */
public class ToolbarItemFactory {

    /**
     * The share action sends the file at the view's PDF path through ShareUtil. It does nothing
     * unless a document is open and CollectionUtil.isAssigned accepts the path.
     */
    public static ToolMenuItem forFileShare(final PDFView pdfView) {
        final Context context = pdfView.getContext();
        return new ToolMenuItem(UiFactory.getInstance().makeIconView(context, "share"), "Share", new Runnable() {
            @Override
            public void run() {
                // Pressing the item before a document has opened is a silent no-op rather than an
                // error.
                if (!pdfView.isOpened()) {
                    return;
                }

                // The path is read twice, once for the check and once for the File, so both reads
                // see the view's current path at press time, not a value captured when the item
                // was built.
                if (CollectionUtil.isAssigned(pdfView.getPdfPath())) {
                    ShareUtil.sendBinaryFile(pdfView.getContext(), new File(pdfView.getPdfPath()));
                }
            }
        });
    }

    /**
     * Save-as item. It hands off to the view's uiSaveAs, but only while a document is open.
     */
    public static ToolMenuItem forFileSaveAs(final PDFView pdfView) {
        final Context context = pdfView.getContext();
        return new ToolMenuItem(UiFactory.getInstance().makeIconView(context, "save"), "SaveAs", new Runnable() {
            @Override
            public void run() {
                if (!pdfView.isOpened()) {
                    return;
                }

                pdfView.uiSaveAs(true, null);
            }
        });
    }

    /**
     * Settings item for the annotation toolbar. When forceSetting is true it goes straight to the
     * edit checklist. Otherwise it either expands the toolbar at once or offers a two-entry
     * chooser with expand/collapse and edit. Both paths write static flags and persist them before
     * asking the toolbar service to refresh.
     */
    public static ToolMenuItem forAnnotationToolbarEdit(final PDFView pdfView, final boolean forceSetting) {
        final Context context = pdfView.getContext();
        return new ToolMenuItem(UiFactory.getInstance().makeIconView(context, "setting2"),
                "edit", new Runnable() {
            @Override
            public void run() {
                // Builds a multi-choice dialog listing only the tools that the current feature
                // flags allow. labelChoice and stateChoice are filled in lockstep, so index i of
                // each list refers to the same tool; any new tool must add both entries together
                // or every later checkbox shifts onto the wrong state.
                final Runnable editAction = new Runnable() {
                    @Override
                    public void run() {
                        final ArrayList<String> labelChoice = new ArrayList<String>();
                        final ArrayList<Boolean> stateChoice = new ArrayList<Boolean>();
                        // The annotation list is offered only when annotation support, the
                        // list-on-toolbar flag and a list handler on the view are all present. A
                        // view with no handler therefore never shows this checkbox.
                        if (LibConfiguration.USE_ANNOTATION && LibConfiguration.USE_ANNOTATION_LIST_ON_TOOLBAR && pdfView.getOnAnnotationList() != null) {
                            labelChoice.add(UiStrings.ANNOTATION_LIST);
                            stateChoice.add(LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_LIST);
                        }

                        // The scrap feature contributes two entries at once, right-angled and
                        // free, each with its own state flag.
                        if (LibConfiguration.USE_SCRAP) {
                            labelChoice.add(UiStrings.SCRAP_ORTHOGONAL_POLYGON);
                            stateChoice.add(LibConfiguration.TOOLBAR_STATE_ENABLE_SCRAP_RIGHTANGLED);

                            labelChoice.add(UiStrings.SCRAP_FREE);
                            stateChoice.add(LibConfiguration.TOOLBAR_STATE_ENABLE_SCRAP_FREE);
                        }

                        if (LibConfiguration.USE_SIGNATURE_TOOLKIT) {
                            labelChoice.add(UiStrings.SIGNATURE);
                            stateChoice.add(LibConfiguration.TOOLBAR_STATE_ENABLE_SIGN);
                        }

                        // Audio recording also needs the view to have a bottom toolbar, not just
                        // the feature flag.
                        if (pdfView.hasBottomToolbar() && LibConfiguration.USE_ANNOTATION_CREATE_AUDIO_RECORD) {
                            labelChoice.add(UiStrings.AUDIO_RECORDING);
                            stateChoice.add(LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_AUDIO_RECORD);
                        }

                        if (LibConfiguration.USE_ANNOTATION_CREATE_FILEATTACHMENT) {
                            labelChoice.add(UiStrings.FILE_ATTACHMENT);
                            stateChoice.add(LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_FILEATTACHMENT);
                        }

                        if (LibConfiguration.USE_ANNOTATION_CREATE_NOTE) {
                            labelChoice.add(UiStrings.NOTE);
                            stateChoice.add(LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_NOTE);
                        }

                        if (LibConfiguration.USE_ANNOTATION_CREATE_FREEHAND) {
                            labelChoice.add(UiStrings.FREEHAND);
                            stateChoice.add(LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_FREEHAND);
                        }

                        if (LibConfiguration.USE_ANNOTATION_CREATE_IMAGE_DRAW) {
                            labelChoice.add(UiStrings.DRAWING);
                            stateChoice.add(LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_IMAGE_DRAW);
                            // The SPen drawing variant appears only when PenSupport reports
                            // availability. Its label is the drawing label plus the literal
                            // "(SPen)", and the confirm handler below matches that exact
                            // concatenation, so both places must build the same string.
                            if (PenSupport.avail()) {
                                labelChoice.add(UiStrings.DRAWING + "(SPen)");
                                stateChoice.add(LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_IMAGE_SPEN_DRAW);
                            }
                        }

                        // Typewriter needs two flags, general typewriter support and creation
                        // support; either one being false hides the entry.
                        if (LibConfiguration.USE_ANNOTATION_TYPEWRITER && LibConfiguration.USE_ANNOTATION_CREATE_TYPEWRITER) {
                            labelChoice.add(UiStrings.TYPE_WRITER);
                            stateChoice.add(LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_TYPEWRITER);
                        }

                        if (LibConfiguration.USE_ANNOTATION_CREATE_TEXTBOX) {
                            labelChoice.add(UiStrings.TEXT_BOX);
                            stateChoice.add(LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_TEXTBOX);
                        }

                        if (LibConfiguration.USE_ANNOTATION_CREATE_IMAGE) {
                            labelChoice.add(UiStrings.IMAGE);
                            stateChoice.add(LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_IMAGE);
                        }

                        // Each text-markup tool adds a plain entry and a continuous entry. The
                        // second label is the base label followed by CONTINUOUS in parentheses,
                        // for example base label X gives X(CONTINUOUS), and the confirm loop
                        // rebuilds that same string to find it.
                        if (LibConfiguration.USE_ANNOTATION_CREATE_HIGHLIGHT) {
                            labelChoice.add(UiStrings.HIGHLIGHT);
                            stateChoice.add(LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_HIGHLIGHT);

                            labelChoice.add(UiStrings.HIGHLIGHT + "(" + UiStrings.CONTINUOUS + ")");
                            stateChoice.add(LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_HIGHLIGHT_CONTINUOUS);
                        }

                        if (LibConfiguration.USE_ANNOTATION_CREATE_STRIKEOUT) {
                            labelChoice.add(UiStrings.STRIKEOUT);
                            stateChoice.add(LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_STRIKEOUT);

                            labelChoice.add(UiStrings.STRIKEOUT + "(" + UiStrings.CONTINUOUS + ")");
                            stateChoice.add(LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_STRIKEOUT_CONTINUOUS);
                        }

                        if (LibConfiguration.USE_ANNOTATION_CREATE_UNDERLINE) {
                            labelChoice.add(UiStrings.UNDERLINE);
                            stateChoice.add(LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_UNDERLINE);

                            labelChoice.add(UiStrings.UNDERLINE + "(" + UiStrings.CONTINUOUS + ")");
                            stateChoice.add(LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_UNDERLINE_CONTINUOUS);
                        }

                        if (LibConfiguration.USE_ANNOTATION_CREATE_RECTANGLE) {
                            labelChoice.add(UiStrings.RECTANGLE);
                            stateChoice.add(LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_RECTANGLE);
                        }

                        if (LibConfiguration.USE_ANNOTATION_CREATE_OVAL) {
                            labelChoice.add(UiStrings.OVAL);
                            stateChoice.add(LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_OVAL);
                        }

                        // One line-creation flag controls two entries, line and arrow, which are
                        // persisted under separate keys.
                        if (LibConfiguration.USE_ANNOTATION_CREATE_LINE) {
                            labelChoice.add(UiStrings.LINE);
                            stateChoice.add(LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_LINE);
                            labelChoice.add(UiStrings.ARROW);
                            stateChoice.add(LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_ARROW);
                        }

                        // setMultiChoiceItems takes a primitive boolean array, so the Boolean list
                        // is unboxed into one. For example, with three tools enabled whose flags
                        // are true, false, true, the array is {true, false, true} and the dialog
                        // opens with the first and third boxes checked.
                        final boolean[] stateChoiceArray = new boolean[stateChoice.size()];
                        for (int inx = 0; inx < stateChoiceArray.length; inx++) {
                            stateChoiceArray[inx] = stateChoice.get(inx);
                        }

                        new AlertDialog.Builder(context).setTitle(UiStrings.EDIT)
                                .setMultiChoiceItems(labelChoice.toArray(new String[0]), stateChoiceArray, new DialogInterface.OnMultiChoiceClickListener() {
                                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                        // The dialog reports the item index, which matches the
                                        // index in labelChoice. Only this array changes while the
                                        // dialog is open; the static flags stay untouched until
                                        // Confirm, so backing out of the dialog discards the
                                        // edits.
                                        stateChoiceArray[which] = isChecked;
                                    }
                                }).setPositiveButton(UiStrings.CONFIRM, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // Loading the settings, each update and the commit run inside
                                    // one try. If any of them throws, the exception is logged, the
                                    // remaining labels are skipped and commit does not run, but
                                    // flags already assigned in memory during this loop keep their
                                    // new values.
                                    PropertyConfig conf = LibConfiguration.getLocalSettings(context);

                                    // Each checkbox is mapped back to its flag by label text, not
                                    // by index, so the order in which entries were added above
                                    // does not matter here. If two entries ever had the same text,
                                    // both indexes would write the same flag and the later one
                                    // would win.
                                    for (int inx = 0; inx < labelChoice.size(); inx++) {
                                        String label = labelChoice.get(inx);

                                        // Each matched branch first sets the in-memory static
                                        // flag, then records the same value under the matching
                                        // settings key, so the running toolbar and the stored
                                        // setting agree once commit succeeds.
                                        if (label.equals(UiStrings.ANNOTATION_LIST)) {
                                            LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_LIST = stateChoiceArray[inx];
                                            conf.update(ReaderConstants.GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_LIST, LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_LIST);
                                        }

                                        if (label.equals(UiStrings.SIGNATURE)) {
                                            LibConfiguration.TOOLBAR_STATE_ENABLE_SIGN = stateChoiceArray[inx];
                                            conf.update(ReaderConstants.GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_SIGN, LibConfiguration.TOOLBAR_STATE_ENABLE_SIGN);
                                        }

                                        if (label.equals(UiStrings.AUDIO_RECORDING)) {
                                            LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_AUDIO_RECORD = stateChoiceArray[inx];
                                            conf.update(ReaderConstants.GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_AUDIO_RECORD, LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_AUDIO_RECORD);
                                        }

                                        if (label.equals(UiStrings.SCRAP_ORTHOGONAL_POLYGON)) {
                                            LibConfiguration.TOOLBAR_STATE_ENABLE_SCRAP_RIGHTANGLED = stateChoiceArray[inx];
                                            conf.update(ReaderConstants.GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_SCRAP_RIGHTANGLED, LibConfiguration.TOOLBAR_STATE_ENABLE_SCRAP_RIGHTANGLED);
                                        }

                                        if (label.equals(UiStrings.SCRAP_FREE)) {
                                            LibConfiguration.TOOLBAR_STATE_ENABLE_SCRAP_FREE = stateChoiceArray[inx];
                                            conf.update(ReaderConstants.GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_SCRAP_FREE, LibConfiguration.TOOLBAR_STATE_ENABLE_SCRAP_FREE);
                                        } else if (label.equals(UiStrings.FILE_ATTACHMENT)) {
                                            LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_FILEATTACHMENT = stateChoiceArray[inx];
                                            conf.update(ReaderConstants.GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_FILEATTACHMENT, LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_FILEATTACHMENT);
                                        } else if (label.equals(UiStrings.NOTE)) {
                                            LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_NOTE = stateChoiceArray[inx];
                                            conf.update(ReaderConstants.GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_NOTE, LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_NOTE);
                                        } else if (label.equals(UiStrings.FREEHAND)) {
                                            LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_FREEHAND = stateChoiceArray[inx];
                                            conf.update(ReaderConstants.GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_FREEHAND, LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_FREEHAND);
                                        } else if (label.equals(UiStrings.DRAWING)) {
                                            LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_IMAGE_DRAW = stateChoiceArray[inx];
                                            conf.update(ReaderConstants.GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_IMAGE_DRAW, LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_IMAGE_DRAW);
                                        } else if (label.equals(UiStrings.DRAWING + "(SPen)")) {
                                            LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_IMAGE_SPEN_DRAW = stateChoiceArray[inx];
                                            conf.update(ReaderConstants.GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_IMAGE_SPEN_DRAW, LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_IMAGE_SPEN_DRAW);
                                        } else if (label.equals(UiStrings.TYPE_WRITER)) {
                                            LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_TYPEWRITER = stateChoiceArray[inx];
                                            conf.update(ReaderConstants.GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_TYPEWRITER, LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_TYPEWRITER);
                                        } else if (label.equals(UiStrings.TEXT_BOX)) {
                                            LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_TEXTBOX = stateChoiceArray[inx];
                                            conf.update(ReaderConstants.GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_TEXTBOX, LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_TEXTBOX);
                                        } else if (label.equals(UiStrings.IMAGE)) {
                                            LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_IMAGE = stateChoiceArray[inx];
                                            conf.update(ReaderConstants.GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_IMAGE, LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_IMAGE);
                                        }

                                        else if (label.equals(UiStrings.HIGHLIGHT)) {
                                            LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_HIGHLIGHT = stateChoiceArray[inx];
                                            conf.update(ReaderConstants.GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_HIGHLIGHT, LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_HIGHLIGHT);
                                        } else if (label.equals(UiStrings.HIGHLIGHT + "(" + UiStrings.CONTINUOUS + ")")) {
                                            LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_HIGHLIGHT_CONTINUOUS = stateChoiceArray[inx];
                                            conf.update(ReaderConstants.GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_HIGHLIGHT_CONTINUOUS, LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_HIGHLIGHT_CONTINUOUS);
                                        }

                                        else if (label.equals(UiStrings.STRIKEOUT)) {
                                            LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_STRIKEOUT = stateChoiceArray[inx];
                                            conf.update(ReaderConstants.GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_STRIKEOUT, LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_STRIKEOUT);
                                        } else if (label.equals(UiStrings.STRIKEOUT + "(" + UiStrings.CONTINUOUS + ")")) {
                                            LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_STRIKEOUT_CONTINUOUS = stateChoiceArray[inx];
                                            conf.update(ReaderConstants.GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_STRIKEOUT_CONTINUOUS, LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_STRIKEOUT_CONTINUOUS);
                                        }

                                        else if (label.equals(UiStrings.UNDERLINE)) {
                                            LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_UNDERLINE = stateChoiceArray[inx];
                                            conf.update(ReaderConstants.GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_UNDERLINE, LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_UNDERLINE);
                                        } else if (label.equals(UiStrings.UNDERLINE + "(" + UiStrings.CONTINUOUS + ")")) {
                                            LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_UNDERLINE_CONTINUOUS = stateChoiceArray[inx];
                                            conf.update(ReaderConstants.GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_UNDERLINE_CONTINUOUS, LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_UNDERLINE_CONTINUOUS);
                                        }

                                        else if (label.equals(UiStrings.RECTANGLE)) {
                                            LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_RECTANGLE = stateChoiceArray[inx];
                                            conf.update(ReaderConstants.GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_RECTANGLE, LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_RECTANGLE);
                                        }

                                        else if (label.equals(UiStrings.OVAL)) {
                                            LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_OVAL = stateChoiceArray[inx];
                                            conf.update(ReaderConstants.GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_OVAL, LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_OVAL);
                                        }

                                        else if (label.equals(UiStrings.LINE)) {
                                            LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_LINE = stateChoiceArray[inx];
                                            conf.update(ReaderConstants.GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_LINE, LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_LINE);
                                        } else if (label.equals(UiStrings.ARROW)) {
                                            LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_ARROW = stateChoiceArray[inx];
                                            conf.update(ReaderConstants.GLOBAL_CONFKEY_TOOLBAR_STATE_ENABLE_ANNOTATION_ARROW, LibConfiguration.TOOLBAR_STATE_ENABLE_ANNOTATION_ARROW);
                                        }

                                        // Calls the toolbar service's uiForAnnotation after each
                                        // label is processed, so it runs once per checkbox and
                                        // always before commit, reading whatever flags have been
                                        // assigned by that point.
                                        pdfView.getToolbarService().uiForAnnotation();
                                    }

                                    // All updates are written with a single commit after the loop,
                                    // using UTF-8 encoding.
                                    conf.commit("UTF-8");
                                } catch (Exception e) {
                                    DebugLog.e(e);
                                }
                            }
                        }).show();
                    }
                };

                // Flips the expand flag, stores it and refreshes the toolbar. The flag is flipped
                // before the settings are loaded, so if loading or committing throws, the
                // in-memory state is already toggled but the refresh call is skipped.
                final Runnable toggleExpandAction = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LibConfiguration.TOOLBAR_STATE_ANNOTATION_EXPAND = !LibConfiguration.TOOLBAR_STATE_ANNOTATION_EXPAND;
                            PropertyConfig conf = LibConfiguration.getLocalSettings(context);
                            conf.update(ReaderConstants.GLOBAL_CONFKEY_TOOLBAR_STATE_ANNOTATION_EXPAND, LibConfiguration.TOOLBAR_STATE_ANNOTATION_EXPAND);
                            conf.commit("UTF-8");

                            pdfView.getToolbarService().uiForAnnotation();
                        } catch (Exception e) {
                            DebugLog.e(e);
                        }
                    }
                };


                // Chooses the path at press time. For example, with
                // TOOLBAR_ANNOTATION_DIRECT_EXPAND true and the toolbar collapsed, one press
                // expands it with no dialog. With the toolbar already expanded, or direct expand
                // off, a two-entry dialog is shown instead.
                if (forceSetting) {
                    editAction.run();
                } else {
                    if (LibConfiguration.TOOLBAR_ANNOTATION_DIRECT_EXPAND && !LibConfiguration.TOOLBAR_STATE_ANNOTATION_EXPAND) {
                        toggleExpandAction.run();
                    } else {
                        // The label is chosen once from the current flag and captured. The click
                        // handler compares against this captured text rather than reading the flag
                        // again, so the choice matches what the dialog showed.
                        final String expandLabel = LibConfiguration.TOOLBAR_STATE_ANNOTATION_EXPAND ? UiStrings.COLLAPSE : UiStrings.EXPAND;

                        final ArrayList<String> items = new ArrayList<String>();
                        items.add(expandLabel);
                        items.add(UiStrings.EDIT);

                        AlertDialog.Builder adBuilder = new AlertDialog.Builder(context);
                        adBuilder.setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichItem) {
                                // Items are identified by text rather than position. The first
                                // entry is always the expand/collapse label and the second is
                                // always EDIT.
                                if (items.get(whichItem).equals(expandLabel)) {
                                    toggleExpandAction.run();
                                } else if (items.get(whichItem).equals(UiStrings.EDIT)) {
                                    editAction.run();
                                }
                            }
                        });
                        adBuilder.show();
                    }
                }
            }
        });
    }

    /**
     * Unmark-grade item for the quiz service. It passes the view's context and a null second
     * argument to uiUnmarkGrade, and only while a document is open.
     */
    public static ToolMenuItem forQuizDegrade(final PDFView pdfView) {
        final Context context = pdfView.getContext();
        return new ToolMenuItem(UiFactory.getInstance().makeIconView(context, "quiz_degrade"), UiStrings.ANNOTATION_LIST, new Runnable() {
            @Override
            public void run() {
                if (!pdfView.isOpened()) {
                    return;
                }

                pdfView.getQuizService().uiUnmarkGrade(pdfView.getContext(), null);
            }
        });
    }

    /**
     * Mark-grade counterpart of the item above. It uses the same guard and calls uiMarkGrade
     * instead.
     */
    public static ToolMenuItem forQuizGrade(final PDFView pdfView) {
        final Context context = pdfView.getContext();
        return new ToolMenuItem(UiFactory.getInstance().makeIconView(context, "quiz_grade"), UiStrings.ANNOTATION_LIST, new Runnable() {
            @Override
            public void run() {
                if (!pdfView.isOpened()) {
                    return;
                }

                pdfView.getQuizService().uiMarkGrade(pdfView.getContext(), null);
            }
        });
    }

    /**
     * Overload that takes the action from the caller. Nothing here checks for an open document, so
     * any such check belongs to the supplied Runnable.
     */
    public static ToolMenuItem forQuizGrade(final Context context, final Runnable action) {
        return new ToolMenuItem(UiFactory.getInstance().makeIconView(context, "quiz_grade"), UiStrings.ANNOTATION_LIST, action);
    }

    /**
     * Runs the annotation-list handler that the view holds at press time. The handler is fetched
     * on each press, so it can be set or replaced after the item is built; when it is null the
     * press does nothing.
     */
    public static ToolMenuItem forAnnotationList(final PDFView pdfView) {
        final Context context = pdfView.getContext();
        return new ToolMenuItem(UiFactory.getInstance().makeIconView(context, "annotlist"),
                UiStrings.ANNOTATION_LIST, new Runnable() {
            @Override
            public void run() {
                if (!pdfView.isOpened()) {
                    return;
                }

                final Runnable action = pdfView.getOnAnnotationList();
                if (action != null) {
                    action.run();
                }
            }
        });
    }

    /**
     * Signing reuses the generic bitmap drawing submenu with the "sign" icon. The finished bitmap
     * goes to uiCompactSign with a rectangle anchored at the origin and sized to the bitmap, for
     * example a 300 by 120 image gives RectF(0, 0, 300, 120). A null bitmap from an empty or
     * cancelled session is ignored.
     */
    public static ToolMenuItem forSign(final PDFView pdfView) {
        return forAnnotationCreateImageDraw(pdfView, "sign", new ResultCallback<Bitmap>() {
            @Override
            public void work(final Bitmap compactImage) {
                if (compactImage != null) {
                    pdfView.uiCompactSign(compactImage, new RectF(0, 0, compactImage.getWidth(), compactImage.getHeight()),
                            new BitmapRecycler(this, compactImage));
                }
            }
        });
    }

    /**
     * File attachment item. Before starting attachment mode it clears text selection, annotation
     * selection and the context menu, the same reset that the other creation tools in this class
     * perform.
     */
    public static ToolMenuItem forAnnotationCreateFileAttachment(final PDFView pdfView) {
        final Context context = pdfView.getContext();
        return new ToolMenuItem(UiFactory.getInstance().makeAnnotationIconView(context, "FileAttachment"),
                UiStrings.FILE_ATTACHMENT, new Runnable() {
            @Override
            public void run() {
                if (!pdfView.isOpened()) {
                    return;
                }

                pdfView.disposeTextSelection();
                pdfView.deselectAnnotation();
                pdfView.deactivateContextMenu();

                pdfView.addAnnotationFileAttachmentStart();
            }
        });
    }

    /**
     * Highlight item with no direct action; all behaviour comes from its submenu. Activation
     * starts continuous highlighting and initialises the instant history that the undo button
     * works on. Deactivation clears that history and removes the interaction service's drag
     * listener.
     */
    public static ToolMenuItem forAnnotationCreateHighlightContinuously(final PDFView pdfView) {
        final Context context = pdfView.getContext();
        final AnnotationManager annotationManager = pdfView.getAnnotationService();
        final ToolMenuItem highlightItem = new ToolMenuItem(UiFactory.getInstance().makeAnnotationIconView(context, "Highlight", true),
                UiStrings.HIGHLIGHT, null);
        final Menu2 menu = new Menu2() {
            @Override
            public void onActivate() {
                // When no document is open, activation returns before starting the mode or
                // initialising history. Deactivation still clears history and the drag listener
                // unconditionally.
                if (!pdfView.isOpened()) {
                    return;
                }

                pdfView.deselectAnnotation();
                pdfView.deactivateContextMenu();

                pdfView.addAnnotationHighlightStartContinuous();
                annotationManager.instantHistoryInit();

                // Shows a short toast describing the one-finger and two-finger drag gestures each
                // time the mode is activated.
                Toast.makeText(pdfView.getContext(), UiStrings.ONE_FINGER_DRAG_FOR_SELECT_TEXT_TWO_FINGER_DRAG_FOR_SCROLL_WITHIN_CURRENT_PAGE, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDeactivate() {
                annotationManager.instantHistoryClear();
                pdfView.getInteractionService().setDragListener(null);
            }

            @Override
            public String getTag() {
                return "TOOLBAR_SUBMENU_HIGHLIGHT";
            }
        };

        // The color picker starts from the current static highlight color. Its callback overwrites
        // that static field and writes it to local settings, so items built later, and any code
        // reading the field, see the new color.
        menu.addMenu(new ColorPickerMenuItem(context, LibConfiguration.ANNOTATION_COLOR_HIGHLIGHT, false, new ResultCallback<Integer>() {
            public void work(Integer result) {
                LibConfiguration.ANNOTATION_COLOR_HIGHLIGHT = result;
                LibConfiguration.updateLocalSetting(context, ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_COLOR_HIGHLIGHT, LibConfiguration.ANNOTATION_COLOR_HIGHLIGHT);
            }
        }));
        // Undo steps back through the instant history that onActivate set up. Pressing it outside
        // an active session relies on whatever state instantHistoryUndo finds.
        menu.addMenu(new ToolMenuItem(UiFactory.getInstance().makeIconView(context, "undo"), UiStrings.UNDO, new Runnable() {
            public void run() {
                annotationManager.instantHistoryUndo();
            }
        }));

        highlightItem.setSubmenus(menu);
        return highlightItem;
    }

    /**
     * Strike-out counterpart of the highlight item: same submenu lifecycle, toast, color picker
     * and undo, with its own tag and color setting.
     */
    public static ToolMenuItem forAnnotationCreateStrikeOutContinuously(final PDFView pdfView) {
        final Context context = pdfView.getContext();
        final AnnotationManager annotationManager = pdfView.getAnnotationService();
        final ToolMenuItem strikeOutItem = new ToolMenuItem(UiFactory.getInstance().makeAnnotationIconView(context, "StrikeOut", true),
                UiStrings.STRIKEOUT, null);
        final Menu2 menu = new Menu2() {
            @Override
            public void onActivate() {
                if (!pdfView.isOpened()) {
                    return;
                }

                pdfView.deselectAnnotation();
                pdfView.deactivateContextMenu();

                pdfView.addAnnotationStrikeOutStartContinuous();
                annotationManager.instantHistoryInit();

                Toast.makeText(pdfView.getContext(), UiStrings.ONE_FINGER_DRAG_FOR_SELECT_TEXT_TWO_FINGER_DRAG_FOR_SCROLL_WITHIN_CURRENT_PAGE, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDeactivate() {
                annotationManager.instantHistoryClear();
                pdfView.getInteractionService().setDragListener(null);
            }

            @Override
            public String getTag() {
                return "TOOLBAR_SUBMENU_STRIKEOUT";
            }
        };

        // This callback is a raw ResultCallback, so the result arrives as Object and is cast to
        // Integer; a result of any other type would throw ClassCastException here.
        menu.addMenu(new ColorPickerMenuItem(context, LibConfiguration.ANNOTATION_COLOR_STRIKEOUT, false, new ResultCallback() {
            public void work(Object result) {
                LibConfiguration.ANNOTATION_COLOR_STRIKEOUT = (Integer) result;
                LibConfiguration.updateLocalSetting(context, ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_COLOR_STRIKEOUT, LibConfiguration.ANNOTATION_COLOR_STRIKEOUT);
            }
        }));
        menu.addMenu(new ToolMenuItem(UiFactory.getInstance().makeIconView(context, "undo"), UiStrings.UNDO, new Runnable() {
            public void run() {
                annotationManager.instantHistoryUndo();
            }
        }));

        strikeOutItem.setSubmenus(menu);
        return strikeOutItem;
    }

    /**
     * Underline counterpart of the highlight item: same submenu lifecycle, toast, color picker and
     * undo, with its own tag and color setting.
     */
    public static ToolMenuItem forAnnotationCreateUnderlineContinuously(final PDFView pdfView) {
        final Context context = pdfView.getContext();
        final AnnotationManager annotationManager = pdfView.getAnnotationService();
        final ToolMenuItem underlineItem = new ToolMenuItem(UiFactory.getInstance().makeAnnotationIconView(context, "Underline", true),
                UiStrings.UNDERLINE, null);
        final Menu2 menu = new Menu2() {
            @Override
            public void onActivate() {
                if (!pdfView.isOpened()) {
                    return;
                }

                pdfView.deselectAnnotation();
                pdfView.deactivateContextMenu();

                pdfView.addAnnotationUnderlineStartContinuous();
                annotationManager.instantHistoryInit();

                Toast.makeText(pdfView.getContext(), UiStrings.ONE_FINGER_DRAG_FOR_SELECT_TEXT_TWO_FINGER_DRAG_FOR_SCROLL_WITHIN_CURRENT_PAGE, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDeactivate() {
                annotationManager.instantHistoryClear();
                pdfView.getInteractionService().setDragListener(null);
            }

            @Override
            public String getTag() {
                return "TOOLBAR_SUBMENU_UNDERLINE";
            }
        };

        // Raw callback as in the strike-out item; the result must be an Integer for the cast to
        // succeed.
        menu.addMenu(new ColorPickerMenuItem(context, LibConfiguration.ANNOTATION_COLOR_UNDERLINE, false, new ResultCallback() {
            public void work(Object result) {
                LibConfiguration.ANNOTATION_COLOR_UNDERLINE = (Integer) result;
                LibConfiguration.updateLocalSetting(context, ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_COLOR_UNDERLINE, LibConfiguration.ANNOTATION_COLOR_UNDERLINE);
            }
        }));
        menu.addMenu(new ToolMenuItem(UiFactory.getInstance().makeIconView(context, "undo"), UiStrings.UNDO, new Runnable() {
            public void run() {
                annotationManager.instantHistoryUndo();
            }
        }));

        underlineItem.setSubmenus(menu);
        return underlineItem;
    }

    /**
     * Bitmap drawing item with the "draw" icon. The finished bitmap is added as a compact image
     * annotation with an origin-anchored rectangle of the bitmap's width and height; a null bitmap
     * adds nothing.
     */
    public static ToolMenuItem forAnnotationCreateImageDraw(final PDFView pdfView) {
        return forAnnotationCreateImageDraw(pdfView, "draw", new ResultCallback<Bitmap>() {
            public void work(final Bitmap compactImage) {
                if (compactImage != null) {
                    pdfView.addAnnotationCompactImage(compactImage, new RectF(0, 0, compactImage.getWidth(), compactImage.getHeight()));
                }
            }
        });
    }

    /**
     * SPen drawing item. It returns null when the pen is unavailable, because the overload it
     * calls does, so callers must handle a missing item.
     */
    public static ToolMenuItem forAnnotationCreateImageSpenDraw(final PDFView pdfView) {
        return forAnnotationCreateImageSpenDraw(pdfView, "draw_spen", new ResultCallback<Bitmap>() {
            public void work(final Bitmap compactImage) {
                if (compactImage != null) {
                    pdfView.addAnnotationCompactImage(compactImage, new RectF(0, 0, compactImage.getWidth(), compactImage.getHeight()));
                }
            }
        });
    }

    /**
     * Builds a drawing submenu with a brush button and an eraser button that work as a pair.
     * Pressing the button for the inactive mode switches to that mode; pressing the button for the
     * active mode opens a chooser for that mode's brushes. The iconName and resultCallback
     * parameters are what let drawing and signing share this code.
     */
    public static ToolMenuItem forAnnotationCreateImageDraw(final PDFView pdfView, String iconName, final ResultCallback<Bitmap> resultCallback) {
        final Context context = pdfView.getContext();

        final ToolMenuItem brushButton = new ToolMenuItem(UiFactory.getInstance().makeIconView(context, "brush"), "brush", null);
        final ToolMenuItem eraserButton = new ToolMenuItem(UiFactory.getInstance().makeIconView(context, "erase"), "eraser", null);

        brushButton.setAction(new Runnable() {
            @Override
            public void run() {
                // The cast assumes the draw service's current view is the DrawView that onActivate
                // started; pressing the button without an active draw session depends on what
                // getDrawViewSpec returns then.
                final DrawView drawView = (DrawView) pdfView.getDrawService().getDrawViewSpec();

                // When the eraser is in use, the first press only switches back to the draw brush
                // and re-syncs both buttons' activated state; the chooser opens on the next press.
                if (drawView.isCurrentEraserBrush()) {
                    drawView.changeToDrawBrush();
                    brushButton.setActivated(drawView.isCurrentDrawBrush());
                    eraserButton.setActivated(drawView.isCurrentEraserBrush());
                } else {
                    // The chooser is built from the drawable brushes with the current brush
                    // preselected, and is wrapped in a ScrollView so long brush lists fit in the
                    // dialog.
                    final BrushChooser brushChooser = new BrushChooser(context, drawView.getAvailableDrawBrushes(), drawView.getCurrentBrush());
                    final ScrollView scrollView = new ScrollView(context);
                    scrollView.addView(brushChooser);
                    // Some themes need a white background behind the chooser, as decided by
                    // SystemUtil.
                    if (SystemUtil.needWhiteBackgroundForTheme(context)) {
                        scrollView.setBackgroundColor(Color.WHITE);
                    }

                    new AlertDialog.Builder(context).setTitle(UiStrings.BRUSH).setView(scrollView).setPositiveButton(UiStrings.CONFIRM, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // commitSetting runs before the selected brush is read and applied.
                            // Cancel simply closes the dialog, leaving the current brush as it
                            // was.
                            brushChooser.commitSetting();
                            drawView.setCurrentBrush(brushChooser.getSelectedBrush());
                        }
                    }).setNegativeButton(UiStrings.CANCEL, null).show();
                }
            }
        });

        eraserButton.setAction(new Runnable() {
            @Override
            public void run() {
                final DrawView drawView = (DrawView) pdfView.getDrawService().getDrawViewSpec();

                // Mirror of the brush button: while drawing, the first press switches to the
                // eraser; while erasing, it opens a chooser limited to eraser brushes.
                if (drawView.isCurrentDrawBrush()) {
                    drawView.changeToEraserBrush();
                    brushButton.setActivated(drawView.isCurrentDrawBrush());
                    eraserButton.setActivated(drawView.isCurrentEraserBrush());
                } else {
                    final BrushChooser brushChooser = new BrushChooser(context, drawView.getAvailableEraserBrushes(), drawView.getCurrentBrush());

                    final ScrollView scrollView = new ScrollView(context);
                    scrollView.addView(brushChooser);
                    if (SystemUtil.needWhiteBackgroundForTheme(context)) {
                        scrollView.setBackgroundColor(Color.WHITE);
                    }

                    new AlertDialog.Builder(context).setTitle(UiStrings.BRUSH).setView(scrollView).setPositiveButton(UiStrings.CONFIRM, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            brushChooser.commitSetting();
                            drawView.setCurrentBrush(brushChooser.getSelectedBrush());
                        }
                    }).setNegativeButton(UiStrings.CANCEL, null).show();
                }
            }
        });

        // The three drawing variants in this class all use the "TOOLBAR_SUBMENU_DRAW" tag.
        Menu2 menu = new Menu2() {
            @Override
            public String getTag() {
                return "TOOLBAR_SUBMENU_DRAW";
            }

            @Override
            public void onActivate() {
                if (!pdfView.isOpened()) {
                    return;
                }

                // Clears text selection, annotation selection and the context menu before drawing
                // begins.
                pdfView.disposeTextSelection();
                pdfView.deselectAnnotation();
                pdfView.deactivateContextMenu();

                // Button highlights are synced only when uiStart reports success; if it returns
                // false, both buttons keep their previous activated state.
                if (pdfView.getDrawService().uiStart(DrawView.class)) {
                    final DrawView drawView = (DrawView) pdfView.getDrawService().getDrawViewSpec();

                    brushButton.setActivated(drawView.isCurrentDrawBrush());
                    eraserButton.setActivated(drawView.isCurrentEraserBrush());
                }
            }

            @Override
            public void onDeactivate() {
                // uiEndConfirm's bitmap is passed on even when null, so each resultCallback must
                // check for null itself, as the ones in this class do.
                final Bitmap compactImage = pdfView.getDrawService().uiEndConfirm();
                resultCallback.work(compactImage);
            }
        };

        menu.addMenu(brushButton);
        menu.addMenu(eraserButton);

        final ToolMenuItem drawItem = new ToolMenuItem(UiFactory.getInstance().makeIconView(context, iconName), "draw", null);
        drawItem.setSubmenus(menu);
        return drawItem;
    }

    /**
     * Toggles the global palm rejection flag and mirrors it in the button's activated state. The
     * initial activated state is set when the item is built, and the flag is flipped only while a
     * document is open.
     */
    public static ToolMenuItem forAnnotationPalmRejection(PDFView pdfView) {
        final Context context = pdfView.getContext();
        final ToolMenuItem palmRejectionItem = new ToolMenuItem(UiFactory.getInstance().makeIconView(context, "palmRejection"), "PalmRejection", null);
        palmRejectionItem.setAction(new Runnable() {
            public void run() {
                if (!pdfView.isOpened()) {
                    return;
                }

                LibConfiguration.PALM_REJECTION = !LibConfiguration.PALM_REJECTION;
                palmRejectionItem.setActivated(LibConfiguration.PALM_REJECTION);
            }
        });
        palmRejectionItem.setActivated(LibConfiguration.PALM_REJECTION);

        return palmRejectionItem;
    }

    /**
     * SPen drawing submenu. Pen and erase modes are switched by calling the SpenCanvasLayout
     * directly, so there is no brush chooser and no activated-state syncing here.
     */
    public static ToolMenuItem forAnnotationCreateImageSpenDraw(final PDFView pdfView, String iconName, final ResultCallback<Bitmap> resultCallback) {
        if (!PenSupport.avail()) {
            return null;
        }

        final Context context = pdfView.getContext();
        Menu2 menu = new Menu2() {
            @Override
            public String getTag() {
                return "TOOLBAR_SUBMENU_DRAW";
            }

            @Override
            public void onActivate() {
                if (!pdfView.isOpened()) {
                    return;
                }

                pdfView.disposeTextSelection();
                pdfView.deselectAnnotation();
                pdfView.deactivateContextMenu();

                // The result of uiStart is not checked here, unlike the DrawView variants.
                pdfView.getDrawService().uiStart(SpenCanvasLayout.class);
            }

            @Override
            public void onDeactivate() {
                final Bitmap compactImage = pdfView.getDrawService().uiEndConfirm();
                resultCallback.work(compactImage);
            }
        };

        menu.addMenu(new ToolMenuItem(UiFactory.getInstance().makeIconView(context, "brush"), "brush", new Runnable() {
            public void run() {
                // The cast assumes the active draw view is the SpenCanvasLayout started in
                // onActivate.
                final SpenCanvasLayout spen = (SpenCanvasLayout) pdfView.getDrawService().getDrawViewSpec();
                spen.onPen();
            }
        }));

        menu.addMenu(new ToolMenuItem(UiFactory.getInstance().makeIconView(context, "erase"), "erase", new Runnable() {
            public void run() {
                final SpenCanvasLayout spen = (SpenCanvasLayout) pdfView.getDrawService().getDrawViewSpec();
                spen.onErase();
            }
        }));

        final ToolMenuItem drawItem = new ToolMenuItem(UiFactory.getInstance().makeIconView(context, iconName), "draw", null);
        drawItem.setSubmenus(menu);
        return drawItem;
    }

    /**
     * Simplified drawing submenu with a fixed four-color palette, an eraser and a palm rejection
     * toggle. penColor is captured by every closure below, so the chosen color carries over
     * between activations of this item; it starts as red.
     */
    public static ToolMenuItem forAnnotationCreateImageDrawSimple(final PDFView pdfView) {
        final Context context = pdfView.getContext();
        final ValueState penColor = new ValueState();
        penColor.intState = Color.RED;

        // The brush button's icon is a color swatch showing the current pen color, and it is
        // updated in place when a new color is picked.
        final ImageView colorPickerIcon = UiFactory.getInstance().makeColorPickerIconView(context, penColor.intState, false);
        final ToolMenuItem brushButton = new ToolMenuItem(colorPickerIcon, "color", null);
        final ToolMenuItem eraserButton = new ToolMenuItem(UiFactory.getInstance().makeIconView(context, "erase"), "eraser", null);

        brushButton.setAction(new Runnable() {
            @Override
            public void run() {
                final DrawView drawView = (DrawView) pdfView.getDrawService().getDrawViewSpec();

                // While erasing, the first press only switches back to drawing. While drawing, it
                // opens the color palette instead of a brush chooser.
                if (drawView.isCurrentEraserBrush()) {
                    drawView.changeToDrawBrush();
                    brushButton.setActivated(drawView.isCurrentDrawBrush());
                    eraserButton.setActivated(drawView.isCurrentEraserBrush());
                } else {
                    final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(UiStrings.CHOOSE_COLOR).create();

                    final int[] colorList = {Color.RED, Color.GREEN, Color.BLUE, Color.BLACK};

                    // Padding of 5 dp, converted to pixels, is used both around the row and as the
                    // width of the spacer views between swatches.
                    int padding = SystemUtil.dipToPixel(context, 5);
                    LinearLayout wrapper = new LinearLayout(context);
                    wrapper.setOrientation(LinearLayout.HORIZONTAL);
                    wrapper.setPadding(padding, padding, padding, padding);
                    wrapper.setGravity(Gravity.CENTER);

                    // Adds one swatch per color and a spacer after each swatch except the last, so
                    // four colors give three spacers.
                    for (int inx = 0; inx < colorList.length; inx++) {
                        ImageView colorPickerIconView = UiFactory.getInstance().makeColorPickerIconView(context, colorList[inx], false);
                        // A final copy of the loop index, so each click listener captures its own
                        // color slot.
                        final int tempInx = inx;
                        colorPickerIconView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Applies the picked color to the current brush, stores the
                                // brush's resulting color in penColor for the next activation,
                                // redraws the toolbar swatch from IconCache and closes the
                                // palette.
                                drawView.getCurrentBrush().setColor(colorList[tempInx]);
                                penColor.intState = drawView.getCurrentBrush().getColor();
                                colorPickerIcon.setImageBitmap(IconCache.getInstance().getIconForColorPicker(colorList[tempInx]));
                                dialog.dismiss();
                            }
                        });
                        wrapper.addView(colorPickerIconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                        if (inx < colorList.length - 1) {
                            wrapper.addView(new View(context), new LayoutParams(padding, 1));
                        }
                    }

                    dialog.setView(wrapper);

                    dialog.show();
                }
            }
        });

        eraserButton.setAction(new Runnable() {
            @Override
            public void run() {
                final DrawView drawView = (DrawView) pdfView.getDrawService().getDrawViewSpec();

                // This eraser only switches into erase mode. Pressing it while already erasing
                // does nothing, because this variant has no eraser chooser.
                if (drawView.isCurrentDrawBrush()) {
                    drawView.changeToEraserBrush();
                    brushButton.setActivated(drawView.isCurrentDrawBrush());
                    eraserButton.setActivated(drawView.isCurrentEraserBrush());
                }
            }
        });

        Menu2 menu = new Menu2() {
            @Override
            public String getTag() {
                return "TOOLBAR_SUBMENU_DRAW";
            }

            @Override
            public void onActivate() {
                if (!pdfView.isOpened()) {
                    return;
                }

                pdfView.disposeTextSelection();
                pdfView.deselectAnnotation();
                pdfView.deactivateContextMenu();

                if (pdfView.getDrawService().uiStart(DrawView.class)) {
                    final DrawView drawView = (DrawView) pdfView.getDrawService().getDrawViewSpec();

                    // Picks the first PenBrush among the drawable brushes and applies the
                    // remembered color and a stroke width of 2. If none is a PenBrush, the current
                    // brush is left unchanged.
                    for (final Brush brush : drawView.getAvailableDrawBrushes()) {
                        if (brush instanceof PenBrush) {
                            PenBrush penBrush = (PenBrush) brush;
                            penBrush.setColor(penColor.intState);
                            penBrush.setStrokeWidth(2);

                            drawView.setCurrentBrush(penBrush);
                            break;
                        }
                    }

                    brushButton.setActivated(drawView.isCurrentDrawBrush());
                    eraserButton.setActivated(drawView.isCurrentEraserBrush());
                }
            }

            @Override
            public void onDeactivate() {
                // Same ending as the generic draw submenu, with the annotation step written
                // inline: a non-null bitmap becomes a compact image annotation at an
                // origin-anchored rectangle of its own size.
                final Bitmap compactImage = pdfView.getDrawService().uiEndConfirm();
                if (compactImage != null) {
                    pdfView.addAnnotationCompactImage(compactImage, new RectF(0, 0, compactImage.getWidth(), compactImage.getHeight()));
                }
            }
        };

        menu.addMenu(brushButton);
        menu.addMenu(eraserButton);
        // A new palm rejection item is built each time this submenu is built; it reads its
        // starting state from the global flag.
        menu.addMenu(forAnnotationPalmRejection(pdfView));

        final ToolMenuItem drawItem = new ToolMenuItem(UiFactory.getInstance().makeIconView(context, "draw"), "draw", null);
        drawItem.setSubmenus(menu);
        return drawItem;
    }

    /**
     * Image annotation item. After the usual selection and context-menu reset, it runs the view's
     * add-image handler, fetched at press time.
     */
    public static ToolMenuItem forAnnotationCreateImage(final PDFView pdfView) {
        final Context context = pdfView.getContext();
        return new ToolMenuItem(UiFactory.getInstance().makeAnnotationIconView(context, "Stamp"), UiStrings.IMAGE, new Runnable() {
            @Override
            public void run() {
                if (!pdfView.isOpened()) {
                    return;
                }

                pdfView.disposeTextSelection();
                pdfView.deselectAnnotation();
                pdfView.deactivateContextMenu();

                pdfView.getOnAddImageAnnotation().run();
            }
        });
    }

    /**
     * Typewriter item. Once a document is open, it resets selection and context menu, then starts
     * typewriter placement on the view.
     */
    public static ToolMenuItem forAnnotationCreateTypeWriter(final PDFView pdfView) {
        final Context context = pdfView.getContext();
        return new ToolMenuItem(UiFactory.getInstance().makeIconView(context, "FreeTextTypeWriterAnnotation"),
                UiStrings.TYPE_WRITER, new Runnable() {
            @Override
            public void run() {
                if (!pdfView.isOpened()) {
                    return;
                }

                pdfView.disposeTextSelection();
                pdfView.deselectAnnotation();
                pdfView.deactivateContextMenu();

                pdfView.addAnnotationTypeWriterStart();
            }
        });
    }

    /**
     * Starts the view's managed right-angled scrap mode on each press; this action has no
     * open-document check or selection reset.
     */
    public static ToolMenuItem forScrapRightangle(final PDFView pdfView) {
        final Context context = pdfView.getContext();
        return new ToolMenuItem(UiFactory.getInstance().makeIconView(context, "scrap_rightangled"),
                UiStrings.SCRAP_ORTHOGONAL_POLYGON, new Runnable() {
            @Override
            public void run() {
                pdfView.addScrapRighAngledManagedStart();
            }
        });
    }

    /**
     * Starts the view's managed free-form scrap mode, in the same way as the right-angled scrap
     * item.
     */
    public static ToolMenuItem forScrapFree(final PDFView pdfView) {
        final Context context = pdfView.getContext();
        return new ToolMenuItem(UiFactory.getInstance().makeIconView(context, "scrap_free"),
                UiStrings.SCRAP_FREE, new Runnable() {
            @Override
            public void run() {
                pdfView.addScrapFreeManagedStart();
            }
        });
    }

    /**
     * Audio recording toggle. A command callback registered on the toolbar service gets the first
     * chance to handle the press. Otherwise the built-in path starts or stops recording through
     * the view's AudioRecorder and keeps the item's activated state in line with
     * isNowAudioRecording.
     */
    public static ToolMenuItem forAnnotationCreateAudioRecord(final PDFView pdfView) {
        final Context context = pdfView.getContext();

        final ToolMenuItem audioRecordItem = new ToolMenuItem(UiFactory.getInstance().makeIconView(context, "mic"), "audio record", null);

        audioRecordItem.setAction(new Runnable() {
            @Override
            public void run() {
                final AnnotationToolbar.AnnotationToolMenuCommandCallback cb = pdfView.getToolbarService().getAnnotationToolMenuCommandCallback();
                // The built-in behaviour runs only when no callback is registered or the callback
                // returns false; returning true means the callback handled the press, and this
                // method then changes nothing.
                if (cb == null || !cb.onSelectToolMenuCommandCreateAudioRecord()) {
                    final AudioRecorder mediaRecordingService = pdfView.getMediaRecordingService();

                    // When not recording, start recording and register a callback for the saved
                    // file; when already recording, stop it with endAudioRecording(true).
                    if (!mediaRecordingService.isNowAudioRecording()) {
                        mediaRecordingService.startAudioRecordingForSDK10(new ResultCallback() {
                            @Override
                            public void work(final Object savedDestination) {
                                // The saved destination arrives untyped and is cast to File. A
                                // null file, or one that does not exist on disk, skips the insert
                                // prompt.
                                final File savedDestinationFile = (File) savedDestination;

                                // Re-syncs the item when the save callback fires, since its
                                // activated state was otherwise last set right after recording
                                // began.
                                audioRecordItem.setActivated(mediaRecordingService.isNowAudioRecording());

                                if (savedDestinationFile != null && savedDestinationFile.exists()) {
                                    // The prompt cannot be dismissed by tapping outside or
                                    // pressing back, so the user must choose either save, which
                                    // goes to AudioStartListener, or cancel, which goes to
                                    // DeleteFileListener.
                                    new AlertDialog.Builder(context).setTitle(UiStrings.AUDIO_RECORDING).setMessage(UiStrings.WOULDYOU_INSERT_CREATED_MEDIA_DATA_INTO_THE_DOCUMENT)
                                            .setCancelable(false).setPositiveButton(UiStrings.SAVE, new AudioStartListener(pdfView, mediaRecordingService, savedDestinationFile))
                                            .setNegativeButton(UiStrings.CANCEL, new DeleteFileListener(this, savedDestinationFile)).show();
                                }
                            }
                        });

                        // The short notice appears right after the start call, without waiting for
                        // any callback.
                        DialogUtil.shortNotice(context, UiStrings.NOW_RECORDING);
                    } else {
                        mediaRecordingService.endAudioRecording(true);
                    }

                    // Runs after both the start and the stop branch, so the item highlight and the
                    // view's recording controls reflect the recorder's state immediately after the
                    // call.
                    audioRecordItem.setActivated(mediaRecordingService.isNowAudioRecording());
                    pdfView.updateToolbarMediaRecordingControl();
                }
            }
        });

        return audioRecordItem;
    }
}
