/*
 * Runs a multimedia annotation action. When the audio-record flag is on and the caller is a
 * user-editable locked annotation, it first offers a play-or-delete choice. Otherwise the action
 * goes straight to the controller's multimedia handler. The play choice and the direct path pass
 * the same five stored values, so playing behaves the same either way.
 */
package app.pdf.interaction;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import annotation.Annotation2;
import annotation.LockedAnnotation;
import app.annotation.quiz.ActionInfo;
import app.resources2.UiStrings;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.action.Action;

public class AnnotationActionRunnable implements Runnable {
    public final int currentX;
    public final ActionInfo actionInfo;
    public final PdfMediaController controller;
    public final Action action;
    public final Action emptyAction;
    public final String multimedia;

    public AnnotationActionRunnable(
        PdfMediaController mediaController,
        Action action,
        String multimedia,
        int currentX,
        ActionInfo actionInfo,
        Action emptyAction) {
        this.controller = mediaController;
        this.action = action;
        this.multimedia = multimedia;
        this.currentX = currentX;
        this.actionInfo = actionInfo;
        this.emptyAction = emptyAction;
    }

    @Override
    public void run() {
        LockedAnnotation caller;
        final String[] stringArray;
        // The flag is tested first, so with audio-record creation off the caller is never cast and
        // the dialog never appears.
        if (LibConfiguration.USE_ANNOTATION_CREATE_AUDIO_RECORD && this.action.getCaller() instanceof LockedAnnotation) {
            caller = (LockedAnnotation) this.action.getCaller();
        } else {
            caller = null;
        }
        if (caller != null && caller.isUserEditable()) {
            // Final so the click listener can match the chosen item by its label rather than its
            // position.
            stringArray = new String[]{UiStrings.PLAY, UiStrings.DELETE};
            final Context context = PdfMediaController.getPdfView(this.controller).getContext();
            // The dialog title is the action's destination URI.
            new AlertDialog.Builder(context).setTitle(this.action.getDestURI()).setItems(stringArray, new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    if (UiStrings.PLAY.equals(stringArray[which])) {
                        AnnotationActionRunnable.this.controller.handleMultimediaAction(AnnotationActionRunnable.this.action, AnnotationActionRunnable.this.multimedia, AnnotationActionRunnable.this.currentX, AnnotationActionRunnable.this.actionInfo, AnnotationActionRunnable.this.emptyAction);
                    } else if (UiStrings.DELETE.equals(stringArray[which])) {
                        // Delete goes through the annotation service's confirming removal, using
                        // the same context the dialog was built with.
                        PdfMediaController.getPdf(AnnotationActionRunnable.this.controller).getAnnotationService().uiRemoveAnnotationIfConfirm(context, (Annotation2) AnnotationActionRunnable.this.action.getCaller());
                    }
                }
            }).create().show();
        } else {
            this.controller.handleMultimediaAction(this.action, this.multimedia, this.currentX, this.actionInfo, this.emptyAction);
        }
    }

}
