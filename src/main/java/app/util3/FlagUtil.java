package app.util3;

/**
 * Bit-flag tests.
 */
public class FlagUtil {

	/** Whether every bit of flag is set in flags. */
	public static boolean isSetted(int flags, int flag) {
		return (flags & flag) == flag;
	}
}
