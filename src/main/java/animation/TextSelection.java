/*
 * Describes a text selection by page, column index and flow index, with an optional rectangle
 * selection. Its styled text is fetched lazily from the PDF on first request.
 */
package animation;

import app.collaboration.api.RectSelection;
import udk.android.reader.pdf.PDF;

public class TextSelection {
    public int page;
    public int columnIndex;
    public int flowIndex;

    public String styledText;
    public boolean styledTextLoaded;
    public RectSelection rectangleSelection;

    public PDF pdf;

    public TextSelection(PDF pdf) {
        this.pdf = pdf;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    public int getFlowIndex() {
        return flowIndex;
    }

    public int getPage() {
        return page;
    }

    public RectSelection getRectangleSelection() {
        return rectangleSelection;
    }

    /**
     * The first call hands this selection to the PDF's lookupStyledTextInColumn and then marks it
     * loaded. Later calls return the stored value without another lookup, even if it is null. A
     * value set earlier through setStyledText does not stop that first lookup.
     */
    public String getStyledText() {
        if (!styledTextLoaded) {
        	pdf.lookupStyledTextInColumn(this);
            styledTextLoaded = true;
        }
        return styledText;
    }

    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    public void setFlowIndex(int flowIndex) {
        this.flowIndex = flowIndex;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setRectangleSelection(RectSelection rectangleSelection) {
        this.rectangleSelection = rectangleSelection;
    }

    public void setStyledText(String styledText) {
        this.styledText = styledText;
    }
}
