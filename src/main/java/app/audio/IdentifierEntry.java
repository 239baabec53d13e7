/*
 * Holder for an identifier's id, scheme and text value.
 */
package app.audio;

public class IdentifierEntry {
	
	public String Id = "";
	public String Scheme = "";
	public String Value = "";

}
