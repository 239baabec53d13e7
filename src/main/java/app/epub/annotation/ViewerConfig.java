/*
 * Reader settings for one store id: font, size, weight, line height, margins, alignment, indent,
 * page-turn effect and the current theme name, plus a ThemeList that supplies colors. The
 * constructor fixes the config file path from BookUtil's base path and the store id. readConfig
 * then overlays the values found in that XML file, and SaveFileConfig writes the current values
 * back, replacing the file. Theme colors are resolved on every call by looking up m_Theme in the
 * list, with white and black fallbacks only when no list is set.
 */
package app.epub.annotation;

import android.content.Context;
import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.StringWriter;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import book.util.BookUtil;

public class ViewerConfig
{
	public final String TAG = "BUILDBOOK";
	public final String CLASS = "BDBePubViewGlobalConfig";
	public final boolean D = false ;	
	/**
	 * Base file name; the config file is the store's base path, a separator, then runa.cfg.
	 */
	public final String GLOBALCONFIG = "runa";
	
    /**
     * Element names shared by parseConfig and SaveFileConfig; changing one changes the file
     * format, and files saved earlier stop matching it.
     */
    public final String CONFIG_TAG_VERSION = "version";
	 
	public final String CONFIG_TAG_THEME = "theme";
	public final String CONFIG_TAG_KEEP_BOOKSTYLE = "bookstyle";
    public final String CONFIG_TAG_FONT = "font";
    public final String CONFIG_TAG_FONTPATH = "fontpath";
    public final String CONFIG_TAG_FONTSIZE = "fontsize";
    public final String CONFIG_TAG_FONTWEIGHT = "fontweight";
    public final String CONFIG_TAG_LINEHEIGHT = "lineheight";
    public final String CONFIG_TAG_MARGIN = "margin";
    public final String CONFIG_TAG_TBMARGIN = "tbmargin";
    public final String CONFIG_TAG_PARAGRAPH_MARGIN = "para_margin";
    public final String CONFIG_TAG_TEXT_ALIGN = "align";
    public final String CONFIG_TAG_PARAGRAPH_INDENT = "indent";
    public final String CONFIG_TAG_PAGEEFFECT = "animation";
    
	public Context m_Context = null;
	/**
	 * Full path of the XML file, built once in the constructor and used by both readConfig and
	 * SaveFileConfig.
	 */
	public String m_ConfigPath = "";	
	public String m_StoreId = "";
	
	/**
	 * The constructor overwrites every setting below except m_isBookStyle, m_LastViewMode and
	 * m_Version, so those three initializers are the only defaults that survive construction.
	 */
	public String m_Theme = "";
	public ThemeList m_ThemeList = null;
	// font 스타일 유지 여부
	public boolean m_isBookStyle = false;
	// font 정보
	public String m_Font = "";
	public String m_FontPath = "";
	public String m_FontWeight = "";
	public int m_nFontSize	= 110;	
	public float m_LineHeight = (float) 1.6;
	public float m_LRMargin = 10;
	
	public AlignMode m_AlignMode = AlignMode.LEFT_ALIGN; 

	public float m_ParagraphMargin	= 10;
	
	// 상하 마진
	public float m_TBMargin	= 10;

	public float m_Indent	= 0;
	
	public PageTurnMode m_PageEffect = PageTurnMode.CURL;
	/**
	 * Kept only in memory: neither parseConfig nor SaveFileConfig reads or writes it.
	 */
	public PageOrientation m_LastViewMode = PageOrientation.PORTRAIT;    	
	
	/**
	 * Filled only by parseConfig from the file; SaveFileConfig writes a fixed literal rather than
	 * this field.
	 */
	public String m_Version = "";
				
