/*
 * Seven consecutive integer constants for strings; the four tts_single_db_ entries differ only in
 * their last name part and sit together in the run.
 */
package app.constants;

public final class StringRes
{
	public final static int opensource_license          = 2131886080;
	public final static int privacy                     = 2131886081;
	public final static int tts_single_db_james         = 2131886082;
	public final static int tts_single_db_jihun         = 2131886083;
	public final static int tts_single_db_julie         = 2131886084;
	public final static int tts_single_db_yumi          = 2131886085;
	public final static int verification                = 2131886086;
}
