package app.audio;

/**
 * One NCX navPoint entry. Its public fields are written directly by NcxParser.
 */
public class TocEntry{

	public TocEntry(){}
	/** The value of the class attribute of this Table of Contents entry in the NCX file. */
	public String Class = "";
	/** The value of the id attribute of this Table of Contents entry in the NCX file. */
	public String Id = "";
	/** The value of the playOrder attribute of this Table of Contents entry in the NCX file. */
	public int PlayOrder = 0;
	
	/**
	 * Label text from navLabel. It stays "" when the label has no text.
	 */
	public String Text = "";		
	/** The level in the Table of Contents hierarchy for this entry. */
	public int depth = 0;
	/** The content href path/URI. */
	public String Content = "";
	/**The Page number for this entry. */
	public int pageNo = 0;
	public int _pageNo = 0;
	
	/**
	 * Spine index of Content's file, or -1 when no spine item matched.
	 */
	public int _spineIdx = -1;
	public boolean isCalc = false;

	public void clear(){
	}	

	/**
	 * Gets a value indicating whether this table of contents entry has been calculated.
	 * @return True if this entry has been calculated; otherwise, False.
	 */

	public boolean isCalculated(){
		return isCalc;
	}

	/**
	 * Sets a value indicating whether this table of contents entry has been calculated.
	 * @param bNewVal True if this entry has been calculated; otherwise, False.
	 */


	public void setCalculated(boolean bNewVal){
		isCalc = bNewVal;
	}
}
