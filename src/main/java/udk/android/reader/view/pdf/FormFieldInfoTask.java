/*
 * Builds a FormFieldEvent for a single-line text field widget, holding the field's type name, its
 * title and the widget's index within the field. It passes the event to PDFView.validateView.
 * DirectUserInputTask hands this task to clearInit.
 */
package udk.android.reader.view.pdf;

import annotation.TextFieldWidgetAnnotation;
import form.field.FormField;
import app.pdf.interaction.FormFieldEvent;

class FormFieldInfoTask implements Runnable {
    final DirectUserInputTask owner;
    final TextFieldWidgetAnnotation widget;

    FormFieldInfoTask(DirectUserInputTask owner, TextFieldWidgetAnnotation widget) {
        this.owner = owner;
        this.widget = widget;
    }

    @Override
    public void run() {
        FormField ff = widget.getField();
        FormFieldEvent event = new FormFieldEvent();
        event.formFieldType = ff.getTypeName();
        event.formFieldTitle = ff.getTitle();
        // This index tells which of the field's widget annotations is being edited.
        event.annotationIndexInFormField = widget.getIndexInField();

        PDFView.validateView(owner.view, event);
    }
}