	/**
	 * Stores the arguments as given, with no range checks, and derives m_ConfigPath; values saved
	 * in the file apply only after readConfig runs.
	 */
	public ViewerConfig(Context context, String storeId, String font, String fontpath, int fontsize, String fontweight, float lineheight, float margin, float tbmargin, float para_margin, AlignMode align, float indent, PageTurnMode effect, ThemeList themeList, String theme)
	{
		m_Context = context;
		m_Theme = theme;
		m_ThemeList = themeList;
		m_StoreId = storeId;	
		m_Font = font;
		m_FontPath = fontpath;
		m_FontWeight = fontweight;
		m_nFontSize = fontsize;
		m_LineHeight = lineheight;
		m_LRMargin = margin;
		m_TBMargin = tbmargin;
		m_ParagraphMargin = para_margin;
		m_AlignMode = align;
		m_Indent = indent;
		m_PageEffect = effect;
		m_ConfigPath = BookUtil.CheckAndBaseConfigPath(m_Context, m_StoreId) + File.separator + GLOBALCONFIG + "." + "cfg";
	}
	/**
	 * parse globalconfig
	 */
	private boolean parseConfig(File file)	{
		// Returns true only when the whole document is read. Tag keeps the most recent start-tag
		// name and is not cleared at END_TAG, so any text between elements is applied to the
		// preceding element; the file written by SaveFileConfig contains no such text.
		boolean ret = false;
		String content = "";
		String Tag = "";
		FileInputStream fs = null;
		
	    try {
	    	
	    	fs = new FileInputStream(file);
	        

	        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	        XmlPullParser parser = factory.newPullParser();
	        // A null encoding lets the parser take the encoding from the XML declaration or detect
	        // it.
	        parser.setInput(fs, null);
	        
	        int eventType = parser.getEventType();

	        while (eventType != XmlPullParser.END_DOCUMENT) {
	            switch (eventType) {
	            case XmlPullParser.START_DOCUMENT:
	                Tag = "";	            	
	            	break;

	            case XmlPullParser.START_TAG:
	            	Tag = parser.getName();
	            	break;

	            case XmlPullParser.END_TAG:
	            	break;
	            	
	            case XmlPullParser.TEXT:
	            	// Each TEXT event is matched against the current tag; unknown tags, including
	            	// the ruev root, are ignored.
	            	content = parser.getText();
	            	
	            	if(Tag.equals(CONFIG_TAG_VERSION))
	            	{
	            		m_Version = content;
	            	}
	            	if(Tag.equals(CONFIG_TAG_THEME))
	            	{
	            		m_Theme = content;
	            	}	            	
	            	else if(Tag.equals(CONFIG_TAG_KEEP_BOOKSTYLE))
	            	{
	            		m_isBookStyle = Boolean.parseBoolean(content);
	            	}
	            	else if(Tag.equals(CONFIG_TAG_FONT))
	            	{
	            		m_Font = content;
	            	}
	            	else if(Tag.equals(CONFIG_TAG_FONTPATH))
	            	{
	            		m_FontPath = content;
	            	}	
	            	else if(Tag.equals(CONFIG_TAG_FONTSIZE))
	            	{
	            		// A non-numeric value throws here; the catch below returns false, but
	            		// fields assigned earlier in the file keep their new values, so a bad file
	            		// can leave a partial overlay.
	            		m_nFontSize = Integer.parseInt(content);
	            	}	            	
	            	else if(Tag.equals(CONFIG_TAG_FONTWEIGHT))
	            	{
	            		m_FontWeight = content;
	            	}
	            	else if(Tag.equals(CONFIG_TAG_LINEHEIGHT))
	            	{
	            		m_LineHeight = Float.parseFloat(content);
	            	}
	            	else if(Tag.equals(CONFIG_TAG_MARGIN))
	            	{
	            		m_LRMargin = Float.parseFloat(content); 
	            	}
	            	else if(Tag.equals(CONFIG_TAG_TBMARGIN))
	            	{
	            		m_TBMargin = Float.parseFloat(content);
	            	}	            	
	            	else if(Tag.equals(CONFIG_TAG_PARAGRAPH_MARGIN))
	            	{
	            		m_ParagraphMargin = Float.parseFloat(content);
	            	}	    
	            	else if(Tag.equals(CONFIG_TAG_TEXT_ALIGN))
	            	{
	            		// Alignment and page effect are stored as integers and mapped back through
	            		// each enum's fromInteger.
	            		m_AlignMode = AlignMode.fromInteger(Integer.parseInt(content));
	            	}	    	            	
	            	else if(Tag.equals(CONFIG_TAG_PARAGRAPH_INDENT))
	            	{
	            		m_Indent = Float.parseFloat(content);
	            	}		 
	             	else if(Tag.equals(CONFIG_TAG_PAGEEFFECT))
	            	{
	            		m_PageEffect = PageTurnMode.fromInteger(Integer.parseInt(content));
	            	}							            	
	            	break;
	            }
	            eventType = parser.next();
	        }

	        fs.close();
	        ret = true;
	      
	    } catch (Exception e) {
	        // Any parse, number or I/O failure lands here and yields false.
	        ret = false;
	    }
	    return ret;
	}
	/**
	 * Does nothing when the file is missing, and the result of parseConfig is discarded, so
	 * callers cannot tell a failed parse from a successful one.
	 */
	public void readConfig(){
		if(m_ConfigPath != ""){
			File configfile = new File(m_ConfigPath);	
			if(configfile.exists()){
				parseConfig(configfile);
			}
		}
	}
	/**
	 * Serializes the whole document into a string first, so the old file is deleted only after
	 * serialization succeeds; the root element is ruev, with one child element per setting. Every
	 * exception is caught and ignored, leaving the caller no signal of failure.
	 */
	public void SaveFileConfig()
	{
		XmlSerializer XmlSerializer;
		StringWriter writer;
		String xml = "";
		ByteArrayOutputStream BoutputStream;
		File FileConfig = null;		
		
		try
		{		
			// Create a new file using an XML Serializer.
			XmlSerializer = Xml.newSerializer();
			writer = new StringWriter();
			FileConfig = new File(m_ConfigPath);
			XmlSerializer.setOutput(writer);
			XmlSerializer.startDocument("UTF-8", true);
			XmlSerializer.startTag("", "ruev");  
			
			XmlSerializer.startTag("", CONFIG_TAG_VERSION); 
			// A fixed version literal is written here, not m_Version.
			XmlSerializer.text("1.0.0.46");
			XmlSerializer.endTag("", CONFIG_TAG_VERSION);	
			
			XmlSerializer.startTag("", CONFIG_TAG_THEME); 
			XmlSerializer.text(m_Theme);
			XmlSerializer.endTag("", CONFIG_TAG_THEME);	
			
			XmlSerializer.startTag("", CONFIG_TAG_THEME); 
			XmlSerializer.text(m_Theme);
			XmlSerializer.endTag("", CONFIG_TAG_THEME);
			
			XmlSerializer.startTag("", CONFIG_TAG_KEEP_BOOKSTYLE); 
			XmlSerializer.text(Boolean.toString(m_isBookStyle));
			XmlSerializer.endTag("", CONFIG_TAG_KEEP_BOOKSTYLE);					
			
			XmlSerializer.startTag("", CONFIG_TAG_FONT); 
			XmlSerializer.text(m_Font);
			XmlSerializer.endTag("", CONFIG_TAG_FONT);
			
			XmlSerializer.startTag("", CONFIG_TAG_FONTPATH); 
			XmlSerializer.text(m_FontPath);
			XmlSerializer.endTag("", CONFIG_TAG_FONTPATH);			
			
			XmlSerializer.startTag("", CONFIG_TAG_FONTSIZE); 
			XmlSerializer.text(Integer.toString(m_nFontSize));
			XmlSerializer.endTag("", CONFIG_TAG_FONTSIZE);	
			
			XmlSerializer.startTag("", CONFIG_TAG_FONTWEIGHT); 
			XmlSerializer.text(m_FontWeight);
			XmlSerializer.endTag("", CONFIG_TAG_FONTWEIGHT);
			
			XmlSerializer.startTag("", CONFIG_TAG_LINEHEIGHT); 
			XmlSerializer.text(Float.toString(m_LineHeight));
			XmlSerializer.endTag("", CONFIG_TAG_LINEHEIGHT);
			
			XmlSerializer.startTag("", CONFIG_TAG_MARGIN); 
			XmlSerializer.text(Float.toString(m_LRMargin));
			XmlSerializer.endTag("", CONFIG_TAG_MARGIN);
			
			XmlSerializer.startTag("", CONFIG_TAG_TBMARGIN); 
			XmlSerializer.text(Float.toString(m_TBMargin));
			XmlSerializer.endTag("", CONFIG_TAG_TBMARGIN);			
			
			XmlSerializer.startTag("", CONFIG_TAG_PARAGRAPH_MARGIN); 
			XmlSerializer.text(Float.toString(m_ParagraphMargin));
			XmlSerializer.endTag("", CONFIG_TAG_PARAGRAPH_MARGIN);			

			XmlSerializer.startTag("", CONFIG_TAG_TEXT_ALIGN); 
			// Enums are written as integer strings because parseConfig reads these elements with
			// Integer.parseInt; PageTurnMode.toString must keep yielding a number for the effect
			// to load back.
			XmlSerializer.text(AlignMode.toIntString(m_AlignMode));
			XmlSerializer.endTag("", CONFIG_TAG_TEXT_ALIGN);						
			
			XmlSerializer.startTag("", CONFIG_TAG_PARAGRAPH_INDENT); 
			XmlSerializer.text(Float.toString(m_Indent));
			XmlSerializer.endTag("", CONFIG_TAG_PARAGRAPH_INDENT);		

			XmlSerializer.startTag("", CONFIG_TAG_PAGEEFFECT); 
			XmlSerializer.text(PageTurnMode.toString(m_PageEffect));
			XmlSerializer.endTag("", CONFIG_TAG_PAGEEFFECT);					
			
			XmlSerializer.endTag("", "ruev");
			XmlSerializer.endDocument();
			xml = writer.toString();
			
			// The existing file is deleted before the new stream is opened on the same path.
			if(FileConfig.exists())
			{
				FileConfig.delete();
			}
			FileOutputStream outputstream		= new FileOutputStream(FileConfig);
			BoutputStream	   = new ByteArrayOutputStream();
			// getBytes uses the platform default charset, which on Android is UTF-8, matching the
			// declaration written above.
			BoutputStream.write(xml.getBytes());
			BoutputStream.writeTo(outputstream);
			BoutputStream.close();
			outputstream.close();							
		
		}
		catch (Exception e)
		{
		
		}
	}	
	/**
	 * Rebuilds from constructor arguments only, so the copy's keep-book-style, last view mode and
	 * version return to their field defaults. Context and ThemeList are shared with the copy, not
	 * duplicated.
	 */
	public ViewerConfig copy(){
		return new ViewerConfig(m_Context, m_StoreId, m_Font, m_FontPath, m_nFontSize, m_FontWeight, m_LineHeight, m_LRMargin, m_TBMargin, m_ParagraphMargin, m_AlignMode, m_Indent, m_PageEffect, m_ThemeList, m_Theme);
	}
	
