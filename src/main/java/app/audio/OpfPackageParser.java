/*
 * Reads an OPF package document with a SAX parser and fills the metadata, manifest, spine and
 * guide containers held in public fields. Parse derives HomePath from the file's directory,
 * configures the parser and registers this object as content handler. startElement then records
 * attributes and marks which text-bearing tag is open, characters buffers its text, and endElement
 * stores that text into the matching metadata entry. sCurrentTAG, nObjectIdx, sbContent and
 * bFindText carry state from each start tag to its end tag. Layout, orientation and spread come
 * from meta text and direction comes from the spine attribute, each falling back to a default.
 */
package app.audio;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import book.util.BookUtil;

public class OpfPackageParser extends SaxHandlerBase {
	public final String TAG = "BUILDBOOK";
	public final String CLASS = "BDBEPUBPackage";

	public static final String	TAG_PACKAGE				= "package";

	public static final String	TAG_OPF					= "opf:";
	public static final String	TAG_DC					= "dc:";

	public static final String	ATTR_VERSION			= "version";
	public static final String	ATTR_UNIQUE_ID			= "unique-identifier";
	public static final String	ATTR_SPINE_DIRECTION	= "page-progression-direction";
	public static final String	ATTR_PROPERTY_LAYOUT	= "rendition:layout";
	public static final String	ATTR_PROPERTY_ORIENTATION	= "rendition:orientation";
	public static final String	ATTR_PROPERTY_SPREAD	= "rendition:spread";
	public static final String	ATTR_ITEMREF_PROPERTY	= "properties";

	/**
	 * Directory against which manifest hrefs are checked for existence. Parse fills it only while
	 * it is still null, so a caller may set it first to resolve items against another root.
	 */
	public String HomePath = null;

	public final boolean		D = false;

	/**
	 * Per-element state shared by the callbacks: sCurrentTAG names the open text-bearing tag,
	 * nObjectIdx indexes the list entry created at its start, and sbContent gathers its text until
	 * the end tag.
	 */
	public boolean				bFindText;
	public String				sCurrentTAG;
	public int					nObjectIdx;

	public String				Version;
	public String				UniqueId;

	public LayoutMode			Layout;
	public OrientationMode		Orientation;
	public SpreadMode			Spread;
	public DirectionMode		Direction;

	public OpfMetadata			Metadata;
	public OpfManifest			Manifest;
	public Spine				SpineData;
	public ReferenceList		GuideData;
	public StringBuilder		sbContent;

	/**
	 * Defaults hold when the document omits the matching attribute or meta: reflowable layout,
	 * auto orientation, no spread, left-to-right.
	 */
	public OpfPackageParser() {
		Layout = LayoutMode.REFLOWABLE;
		Orientation = OrientationMode.AUTO;
		Spread = SpreadMode.NONE;
		Direction = DirectionMode.LTR;
		Version = "";
		UniqueId = "";
		sCurrentTAG = "";
		nObjectIdx = 0;
		HomePath = null;
		bFindText = false;
		Metadata = new OpfMetadata();
		Manifest = new OpfManifest();
		SpineData = new Spine();
		GuideData = new ReferenceList();
		sbContent = new StringBuilder();
	}

	/**
	 * Case-insensitive tag match in which a null or empty name never matches. Any non-null third
	 * argument, whatever its value, only adds the "opf:"-prefixed form, so passing TAG_DC also
	 * accepts "opf:title" but not "dc:title".
	 */
	private boolean isEqualsString(String str, String tgt, String opf) {
		boolean ret = false;

		if (str == null || str.length() == 0)
			return ret;

		if (opf == null) {
			ret = str.equalsIgnoreCase(tgt);
		} else {
			// with a prefix given, the bare name or the name with the "opf:" prefix matches
			if (str.equalsIgnoreCase(tgt) == true || str.equalsIgnoreCase(TAG_OPF + tgt))
				ret = true;
		}
		return ret;
	}
	
	public void setLayout(LayoutMode l) {
		this.Layout = l;
	}
	
	private void setDirection(DirectionMode d) {
		this.Direction = d;
	}
	
	private void setOrientation(OrientationMode o) {
		this.Orientation = o;
	}

	private void setSpread(SpreadMode s) {
		this.Spread = s;
	}
	
	public LayoutMode getLayout() {
		return this.Layout;
	}
	
