/*
 * Holds a reading position; it defaults to spine index -1, an empty position string, offset 0 and
 * CFI mode.
 */
package app.epub.annotation;

public class ReadingPosition {
	public int SpineIdx;
	public PositionMode Type;
	public String lastReadPosiStringXPath;
	public String LastReadPosition;
	public int Offset;
	
	public ReadingPosition() {
		SpineIdx = -1;
		LastReadPosition = "";
		Offset = 0;
		Type = PositionMode.CFI;
	}
}