	/**
	 * Clears the list in place, so a copy or any other holder of the same list also sees it empty.
	 */
	public void dismiss() {
		if(m_ThemeList != null){
			m_ThemeList.RemoveAll();
			m_ThemeList = null;
		}
	}


	public AlignMode getAlignMode(){
		
		return m_AlignMode;
	}
	/**
	 * Returns null when a list is set but has no item named m_Theme; white is the fallback only
	 * when there is no list.
	 */
	public String getBackColor(){
		if(m_ThemeList != null){
			return m_ThemeList.getBackgroundColor(m_Theme);
		}else{
			return "#FFFFFF";
		}
	}
	public String getFont(){		
		return m_Font;	
	}
	/**
	 * Same lookup as getBackColor: null when the theme is not found, black only when there is no
	 * list.
	 */
	public String getFontColor(){
		if(m_ThemeList != null){
			return m_ThemeList.getForegroundColor(m_Theme);
		}else{
			return "#000000";
		}
	}
	public String getFontPath(){
		return m_FontPath;
	}	
	public String getFontWeight(){
		return m_FontWeight;
	}	
	public int getFontsize(){
		return m_nFontSize;
	}	
	public float getIndent(){
		return m_Indent;
	}		
	public boolean getKeepBookStyle(){
		return m_isBookStyle;
	}
	public PageOrientation getLastViewMode() {
		return m_LastViewMode;
	}	
	public float getLeftRightMargin(){
		return m_LRMargin;
	}
	public float getLineHeight(){
		return m_LineHeight;
	}	
	public PageTurnMode getPageEffect(){
		return m_PageEffect;
	}	
	public float getParagraphMargin(){
		return m_ParagraphMargin;
	}	
	public String getTheme(){		
		return m_Theme;	
	}
	public ThemeList getThemeList(){		
		return m_ThemeList;	
	}
	public float getTopBottomMargin(){
		return m_TBMargin;
	}
	public String getVersion(){
		return m_Version;
	}	
	/**
	 * False both when no list is set and when the theme is not in it.
	 */
	public boolean isFontForceColor(){
		if(m_ThemeList != null){
			return m_ThemeList.getForceFontColor(m_Theme);
		}else{
			return false;
		}
	}
	public void setAlignMode(AlignMode align){
		m_AlignMode = align;
	}
	public void setFont(String font){
		m_Font = font;
	}
	public void setFontPath(String fontPath){
		m_FontPath = fontPath;
	}	
	public void setFontWeight(String fontWeight){
		m_FontWeight = fontWeight;
	}	
	public void setFontsize(int fontsize){
		m_nFontSize = fontsize;
	}	
	public void setIndent(float indent){
		m_Indent = indent;
	}	
	public void setKeepBookStyle(boolean isKeepBook){
		m_isBookStyle = isKeepBook;
	}
	public void setLastViewMode(PageOrientation orientation) {
		m_LastViewMode = orientation;
	}	
	public void setLeftRightMargin(float leftRightMargin){
		m_LRMargin = leftRightMargin;
	}
	public void setLineHeight(float lineheight){
		m_LineHeight = lineheight;
	}	
	public void setPageEffect(PageTurnMode pageEffect){
		m_PageEffect = pageEffect;
	}	
	public void setParagraphMargin(float paraMargin){
		m_ParagraphMargin = paraMargin;
	}		
	public void setTheme(String theme){		
		m_Theme = theme;	
	}
	public void setTopBottomMargin(float tbmargin){
		m_TBMargin = tbmargin;
	}
	/**
	 * Clears the old list before replacing it, which also empties it for every other holder such
	 * as a copy; passing the list that is already set empties it and then keeps it.
	 */
	public void set_ThemeList(ThemeList themeList){
		if(m_ThemeList != null){
			m_ThemeList.RemoveAll();
			m_ThemeList = null;
		}
		m_ThemeList = themeList;	
	}
}
