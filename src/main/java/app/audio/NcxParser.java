/*
 * Reads an EPUB NCX document with a SAX parser and collects its version, meta entries, title,
 * author and navigation points. doParse runs the source through BookUtil.EncodeEntityFromXML and
 * feeds it to an XMLReader with this object as content and error handler. startElement, characters
 * and endElement share state fields: sCurrentTAG and sParentTAG record where text belongs,
 * bFindText gates text capture, nDepth tracks navPoint nesting and nObjectIdx points at the entry
 * that later content and label text fill. Each content src is resolved to a spine index through
 * the controller's manifest and spine, and entries are indexed by decoded src for getToc.
 */
package app.audio;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.DefaultHandler2;

import book.util.BookUtil;

public class NcxParser extends DefaultHandler2{	
	public final String TAG = "Eric";
	public final String CLASS = "BDBePubNcx";
	public final boolean D = false;

	public final EpubController controller;
	public SAXParserFactory saxf;
	public SAXParser saxparser;
	public XMLReader reader;
	public String	sCurrentTAG="";
	/**
	 * Index of the most recently started navPoint. Content and label text always go to this entry,
	 * so they land on their own navPoint only when they come before any child navPoint.
	 */
	public int		nObjectIdx = 0;
	/**
	 * Created up front so characters and startElement can fill them without null checks.
	 */
	public MediaOverlayItem Title = new MediaOverlayItem();
	public MediaOverlayItem Author = new MediaOverlayItem();
	public String	Version= "";
	public List<MetaEntry> mMeta = new ArrayList<MetaEntry>();
	public List<TocEntry> mTocList = new ArrayList<TocEntry>();
	public Hashtable<String, TocEntry> mHashTocList = new Hashtable<String, TocEntry>();
	/**
	 * Set at the start of doParse because startElement needs both paths while resolving each
	 * content src.
	 */
	public String BaseFolderPath;
	public String BaseFilePath;

	/**
	 * Raised at each navPoint start and lowered at each navPoint end, so it equals the number of
	 * navPoints currently open.
	 */
	public int		nDepth = 0;
	/**
	 * Set by every recognised start tag and cleared by every end tag, so text after a nested
	 * element closes is not captured.
	 */
	public boolean bFindText = false;
	public String	sEntityText="";
	/**
	 * Set by docTitle, docAuthor and navLabel and never cleared, so it keeps naming the last of
	 * those even after it closes.
	 */
	public String sParentTAG = "";	


	public static final String TAG_TEXT			= "text";	
	public static final String TAG_NCX				= "ncx";
	public static final String TAG_META			= "meta";
	public static final String TAG_DOC_TITLE		= "docTitle";
	public static final String TAG_DOC_AUTHOR		= "docAuthor";
	public static final String TAG_NAVMAP			= "navMap";
	public static final String TAG_NAVPOINT		= "navPoint";
	public static final String TAG_NAVLABEL		= "navLabel";
	public static final String TAG_NAVCONTENT		= "content";
	public static final String TAG_IMG				= "img";
	public static final String TAG_AUDIO			= "audio";

	public static final String ATTR_PLAY_ORDER		= "playOrder";
	public static final String ATTR_SRC			= "src";
	public static final String ATTR_CONTENT		= "content";
	public static final String ATTR_NAME			= "name";
	public static final String ATTR_SCHEME			= "scheme";
	public static final String ATTR_VERSION			= "version";
	public static final String ATTR_ID			= "id";
	public static final String ATTR_CLASS			= "class";
	public static final String ATTR_CLIP_BEGIN			= "clipBegin";
	public static final String ATTR_CLIP_END			= "clipEnd";
	public static final String TAG_HEAD		= "head";
	

	public NcxParser(EpubController controller) {
		super();
		this.controller = controller;
	}

	private int spineIndexAtAnchorHref(String anchorTarget) {
		int idx = -1;

		String idref = controller.Package.getManifestItemIdByHref(anchorTarget);
		if (idref != "") {
			SpineItemRef item = controller.Package.SpineData.GetItem(idref);
			if (item != null)
				idx = item.index;
		}
		return (idx);
	}

	public MediaOverlayItem GetTitle(){
		return Title;
	}

	public MediaOverlayItem GetAuthor() {
		return Author;
	}

	public String GetVersion(){
		return Version;
	}


