/*
 * Holds one meta element; strings start empty and type defaults to TEXT.
 */
package app.audio;

public class MetaEntry
{
	public String Name;
	public String Value;
	public String Property;
	public GuideType type;

	public MetaEntry()
	{
		Name = "";
		Value = "";
		Property = "";
		type = GuideType.TEXT;
	}
}
