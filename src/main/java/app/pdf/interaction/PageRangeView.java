/*
 * Vertical form for choosing a rotation angle and a set of pages, which it turns into a list of
 * PageRange values. The degree and range rows are read-only fields that change only through
 * pick-list dialogs opened from the field or its icon. RangeChoiceClickListener and
 * RangeItemClickListener handle the range dialog: they write rangeField directly and show
 * customRangeField only for the parts-of-document choice. getDegree parses the degree text, and
 * getRanges maps the range text to a page string for FormatUtil.toRange, reading the current page
 * and page count from the PDF at call time.
 */
package app.pdf.interaction;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import app.resources2.UiStrings;
import app.util3.FormatUtil;
import animation.PageRange;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.util.SystemUtil;

public class PageRangeView extends LinearLayout {
    protected EditText degreeField;
    /**
     * Protected so RangeItemClickListener in the same package can set rangeField and toggle
     * customRangeField.
     */
    protected EditText rangeField;
    protected EditText customRangeField;
    protected PDF pdf;


    public PageRangeView(Context context, PDF pdf, boolean visibleDegree) {
        super(context);
        this.pdf = pdf;
        // Entries must keep the form of sign, digits and degree mark, because getDegree strips
        // only '+' and '˚' before parsing.
        String[] degreeArray = new String[]{"+90˚", "+180˚", "+270˚"};
        String[] rangeArray = new String[]{UiStrings.ENTIRE_DOCUMENT, UiStrings.CURRENT_PAGE, UiStrings.ALL_ODD_PAGES, UiStrings.ALL_EVEN_PAGES, UiStrings.PARTS_OF_DOCUMENT};
        int padding = SystemUtil.dipToPixel(context, 5);

        this.setOrientation(LinearLayout.VERTICAL);
        this.setPadding(padding, padding, padding, padding);

        TextView degreeLabel = new TextView(context);
        degreeLabel.setTextSize(LibConfiguration.SIZE_TEXT_SMALL);
        degreeLabel.setText(UiStrings.DEGREE);
        // With visibleDegree false the label and row are hidden, but degreeField keeps its
        // default, so getDegree still returns 90.
        degreeLabel.setVisibility(visibleDegree ? View.VISIBLE : View.GONE);
        this.addView(degreeLabel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout degreeSelectLayout = new LinearLayout(context);
        degreeSelectLayout.setOrientation(LinearLayout.HORIZONTAL);
        degreeSelectLayout.setGravity(Gravity.CENTER_VERTICAL);
        degreeSelectLayout.setVisibility(visibleDegree ? View.VISIBLE : View.GONE);
        this.addView(degreeSelectLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        final OnClickListener degreeListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setItems(degreeArray,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(
                                    DialogInterface dialogInterface, int which) {
                                // The dialog index maps straight into degreeArray, because the
                                // same array was passed to setItems.
                                degreeField.setText(degreeArray[which]);
                            }
                        });
                builder.show();
            }
        };

        View degreeIcon = ChoiceIconFactory.getInstance().getChoiceIconInLinearLayout(context);
        degreeSelectLayout.addView(degreeIcon);
        degreeIcon.setOnClickListener(degreeListener);

        degreeField = new EditText(context);
        // Not focusable, so the keyboard cannot edit it; its text changes only through the dialog,
        // which keeps it parseable by getDegree.
        degreeField.setFocusable(false);
        degreeField.setFocusableInTouchMode(false);
        degreeField.setTextSize(LibConfiguration.SIZE_TEXT_NORMAL);
        degreeField.setText(degreeArray[0]);
        LinearLayout.LayoutParams degreeFieldParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        degreeFieldParams.weight = 1;
        degreeSelectLayout.addView(degreeField, degreeFieldParams);
        degreeField.setOnClickListener(degreeListener);

