/*
 * Starts direct keyboard input on an annotation when the library setting allows it. It picks a
 * soft-keyboard input type from the widget's formatter and prepares a FormFieldInfoTask for
 * single-line text fields. It passes these, with an InputResultReceiver, to the document settings'
 * clearInit and then triggers continuous rendering on the view. Any exception is logged and
 * dropped, so the next input can still start.
 */
package udk.android.reader.view.pdf;

import android.text.InputType;

import annotation.Annotation2;
import annotation.TextFieldWidgetAnnotation;
import app.form.format.NumberFormat2;
import app.form.format.PercentFormat;
import editor.input.TextInputHandler;
import app.util3.DebugLog;
import app.util3.Holder;

import udk.android.reader.env.LibConfiguration;

class DirectUserInputTask implements Runnable {
    final PDFView view;
    final Annotation2 annotation;

    DirectUserInputTask(PDFView view, Annotation2 annotation) {
        this.view = view;
        this.annotation = annotation;
    }

    @Override
    public void run() {
        if (LibConfiguration.ENABLE_DIRECT_USER_INPUT) {
            try {
                // The holder keeps the value null for annotations that are not single-line text
                // field widgets, and clearInit then receives null.
                Holder<FormFieldInfoTask> ffit = new Holder<>(null);
                // The default keyboard is plain text with suggestions turned off.
                int inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;

                if(annotation instanceof TextFieldWidgetAnnotation){
                    TextFieldWidgetAnnotation widget = (TextFieldWidgetAnnotation)annotation;
                    app.form.format.FieldFormat formater = widget.getFormatter();
                    if(formater != null) {
                        // Number and percent formats switch to the numeric keyboard.
                        if(formater instanceof NumberFormat2 || formater instanceof PercentFormat) {
                            inputType = InputType.TYPE_CLASS_NUMBER;
                        }else if(formater instanceof app.form.format.SpecialFormat) {
                            app.form.format.SpecialFormat sf = (app.form.format.SpecialFormat) formater;
                            // Only these four special-format types get the numeric keyboard; every
                            // other type keeps text input.
                            if(sf.getType()==2 || sf.getType()==3
                                    || sf.getType()==0 || sf.getType()==1 ) {
                                inputType = InputType.TYPE_CLASS_NUMBER;
                            }
                        }
                    }

                    if(!widget.isMultiline()) {
                        // Multiline fields get no form-field info task.
                        ffit.value = new FormFieldInfoTask(this, widget);
                    }
                }

                // The annotation must implement TextInputHandler; otherwise the cast throws and
                // the exception is caught below.
                PDFView.getDocumentSettings(view).clearInit((TextInputHandler) annotation
                                , inputType
                                , ffit.value
                                , new InputResultReceiver(this, view.getHandler())
                );
                view.triggerContinuousRendering();
            } catch (Exception e) {
                DebugLog.e("handled error - next input", e);
            }
        }
    }
}
