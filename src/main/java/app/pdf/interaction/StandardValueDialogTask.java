/*
 * Runnable that opens a dialog for editing a measure annotation's standard value and, on OK,
 * writes a valid new value through the annotation manager.
 */
package app.pdf.interaction;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import annotation.AnnotationManager;
import annotation.Measure;
import udk.android.reader.view.pdf.PDFView;

public class StandardValueDialogTask implements Runnable {

    public final Context context;
    public final Measure style;
    public final AnnotationManager annotation;

    /**
     * Shows a dialog for editing the standard value of a measure annotation.
     *
     * @param pdfView PDF view.
     * @param context Dialog context.
     * @param style Measure annotation.
     * @param annotation Annotation manager.
     */
    public StandardValueDialogTask(
            PDFView pdfView, Context context, Measure style, AnnotationManager annotation) {
        this.context = context;
        this.style = style;
        this.annotation = annotation;
    }

    @Override
    public void run() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Standard Value");

        final EditText editText = new EditText(context);
        builder.setView(editText);
        // The field starts with the current value in Float.toString form; for example, 2.5 shows
        // as "2.5".
        editText.setText(Float.toString(style.getStandardValue()));

        DialogInterface.OnClickListener onOkPushed = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                float input;
                try {
                    // Text that is not a number returns without any update; the dialog still
                    // closes because AlertDialog buttons dismiss it.
                    input = Float.parseFloat(editText.getText().toString());
                } catch (NumberFormatException e) {
                    return;
                }
                // Only positive values that differ from the current one are written: with a
                // current value of 2.5, entering 0, -1 or 2.5 changes nothing, while 3 triggers
                // the update.
                if (input > 0 && input != style.getStandardValue()) {
                    annotation.updateAnnotationStandrdValue(style, input, true, true);
                }
            }
        };

        DialogInterface.OnClickListener onCancelPushed = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        builder.setPositiveButton(android.R.string.ok, onOkPushed);
        builder.setNegativeButton(android.R.string.cancel, onCancelPushed);

        // show does not block, so deselect runs while the dialog is still open; the OK handler
        // uses the Measure captured in the field.
        builder.show();
        annotation.deselect();
    }

}
