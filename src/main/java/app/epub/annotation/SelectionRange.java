/*
 * Plain holder for a selected text range with its spine id and page number; the no-argument
 * constructor sets the strings empty and the page to zero.
 */
package app.epub.annotation;

public class SelectionRange {
	public String StartNo, EndNo, SpineId;
	public int PageNo;
	public String Text;

	public SelectionRange() {
		StartNo = "";
		EndNo = "";
		SpineId = "";
		PageNo = 0;
		Text = "";
	}

	public SelectionRange(String startNo, String endNo, String spineId, int pageNo, String text) {
		this.StartNo = startNo;
		this.EndNo = endNo;
		this.SpineId = spineId;
		this.PageNo = pageNo;
		this.Text = text;
	}
}
