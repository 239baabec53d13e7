/*
 * Holder pairing a date's event attribute with its text value.
 */
package app.audio;

public class DateEntry {

	public String Event = "";
	public String Value = "";
}