	public DirectionMode getDirection() {
		return this.Direction;
	}
	
	public OrientationMode getOrientation() {
		return this.Orientation;
	}

	public SpreadMode getSpread() {
		return this.Spread;
	}
	
	/**
	 * Scans manifest positions 0 to GetCount()-1 without stopping early. If several items share
	 * the id, the last one's href wins, and no match gives an empty string.
	 */
	public String getHrefManifestItemIdById(String Id) {
		String ret = "";

		for (int i = 0; i < Manifest.GetCount(); i++) {
			ManifestItem item = Manifest.GetItem(i);
			if (item != null) {
				if (item.Id.equals(Id)) {
					ret = item.Href;
				}
			}
		}
		return ret;
	}

	/**
	 * Direct lookup in the spine's href map; an unknown href gives null.
	 */
	public String getManifestItemIdByHref(String href) {
		return SpineData.mItemIdByHref.get(href);
	}
	
	/**
	 * Returns the first matching key, the href itself, not the id stored under it. For example, a
	 * key "text/ch1.xhtml" matches "ch1.xhtml". HashMap order is unspecified, so with several
	 * matches the winner is not fixed. Null when nothing matches.
	 */
	public String getManifestItemIdByHrefOfEndsWith(String href) {
		String ret = null;
		Iterator<String> it =  SpineData.mItemIdByHref.keySet().iterator();
		while(it.hasNext()) {
			String key = it.next();
			if (key.endsWith(href) == true) {
				ret = key;
				break;
			}
		}
		return ret;
	}

	public String getOPFpath() {
		return this.HomePath;
	}

	public String GetVersion() {
		return Version;
	}

