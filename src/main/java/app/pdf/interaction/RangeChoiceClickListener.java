/*
 * Click handler that opens a pick-list dialog of range choices for a PageRangeView.
 */
package app.pdf.interaction;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

public class RangeChoiceClickListener implements View.OnClickListener {
    final Context context;
    protected final PageRangeView pageRangeView;
    protected final String[] choices;

    public RangeChoiceClickListener(PageRangeView pageRangeView, Context context, String[] choices) {
        this.pageRangeView = pageRangeView;
        this.context = context;
        this.choices = choices;

    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Item clicks go to a RangeItemClickListener that receives this listener, and it reads
        // choices and pageRangeView from here.
        builder.setItems(choices, new RangeItemClickListener(this));
        builder.show();
    }
}
