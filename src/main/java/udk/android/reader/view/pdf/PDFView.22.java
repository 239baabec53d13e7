/*
 * Adds the reader view's user-facing commands: dialogs that choose a target file and then flatten,
 * save or snapshot the document, prompts for page layout and punching, page import and removal,
 * and annotation edits passed through to the document's services. Most commands read the shared
 * pdf field and the current page and zoom, so they expect a document to be open; the file-browser
 * save commands check isOpened() first and return quietly otherwise. Slow work runs off the UI
 * thread, either through ThreadUtil's progress-dialog helper or on plain threads that hand results
 * back with post(). The unlock methods and updateDirectly coordinate saving the document with
 * re-rendering, and the nested types declare the callbacks and outline items exchanged with the
 * host.
 */
package udk.android.reader.view.pdf;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

import app.resources2.UiStrings;
import animation.DocumentListener;
import animation.LinkAction;
import animation.PageListener;
import animation.TextSearchListener;
import animation.WordPosition;
import annotation.AnnotationListener;
import form.field.FormActionListener;
import app.annotation.quiz.ActionListener;
import app.annotation.quiz.LinkArea;
import app.annotation.ui.SelectionContainer;
import app.pdf.interaction.AnimationListener;
import lib.android.reader.view.pdf.FrameRenderer;
import app.pdf.interaction.ImageSelectionListener;
import lib.android.reader.view.pdf.PageDecorator;
import lib.android.reader.view.pdf.PageLayoutManager;
import app.pdf.interaction.PageViewController;
import app.pdf.interaction.PdfMediaController;
import lib.android.reader.view.pdf.ScrollManager;
import app.pdf.interaction.TextSelectionController;
import app.pdf.interaction.TextSelectionListener;
import lib.android.reader.view.pdf.TouchProcessor;
import lib.android.reader.view.pdf.ViewLayer;
import app.pdf.interaction.ViewSizeHolder;
import app.pdf.interaction.ZoomListener;
import app.util3.Callback;
import app.util3.Closer;
import app.util3.CollectionUtil;
import app.util3.DebugLog;
import app.util3.FileUtil2;
import app.util3.GeometryUtil;
import app.util3.ShareUtil;
import app.dialog.DialogUtil;
import app.dialog.FileBrowserDialog;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.ExtraOpenOptions;
import udk.android.reader.pdf.PDF;
import udk.android.util.SystemUtil;
import udk.android.util.ThreadUtil;

/**
 * Implements every one of these listener interfaces, so a single object can receive callbacks
 * about zoom, the document, text search, text selection, annotations, animation, pages, image
 * selection, form actions, quiz actions and the PDF itself.
 */
