/*
 * Maps constants to MIME type strings; toString returns the string, and Find turns a string back
 * into its constant.
 */
package app.audio;

public enum MediaType
{
	OEBPS_PACKAGE("application/oebps-package+xml"),
	PDF("application/pdf"),
	XHTML("application/xhtml+xml"),

	NCX("application/x-dtbncx+xml"),
	XML("application/xml"),

	// fonts
	MS_OPENTYPE("application/vnd.ms-opentype"),
	DTD("application/xml-dtd"),
	RELAX_NG("application/relax-ng-compact-syntax"),

	TEXT_PLAIN("text/plain"), TEXT_HTML("text/html"), TEXT_XHTML("text/xhtml"), TEXT_HAPPY_XML("text/happy+xml"), TEXT_LESS_HAPPY_XML("text/less-happy+xml"),

	DTBOOK("application/x-dtbook+xml"),
	CSS("text/css"),

	TEXT_OEB1_DOC("text/x-oeb1-document"),
	OEB1_CSS("text/x-oeb1-css"),

	IMAGE_JPEG("image/jpeg"), IMAGE_GIF("image/gif"), IMAGE_PNG("image/png"), IMAGE_SVG("image/svg+xml"), IMAGE_PALM("image/palm"),

	EPUB("application/epub+zip"),

	ATOM("application/atom+xml"),
	/**
	 * This differs from ATOM only by its parameter, so Find needs the full string to match it.
	 */
	ATOM_ENTRY("application/atom+xml;type=entry"),

	OPENSEARCHDESCRIPTION("application/opensearchdescription+xml"),

	LITRES("application/litres+xml");

	public final String type;

	private MediaType(String t)
	{
		type = t;
	}

	/**
	 * Scans all values with exact, case-sensitive equals. Find("image/png") gives IMAGE_PNG, while
	 * "IMAGE/PNG", an unknown type or null gives null.
	 */
	public static MediaType Find(String t)
	{
		for (MediaType type : MediaType.values())
		{
			if (type.toString().equals(t))
				return type;
		}
		return null;
	}

	@Override
	public String toString()
	{
		return type;
	}
}
