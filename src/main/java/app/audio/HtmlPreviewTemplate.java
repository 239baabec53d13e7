/*
 * Builds the HTML page skeleton that wraps reader content. getHtml picks getTempleatOrg or
 * getTempleat by the font-face flag and caches the result, keeping one builder for previews and
 * one for normal pages. The returned text still holds %s and %dpx placeholders for head markup,
 * CSS values, the body tag and the content, so it is a format string rather than finished HTML.
 * The cached builders are static and shared by all instances, while the sizes and flags they are
 * checked against are per-instance fields.
 */
package app.audio;

import app.util.UtilsKt;

public class HtmlPreviewTemplate
{
	public String columnStyle;
	/**
	 * These fields hold the size and flags the static Template was last built with, and getHtml
	 * compares them on each call to decide whether to rebuild.
	 */
	public int mWidth;
	public int mHeight;
	/**
	 * This is the size the static previewTemplate was last built at; no flags are tracked for
	 * previews.
	 */
	public int mPreviewWidth;
	public int mPreviewHeight;
	private boolean mGoFontFace;
	private boolean mGoColumns;
	
	public static HtmlPreviewTemplate sBDBePubHeadMaker;
	public static StringBuilder Template;
	public static StringBuilder TemplateOrg;
	public static StringBuilder previewTemplate;
	/**
	 * Set to the caller's isJsInit on every rebuild in either branch, even though previews build
	 * with false.
	 */
	public static boolean isCal;
	public static boolean isCalorg;
	
	public HtmlPreviewTemplate()
	{
		
		// Six placeholders alternate column width and gap for the -webkit-, -moz- and plain column
		// properties. It is formatted while the page is built, so its numbers are fixed in the
		// cached page.
		columnStyle = "div#runaengine_columns_Layout{-webkit-column-width : %dpx !important;-webkit-column-gap : %dpx !important;-moz-column-width : %dpx !important;-moz-column-gap : %dpx !important;column-width : %dpx !important;column-gap : %dpx !important;max-width : none !important;max-height : none !important;}";
	}
	
	/**
	 * Creates the shared instance on the first call and returns that same object on later calls.
	 */
	public HtmlPreviewTemplate BDBePubHeadMaker()
	{
		if(sBDBePubHeadMaker == null)
			sBDBePubHeadMaker = new HtmlPreviewTemplate();

		return sBDBePubHeadMaker;
	}
	
	/**
	 * A template is rebuilt only when none is cached or the size changed; the normal template is
	 * also rebuilt when the font-face or columns flag changed. A preview call with the same size
	 * but different flags gets the cached page built with the earlier flags.
	 */
	public String getHtml(int Width, int Height, boolean isPreview, boolean isJsInit, boolean isGoFontFace, boolean isGoColumns)
	{
		if(isPreview)
		{
			if(previewTemplate == null || (mPreviewWidth != Width || mPreviewHeight != Height))
			{
				isCal = isJsInit;
				mPreviewWidth = Width;
				mPreviewHeight = Height;
				// Previews always pass isJsInit false, so they load runaengine.js whatever the
				// caller asked for.
				previewTemplate = isGoFontFace ? getTempleatOrg(Width, Height, false, isGoColumns) : getTempleat(Width, Height, false, isGoColumns);
			}
			
			// toString gives the caller a separate String, so formatting it leaves the cached
			// builder untouched.
			return previewTemplate.toString();
		}
		else
		{
			if(Template == null || (mWidth != Width || mHeight != Height) || mGoFontFace != isGoFontFace || mGoColumns != isGoColumns)
			{
				isCal = isJsInit;
				mWidth = Width;
				mHeight = Height;
				mGoFontFace = isGoFontFace;
				mGoColumns = isGoColumns;
				// Example: a second call at 720x1280 with the same flags reuses the cached text,
				// while flipping only isGoColumns forces a rebuild.
				Template = isGoFontFace ? getTempleatOrg(Width, Height, isJsInit, isGoColumns) : getTempleat(Width, Height, isJsInit, isGoColumns);
			}
			
			return Template.toString();
		}
	}
	
	/**
	 * Returns a fixed rule that caps images at 100% of their container in both directions; it has
	 * no placeholders.
	 */
	public String getImageStyle()
	{
		StringBuilder builder = new StringBuilder();
		
		builder.append("img{max-width: 100% !important; max-height: 100% !important; }");
		
		return builder.toString();
	}
	