public final class PDFView extends FrameLayout
        implements ZoomListener, DocumentListener, TextSearchListener, TextSelectionListener, AnnotationListener, AnimationListener, PageListener,
        ImageSelectionListener, FormActionListener, ActionListener, PDF.PDFListener {

    /////////////////////////////////////////////////////////////////////////////////////
    // State objects

    public ViewState viewState;

    public String filePath;
    public ExtraOpenOptions openOptions;

    public boolean dirty;

    public PDF pdf;

    public PdfMediaController mediaController;

    public FrameRenderer frameRenderer;
    public TouchProcessor touchProcessor;
    public PageDecorator pageDecorator;
    public ScrollManager scrollManager;
    public PageLayoutManager pageLayoutManager;
    public ViewLayer viewLayer;
    /**
     * Holds the view's width and height, which updateDirectly uses both as the zoom pivot (its
     * center) and as the area that a page rectangle is aligned into.
     */
    public ViewSizeHolder pageBounds;

    /////////////////////////////////////////////////////////////////////////////////////

    public void uiFlattenSaveAs(final boolean readonly, final String title, final String localize) {
        // Flattening is a form feature, so the call does nothing at all when forms are disabled in
        // the configuration.
        if (!LibConfiguration.USE_FORM) {
            return;
        }

        if (!isOpened()) {
            return;
        }

        final Context context = getContext();

        String defaultFilePath;

        {
            // The default suggestion sits next to the source file. For example, "/x/book.PDF"
            // becomes "/x/book.flatten.pdf" because the regex ignores case, and "/x/book" becomes
            // "/x/book.flatten.pdf".
            String defaultOuterFilePath = pdf.getFilePath();

            if (CollectionUtil.isAssigned(defaultOuterFilePath)) {
                if (defaultOuterFilePath.toLowerCase().endsWith(".pdf")) {
                    defaultFilePath = defaultOuterFilePath.replaceAll("(?i)\\.pdf$", ".flatten.pdf");
                } else {
                    defaultFilePath = defaultOuterFilePath + ".flatten.pdf";
                }

            } else {
                // With no source path, the suggestion falls back to the book directory, named
                // after the document's open-time uid.
                defaultFilePath = LibConfiguration.getBookDir(context) + File.separator + pdf.getUnsafeUidForOpenTime() + ".pdf";
            }
        }

        final FileBrowserDialog browser = new FileBrowserDialog(context, new File(defaultFilePath), null, null, false, true, true);

        browser.setTitle(title);

        // The chosen path is not used as typed. It is normalized to a .pdf suffix and then moved
        // to a free name, so an existing file is never passed on as the target.
        browser.setPositiveButton(localize, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String filePath = browser.getPath();

                try {
                    // A name without the suffix gets one: "/x/out" becomes "/x/out.pdf". The
                    // renaming loop below depends on the path ending in .pdf.
                    if (!filePath.toLowerCase().endsWith(".pdf")) {
                        filePath = filePath + ".pdf";
                    }

                    File file;

                    int overwriteNo = 1;

                    // Append _1, _2, ... until the name is free.
                    do {
                        file = new File(filePath);

                        if (!file.exists()) {
                            break;
                        }

                        String rgx;
                        String to;

                        // The first collision replaces the suffix case-insensitively, so
                        // "/x/a.PDF" becomes "/x/a_1.pdf". Later rounds replace the previous
                        // number, so "_1.pdf" becomes "_2.pdf". That second regex is
                        // case-sensitive, which works because the first round always writes a
                        // lowercase ".pdf".
                        if (overwriteNo == 1) {
                            rgx = "(?i)\\.pdf$";
                            to = "_" + overwriteNo + ".pdf";
                        } else {
                            rgx = "_" + (overwriteNo - 1) + "\\.pdf$";
                            to = "_" + overwriteNo + ".pdf";
                        }

                        filePath = filePath.replaceAll(rgx, to);

                        ++overwriteNo;
                    } while (true);

                    // At this point file points at the final free path. That path is touched and
                    // then deleted before flattenSaveAs writes to it.
                    FileUtil2.touch(filePath);

                    file.delete();

                    flattenSaveAs(readonly, filePath, null);
                } catch (Exception e) {
                    DebugLog.e(e);

                    Toast.makeText(context, UiStrings.ERROR_INCORRECT_FILEPATH, Toast.LENGTH_SHORT).show();
                }
            }
        });

        browser.show();
    }

    public void uiImportSinglePagePDF(final RectF viewBounds, final String pdfFilePath, final Runnable callback) {
        // The page import runs in the background behind a progress dialog. The callback passed in
        // runs in the second Runnable, after the import, and may be null.
        ThreadUtil.backgroundExecuteWithProgressDialog(getContext(), UiStrings.PROCESSING, new Runnable() {
            @Override
            public void run() {
                // Imports into the current page at the current zoom. The selected view rectangle
                // is first converted into page coordinates, so it matches the page rather than the
                // screen.
                PDFView.pdfOf(PDFView.this).getPageTransformService().importPDF(PDFView.this.getPage(), PDFView.this.getZoom(), PDFView.this.convertViewBoundsToPageBounds(viewBounds), pdfFilePath, 1);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }

    public void uiImportSinglePagePDF(final String pdfFilePath, final Runnable callback) {
        ThreadUtil.backgroundExecuteWithProgressDialog(getContext(), UiStrings.PROCESSING, new Runnable() {
            @Override
            public void run() {
                // Same as the overload above but without a target rectangle: only the current page
                // and the file path are passed to the transform service.
                PDFView.pdfOf(PDFView.this).getPageTransformService().importPDF(PDFView.this.getPage(), pdfFilePath, 1);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }

    public void uiImportStandardUserData() {
        pdf.getUserDataService().uiImportStandardUserData(getContext());
    }

    public void uiImportXFDF() {
        pdf.getUserDataService().uiImportXFDF(getContext());
    }

    @Deprecated
    public void uiMultimediaList() {
        // This and the other deprecated multimedia methods forward unchanged to mediaController,
        // so they need it to be set.
        mediaController.uiMultimediaList();
    }

    @Deprecated
    public void uiPlayAllMultimedia(Context context, Runnable playListener) {
        mediaController.uiPlayAllMultimedia(context, playListener);
    }

    @Deprecated
    public void uiPlayMultimedia(Context context, LinkArea[] linkInfo, Runnable playListener) {
        mediaController.uiPlayMultimedia(context, linkInfo, playListener);
    }

    @Deprecated
    public void uiPlayMultimedia(Context context, LinkArea[] linkInfo, int linkIndex, float playingStartSecond, PointF playingStartNormalizedPosition, Runnable playListener) {
        mediaController.uiPlayMultimedia(context, linkInfo, linkIndex, playingStartSecond, playingStartNormalizedPosition, playListener);
    }

    @Deprecated
    public void uiPlayMultimedia(Context context, LinkArea[] linkInfo, int linkIndex, float playingStartSecond, PointF playingStartNormalizedPosition, boolean fullScreenByStart, final Runnable playListener) {
        mediaController.uiPlayMultimedia(context, linkInfo, linkIndex, playingStartSecond, playingStartNormalizedPosition, fullScreenByStart, playListener);
    }

    public AlertDialog alertDialog;

    public void uiPageLayout() {

        final Context context = getContext();

        // The dialog lists exactly three layout choices, in this order.
        final String[] items = new String[]{
            UiStrings.PAGE_LAYOUT_SINGLE_PAGE, UiStrings.PAGE_LAYOUT_DOUBLE_PAGE_COVER, UiStrings.PAGE_LAYOUT_DOUBLE_PAGE_NO_COVER,};

        // Build single-choice dialog.

        new AlertDialog.Builder(context).setTitle(UiStrings.PAGE_LAYOUT).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                // The tapped entry is matched by its text rather than by its index. Both
                // double-page choices turn double-page viewing on first and then set whether the
                // first page is shown alone as a cover.
                if (UiStrings.PAGE_LAYOUT_SINGLE_PAGE.equals(items[index])) {
                    setDoublePageViewing(false);
                } else if (UiStrings.PAGE_LAYOUT_DOUBLE_PAGE_COVER.equals(items[index])) {
                    setDoublePageViewing(true);
                    setDoublePageCoverExists(true);
                } else if (UiStrings.PAGE_LAYOUT_DOUBLE_PAGE_NO_COVER.equals(items[index])) {
                    setDoublePageViewing(true);
                    setDoublePageCoverExists(false);
                }
            }
        }).show();
    }

    public String contextMenuTarget;

    public void uiPunchWithAreaSelection() {
        // Punching needs both page-transform flags, so the call does nothing unless both are set.
        if (LibConfiguration.USE_PAGE_TRANSFORM && LibConfiguration.USE_PAGE_TRANSFORM_PUNCH) {
            // The Runnable runs once the user has drawn a square area. The true flag is passed to
            // startSquareAreaSelection as is.
            startSquareAreaSelection(new Runnable() {
                @Override
                public void run() {
                    final Context context = getContext();

                    // The dialog cannot be cancelled, so the user must pick a button and the drawn
                    // area is then either punched in the background or cleared. It is never left
                    // pending.
                    new AlertDialog.Builder(context).setTitle(UiStrings.PUNCH).setMessage(UiStrings.DELETE_CONTENTS_IN_THE_SELECTED_AREA).setPositiveButton(UiStrings.CONFIRM, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ThreadUtil.backgroundExecuteWithProgressDialog(context, UiStrings.PROCESSING, new Runnable() {
                                @Override
                                public void run() {
                                    PDFView.this.punchWithAreaSelection();
                                }
                            }, null);
                        }
                    }).setNegativeButton(UiStrings.CANCEL, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PDFView.this.clearAreaSelection();
                        }
                    }).setCancelable(false).show();
                }
            }, true);
        }
    }

    public void uiPunchWithTextSelection() {
        if (LibConfiguration.USE_PAGE_TRANSFORM && LibConfiguration.USE_PAGE_TRANSFORM_PUNCH) {
            TextSelectionController textService = getTextSelectionService();

            // Without a selection there is nothing to punch, so the call returns before any dialog
            // is shown.
            if (!textService.hasSelection()) {
                return;
            }

            // Both ends are captured before clearSelection() because clearing would lose them.
            // PunchTextConfirmListener receives the saved positions and does the punch only if the
            // user confirms.
            final WordPosition startWP = textService.getSelectionStart();
            final WordPosition endWP = textService.getEndPosition();

            getTextSelectionService().clearSelection();

            final Context context = getContext();

            // Cancel needs no cleanup here, because the selection has already been cleared above.
            new AlertDialog.Builder(context).setTitle(UiStrings.PUNCH).setMessage(UiStrings.DELETE_CONTENTS_IN_THE_SELECTED_AREA).setPositiveButton(UiStrings.CONFIRM, new PunchTextConfirmListener(this, context, startWP, endWP)).setNegativeButton(UiStrings.CANCEL, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).setCancelable(false).show();
        }
    }

    public void uiRemoveAddedPage(final int pageIndex, final Callback callback) {
        final Context context = getContext();

        // Only pages added to the document can be removed. For any other page the user gets a
        // notice and the callback gets onFailure(null) without being asked anything.
        if (!isAddedPage(pageIndex)) {
            DialogUtil.shortNotice(context, UiStrings.YOU_CAN_REMOVE_ONLY_ADDED_PAGE);

            if (callback != null) {
                callback.onFailure(null);
            }
        } else {
            new AlertDialog.Builder(context).setTitle(UiStrings.NOTIFY).setMessage(UiStrings.WOULDYOU_DELETE_THIS_PAGE).setPositiveButton(UiStrings.CONFIRM, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // removePage reports success as a boolean, which becomes onSuccess or
                    // onFailure(null). A null callback is allowed in both branches.
                    boolean success = removePage(pageIndex);

                    if (callback != null) {
                        if (success) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure(null);
                        }
                    }
                }

            }).setNegativeButton(UiStrings.CANCEL, null).show();
        }
    }

    public void uiRotatePage() {
        pdf.getPageTransformService().uiRotate(getContext());
    }

    public void uiSaveAs(final String title, final boolean keepAnnotationStream, final boolean disposeAfterSaving, final Callback callback) {
        // Both title-based overloads delegate to saveDocument and fill exactly one of its two
        // callback slots, leaving the other null.
        saveDocument(title, keepAnnotationStream, disposeAfterSaving, callback, null);
    }

    public void uiSaveAs(final String title, final boolean keepAnnotationStream, final boolean disposeAfterSaving, final ResultCallback callback) {
        saveDocument(title, keepAnnotationStream, disposeAfterSaving, null, callback);
    }

    public void uiSaveAs(final boolean keepAnnotationStream, File directoryToSave, final Callback callback, final ResultCallback callbackEx) {
        if (!isOpened()) {
            return;
        }

        final Context context = getContext();

        String defaultFilePath;

        {
            String defaultOuterFilePath = pdf.getFilePath();

            if (CollectionUtil.isAssigned(defaultOuterFilePath)) {
                if (defaultOuterFilePath.toLowerCase().endsWith(".pdf")) {
                    // The default copy name mirrors the flatten case: "/x/book.pdf" becomes
                    // "/x/book.copy.pdf".
                    defaultFilePath = defaultOuterFilePath.replaceAll("(?i)\\.pdf$", ".copy.pdf");
                } else {
                    defaultFilePath = defaultOuterFilePath + ".copy.pdf";
                }

            } else {
                defaultFilePath = LibConfiguration.getBookDir(context) + File.separator + pdf.getUnsafeUidForOpenTime() + ".pdf";
            }
        }

        if (directoryToSave != null) {
            // A given directory replaces only the parent folder and keeps the file name:
            // "/x/book.copy.pdf" with directory "/y" becomes "/y/book.copy.pdf".
            defaultFilePath = directoryToSave.getAbsolutePath() + File.separator + new File(defaultFilePath).getName();
        }

        final FileBrowserDialog browser = new FileBrowserDialog(context, new File(defaultFilePath), null, null, false, true, true);
        browser.setTitle(UiStrings.SAVE_AS);
        // SaveDialogListener receives both callback styles. Either may be null, as the shorter
        // overloads pass one of them or neither.
        browser.setPositiveButton(UiStrings.CONFIRM, new SaveDialogListener(this, browser, context, keepAnnotationStream, callback, callbackEx));
        browser.show();
    }

    public void uiSaveAs(final boolean keepAnnotationStream, final Callback callback) {
        uiSaveAs(keepAnnotationStream, null, callback, null);
    }

    public void uiSaveAsEx(final boolean nestDisplay, final ResultCallback callback) {
        // nestDisplay is passed on in the keepAnnotationStream position of the main uiSaveAs, with
        // no directory and only the result-style callback.
        uiSaveAs(nestDisplay, null, null, callback);
    }

    public void uiSnapShot() {
        // Snapshots need data extraction to be enabled, so the call returns silently otherwise.
        if (!LibConfiguration.USE_EXTRACT_DATA) {
            return;
        }

        final Context context = this.getContext();

        // This progress dialog cannot be cancelled. It covers the render on the worker thread and
        // is dismissed on the UI thread once the area dialog is ready.
        final ProgressDialog progressDlg = ProgressDialog.show(context, null, UiStrings.PROCESSING, true, false);

        Thread t = new Thread() {
            public void run() {
                try {
                    // The frame is rendered off the UI thread into a bitmap the size of the view,
                    // using RGB_565, which has no alpha channel.
                    final Bitmap bitmap = Bitmap.createBitmap(PDFView.this.getWidth(), PDFView.this.getHeight(), Bitmap.Config.RGB_565);

                    PDFView.frameRendererOf(PDFView.this).renderFrameForCurrentPage(new Canvas(bitmap), false);

                    // fullRect is the untouched whole-frame selection. Comparing against it later
                    // decides whether a crop is needed.
                    final RectF fullRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());

                    // Dialogs and views must be created on the UI thread, so the area chooser is
                    // posted back with post().
                    PDFView.this.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDlg.dismiss();

                            final SelectionContainer selectionView = new SelectionContainer(context, bitmap, fullRect);

                            if (SystemUtil.needWhiteBackgroundForTheme(context)) {
                                selectionView.setBackgroundColor(Color.WHITE);
                            }

                            new AlertDialog.Builder(context).setTitle(UiStrings.CHOOSE_AREA).setView(selectionView).setPositiveButton(UiStrings.CONFIRM, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    final ProgressDialog savingProgressDlg = ProgressDialog.show(context, null, UiStrings.PROCESSING, true, false);

                                    // Cropping, encoding and file writing run on a second worker
                                    // thread, so the confirm click returns at once.
                                    Thread t = new Thread() {
                                        public void run() {
                                            try {
                                                RectF selectionRect = selectionView.getSelection();

                                                Bitmap result;

                                                // An unchanged selection reuses the rendered bitmap
                                                // as is. Otherwise a bitmap the size of the
                                                // selection is filled by drawing the frame shifted
                                                // by the selection's top-left corner. For example,
                                                // selection (50,80)-(250,380) gives a 200x300 bitmap
                                                // drawn at (-50,-80). The full frame is then
                                                // recycled.
                                                if (selectionRect.equals(fullRect)) {
                                                    result = bitmap;
                                                } else {
                                                    result = Bitmap.createBitmap((int) selectionRect.width(), (int) selectionRect.height(), Bitmap.Config.RGB_565);

                                                    new Canvas(result).drawBitmap(bitmap, 0 - selectionRect.left, 0 - selectionRect.top, null);

                                                    bitmap.recycle();
                                                }

                                                // Snapshots go in the root of external storage,
                                                // numbered from 0: the first number with no existing
                                                // file is used, so earlier snapshots are never
                                                // overwritten.
                                                String fileHeaderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ezpdf.snapshot.";

                                                int fileNo = 0;

                                                // Find the first unused snapshot file number.
                                                while (true) {
                                                    if (!new File(fileHeaderPath + fileNo + ".png").exists()) {
                                                        break;
                                                    }

                                                    ++fileNo;
                                                }

                                                File f = new File(fileHeaderPath + fileNo + ".png");

                                                FileOutputStream out = null;

                                                try {
                                                    out = new FileOutputStream(f);
                                                    // PNG is lossless, so the quality argument of 100
                                                    // has no effect on the output.
                                                    result.compress(Bitmap.CompressFormat.PNG, 100, out);
                                                    out.flush();
                                                } catch (Exception e) {
                                                    DebugLog.e(e);

                                                    // The error is rethrown after logging so that the
                                                    // outer catch dismisses the saving dialog. The
                                                    // finally block still closes the stream and recycles
                                                    // the bitmap in both cases.
                                                    throw e;
                                                } finally {
                                                    Closer.close(out);

                                                    result.recycle();
                                                }

                                                final File imageFileToShare = f;

                                                // Sharing needs the UI thread, and it happens only
                                                // after the file is fully written and closed.
                                                PDFView.this.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        savingProgressDlg.dismiss();

                                                        ShareUtil.sendImageFile(context, imageFileToShare);
                                                    }
                                                });
                                            } catch (Exception e) {
                                                DebugLog.e(e);

                                                PDFView.this.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        savingProgressDlg.dismiss();
                                                    }
                                                });
                                            }
                                        }
                                    };

                                    t.start();
                                }
                            }).show();
                        }
                    });
                } catch (Exception e) {
                    DebugLog.e(e);
                }
            }
        };

        t.start();
    }

    public void unlockForAppendImage() {
        // Saves the document, turns rendering back on and swaps in a fresh render of the current
        // page at the current zoom. This is the immediate version of the lazy variant below.
        pdf.save();

        setRenderingEnabled(true);

        renderer.swapRenderPage(getPage(), getZoom(), true);
    }

    public void unlockForAppendImageAndLazyRender(final int milliseconds) {
        // The uid is read before saving and before the delay, so the background thread can tell
        // whether a different document has been opened in the meantime.
        final String currentUid = pdf.getUnsafeUidForOpenTime();

        pdf.save();

        // The thread is a daemon, so a pending delayed render never keeps the process alive.
        Thread forRef = new Thread() {
            public void run() {
                ThreadUtil.sleepQuietly(milliseconds);

                // Render only if the same document is still open.
                if (currentUid.equals(PDFView.pdfOf(PDFView.this).getUnsafeUidForOpenTime())) {
                    setRenderingEnabled(true);

                    PDFView.rendererOf(PDFView.this).swapRenderPage(getPage(), getZoom(), true);
                }
            }
        };

        forRef.setDaemon(true);

        forRef.start();
    }

    public void unlockForAppendImageAndNoMoreRender() {
        // Unlike the other two unlock variants, this one only flags isScrolling and saves.
        // Rendering is not re-enabled here.
        isScrolling = true;

        pdf.save();
    }

    public boolean isScrolling;

    public void updateAnnotationAuthor(int pageNo, String uid, String newValue) {
        // Each annotation update is ignored when annotation handling is disabled. Otherwise it is
        // forwarded to the annotation service, identified by page number and annotation uid.
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) {
            return;
        }

        pdf.getAnnotationService().updateAnnotationAuthor(pageNo, uid, newValue);
    }

    public void updateAnnotationColor(int pageNo, String uid, int newColor) {
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) {
            return;
        }

        pdf.getAnnotationService().updateAnnotationColor(pageNo, uid, newColor);
    }

    public void updateAnnotationContents(int pageNo, String uid, String newContent) {
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) {
            return;
        }

        pdf.getAnnotationService().updateAnnotationContents(pageNo, uid, newContent);
    }

    /**
     * Sets a single named value on the annotation. The page number and uid identify it, as in the
     * other update methods.
     */
    public void updateAnnotationNameValue(int page, String uid, String name, String value) {
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) {
            return;
        }

        pdf.getAnnotationService().updateAnnotationNameValue(page, uid, name, value);
    }

    public void updateAnnotationSubject(int pageNo, String uid, String newValue) {
        if (!LibConfiguration.USE_ANNOTATION_HANDLE) {
            return;
        }

        pdf.getAnnotationService().updateAnnotationSubject(pageNo, uid, newValue);
    }

    public float lastZooming;

    public View overlayView;
    public PageViewController renderer;

    public void updateDirectly(int page, float zoom, float renderingOriginX, float renderingOriginY) {
        // Builds the target page rectangle by scaling the renderer's current bounds about the
        // given origin by the ratio of new zoom to old zoom: going from zoom 2 to zoom 3 scales by
        // 1.5. getZoom() is read here, before the other overload calls pdf.updatePage, so the
        // ratio uses the old zoom.
        updateDirectly(page, zoom, GeometryUtil.zoomedRect(renderer.getBounds(), new PointF(renderingOriginX, renderingOriginY),
                new PointF(pageBounds.width / 2, pageBounds.height / 2), // Center.
                zoom / getZoom()));
    }

    public void updateDirectly(int page, float zoom, RectF pPageBoundsInView) {
        // The document's page and zoom are updated first, and running animations are cancelled, so
        // that no animation moves the renderer away from the position set below.
        pdf.updatePage(page, zoom);

        getAnimationService().cancelAllAnimation();

        // The rectangle is aligned inside the view's width and height, and the resulting offset
        // becomes the renderer's x and y before a new render is requested.
        final PointF align = GeometryUtil.align(pPageBoundsInView, pageBounds.width, pageBounds.height);

        renderer.setX(align.x);
        renderer.setY(align.y);
        renderer.requestRendering();
    }

    /**
     * Plain data holder for one outline (bookmark) entry. The two type flags say whether the entry
     * points to a page or to a URI, and hasKids says whether it has child entries.
     */
    public static class OutlineItem {
        public String title;
        public String id;

        public boolean typePage;
        public boolean typeURI;

        public boolean hasKids;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public boolean isHasKids() {
            return hasKids;
        }

        public boolean isTypePage() {
            return typePage;
        }

        public boolean isTypeURI() {
            return typeURI;
        }

        public void setHasKids(boolean hasKids) {
            this.hasKids = hasKids;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTypePage(boolean typePage) {
            this.typePage = typePage;
        }

        public void setTypeURI(boolean typeURI) {
            this.typeURI = typeURI;
        }
    }

    /**
     * Result-style save callback. On success it also receives the path that was written.
     */
    public interface ResultCallback {
        public void onSuccess(String filePath);

        public void onFailure(Throwable t);
    }

    /**
     * Returning true from onAnnotationTap means the host has handled the tap on the annotation
     * with this uid.
     */
    public interface AnnotationTapListener {
        public boolean onAnnotationTap(int page, String annotationUid, MotionEvent downEvent);
    }

    /**
     * Host callbacks for showing PDF or view content full screen, in a hidden window or as a popup
     * at a page position, and for when full-screen display starts and ends.
     */
    public interface FullScreenListener {
        public void onPDFFullScreen(Uri uri);

        public void onPDFHiddenWindow(Uri uri);

        public void onPopup(View v, int page, int x, int y, boolean smallSize);

        public void onPDFPopUp(Uri uri, int page, int x, int y, boolean smallSize);

        public void onPopdown(View v);

        public void onFullScreenStart(View v);

        public void onFullScreenEnd(View v);
    }

    public interface FullScreenVideoListener {
        public void onFullScreenVideoStart(Uri uri);
    }

    public interface VoiceRecordListener {
        public void onStartVoiceRecord(String uid);
    }

    /**
     * Each method reports, with yes or no, whether one control group should now be visible.
     */
    public interface ControlVisibilityListener {
        public void onNavTopVisibleUpdated(boolean yes);

        public void onNavBottomVisibleUpdated(boolean yes);

        public void onLinkVisibleUpdated(boolean yes);

        public void onAutoPageFlippingVisibleUpdated(boolean yes);

        public void onColumnFitVisibleUpdated(boolean yes);

        public void onScrollLockDeactivateVisibleUpdated(boolean yes);

        public void onMediaControlVisibleUpdated(boolean yes);

        public void onMediaRecordingControlVisibleUpdated(boolean yes);

        public void onVoiceReadingVisibleUpdated(boolean yes);
    }

    public interface PageChangeListener {
        public void onViewPageChange(int newPage);
    }

    /**
     * Receives an ErrorCode when opening a document fails.
     */
    public interface OpenFailListener {
        public void onPDFOpenFailCode(ErrorCode errorCode);
    }

    /**
     * Called with the link before a tapped link runs. The boolean return is the host's answer to
     * the tap.
     */
    public interface PreLinkTapListener {
        public boolean onPreLinkTapped(LinkAction link);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public interface TextInputListener {
        public void onStart(final int page, final String majorId);

        public void onEndConfirm(final String result);

        public void onEndCancel(final int page, final String majorId);

        public void onNewLineStart();

        public void onNewLine(final String majorId);

        /////////////////////////////////////////////////////////////////////////////////////

        public void onUndo(final String event);

        public void onRedo(final String event);
    }

    /**
     * Media callbacks: onActivate reports whether a user action caused the activation, and
     * onPlayStateChanged fires when playback state changes.
     */
    public interface MediaListener {
        public void onActivate(boolean withUserAction);

        public void onDeactivate();

        public void onPlayStateChanged();
    }

}
