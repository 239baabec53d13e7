/*
 * Holder for one manifest item's attributes, which stay empty strings until the parser sets them.
 */
package app.audio;

public class ManifestItem {
	
	public String	Id = "";
	public String	Href = "";
	public String	Media_Type = "";
	public String	Fallback = "";
	public String	FallbackStyle = "";
	public String	RequiredNamspace = "";
	public String	RequiredModules = "";
	public String	Properties = "";
}
