/*
 * Converts byte arrays to lowercase hexadecimal text and back, and gives the SHA-1 digest of text
 * in that same hex form by passing it through BinaryToHexString.
 */
package udk.android.util.enc;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Bytes to and from hexadecimal text.
 */
public class HexStringUtil {

	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	public static String BinaryToHexString(byte[] bytes) {
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// The mask is needed because the shift keeps a negative byte's sign: byte -1 (0xFF) >>
			// 4 is still -1, and & 0xF turns it into 15, giving 'f'.
			out[i * 2] = DIGITS[(bytes[i] >> 4) & 0xF];
			out[i * 2 + 1] = DIGITS[bytes[i] & 0xF];
		}
		return new String(out);
	}

	public static byte[] HexStringToBinary(String hex) {
		// An odd-length string loses its last character, and any pair that is not hex makes
		// parseInt throw NumberFormatException.
		int len = hex.length() / 2;
		byte[] out = new byte[len];
		for (int i = 0; i < len; i++) {
			// The cast wraps values above 127, so "ff" parses to 255 and is stored as -1.
			out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return out;
	}

	/** SHA-1 of the text's bytes in the given charset, as hexadecimal text. */
	public static String hashWithSHA1(String text, String charset) {
		try {
			return BinaryToHexString(MessageDigest.getInstance("SHA-1").digest(text.getBytes(charset)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
