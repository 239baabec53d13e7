/*
 * Three consecutive integer constants for the launcher icon and its variants.
 */
package app.constants;

public final class MipmapRes
{
	public final static int ic_launcher            = 2131689472;
	public final static int ic_launcher_foreground = 2131689473;
	public final static int ic_launcher_round      = 2131689474;
}
