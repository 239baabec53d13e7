/*
 * Plain holder of class, id, href and text strings, a depth, two page counters, a spine index
 * starting at -1, and a calculated flag.
 */
package app.audio;

public class NavPoint {
	
	public String Class = "";
	public String Id = "";
	public String href = "";
	public String Text = "";
	public int depth = 0;
	public int pageNo = 0;
	public int _pageNo = 0;
	public int _spineIdx = -1;
	public boolean isCalc = false;
	
	public void clear() {
	}
	
	public boolean isCalculated() {
		return isCalc;
	}

	public void setCalculated(boolean b) {
		this.isCalc = b;
	}

}
