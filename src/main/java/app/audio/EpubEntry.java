/*
 * Finds and parses an EPUB package's table of contents, and builds the HTML for each content file
 * shown in the viewer. Parse picks a TOC file from the controller's package data according to the
 * package version. It records the chosen TocType both here and on the controller, then hands the
 * file to NcxData or tocData. getToc and getTocList dispatch on that recorded type, and return
 * null until Parse has set one. MakePage reads a content file by index from the controller's
 * ContentFileList and splits it into head and body. It rewrites the linked stylesheets on disk and
 * wraps the result in a styled template built from EpubViewConfig.
 */
package app.audio;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.lanbevia.runaengine.common.BDBFileUtil;
import com.lanbevia.runaengine.epubviewer.BDBePubView;

import app.epub.annotation.AlignMode;
import app.epub.annotation.ContentSource;
import app.epub.annotation.EpubViewConfig;
import book.util.BookUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class EpubEntry {

    /**
     * Log tag that logLargeString uses for every chunk it writes.
     */
    public final String TAG = "BUILDBOOK";

    public final String CLASS = "BDBEPUBEntry";

    public final boolean D = false;

    
    /**
     * Parser for NCX-style TOC files. Parse also sends TOC-typed spine entries here, and dismis
     * sets this field to null.
     */
    public NcxParser NcxData = null;
    public  NavParser tocData = null;
    
    public final EpubController controller;

    /**
     * Selects which parser getToc and getTocList read from. It stays NONE when Parse finds no
     * usable TOC.
     */
    public TocType mTocType = TocType.NONE;

    /**
     * Path of the chosen TOC file, made of the home directory plus the manifest href. It stays
     * empty until Parse finds an item.
     */
    public String TocFilePath = "";
    
    /**
     * When this reports DRM, content files and the NAV file are read through getFileContent
     * instead of from disk.
     */
    public ContentSource m_DrmHelper = null;

    /**
     * Set through setIsEbookDevice. With the white theme, MakePage uses it to force a white
     * background and black text.
     */
    public boolean mIsEbookDevice = false;
    
    /**
     * Both parsers are created up front, so getToc and dismis can call them before any Parse.
     */
    public EpubEntry(EpubController controller, ContentSource helper){
    	this.controller = controller;
    	this.m_DrmHelper = helper;
    	NcxData = new NcxParser(this.controller);
    	tocData  = new NavParser(this.controller);
    }
    
    /**
     * Each branch records the type with setTocType before it checks that the file exists. A
     * missing file therefore leaves the type set while nothing has been parsed.
     */
    public void Parse(){

        String home_dir = controller.getHomeDir() +  File.separator;
        String str_href = "";
        String id = "";

        // EPUB 2 search order: a manifest item under the NCX key, then a spine entry under the TOC
        // key, then one under the NCX key, then the id from SpineData.GetToc(). The first hit
        // wins, and only the TOC spine case is typed TOC.
        if(controller.Package.GetVersion().equalsIgnoreCase("2.0")){
            ManifestItem m_item =controller.Package.Manifest.GetItem(TocType.NCX.toString());
            if(m_item != null){
        		setTocType(TocType.NCX);
            	str_href = m_item.Href;
                TocFilePath = home_dir + str_href;
            	if(!(BookUtil.IsFileExist(TocFilePath) == true))return;
            }else{
                SpineItemRef v_item = controller.Package.SpineData.GetItem(TocType.TOC.toString());
                if(v_item != null){
                    id = v_item.idHref;
	                setTocType(TocType.TOC);
                    m_item = controller.Package.Manifest.GetItem(id);
	                if(m_item == null)return;
	                str_href = m_item.Href;
	                TocFilePath = home_dir + str_href;
	            	if(!(BookUtil.IsFileExist(TocFilePath) == true))return;
                }else{
                    v_item = controller.Package.SpineData.GetItem(TocType.NCX.toString());
                    if(v_item != null){
                        id = v_item.idHref;
		                setTocType(TocType.NCX);
                        m_item = controller.Package.Manifest.GetItem(id);
	                    if(m_item == null)return;
		                str_href = m_item.Href;
		                TocFilePath = home_dir + str_href;
		            	if(!(BookUtil.IsFileExist(TocFilePath) == true))return;
                   }else{
                	    id = controller.Package.SpineData.GetToc();
                        if(id == null || id == "") return;
                        m_item = controller.Package.Manifest.GetItem(id);
                        if(m_item == null)return;
                        str_href = m_item.Href;
		                setTocType(TocType.NCX);
                        TocFilePath = home_dir + str_href;
                        if(!(BookUtil.IsFileExist(TocFilePath) == true))return;
                    }
                }
            }
            
        	// Reached only when a branch found an existing file. Every route, including the
        	// TOC-typed one, is parsed as NCX here.
        	NcxData.Parse(TocFilePath, home_dir);
        }else if(controller.Package.GetVersion().equalsIgnoreCase("3.0")){
        	
            // EPUB 3 first looks for the manifest item whose properties match the NAV key, then
            // for items stored under the NAV or TOC keys. Any of these is parsed by tocData as a
            // navigation document.
            ManifestItem m_item = controller.Package.Manifest.GetFind("properties", TocType.NAV.toString()).get(TocType.NAV.toString());
            if(m_item == null){
            	m_item = controller.Package.Manifest.GetItem(TocType.NAV.toString());
            }
            if(m_item == null){
            	m_item = controller.Package.Manifest.GetItem(TocType.TOC.toString());
            }
            
            if(m_item != null){
            	setTocType(TocType.NAV);
            	str_href = m_item.Href;
                TocFilePath = home_dir + str_href;
            	if(!(BookUtil.IsFileExist(TocFilePath) == true))return;
            	// Under DRM the file is decrypted into memory and parsed from a stream, with
            	// TocFilePath still passed along beside the stream.
            	if(this.m_DrmHelper != null && this.m_DrmHelper.isDrm()){
            		String sz_buffer = new String(this.m_DrmHelper.getFileContent(this.TocFilePath));
    				ByteArrayInputStream is = new ByteArrayInputStream(sz_buffer.getBytes());
    				tocData.Parse(is, this.TocFilePath, home_dir);
    			}else{
    				tocData.Parse(this.TocFilePath, home_dir);
    			}
            }else{
            	m_item = controller.Package.Manifest.GetItem(TocType.NCX.toString());
                if(m_item != null){
            		setTocType(TocType.NCX);
                	str_href = m_item.Href;
                    TocFilePath = home_dir + str_href;
                	if(!(BookUtil.IsFileExist(TocFilePath) == true))return;
                }else{
                    SpineItemRef v_item = controller.Package.SpineData.GetItem(TocType.TOC.toString());
                    if(v_item != null){
                        id = v_item.idHref;
		                setTocType(TocType.TOC);
                        m_item = controller.Package.Manifest.GetItem(id);
		                if(m_item == null)return;
		                str_href = m_item.Href;
		                TocFilePath = home_dir + str_href;
		            	if(!(BookUtil.IsFileExist(TocFilePath) == true))return;
                    }else{
                        v_item = controller.Package.SpineData.GetItem(TocType.NCX.toString());
                        if(v_item != null){
                            id = v_item.idHref;
			                setTocType(TocType.NCX);
                            m_item = controller.Package.Manifest.GetItem(id);
			                if(m_item == null)return;
			                str_href = m_item.Href;
			                TocFilePath = home_dir + str_href;
			            	if(!(BookUtil.IsFileExist(TocFilePath) == true))return;
                       }else{
                    	    id = controller.Package.SpineData.GetToc();
                            if(id == null || id == "") return;
                            m_item = controller.Package.Manifest.GetItem(id);
                            if(m_item == null)return;
                            str_href = m_item.Href;
			                setTocType(TocType.NCX);
                            TocFilePath = home_dir + str_href;
                            if(!(BookUtil.IsFileExist(TocFilePath) == true))return;
                        }
                    }
                }
                
            	NcxData.Parse(TocFilePath, home_dir);
            }
        }else{		
        	return;
        }
    }
    
    /**
     * Must be the last call on this object, because both parser fields are null afterwards.
     */
    public void dismis(){
    	tocData.clear();
    	tocData = null;
    	NcxData.clear();
    	NcxData = null;
    }
    
    /**
     * Only NAV reads the NAV parser. ALL, NCX and TOC read the NCX parser, and NONE gives null.
     */
    public Object getToc(String file){
    	if(mTocType == TocType.ALL){
    		return NcxData.getToc(file);
    	}else if(mTocType == TocType.NCX){
    		return NcxData.getToc(file);
    	}else if(mTocType == TocType.NAV){
    		return tocData.getToc(file);
    	}else if(mTocType == TocType.TOC){
    		return NcxData.getToc(file);
    	}
    	return null;	
    }

    /**
     * Keeps the controller's TOC type in step with this object's.
     */
    public void setTocType(TocType type){
    	this.mTocType = type;
    	this.controller.setTocType(type);
    }

    public TocType getTocType(){
    	return this.mTocType;
    }

    /**
     * Uses the same dispatch as getToc: NAV uses tocData, ALL, NCX and TOC use NcxData, and NONE
     * gives null.
     */
    public Object getTocList(){
    	if(mTocType == TocType.ALL){
    		return NcxData.getTocList();
    	}else if(mTocType == TocType.NCX){
    		return NcxData.getTocList();
    	}else if(mTocType == TocType.NAV){
    		return tocData.getTocList();
    	}else if(mTocType == TocType.TOC){
    		return NcxData.getTocList();
    	}
    	return null;
    }
    
    /**
     * Returns the directory of the TOC file, cut at the last '/'. TocFilePath must contain a '/',
     * as it does after a successful Parse, or substring throws.
     */
    public String getTocFilePath(){
    	return TocFilePath.substring(0, TocFilePath.lastIndexOf("/"));
    } 
    
    public int GetContentFileCount() {
    	return controller.ContentFileList.size();
    }
    
    /**
     * Returns an empty string for an empty list or for an index at or past the end. A negative
     * index goes on to get, which throws.
     */
    public String getFilename(int _page_idx){
    	int count = controller.ContentFileList.size();
    	if(count == 0){
    		return "";
    	}else if(count <= _page_idx){
    		return "";
    	}
    	return controller.ContentFileList.get(_page_idx);	
    }
    
    /**
     * Matches by substring and returns the first hit in list order. Searching for '1.xhtml' in
     * [ch1.xhtml, ch11.xhtml] gives 0, and no match gives -1.
     */
    public int getPageIndex(String filename){
    	int count = controller.ContentFileList.size();
    	if(count == 0){
    		return -1;
    	}
    	for(int i = 0; i< count; i++){
    		String local_filename = controller.ContentFileList.get(i);
    		if(local_filename.contains(filename)){
    			return i;
    		}
    	}
    	return -1;
    	
    }
    
    public void setIsEbookDevice(boolean bSet) {
    	this.mIsEbookDevice = bSet;

    }

	/**
	 * Builds the full HTML for one content file. Dividing x and y by mpp gives the container size,
	 * so 1080 by 1920 at mpp 2.0 gives 540 by 960. Any exception inside the try, including an
	 * index out of range, is swallowed, and the method returns result as set so far.
	 */
	public String MakePage(int _page_idx, Context Context, EpubViewConfig config,
						   float mpp, int x, int y, boolean is_use_tts, boolean is_js_init,
						   boolean is_preview, boolean is_scroll_mode) {
		int destWidth       = (int) (x / mpp);
		int destHeight      = (int) (y / mpp);
		int ScreenWidth     = destWidth;
		int ScreenHeight    = destHeight;
		
		String result = "";
		try {
			if(this.controller.ContentFileList.size() == 0){
				return result;
			}
			
			String strFileName = controller.ContentFileList.get(_page_idx);

			// remove zero-width characters (0x200c, 0x200d, 0x200b)
			String strHTML = "";
			// Both paths decode with the platform default charset. A file that reads as null
			// leaves strHTML empty, and the method returns at the emptiness check below.
			if(m_DrmHelper.isDrm() == true){
				strHTML = new String(m_DrmHelper.getFileContent(strFileName));
				strHTML = strHTML.replaceAll("[" + '\u200c' +'\u200d'+'\u200b' +"]", "");
			}else{
				byte[] data = BookUtil.ReadFile(strFileName);
				if(data != null){
					strHTML = new String(data);
					strHTML = strHTML.replaceAll("[" + '\u200c' +'\u200d'+'\u200b' +"]", "");
				}
			}

			BDBFileUtil.GetExtensionByFileName(BDBFileUtil.GetFileNameFromPath(strFileName));

			if(strHTML == null || strHTML.isEmpty()){
				return "";
			}
			
			// Jsoup supplies the head, but the body is later cut from the raw string so its markup
			// reaches the template unchanged. body_only_data starts as Jsoup's plain text and is
			// kept only when no body tag is found.
			Document d_xhtml = Jsoup.parse(strHTML);
			String head_tag = "";
			String body_tag = "";
			String body_only_data = "";
			
			if(d_xhtml.body() == null){
				return result;
			}
			body_only_data = d_xhtml.body().text();

			// When Jsoup found no head children, the raw text between <head> and </head> is parsed
			// again on its own. The +6 skips the six characters of the opening tag, and unless
			// both tags are found in order the head is empty.
			if(d_xhtml.head().children().size() == 0){
				int head_start_position = -1;
				int head_end_position = -1;
				boolean is_make_context = true;
				
				head_start_position = strHTML.indexOf("<head>");
				if(head_start_position == -1){
					head_start_position = strHTML.indexOf("<HEAD>");
				}
				
				head_end_position = strHTML.indexOf("</head>");
				if(head_end_position == -1){
					head_end_position = strHTML.indexOf("</HEAD>");
				}
				
				if(head_start_position > 0 && head_end_position > 0 && head_end_position > head_start_position ){
					is_make_context = true;
				}else{
					is_make_context = false;
				}
				
				String head_tag_text = "";
				if(is_make_context){
					head_tag_text=  strHTML.substring(head_start_position+6, head_end_position);
				}
				
				java.lang.StringBuffer tempHtml = new java.lang.StringBuffer();
				tempHtml.append("<head>");
				tempHtml.append(head_tag_text);
				tempHtml.append("</head>");
				d_xhtml = Jsoup.parse(tempHtml.toString());
				// Rewrites each linked stylesheet on disk before the head markup is copied.
				checkHtmlCss(d_xhtml.head(), strFileName);
				head_tag = d_xhtml.head().children().outerHtml();
			}else{
				checkHtmlCss(d_xhtml.head(), strFileName);
				head_tag = d_xhtml.head().children().outerHtml();
			}

			String header_content = "";
			
			if(head_tag != null){
				header_content += head_tag;
			}else{
				header_content += "";
			}

			// When a font is chosen, each span from an @ to the last } on its line is removed from
			// the head markup. This drops the book's own inline @font-face rules and similar
			// at-rules.
			if(!config.getFont().equalsIgnoreCase("")){
	    		header_content = header_content.replaceAll("(@)(font-face)?.\\{?.+\\}","");
	    	}
			
			int start_position_body = -1;
			
			// body_tag becomes the opening tag itself, and body_only_data becomes everything after
			// it up to </body> or the end. For <html><body class='a'>Hi</body> the tag spans 6 to
			// 21 and the data is Hi.
			start_position_body = strHTML.indexOf("<body");
			if(start_position_body == -1){
				start_position_body = strHTML.indexOf("<BODY");
			}
			
			int end_body_start_position = strHTML.indexOf(">", start_position_body);
			int end_position_body = strHTML.indexOf("</body>");
			if(end_position_body == -1){
				end_position_body = strHTML.indexOf("</BODY>");
			}
			if(end_position_body == -1){
				end_position_body = strHTML.length();
			}
			
			
			if(start_position_body >= 0 && end_body_start_position > 0){
				body_tag =  strHTML.substring(start_position_body, end_body_start_position+1);
				body_only_data = strHTML.substring(end_body_start_position+1, end_position_body);
			}else{
				body_tag = "";
			}
			
			
			header_content = header_content.trim();
			header_content = header_content.replace("<title/>","").replace("<TITLE/>", "");
			body_tag = body_tag.trim();
			
			body_only_data = body_only_data.trim();
			
			if(controller == null){
				return "";
			}
			
			String fontface_text = "";
			String font_family = "";
			String align_mode = "";
			String add_line_height = "";
			String add_paragraph_margin = "";
			String add_indent = "";
			int margin = 16;

			String font_weight = "";
			
			String add_background_color = "";
			String add_color = "";
			String add_color_importand = "";
			String add_imge_background_color = "";
			String add_link_color = "";
			
			if(!config.getFont().equalsIgnoreCase("")){
				fontface_text = "@font-face { font-family: '"+ config.getFont() + "'; src: url('file://"+ config.getFontPath() + "'); }";
			}
			if(config.getAlignMode() == AlignMode.LEFT_ALIGN){
				align_mode = "text-align: left !important;";
			}else if(config.getAlignMode() == AlignMode.CENTER_ALIGN){
				align_mode = "text-align: center !important;";
			}else if(config.getAlignMode() == AlignMode.RIGHT_ALIGN){
				align_mode = "text-align: right !important;";
			}else if(config.getAlignMode() == AlignMode.JUSTIFY_ALIGN	){
				align_mode = "text-align: justify !important;";
			}else if(config.getAlignMode() == AlignMode.NONE_ALIGN){
				align_mode = "";
			}
			
			// A zero value in any of these settings means no override. Locale.US keeps a dot as
			// the decimal separator, so 1.5 becomes line-height: 1.500000em !important;.
			if(config.getLineHeight() == 0.0f){
				add_line_height = "";
			}else{
				add_line_height = String.format(Locale.US, "line-height: %fem !important;",config.getLineHeight());
			}
			
			if(config.getParagraphMargin() == 0.0f){
				add_paragraph_margin="";
			}else{
				add_paragraph_margin = String.format(Locale.US, "margin-bottom: %fem !important;margin-top: 0px !important;",config.getParagraphMargin());
			}
			
			if(config.getIndent() == 0.0f){
				add_indent = "";
			}else{
				add_indent = String.format(Locale.US, "text-indent: %fem !important;",config.getIndent());
			}
			
			// The side margin in pixels is 16 times the factor, truncated, so 1.5 gives 24. Zero
			// keeps 16.
			if(config.getLeftRightMargin() == 0.0f){
				margin = 16;
			}else{
				float orgMargin = 16.0f;
				orgMargin = orgMargin * config.getLeftRightMargin();
				margin = (int)(orgMargin);
			}
			
			if(fontface_text.equalsIgnoreCase("")){
				font_family = "";
			}else{
				font_family = String.format("font-family: '%s', serif !important;",config.getFont());
			}
			
			// The value 'initial' is treated like an empty one, so no weight rule is added.
			if(!config.getFontWeight().equalsIgnoreCase("") && !config.getFontWeight().equalsIgnoreCase("initial")){
				font_weight = String.format("font-weight: %s !important;",config.getFontWeight() );
			}else{
				font_weight = "";
			}
			
			
			String bg_Color = config.getBackColor();
			String f_Color = config.getFontColor();
			
			// Colours are applied only when a background colour is set. The font colour is then
			// used as given, even when it is empty.
			if(!TextUtils.isEmpty(bg_Color)) {
				add_background_color = "background-color:  " + bg_Color + " !important ";
				add_color = "color:  " + f_Color + " !important ";
				

				// Themes 07 to 09 let images and forced text inherit their colours and use cyan
				// links. The white theme forces white and black only when mIsEbookDevice is set.
				if(config.getTheme().equalsIgnoreCase("theme07")
						|| config.getTheme().equalsIgnoreCase("theme08") 
						|| config.getTheme().equalsIgnoreCase("theme09")){
					add_imge_background_color = "background-color: inherit !important ";
					add_color_importand = "color: inherit !important";
					add_link_color = "#00FFFF";
				}else if(config.getTheme().equalsIgnoreCase("white") && mIsEbookDevice){
					add_imge_background_color = "background-color: white !important ";
					add_color_importand = "color: black !important";
					add_link_color = "";
				}else{
					add_imge_background_color = "";
					add_color_importand = "";
					add_link_color = "";
				}
				
			}
			// When the viewer reports that fonts were not loaded, any missing font rule falls back
			// to serif.
			if(BDBePubView.isFontNotLoad()){
				if(fontface_text.trim().length() == 0 ){
					fontface_text = "@font-face { font-family: serif ;  }";
				}
				if(font_family == null || font_family.trim().length() == 0){
					font_family = "font-family: serif !important ; ";
				}
			}
			
			HtmlPreviewTemplate htmlTemplate = new HtmlPreviewTemplate();
			
			String sScreenSize = "";
			
//			ScreenSize 넓이로만 container를 설정하는 옵션이 있어서, 넓이 만으로 container 세팅이 필요함
			if(is_scroll_mode)
				sScreenSize = "width : "+ScreenWidth+"px";
			else
				sScreenSize = "width : "+ScreenWidth+"px; height : "+ScreenHeight+"px";
				
			sScreenSize += ";";

			// The arguments fill the template's format placeholders strictly in order. The
			// full-style call passes twenty and the keep-style call passes ten, so any change must
			// match getHtml. Too few arguments throw into the catch and leave the page empty.
			if(!config.getKeepBookStyle()){
				result = String.format(htmlTemplate.getHtml(destWidth, destHeight, is_preview,
						is_js_init, false, is_scroll_mode),
						header_content.trim(),
						add_background_color,
						sScreenSize,
						add_color_importand,
						add_imge_background_color,
						add_color,
						add_background_color,
						fontface_text,
						font_family + font_weight,
						add_link_color,
						align_mode,
						add_line_height,
						add_paragraph_margin,
						add_indent,
						"",
						margin,
						margin,
						htmlTemplate.getImageStyle(),
						body_tag.trim(),
						body_only_data.trim());
			} else {
				// KeepStyle 에서는 기본 스타일을 사용하지않음
				result = String.format(htmlTemplate.getHtml(destWidth, destHeight, is_preview,
						is_js_init, true, is_scroll_mode),
						header_content.trim(), add_background_color, sScreenSize, add_color, add_imge_background_color, add_background_color, add_link_color, "", body_tag.trim(), body_only_data.trim());
			}
		} catch (Exception e) {}

		// Strips any byte order marks from the assembled page.
		if (result.contains(Character.toString('\uFEFF'))) {
			result = result.replaceAll(Character.toString('\uFEFF'), "");
		}
		return result;
	}
    
    /**
     * An empty list gives an empty string. Any other index goes straight to get, which throws when
     * it is out of range.
     */
    public String MakePagePath(int _page_idx, Context context){
    	if(controller.ContentFileList.size() == 0){
			return "";
		}
    	return controller.ContentFileList.get(_page_idx);
    }
    
    /**
     * Resolves a stylesheet href against the folder of the current file. A './' prefix is removed
     * and the rest is joined to cur. Otherwise each '..' drops one trailing folder of cur, so
     * '../Styles/a.css' from '/b/OEBPS/Text' climbs to '/b/OEBPS/' and then adds Styles and a.css.
     */
    private String MakeFolder(String cur, String href){
		java.lang.StringBuilder sb = new java.lang.StringBuilder();
		if(href.startsWith("./")){
			href = href.replace("./", "");
			sb.append(cur);
			sb.append(File.separator);
			sb.append(href);
			return sb.toString();
		}
		
		String[] cur_folders = cur.split(File.separator);
		String[] href_folders = href.split(File.separator);
		
		int parent_count = 0;
		for(String href_subfolder : href_folders){
			if(href_subfolder.equals("..")){
				parent_count++;
			}
		}
		
		for(int i = 0; i < cur_folders.length - parent_count; i++){
			sb.append(cur_folders[i]);
			sb.append(File.separator);
		}
		
		for(int i = parent_count; i < href_folders.length; i++){
			if(href_folders.length == i){
				sb.append(href_folders[i]);
			}else{
				sb.append(href_folders[i]);
				sb.append(File.separator);
			}
		}
		return sb.toString();
	}
    
    /**
     * Reads the stylesheet as UTF-8 and removes -webkit-column-break-after declarations, matching
     * case-insensitively and lazily up to the first always;. On one device model, border-radius
     * declarations up to em; are removed too. A file that cannot be read gives an empty string.
     */
    private String ChangeCss(String csshref ){
    	String css_text =  "";
    	
    	byte[] data = BookUtil.ReadFile(csshref);
    	if(data != null)
			try {
				css_text = new String(data,"UTF-8");
				css_text = css_text.replaceAll("(?i)-webkit-column-break-after.*?always;", "");
				
		    	if (Build.MODEL.equals("CREMA-0630L")) {
		    		css_text = css_text.replaceAll("(?i)border-radius.*?em;", "");
		    	}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
    	return css_text;
    }
    /**
     * Overwrites the file with the given text. Errors are printed and ignored.
     */
    public void writeFile(String css_file, String text){
    	// checkHtmlCss uses this to replace each stylesheet in place. Passing false truncates the
    	// file before writing.
    	try {
    		File file = new File(css_file);
    		FileWriter write = new FileWriter(file, false);
    		write.write(text);
    		write.flush();
    		write.close();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    /**
     * Handles every link whose type is text/css. It resolves the href from the HTML file's folder,
     * skips targets outside the home directory and overwrites the file with the filtered CSS. This
     * runs on every MakePage call, so the same files are filtered again on each render.
     */
    private void checkHtmlCss(Element headTag, String strFileName){
    	ArrayList<Element> links = headTag.getElementsByTag("link");
    	String css_href ="";
    	String href_prefix = strFileName.substring(0, strFileName.lastIndexOf(File.separator));
    	for(Element link : links){
    		if(link.attr("type").equalsIgnoreCase("text/css")){
				css_href = link.attr("href");
				css_href = MakeFolder(href_prefix, css_href);
				if(!isInsideHomeDir(css_href)){
					continue;
				}
				String css_text = ChangeCss(css_href);
				writeFile(css_href, css_text);
    		}
    	}
    }
    
    /**
     * Compares canonical paths, so '..' segments and links are resolved first. The added separator
     * stops a sibling such as '/books2' from matching a home of '/books'. Any IOException counts
     * as outside.
     */
    private boolean isInsideHomeDir(String path){
    	try {
    		File base = new File(String.valueOf(controller.getHomeDir())).getCanonicalFile();
    		File target = new File(path).getCanonicalFile();
    		String basePath = base.getPath();
    		if(!basePath.endsWith(File.separator)){
    			basePath += File.separator;
    		}
    		return target.getPath().startsWith(basePath);
    	} catch (IOException e) {
    		return false;
    	}
    }
    
    /**
     * Logs each line through logLargeString, so no log entry spans a newline.
     */
    public void logMultilineString(String text) {
        // 줄바꿈을 기준으로 문자열을 분할
        String[] lines = text.split("\n");

        // 각 분할된 라인을 4076자 단위로 다시 분할하여 출력
        for (String line : lines) {
            logLargeString(line);
        }
    }

    /**
     * Logs in chunks of 4076 characters. A 10000-character string gives chunks ending at 4076 and
     * 8152, then the last 1848 characters. An empty string logs nothing.
     */
    public void logLargeString(String longString) {
        int start = 0;
        int end = 4076;

        while (end <= longString.length()) {
            Log.d(TAG, longString.substring(start, end));
            start = end;
            end += 4076;
        }

        if (start < longString.length()) {
            Log.d(TAG, longString.substring(start));
        }
    }

    
}