	/**
	 * Returns true only when xmlReader.parse finishes. A configuration, SAX or I/O error prints
	 * its stack trace and gives false, and containers already filled before the error keep their
	 * entries.
	 */
	public boolean Parse(String Path) {
		// Keeps Path up to its last separator, e.g. "/books/a/content.opf" gives "/books/a".
		if (HomePath == null)
			HomePath = Path.substring(0, Path.lastIndexOf(File.separator));
		byte[] byteData = BookUtil.ReadFile(Path);
		String sOrg = new String(byteData);
		InputSource inputSource = new InputSource(new StringReader(sOrg));

		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp;
		boolean ret = false;

		try {
			try {
				// Asks the parser to enforce its processing limits.
				spf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			} catch (ParserConfigurationException e) {
				// the parser may not support this feature; parse with its defaults
			} catch (SAXException e) {
				// the parser may not support this feature; parse with its defaults
			}
			// set before the parser is made: a factory's settings apply only to parsers made after them
			spf.setNamespaceAware(true);
			spf.setValidating(false);
			sp = spf.newSAXParser();
			XMLReader xmlReader = sp.getXMLReader();
			try {
				// With external entities and external DTD loading off, the parser does not read
				// other files or network resources while parsing.
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				xmlReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (SAXException e) {
				// the parser may not support these features; parse with its defaults
			}
			// Any entity still requested resolves to empty input, so the reference expands to
			// nothing.
			xmlReader.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			// This object receives the callbacks, so its state fields and containers change during
			// the parse.
			xmlReader.setContentHandler(this);
			xmlReader.parse(inputSource);

			ret = true;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public void startDocument()  {
		
	}

	/**
	 * With namespace awareness on, localName is the name without its prefix, so "dc:title" arrives
	 * as "title". Each branch sets sCurrentTAG for endElement. Creator, contributor, date and
	 * identifier get their list entry here, with nObjectIdx pointing at it so endElement can fill
	 * its Value.
	 */
	@Override
	public void startElement(String uri, String localName, String name, Attributes atts)  {
		String str;
		// Because the buffer is cleared at every start tag, an outer element's text written before
		// a child element is dropped.
		sbContent.delete(0,sbContent.length());
		if (isEqualsString(localName, TAG_PACKAGE, TAG_OPF) == true) {
			// opf:package
			Version = atts.getValue(ATTR_VERSION);
			UniqueId = atts.getValue(ATTR_UNIQUE_ID);
		} else if (isEqualsString(localName, "title", TAG_DC) == true) {
			// dc:title
			bFindText = true;
			sCurrentTAG = localName;
		} else if (isEqualsString(localName, "creator", TAG_DC) == true) {
			// dc:creator
			bFindText = true;
			sCurrentTAG = localName;
			ContributorEntry creator = new ContributorEntry();
			// Attributes are read by their qualified names, so they are found only when written
			// with the "opf:" prefix.
			creator.FileAS = atts.getValue("opf:file-as");
			creator.ROLE = atts.getValue("opf:role");
			Metadata.Creator.add(creator);
			nObjectIdx = Metadata.Creator.size() - 1;
		} else if (isEqualsString(localName, "subject", TAG_DC) == true
				|| isEqualsString(localName, "description", TAG_DC) == true
				|| isEqualsString(localName, "publisher", TAG_DC) == true) {
			// dc:subject 
			// dc:description 
			// dc:publisher
			bFindText = true;
			sCurrentTAG = localName;
		} else if (isEqualsString(localName, "contributor", TAG_DC) == true) {
			// dc:contributor
			bFindText = true;
			sCurrentTAG = localName;
			ContributorEntry contributor = new ContributorEntry();
			contributor.FileAS = atts.getValue("opf:file-as");
			contributor.ROLE = atts.getValue("opf:role");
			Metadata.Contributor.add(contributor);
			nObjectIdx = Metadata.Contributor.size() - 1;
		} else if (isEqualsString(localName, "date", TAG_DC) == true) {
			// dc:date
			bFindText = true;
			sCurrentTAG = localName;
			DateEntry date = new DateEntry();
			date.Event = atts.getValue("opf:event");
			Metadata.Date.add(date);
			nObjectIdx = Metadata.Date.size() - 1;
		} else if (isEqualsString(localName, "type", TAG_DC) == true || isEqualsString(localName, "format", TAG_DC) == true) {
			// dc:type // dc:format
			bFindText = true;
			sCurrentTAG = localName;
		} else if (isEqualsString(localName, "identifier", TAG_DC) == true) {
			// dc:identifier
			bFindText = true;
			sCurrentTAG = localName;
			IdentifierEntry identifier = new IdentifierEntry();
			identifier.Scheme = atts.getValue("opf:scheme");
			identifier.Id = atts.getValue("id");
			Metadata.Identifier.add(identifier);
			nObjectIdx = Metadata.Identifier.size() - 1;
		} else if (isEqualsString(localName, "source", TAG_DC) == true || isEqualsString(localName, "language", TAG_DC) == true
				|| isEqualsString(localName, "relation", TAG_DC) == true || isEqualsString(localName, "coverage", TAG_DC) == true
				|| isEqualsString(localName, "rights", TAG_DC) == true) {
			// dc:source // dc:language // dc:relation // dc:coverage // dc:rights
			bFindText = true;
			sCurrentTAG = localName;
		} else if (isEqualsString(localName, "meta", TAG_OPF) == true) {
			// opf:meta
			bFindText = true;
			sCurrentTAG = localName;
			MetaEntry meta = new MetaEntry();
			// Both name/content meta and property meta are recorded. A property meta's value is
			// its element text, which endElement reads.
			meta.Value = atts.getValue("content");
			meta.Property = atts.getValue("property");
			meta.Name = atts.getValue("name");
			Metadata.mMeta.add(meta);
		} else if (isEqualsString(localName, "item", TAG_OPF) == true) {
			// opf:item
			bFindText = true;
			sCurrentTAG = localName;
			ManifestItem item = new ManifestItem();
			item.Id = atts.getValue("id");
			item.Href = atts.getValue("href");
			item.Media_Type = atts.getValue("media-type");
			item.Fallback = atts.getValue("fallback");
			item.FallbackStyle = atts.getValue("fallback-style");
			item.RequiredNamspace = atts.getValue("required-namespace");
			item.RequiredModules = atts.getValue("required-modules");
			item.Properties = atts.getValue("properties");
			// decode href; the item is kept only if its file exists
			item.Href = URLDecoder.decode(item.Href.replace("+", "%2B"));
			if (BookUtil.IsFileExist(HomePath + File.separator + item.Href) == true)
				Manifest.SetItem(item);
		} else if (isEqualsString(localName, Spine.TAG_SPINE, TAG_OPF) == true) {
			bFindText = true;
			sCurrentTAG = localName;
			// An absent or unrecognised page-progression-direction becomes LTR through fromString.
			str = atts.getValue(ATTR_SPINE_DIRECTION);
			SpineData.SetToc(atts.getValue(Spine.ATTR_TOC));
			setDirection(DirectionMode.fromString(str));
		} else if (isEqualsString(localName, Spine.TAG_ITEMREF, TAG_OPF) == true) {
			bFindText = true;
			sCurrentTAG = localName;
			SpineItemRef item = new SpineItemRef();
			item.idHref = atts.getValue(Spine.ATTR_IDREF);
			str = atts.getValue(Spine.ATTR_LINEAR);
			String spread = atts.getValue(ATTR_ITEMREF_PROPERTY);
			// Linear unless the attribute equals "no" in any case; an absent attribute means
			// linear.
			item.Linear = (str == null || str.equalsIgnoreCase("no") != true);
			// An absent properties attribute gives null, which PageSpread.fromString maps to LEFT.
			// Any value that is not exactly one listed page-spread token also becomes LEFT.
			item.Spread = (spread != "") ? SpineItemRef.PageSpread.fromString(spread) : SpineItemRef.PageSpread.LEFT;
			SpineData.SetItem(item);
		} else if (isEqualsString(localName, "guide", TAG_OPF) == true) {
			// opf:guide
			bFindText = true;
			sCurrentTAG = localName;
		} else if (isEqualsString(localName, "reference", TAG_OPF) == true) {
			bFindText = true;
			sCurrentTAG = localName;
			GuideItem item = new GuideItem();
			item.Type = atts.getValue("type");
			item.Title = atts.getValue("title");
			item.Href = atts.getValue("href");
			// Guide references are stored without the file-existence check applied to manifest
			// items.
			GuideData.SetItem(item);
		}
	}

	/**
	 * The parser may deliver one text node in several chunks, so text is appended rather than
	 * replaced.
	 */
	@Override
	public void characters(char[] ch, int start, int length) {
		sbContent.append(new String(ch, start, length));
	}

	/**
	 * Dispatches on sCurrentTAG from the start tag, not on the closing name. For handled text tags
	 * the buffer is stored and then cleared, and repeated elements such as several dc:subject
	 * entries each add one list entry. After any end tag sCurrentTAG is empty, so a following
	 * outer end tag such as the metadata close falls through and stores nothing.
	 */
	@Override
	public void endElement(String uri, String localName, String name)  {
		// Title is a single value, so a later dc:title overwrites an earlier one.
		if (sCurrentTAG.equalsIgnoreCase("title") && bFindText == true) {
			Metadata.Title = sbContent.toString();
		} else if (sCurrentTAG.equalsIgnoreCase("creator")) {
			// nObjectIdx was set when this creator started; e.g. the third creator has index 2 and
			// gets its text here.
			Metadata.Creator.get(nObjectIdx).Value = sbContent.toString();
		} else if (sCurrentTAG.equalsIgnoreCase("subject")) {
			Metadata.Subject.add(sbContent.toString());
		} else if (sCurrentTAG.equalsIgnoreCase("description")) {
			Metadata.Description.add(sbContent.toString());
		} else if (sCurrentTAG.equalsIgnoreCase("publisher")) {
			Metadata.Publisher.add(sbContent.toString());
		} else if (sCurrentTAG.equalsIgnoreCase("contributor")) {
			Metadata.Contributor.get(nObjectIdx).Value = sbContent.toString();
		} else if (sCurrentTAG.equalsIgnoreCase("date")) {
			Metadata.Date.get(nObjectIdx).Value = sbContent.toString();
		} else if (sCurrentTAG.equalsIgnoreCase("type")) {
			Metadata.Type.add(sbContent.toString());
		} else if (sCurrentTAG.equalsIgnoreCase("format")) {
			Metadata.Format.add(sbContent.toString());
		} else if (sCurrentTAG.equalsIgnoreCase("identifier")) {
			Metadata.Identifier.get(nObjectIdx).Value = sbContent.toString();
		} else if (sCurrentTAG.equalsIgnoreCase("source")) {
			Metadata.Source.add(sbContent.toString());
		} else if (sCurrentTAG.equalsIgnoreCase("language")) {
			Metadata.Language.add(sbContent.toString());
		} else if (sCurrentTAG.equalsIgnoreCase("relation")) {
			Metadata.Relation.add(sbContent.toString());
		} else if (sCurrentTAG.equalsIgnoreCase("coverage")) {
			Metadata.Coverage.add(sbContent.toString());
		} else if (sCurrentTAG.equalsIgnoreCase("rights")) {
			Metadata.Rights.add(sbContent.toString());
		} else {
			// The most recently added meta is the one just opened. Its property decides which
			// rendition setting the element text updates, e.g. property "rendition:layout" with
			// text "pre-paginated" sets FIXED.
			if (sCurrentTAG.equalsIgnoreCase("meta")) {
				List<MetaEntry> metaList = Metadata.mMeta;
				MetaEntry meta = metaList.get(metaList.size()-1);
				if (meta != null && meta.Property != null) {
					if (meta.Property != "" && meta.Property.equalsIgnoreCase(ATTR_PROPERTY_LAYOUT))
						setLayout(LayoutMode.fromString(sbContent.toString()));
					else if (meta.Property != "" && meta.Property.equalsIgnoreCase(ATTR_PROPERTY_ORIENTATION))
						setOrientation(OrientationMode.fromString(sbContent.toString()));
					else if (meta.Property != "" && meta.Property.equalsIgnoreCase(ATTR_PROPERTY_SPREAD))
						setSpread(SpreadMode.fromString(sbContent.toString()));
				}
			}
			// meta and unhandled tags leave the content buffer as it is
			bFindText = false;
			sCurrentTAG = "";
			return;
		}
		// Only handled text tags clear the buffer here; the next start tag clears it in every
		// case.
		sbContent.delete(0,sbContent.length());
		bFindText = false;
		sCurrentTAG = "";
	}

	/**
	 * Empties the four containers and sets them to null. After this, parsing or any lookup through
	 * them fails, so the object can't be reused.
	 */
	public void clear() {
		Metadata.clear();
		Metadata = null;
		Manifest.clear();
		Manifest = null;
		SpineData.clear();
		SpineData = null;
		GuideData.clear();
		GuideData = null;
	}
	
	/**
	 * fromString matches each constant's text ignoring case; null or unknown text gives
	 * REFLOWABLE.
	 */
	public static enum LayoutMode {
		REFLOWABLE("reflowable"), FIXED("pre-paginated");

		public String text;

		LayoutMode(String t) {
			text = t;
		}

		public String getText() {
			return this.text;
		}

		public static LayoutMode fromString(String text) {
			if (text != null) {
				for (LayoutMode m : LayoutMode.values()) {
					if (text.equalsIgnoreCase(m.text)) {
						return m;
					}
				}
			}
			return REFLOWABLE;
		}

	}
	
	/**
	 * fromString compares ignoring case and falls back to AUTO, e.g. "Landscape" gives LANSCAPE
	 * and "sideways" gives AUTO.
	 */
	public static enum OrientationMode {
		LANSCAPE("landscape"), PORTRAIT("portrait"), AUTO("auto");

		public String text;

		OrientationMode(String t) {
			text = t;
		}

		public String getText() {
			return this.text;
		}

		public static OrientationMode fromString(String text) {
			if (text != null) {
				for (OrientationMode m : OrientationMode.values()) {
					if (text.equalsIgnoreCase(m.text)) {
						return m;
					}
				}
			}
			return AUTO;
		}

	}

	/**
	 * fromString compares ignoring case; null or unknown text gives NONE.
	 */
	public static enum SpreadMode {
		NONE("none"), LANSCAPE("landscape"), PORTRAIT("portrait"), BOTH("both"), AUTO("auto");

		public String text;

		SpreadMode(String t) {
			text = t;
		}

		public String getText() {
			return this.text;
		}

		public static SpreadMode fromString(String text) {
			if (text != null) {
				for (SpreadMode m : SpreadMode.values()) {
					if (text.equalsIgnoreCase(m.text)) {
						return m;
					}
				}
			}
			return NONE;
		}

	}
	
	/**
	 * "default" maps to DEFAULT, but null or unknown text gives LTR, not DEFAULT.
	 */
	public static enum DirectionMode {
		LTR("ltr"), RTL("rtl"), DEFAULT("default");

		public String text;

		DirectionMode(String t) {
			text = t;
		}

		public String getText() {
			return this.text;
		}

		public static DirectionMode fromString(String text) {
			if (text != null) {
				for (DirectionMode m : DirectionMode.values()) {
					if (text.equalsIgnoreCase(m.text)) {
						return m;
					}
				}
			}
			return LTR;
		}

	}

}
