/*
 * Central entry point for a PDF's file attachments. It lists, adds, deletes, exports and previews
 * them through the PDF object, and it builds the dialogs that drive these actions. The UI flows
 * hand control to this package's listener and runnable classes, which call back into attachFile,
 * exportAttachedFileData and uiExportAttachedFile. Attachments are identified by name, and an
 * attachment with the same name is deleted before a new one is added. A preview first exports the
 * content to a temp file, then passes that file's path to the registered PreviewListener.
 */
package app.attachment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import annotation.Annotation2;
import annotation.AnnotationManager;
import annotation.FileAttachmentAnnotation;
import app.dialog.FileBrowserDialog;
import app.resources2.UiStrings;
import app.util3.Callback;
import app.util3.CollectionUtil;
import app.util3.Closer;
import app.util3.DebugLog;
import app.util3.FileSyncUtil;
import app.util3.Holder;
import app.util3.TypedCallback;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.action.Action;
import udk.android.util.ThreadUtil;

public class AttachmentManager {

    public PDF pdf;

    /**
     * Null until setListener is called; while it is null, previews are off and the Preview menu
     * entry is hidden.
     */
    public PreviewListener listener;

    /**
     * Limits the cached annotation queries in getAttachedFileListIncludeAnnots to file-attachment
     * annotations.
     */
    public List<Class<? extends Annotation2>> annotationTypes;

    public AttachmentManager(final PDF pdf) {
        super();

        // Precondition: extract-data support must be on in the library configuration, or
        // construction fails with an Error.
        if (!LibConfiguration.USE_EXTRACT_DATA) {
            throw new Error(UiStrings.ERROR_NO_PERMISSION);
        }

        this.pdf = pdf;
        annotationTypes = new ArrayList<Class<? extends Annotation2>>();
        annotationTypes.add(FileAttachmentAnnotation.class);
    }

    /**
     * Uses the file's own name as the attachment name. For example, /sdcard/report.pdf is attached
     * as "report.pdf".
     */
    public boolean attachFile(final String desc, final File file, final boolean overwrite) {
        return attachFile(file.getName(), desc, file, overwrite);
    }

    public boolean attachFile(final String fileName, final String desc, final File file, final String mimeType, final boolean overwrite) {
        // An existing attachment with the same name is removed first, so adding "a.txt" twice
        // leaves one entry holding the newer content.
        if (isAttachedFile(fileName)) {
            deleteAttachedFile(fileName);
        }

        return pdf.attachFile(fileName, desc, file, mimeType, overwrite);
    }

    /**
     * Guesses the MIME type from the file, then delegates to the overload that replaces any
     * existing attachment.
     */
    public boolean attachFile(final String fileName, final String desc, final File file, final boolean overwrite) {
        return attachFile(fileName, desc, file, FileSyncUtil.guessMimeType(file), overwrite);
    }

    /**
     * Deletes every attachment whose name matches. The result is the outcome of the last matching
     * delete, and false if nothing matches or the list is rejected by CollectionUtil.isAssigned.
     */
    public boolean deleteAttachedFile(final String fileName) {
        boolean done = false;

        final List<AttachedFile> attachedFileList = getAttachedFileList();
        if (CollectionUtil.isAssigned(attachedFileList)) {
            for (final AttachedFile attachedFile : attachedFileList) {
                if (attachedFile.getName().equals(fileName)) {
                    done = deleteAttachedFile(attachedFile);
                }
            }
        }

        return done;
    }

    public boolean deleteAttachedFile(final AttachedFile attachedFile) {
        return pdf.deleteAttachedFile(attachedFile);
    }

    /**
     * Writes the action's content to exportPath. Any Throwable is logged and turns into a false
     * result, and the stream is passed to Closer in every case.
     */
    public boolean exportAttachedFile(final Action attachedFile, final String exportPath) {
        boolean done = false;
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(exportPath);
            attachedFile.writeContentToStream(fos);
            done = true;
        } catch (final Throwable e) {
            DebugLog.e(e);
        } finally {
            Closer.close(fos);
        }

