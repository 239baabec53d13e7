/*
 * Named theme holding background and font color strings plus a flag that forces the font color;
 * the three-argument constructor leaves that flag false.
 */
package app.epub.annotation;

public class ThemeItem {
	public String mBgColor				= "";
	public String mFontColor			= "";
	public String mTheme				= "";
	public boolean mForceFontColor		= false;
	
	public ThemeItem(String theme, String bgColor, String fontColor){
		this.mBgColor = bgColor;
		this.mFontColor = fontColor;
		this.mTheme = theme;
		this.mForceFontColor = false;
	}
	
	/**
	 * This is the only constructor that can set the force flag.
	 */
	public ThemeItem(String theme, String bgColor, String fontColor, boolean fontForceColor){
		this.mBgColor = bgColor;
		this.mFontColor = fontColor;
		this.mTheme = theme;
		this.mForceFontColor = fontForceColor;
	}
	
	public String getBackColor() {
		return mBgColor;
	}
	
	public String getFontColor(){
		return mFontColor;
	}
	
	public String getTheme(){
		return mTheme;
	}
}
