/*
 * Dialog item handler that writes the picked range choice into the PageRangeView's rangeField and
 * shows customRangeField only for the parts-of-document choice.
 */
package app.pdf.interaction;

import android.content.DialogInterface;
import android.view.View;

import app.resources2.UiStrings;

public class RangeItemClickListener implements DialogInterface.OnClickListener {
    private final RangeChoiceClickListener choiceListener;

    public RangeItemClickListener(RangeChoiceClickListener choiceListener) {
        this.choiceListener = choiceListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes the same choices array that RangeChoiceClickListener passed to setItems.
        String selectedRangeString = choiceListener.choices[which];
        choiceListener.pageRangeView.rangeField.setText(selectedRangeString);

        // Choosing any other option hides the custom field again, though the text already typed in
        // it is kept.
        if (selectedRangeString.equals(UiStrings.PARTS_OF_DOCUMENT)) {
            choiceListener.pageRangeView.customRangeField.setVisibility(View.VISIBLE);
        } else {
            choiceListener.pageRangeView.customRangeField.setVisibility(View.GONE);
        }

    }
}
