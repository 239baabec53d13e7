/*
 * Turns the checked entries of the form-field/annotation multi-choice dialog into two export
 * flags, then asks for the output format. Each checked entry is matched by its label text, so only
 * the two known labels set a flag. The flags travel in fresh ValueState objects to
 * ExportFormatListener.
 */
package animation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

import app.resources2.UiStrings;
import app.util3.ValueState;

public class ExportChoiceListener implements DialogInterface.OnClickListener
{

    public final FdfXfdfExporter exporter;

    /**
     * Check state per entry: index i pairs with items.get(i), and the caller's dialog writes into
     * this same array until confirm is pressed.
     */
    public final boolean[] selected;
    public final List items;

    public final Context context;

    public ExportChoiceListener(final FdfXfdfExporter exporter,
            final boolean[] selected, final List items, final Context context)
    {
        this.exporter = exporter;
        this.selected = selected;
        this.items = items;
        this.context = context;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        final ValueState formFields = new ValueState();
        formFields.booleanState = false;
        final ValueState annotations = new ValueState();
        annotations.booleanState = false;
        for (int i = 0; i < this.selected.length; i++)
        {
            if (this.selected[i])
            {
                // Items are cast to String and compared by text, so a checked entry with any other
                // label sets neither flag.
                if (((String)this.items.get(i)).equals(UiStrings.FORMFIELD))
                {
                    formFields.booleanState = true;
                }
                else if (((String)this.items.get(i)).equals(UiStrings.ANNOTATION))
                {
                    annotations.booleanState = true;
                }
            }
        }

        final String[] formats = {"XFDF", "FDF"};

        // The format names double as the keys ExportFormatListener compares against.
        new AlertDialog.Builder(this.context).setTitle(UiStrings.EXPORT)
            .setItems(formats, new ExportFormatListener(this, formats, formFields, annotations))
            .show();
    }

}