	/**
	 * Builds the page with the left and right content padding left as %dpx placeholders and a
	 * final %s slot for extra CSS before </style>. The parameters shadow the fields of the same
	 * name, and only mWidth is used.
	 */
	public StringBuilder getTempleat(int mWidth,int mHeight,boolean isJsInit,boolean isGoColumns)
	{
		StringBuilder builder = new StringBuilder();
		String scriptTag;
		builder.append("<!DOCTYPE html>");
		builder.append("<html>");
		builder.append("<head>");
		builder.append("<meta http-equiv='Cache-Control' content='no-cache' />");
		builder.append("<meta http-equiv='Expires' content='0' />");
		// The lone %s after the charset meta is a head-level slot. Every later %s or %d is filled
		// by position, so adding, removing or reordering one shifts the meaning of all the
		// arguments after it.
		UtilsKt.appendAll(builder, "<meta http-equiv='Content-Type' content='text/html; charset=utf-8' />", "%s", "<meta name='viewport' content='width=device-width, height=device-height, user-scalable=no, initial-scale=1.0' />", "<style type='text/css'>");
		UtilsKt.appendAll(builder, "@charset 'UTF-8';", "html > ::-webkit-scrollbar {width: 0px;display: none; }", "* {-webkit-touch-callout: inherit;-webkit-user-select: ignore;}", "a:link,a:visited,a:active {text-decoration: none !important;}");
		// Padding is offset by equal negative margins, which widens each link's box by 5px left,
		// 8px right and 20px top and bottom without moving the layout. background-clip keeps the
		// background to the text area.
		UtilsKt.appendAll(builder, "a:focus {outline: none !important;}", "table{position :  initial !important; }", "td > div{position :  initial !important; }", "a{padding-left: 5px !important; margin-left: -5px !important;"
				+"\tpadding-right: 8px !important;"
				+"\tmargin-right: -8px !important;"
				+"\t padding-bottom:20px !important;  margin-bottom:-20px !important; padding-top: 20px !important; margin-top: -20px !important; background-clip: content-box;}");
		UtilsKt.appendAll(builder, "pre {white-space: pre-wrap !important; }", "div#runaengine_vertical_layout {width : 0px;height : 0px;}", "div#runaengine_vertical_layout {%s;}", "div#runaengine_columns_Layout {%s"
				+"\tpadding: 0px !important;"
				+"\tmargin: 0px !important;"
				+"\tz-index:0;}");
		UtilsKt.appendAll(builder, "div#runaengine_content * {%s;}", "div#runaengine_content * {%s;}", "body{%s ;}", "body{%s ;}");
		UtilsKt.appendAll(builder, "%s", "body,div,span,p{%s}", "a:link,a:visited,a:active {color: %s !important;}", "body,div#runaengine_content div,p,span {%s}");
		UtilsKt.appendAll(builder, "div#runaengine_content div, p {%s}", "div#runaengine_content div, p {%s}", "div#runaengine_content div, p {%s}", "div,p,h1,h2,h3,h4,h5,h6{word-wrap : break-word;}");
		builder.append("div#runaengine_content {%s margin : 0px !important; padding-left: %dpx !important;"
				+"\tpadding-right: %dpx !important;"
				+"\t max-width: none !important; max-height: none !important;}");
		builder.append("body{padding: 0px !important;"
				+"\tmargin: 0px !important;}");
		// The gap is fixed at zero, so a width of 720 yields column-width 720px and column-gap 0px
		// for all three prefixes.
		Integer columnGap=0;
		// The column rule is appended only when isGoColumns is false.
		if (((isGoColumns == false)) )
			{
				builder.append(String.format(columnStyle, mWidth,columnGap,mWidth,columnGap,mWidth,columnGap));
			}
		// String.format with a lone %s simply returns the chosen tag; isJsInit picks
		// runaengine_init.js over runaengine.js from the Android asset folder.
		scriptTag = String.format("%s", isJsInit
				? "<script type='text/javascript' src='file:///android_asset/runaengine_init.js' ></script>"
				: "<script type='text/javascript' src='file:///android_asset/runaengine.js' ></script>");
			
		// This extra CSS slot exists only in this variant.
		builder.append("%s");
		builder.append("</style>");		
		builder.append(scriptTag);			
		builder.append("</head>");
		// No <body> start tag is written here, so this slot sits between </head> and the content.
		builder.append("%s");
		UtilsKt.appendAll(builder, "<div id='runaengine_columns_Layout'>", "<div id='runaengine_content'>", "%s", "</div>");
		// The vertical-layout div follows the content div inside the columns layout. The
		// highlight, selection, video and audio containers come after that layout's closing tag.
		builder.append("<div id='runaengine_vertical_layout' />"
				+"</div>"
				+"<div id='Rue_Highlight_Layer'></div>"
				+"<div id='Rue_Selection_Container'>" 
				+"<div id='Rue_Selection_Layer'></div>"
				+"</div>"
				+"<div id='RueVideo'></div>"
				+"<div id='RueAudio'></div>"
				+"</body>"
				+"</html>");
		return builder;		
		
	}
	