        TextView messageLabel = new TextView(context);
        messageLabel.setTextSize(LibConfiguration.SIZE_TEXT_SMALL);
        messageLabel.setText(UiStrings.RANGE_OF_APPLICATION);
        this.addView(messageLabel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout rangeSelectLayout = new LinearLayout(context);
        rangeSelectLayout.setGravity(Gravity.CENTER_VERTICAL);
        rangeSelectLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.addView(rangeSelectLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        final OnClickListener rangeOnClickListener = new RangeChoiceClickListener(this, context, rangeArray);

        View rangeIcon = ChoiceIconFactory.getInstance().getChoiceIconInLinearLayout(context);
        rangeSelectLayout.addView(rangeIcon);
        rangeIcon.setOnClickListener(rangeOnClickListener);

        rangeField = new EditText(context);
        rangeField.setFocusable(false);
        rangeField.setFocusableInTouchMode(false);
        rangeField.setTextSize(LibConfiguration.SIZE_TEXT_NORMAL);
        // Starts on the entire-document choice; getRanges compares this text with the UiStrings
        // constants to pick a branch.
        rangeField.setText(rangeArray[0]);
        LinearLayout.LayoutParams rangeFieldParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rangeFieldParams.weight = 1;
        rangeSelectLayout.addView(rangeField, rangeFieldParams);
        rangeField.setOnClickListener(rangeOnClickListener);

        customRangeField = new EditText(context);
        customRangeField.setTextSize(LibConfiguration.SIZE_TEXT_NORMAL);
        customRangeField.setFilters(new InputFilter[]
                {new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end,
                                               Spanned dest, int dstart, int dend) {
                        // Drops every character except digits, commas and hyphens from inserted
                        // text, e.g. typing '2, 4a' yields '2,4'; returning a string replaces the
                        // insertion even when nothing was removed.
                        return source.toString().replaceAll("[^\\d,-]", "");
                    }
                }
                });
        customRangeField.setHint("ex) 2,4,12-17");
        // Hidden until RangeItemClickListener shows it for the parts-of-document choice; getRanges
        // reads it for any range text that matches none of the other four choices.
        customRangeField.setVisibility(View.GONE);
        LinearLayout.LayoutParams customRangeFieldParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.addView(customRangeField, customRangeFieldParams);
    }

    public int getDegree() {
        // Removes the plus sign and degree mark, e.g. '+180˚' becomes 180; text in any other form
        // would make parseInt throw NumberFormatException.
        return Integer.parseInt(degreeField.getText().toString().replaceAll("[+˚]", ""));
    }

    public List<PageRange> getRanges() {
        String pagesToCopy;
        String rangeString = rangeField.getText().toString();
        // Current page
        if (UiStrings.CURRENT_PAGE.equals(rangeString)) {
            // Uses pdf.getPage() at call time, not the page shown when the view was built.
            pagesToCopy = new StringBuilder("").append(pdf.getPage()).toString();
        } else if (UiStrings.ENTIRE_DOCUMENT.equals(rangeString)) {
            // Produces a single span, e.g. '1-12' for a 12-page document.
            pagesToCopy = new StringBuilder("1-").append(pdf.getPageCount()).toString();
        } else if (UiStrings.ALL_ODD_PAGES.equals(rangeString)) {
            StringBuffer pages = new StringBuffer();
            int total = pdf.getPageCount();
            // Pages are numbered from 1; for 5 pages the loop builds '1,3,5,', and the regex below
            // strips the trailing comma.
            for (int i = 1; i <= total; i++) {
                if (i % 2 == 1) {
                    pages.append(i + ",");
                }
            }

            pagesToCopy = pages.toString().replaceAll(",$", "");
        } else if (UiStrings.ALL_EVEN_PAGES.equals(rangeString)) {
            StringBuffer pages = new StringBuffer();
            int total = pdf.getPageCount();
            for (int i = 1; i <= total; i++) {
                if (i % 2 == 0) {
                    pages.append(i + ",");
                }
            }

            // For a one-page document no even page exists, so the string stays empty.
            pagesToCopy = pages.toString().replaceAll(",$", "");
        } else {
            // Any other text, including the parts-of-document choice, falls through to the
            // user-typed custom range, which may be empty.
            pagesToCopy = customRangeField.getText().toString();
        }

        return FormatUtil.toRange(pagesToCopy);
    }

}
