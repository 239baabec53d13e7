/*
 * Runs the export chosen in the format dialog: the chosen index picks a name from formats, and
 * "XFDF" or "FDF" forwards the two flags and the context held by the choice listener to the
 * matching exporter method; any other name does nothing.
 */
package animation;

import android.content.DialogInterface;

import app.util3.ValueState;

public class ExportFormatListener implements DialogInterface.OnClickListener
{

    public final ExportChoiceListener choiceListener;

    public final String[] formats;

    /**
     * Flag holders filled by ExportChoiceListener before this listener is built; read only at
     * click time.
     */
    public final ValueState formFields;
    public final ValueState annotations;

    public ExportFormatListener(final ExportChoiceListener choiceListener,
            final String[] formats, final ValueState formFields, final ValueState annotations)
    {
        this.choiceListener = choiceListener;
        this.formats = formats;
        this.formFields = formFields;
        this.annotations = annotations;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        if (this.formats[which].equals("XFDF")) {
            this.choiceListener.exporter.uiExportXFDF(this.choiceListener.context,
                this.formFields.booleanState,
                this.annotations.booleanState);
        } else if (this.formats[which].equals("FDF")) {
            this.choiceListener.exporter.uiExportFDF(this.choiceListener.context,
                this.formFields.booleanState,
                this.annotations.booleanState);
        }
    }

}