	/**
	 * Variant used when the font-face flag is set. Content padding is a fixed 20px instead of
	 * placeholders, links get padding without the offsetting margins, and table cells break long
	 * words. No extra CSS slot comes before </style>, and MaxHeight is unused.
	 */
	public StringBuilder getTempleatOrg(int MaxWidth, int MaxHeight, boolean isJsInit, boolean isGoColumns)
	{
		StringBuilder builder = new StringBuilder();
		String scriptTag;
		builder.append("<!DOCTYPE html>");
		builder.append("<html>");
		builder.append("<head>");
		builder.append("<meta http-equiv='Cache-Control' content='no-cache' />");
		builder.append("<meta http-equiv='Expires' content='0' />");
		UtilsKt.appendAll(builder, "<meta http-equiv='Content-Type' content='text/html; charset=utf-8' />", "%s", "<meta name='viewport' content='width=device-width, height=device-height, user-scalable=no, initial-scale=1.0' />", "<style type='text/css'>");
		UtilsKt.appendAll(builder, "@charset 'UTF-8';", "html > ::-webkit-scrollbar {width: 0px;display: none; }", "* {-webkit-touch-callout: inherit;-webkit-user-select: ignore;}", "a:link,a:visited,a:active {text-decoration: none !important;}");
		UtilsKt.appendAll(builder, "table{position :  initial !important;}", "td{word-break: break-all !important;}", "td > div{position :  initial !important; }", "a{padding-left: 5px !important;"
				+"\tpadding-right: 8px !important;"
				+"\tpadding-bottom:20px !important;padding-top: 20px !important;}");
		// Here the vertical-layout rule carries its own %s, and the rule for content descendants
		// takes two %s values in one block.
		UtilsKt.appendAll(builder, "pre {white-space: pre-wrap !important; }", "div#runaengine_vertical_layout {width : 0px;height : 0px; %s;}", "div#runaengine_columns_Layout {%s"
				+"\tpadding: 0px !important;"
				+"\tmargin: 0px !important;"
				+"\tz-index:0;}", "div#runaengine_content div,span,p,h1,h2,h3,h4,h5,h6,blockquote {%s;%s;}");
		UtilsKt.appendAll(builder, "body{%s ;}", "a:link,a:visited,a:active {color: %s !important;}", "p{word-break : break-word;}", "div#runaengine_content {%s margin : 0px !important; padding-left: 20px !important;"
				+"\tpadding-right: 20px !important;"
				+"\t max-width: none !important; max-height: none !important;}");
		builder.append("body{padding: 0px !important;"
				+"\tmargin: 0px !important;}");
		Integer columnGap=0;
		if (((isGoColumns == false)) )
			{
				builder.append(String.format(columnStyle, MaxWidth,columnGap,MaxWidth,columnGap,MaxWidth,columnGap));	
			}
		scriptTag = String.format("%s", isJsInit
				? "<script type='text/javascript' src='file:///android_asset/runaengine_init.js' ></script>"
				: "<script type='text/javascript' src='file:///android_asset/runaengine.js' ></script>");
			
		builder.append("</style>");
		builder.append(scriptTag);
		builder.append("</head>");
		builder.append("%s");
		builder.append("<div id='runaengine_columns_Layout'>");
		// The body layout matches getTempleat, with the vertical-layout div after the content div
		// inside the columns layout.
		UtilsKt.appendAll(builder, "<div id='runaengine_content'>", "%s", "</div>", "<div id='runaengine_vertical_layout' />");
		builder.append("</div>"
				+"<div id='Rue_Highlight_Layer'></div>"
				+"<div id='Rue_Selection_Container'>" 
				+"<div id='Rue_Selection_Layer'></div>"
				+"</div>"
				+"<div id='RueVideo'></div>" 
				+"<div id='RueAudio'></div>"
				+"</body>"
				+"</html>");
		return builder;		
		
	}
}