	/**
	 * The file is read as UTF-8, and any failure here is printed and then dropped.
	 */
	public void Parse(String strFilePathName, String strBase) {

		try {
			// The whole file is read into memory and decoded as UTF-8 before parsing.
			byte[] source = BookUtil.ReadFile(strFilePathName);
			String strSource = new String(source, "utf-8");
			doParse(strSource, strFilePathName, strBase);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Takes the XML text already in memory; strFilePathName still gives the folder that content
	 * src values are resolved against.
	 */
	public void Parse(String source, String strFilePathName, String strBase) {

		try {
			doParse(source, strFilePathName, strBase);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Version and the base paths are left as they are; the getters for the cleared fields return
	 * null afterwards.
	 */
	public void clear() {
		Title = null;
		Author = null;
		mMeta.clear();		
		mMeta = null;
		mTocList.clear();		
		mTocList = null;
		mHashTocList.clear();		
		mHashTocList = null;
	}

	public void doParse (String source ,String strFilePathName, String strBase) {
		BaseFilePath = strFilePathName;
		BaseFolderPath = strBase;
		String strSource = BookUtil.EncodeEntityFromXML(source);

		try {
			saxf = SAXParserFactory.newInstance();
			saxf.setNamespaceAware(true);
			saxparser = saxf.newSAXParser();
			reader = saxparser.getXMLReader();
			saxf.setValidating(true);
			// external entities are not resolved where the parser allows it
			try {
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
			}
			// Using this object as error handler routes warnings and errors to the overrides
			// below, which print them.
			reader.setContentHandler(this);			
			reader.setErrorHandler(this);
			InputSource is = new InputSource(new StringReader(strSource));
			reader.parse(is);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void warning(SAXParseException e) {
		e.printStackTrace();
	}

	@Override
	public void error(SAXParseException e) {
		e.printStackTrace();
	}

	/**
	 * Unlike the DefaultHandler version this does not throw, though the SAX contract still lets
	 * the reader stop after a fatal error.
	 */
	@Override
	public void fatalError(SAXParseException e) {
		e.printStackTrace();
	}
	/**
	 * Text may arrive in several chunks. Title appends each chunk; Author keeps only the last chunk. navLabel text
	 * appends each chunk trimmed until the closing tag stores it.
	 */
	@Override
	public void characters(char srcBuffer[], int offset, int nLength) throws SAXException
	{
		super.characters(srcBuffer, offset, nLength);
		String buffer = new String(srcBuffer, offset, nLength);

		if (sCurrentTAG.equalsIgnoreCase(TAG_TEXT) 
				&& bFindText  
				&& sParentTAG.equalsIgnoreCase(TAG_DOC_TITLE)
				) 
		{
			Title.Type = ContentType.TEXT;
			Title.Text = (Title.Text == null ? "" : Title.Text) + buffer;
		}
		else if (sCurrentTAG.equalsIgnoreCase(TAG_TEXT) 
				&& bFindText  
				&& sParentTAG.equalsIgnoreCase(TAG_DOC_AUTHOR)
				) 
		{
			Author.Type = ContentType.TEXT;
			Author.Text = buffer;
		} else if (sCurrentTAG.equalsIgnoreCase(TAG_TEXT) 
				&& bFindText  
				&& sParentTAG.equalsIgnoreCase(TAG_NAVLABEL)
				) 
		{
			sEntityText += buffer.trim();
		}
		
	}


	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		super.startElement(namespaceURI, localName, qName, atts);
		// Namespace awareness set in doParse makes localName the name without any prefix, so
		// prefixed NCX tags still match.
		String sName = localName;


		if(sName.equalsIgnoreCase(TAG_NCX))
		{
			// Null when the ncx element has no version attribute.
			Version = atts.getValue(ATTR_VERSION);
		}
		else if (sName.equalsIgnoreCase(TAG_META)){
			bFindText = true;
			sCurrentTAG = sName;
			// Every meta element is appended with its name and content attributes, wherever it
			// appears.
			MetaEntry meta = new MetaEntry();
			meta.Value = atts.getValue(ATTR_CONTENT);
			meta.Name = atts.getValue(ATTR_NAME);
			mMeta.add(meta);
		}
		else if (sName.equalsIgnoreCase(TAG_DOC_TITLE)) 
		{
			bFindText = true;
			sCurrentTAG = sName;
			sParentTAG = sName;
		}		
		else if (sName.equalsIgnoreCase(TAG_TEXT)) 
		{
			bFindText = true;
			sCurrentTAG = sName;
		}		
		else if (sName.equalsIgnoreCase(TAG_IMG)) 
		{
			// An img fills Title or Author only while the last docTitle or docAuthor is the active
			// parent; inside a navLabel it is ignored.
			bFindText = true;
			sCurrentTAG = sName;
			if(sParentTAG.equalsIgnoreCase(TAG_DOC_TITLE))
			{
				Title.Type = ContentType.IMG;
				Title.Id = atts.getValue(ATTR_ID);
				Title.Class = atts.getValue(ATTR_CLASS);
				Title.Source = atts.getValue(ATTR_SRC);
			}else if(sParentTAG.equalsIgnoreCase(TAG_DOC_AUTHOR))
			{
				Author.Type = ContentType.IMG;
				Author.Id = atts.getValue(ATTR_ID);
				Author.Class = atts.getValue(ATTR_CLASS);
				Author.Source = atts.getValue(ATTR_SRC);
			}

		}
		else if (sName.equalsIgnoreCase(TAG_AUDIO)) 
		{
			bFindText = true;
			sCurrentTAG = sName;
			if(sParentTAG.equalsIgnoreCase(TAG_DOC_TITLE))
			{
				Title.Type = ContentType.IMG;
				Title.Id = atts.getValue(ATTR_ID);
				Title.Class = atts.getValue(ATTR_CLASS);
				Title.Source = atts.getValue(ATTR_SRC);
				// Audio also records the clip begin and end attributes, null when absent.
				Title.ClipBegin = atts.getValue(ATTR_CLIP_BEGIN);
				Title.ClipEnd = atts.getValue(ATTR_CLIP_END);
			}else if(sParentTAG.equalsIgnoreCase(TAG_DOC_AUTHOR))
			{
				Author.Type = ContentType.IMG;
				Author.Id = atts.getValue(ATTR_ID);
				Author.Class = atts.getValue(ATTR_CLASS);
				Author.Source = atts.getValue(ATTR_SRC);
				Author.ClipBegin = atts.getValue(ATTR_CLIP_BEGIN);
				Author.ClipEnd = atts.getValue(ATTR_CLIP_END);
			}
		}	
		else if (sName.equalsIgnoreCase(TAG_DOC_AUTHOR))
		{
			bFindText = true;			
			sCurrentTAG = sName;
			sParentTAG = sName;
		}		

		else if (sName.equalsIgnoreCase(TAG_NAVMAP)) 
		{
			bFindText = true;
			sCurrentTAG = sName;
		}

		else if (sName.equalsIgnoreCase(TAG_NAVPOINT)) 
		{
			bFindText = true;
			sCurrentTAG = sName;
			TocEntry tocEntry =  new TocEntry();
			tocEntry.Id =atts.getValue(ATTR_ID);
			tocEntry.Class =atts.getValue(ATTR_CLASS);
			// Post-increment gives the entry the level before this navPoint opened: a top-level
			// navPoint gets 0 and its child 1, and the navPoint end tag lowers the counter again.
			tocEntry.depth =nDepth++;
			if (atts.getValue(ATTR_PLAY_ORDER) != null) {
				// A non-numeric playOrder throws NumberFormatException, which doParse does not
				// catch; Parse prints it and the parse ends there.
				tocEntry.PlayOrder = Integer.parseInt(atts.getValue(ATTR_PLAY_ORDER).trim());
			}
			mTocList.add(tocEntry);
			nObjectIdx = mTocList.size() -1;

		}
		else if (sName.equalsIgnoreCase(TAG_NAVLABEL)) 
		{
			bFindText = true;
			sParentTAG = sName;
			sCurrentTAG = sName;
		}
		else if (sName.equalsIgnoreCase(TAG_NAVCONTENT)) 
		{
			bFindText = true;
			sCurrentTAG = sName;
			// Decoded with plus signs kept, as in NavParser: a+b%20c.xhtml becomes a+b c.xhtml.
			String sContent = URLDecoder.decode(atts.getValue(ATTR_SRC).replace("+", "%2B"));

			mTocList.get(nObjectIdx).Content = sContent;
			// Keyed by the decoded src including any fragment; a repeated src replaces the earlier
			// entry.
			mHashTocList.put(sContent, mTocList.get(nObjectIdx));

			String _workPath = BaseFilePath.substring(0, BaseFilePath.lastIndexOf(File.separator));			
			String _href = controller.MakeFolder(_workPath, sContent);
			_href = _href.substring(BaseFolderPath.length(),_href.length());
			int idx = -1;

			/* SET SPINE INDEX TO NCX NODE */
			if (sContent.indexOf("#") > 0)
			{
				String[] arPath = sContent.split("#");
				String fileName = controller.MakeFolder(_workPath, arPath[0]);
				fileName = fileName.substring(BaseFolderPath.length(),fileName.length());
				if (arPath.length > 1)
					idx = spineIndexAtAnchorHref(fileName);
				else
					idx = spineIndexAtAnchorHref(fileName);			
			}
			else
				
				idx = spineIndexAtAnchorHref(_href);			
						 
			mTocList.get(nObjectIdx)._spineIdx = idx; 
		}
	}

	@Override
	public void endElement(String uri , String localName , String qName) 
	{
		// The label is stored when the text element inside navLabel closes; sCurrentTAG is still
		// text then, since nothing clears it between that start and end tag.
		if (sCurrentTAG.equalsIgnoreCase(TAG_TEXT) 
				&& bFindText
				&& sParentTAG.equalsIgnoreCase(TAG_NAVLABEL)){					
			// An empty label leaves Text at its previous value, the empty string for a new entry.
			if (sEntityText.length() > 0 ) {
				mTocList.get(nObjectIdx).Text = sEntityText;
				sEntityText = "";
			}

		}else {
			// A navPoint end reaches this branch because the preceding end tag has already cleared
			// sCurrentTAG.
			if(localName.equalsIgnoreCase(TAG_NAVPOINT)){
				nDepth--;
			}
		}
		bFindText = false;
		sCurrentTAG = "";
	}

	//============================================
	// Table of Contents
	//============================================
	public TocEntry getToc(String href) {
		// The key is the decoded src as written in the NCX, including any fragment, not the
		// resolved path.
		return mHashTocList.get(href);
	}


	public List<TocEntry> getTocList() {
		return mTocList;
	}
}
