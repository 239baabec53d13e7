/*
 * Base for choice fields that keeps an option list and a selected index beside the displayed
 * value.
 */
package form.field;

import java.util.List;

import udk.android.reader.pdf.PDF;

public abstract class ChoiceField extends FormField {

    public List<ChoiceOption> options;
    public int curIndex;

    public ChoiceField(PDF pdf, int index, String title, int flag, String value, List<ChoiceOption> options, int curIndex) {
        super(pdf, index, title, flag, value);
        this.options = options;
        this.curIndex = curIndex;
    }

    public int getCurIndex() {
        return curIndex;
    }

    public List<ChoiceOption> getOptions() {
        return options;
    }

    public void setCurIndex(int curIndex) {
        this.curIndex = curIndex;
    }

    /**
     * Calls setValue first, then swaps the options and the index, so text, list and selection
     * change in one call. The given list is stored as is.
     */
    public void setOptions(String curText, List<ChoiceOption> options, int curIndex) {
        this.setValue(curText);
        this.options = options;
        this.curIndex = curIndex;
    }

}
