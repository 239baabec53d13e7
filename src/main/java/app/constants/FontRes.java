/*
 * Integer constants for two fonts, looked up by field name.
 */
package app.constants;

public final class FontRes
{
	public final static int nanum_barun_gothic  = 2131296256;
	public final static int yes24               = 2131296257;
}