        return done;
    }

    public boolean exportAttachedFileData(final AttachedFile attachedFile, final String exportPath) {
        return pdf.exportAttachedFileData(attachedFile, exportPath);
    }

    public List<AttachedFile> getAttachedFileList() {
        return pdf.getAttachedFileList();
    }

    /**
     * Returns a mixed list with no common type. First come the AttachedFile records embedded in
     * the document, then FileAttachment records built from file-attachment annotations, in page
     * order. Callers must tell the two apart by type.
     */
    public List<Object> getAttachedFileListIncludeAnnots() {
        final List<Object> r = new ArrayList<Object>();
        r.addAll(pdf.getAttachedFileList());
        final AnnotationManager annotationService = pdf.getAnnotationService();
        // Only cached annotation pages are scanned, so annotations on pages that are not cached
        // are left out.
        final int pageSize = annotationService.getAnnotationPageCountFromCached(null, annotationTypes);

        for (int pageIndex = 0; pageIndex < pageSize; pageIndex++) {
            for (final Annotation2 annotation : annotationService.getAnnotationsFromCached(
                    annotationService.getAnnotationPageFromCached(pageIndex, null, annotationTypes), null, annotationTypes)) {
                final Action action = Action.fromAnnotation(pdf, annotation, null);
                // Annotations that yield no action, or an action of another kind, are skipped.
                if (action != null && action.getKind() == Action.KIND_FILEATTACHMENT) {
                    final FileAttachment fa = new FileAttachment();

                    // Annotation attachments have no separate display name, so the destination URI
                    // fills both name and fileName.
                    fa.setName(action.getDestURI());
                    fa.setFileName(action.getDestURI());
                    fa.setDesc(action.getFileDesc());
                    fa.setMimeType(action.getContentType());
                    fa.setSize(action.getFileSize());
                    fa.setCreationDate(action.getFileCreationDate());
                    fa.setModDate(action.getFileModDate());
                    fa.setFromAnnotation(annotation);

                    r.add(fa);
                }
            }
        }

        return r;
    }

    public boolean isAttachedFile(final File file) {
        return isAttachedFile(file.getName());
    }

    /**
     * Stops at the first exact, case-sensitive name match. It returns false for an empty or
     * rejected list.
     */
    public boolean isAttachedFile(final String name) {
        boolean isAttachedFile = false;
        final List<AttachedFile> attachedFileList = getAttachedFileList();
        if (CollectionUtil.isAssigned(attachedFileList)) {
            for (final AttachedFile attachedFile : attachedFileList) {
                if (attachedFile.getName().equals(name)) {
                    isAttachedFile = true;
                    break;
                }
            }
        }
        return isAttachedFile;
    }

    /**
     * Previewing is possible only once a PreviewListener has been registered.
     */
    public boolean isPreviewable() {
        return listener != null;
    }

    public void preview(final String fileName, final String mimeType) {
        if (listener != null) {
            listener.onPreview(fileName, mimeType);
        }
    }

    public void setListener(final PreviewListener listener) {
        this.listener = listener;
    }

    /**
     * Opens a file browser that starts at external storage. AttachClickListener reads the picked
     * path when the user confirms.
     */
    public void uiAttachFile(final Context context, final Callback callback) {
        final FileBrowserDialog fileBrowserDialog = new FileBrowserDialog(context,
                Environment.getExternalStorageDirectory(), Environment.getRootDirectory(), null, false, false, true);
        fileBrowserDialog.setPositiveButton(UiStrings.CONFIRM, new AttachClickListener(this, fileBrowserDialog, context, callback));
        fileBrowserDialog.show();
    }

    public void uiDeleteAttachedFile(final Context context, final AttachedFile attachedFile, final Callback callback) {
        new AlertDialog.Builder(context)
                .setMessage(UiStrings.WOULDYOU_DELETE_THIS_FILE)
                .setPositiveButton(UiStrings.CONFIRM, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        // The callback is invoked without a null check, so callers of this method
                        // must supply one.
                        if (AttachmentManager.this.deleteAttachedFile(attachedFile)) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure(null);
                        }
                    }
                }).setNegativeButton(UiStrings.CANCEL, null).show();
    }

    public void uiExportAttachedFile(final Context context, final AttachedFile attachedFile,
                                     final TypedCallback<File, Exception> callback) {
        final String fileName = attachedFile.getFileName();
        // Suggests a default target of external storage plus the last segment of the file name.
        // For example, "docs/a.pdf" becomes "<external storage>/a.pdf".
        final File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + (fileName == null ? null : new File(fileName).getName()));
        final FileBrowserDialog fileBrowserDialog = new FileBrowserDialog(context, file, Environment.getExternalStorageDirectory(),
                null, false, true, true);
        fileBrowserDialog.setPositiveButton(UiStrings.CONFIRM,
                new ExportClickListener(this, fileBrowserDialog, attachedFile, context, callback));
        fileBrowserDialog.show();
    }

    /**
     * Same dialog flow for an attachment reached through an Action. The action's destination URI
     * names the default target, and ExportPathClickListener handles the confirm button.
     */
    public void uiExportAttachedFile(final Context context, final Action action) {
        final String destURI = action.getDestURI();

        final File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + (destURI == null ? null : new File(destURI).getName()));
        final FileBrowserDialog fileBrowserDialog = new FileBrowserDialog(context, file, Environment.getExternalStorageDirectory(),
                null, false, true, true);
        fileBrowserDialog.setPositiveButton(UiStrings.CONFIRM,
                new ExportPathClickListener(this, fileBrowserDialog, destURI, context, action));
        fileBrowserDialog.show();
    }

    public void uiExportAttachedFile(final Context context, final Action action, final String path, final Callback callback) {
        // Carries any failure from the background step to the completion step, which runs after
        // it.
        final Holder<Throwable> holder = new Holder<Throwable>();

        ThreadUtil.uiBackgroundExecuteWithProgressDialog(context, UiStrings.PROCESSING,
                new Runnable() {
                    public void run() {
                        FileOutputStream outputStream = null;
                        try {
                            outputStream = new FileOutputStream(path);
                            action.writeContentToStream(outputStream);

                        } catch (final Throwable t) {
                            DebugLog.e(t);
                            // Keeping the Throwable lets the completion step choose onFailure over
                            // onSuccess.
                            holder.value = t;

                        } finally {
                            Closer.close(outputStream);
                        }
                    }
                },
                new Runnable() {
                    public void run() {
                        // The callback may be null, as ExportPathRunnable passes it; then the
                        // result is dropped silently.
                        if (callback != null) {
                            if (holder.value != null) {
                                callback.onFailure(holder.value);

                            } else {
                                callback.onSuccess();
                            }
                        }
                    }
                });
    }

    /**
     * Handle the attachment insides a PDF.
     */
    public void uiHandleAttachedFile(final Context context, final Action action) {
        // The options shown depend on the state. Preview needs a listener, Save is always offered,
        // and Delete needs an annotation caller whose name is in FileAttachmentAnnotation.NAMES.
        final List<String> labels = new ArrayList<String>();

        if (isPreviewable()) {
            labels.add(UiStrings.PREVIEW);
        }

        labels.add(UiStrings.SAVE_AS_FILE);
        if (action.getCaller() instanceof FileAttachmentAnnotation) {

            final String name = ((FileAttachmentAnnotation) action.getCaller()).getName();

            if (CollectionUtil.inSilently(name, FileAttachmentAnnotation.NAMES, true)) {
                labels.add(UiStrings.DELETE);
            }

        }

        final AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle(action.getDestURI())
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {

                    public void onClick(final DialogInterface dialog, final int which) {
                        // The choice is matched by label text, not by position, because positions
                        // shift. With no listener the labels are [SAVE_AS_FILE, DELETE], so which
                        // 0 means save.
                        if (labels.get(which).equals(UiStrings.PREVIEW)) {
                            uiPreviewAttachedFile(context, action);

                        } else if (labels.get(which).equals(UiStrings.SAVE_AS_FILE)) {
                            uiExportAttachedFile(context, action);

                        } else if (labels.get(which).equals(UiStrings.DELETE)) {
                            // Deletion goes through the annotation service's own confirmation, not
                            // through deleteAttachedFile.
                            pdf.getAnnotationService().uiRemoveAnnotationIfConfirm(context, (Annotation2) action.getCaller());
                        }

                    }
                }).create();
        alertDialog.show();
        // The warning toast appears together with the menu, before the user makes any choice.
        Toast.makeText(context, UiStrings.OPEN_THE_ATTACHED_FILE_ONLY_IF_YOU_ARE_SURE_IT_IS_SAFE, Toast.LENGTH_SHORT).show();

    }

    /**
     * Exports the content into the media temp directory and previews that copy only after the
     * write succeeds.
     */
    public void uiPreviewAttachedFile(final Context context, final Action action) {
        final String destURI = action.getDestURI();
        // Only the last path segment is used so the name cannot leave the temp directory.
        final String path = LibConfiguration.getMediaTempDir(context) + File.separator
                + (destURI == null ? null : new File(destURI).getName());

        uiExportAttachedFile(context, action, path, new Callback() {

            // A failed export shows no preview and no message.
            public void onFailure(final Throwable error) {
            }

            public void onSuccess() {
                preview(path, action.getContentType());
            }
        });
    }

}
