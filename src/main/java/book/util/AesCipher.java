/*
 * Encrypts and decrypts byte arrays with AES/CBC/PKCS5Padding, deriving the key and the IV in both
 * directions from an MD5 digest of keyseed. Decrypt reverses encrypt only while the two
 * derivations stay identical. Failures leave unwrapped through handleByteException.
 */
package book.util;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

	public static final String ENCODING = "UTF8";
	public static final String algorithm = "AES";
	public static final String TRANSFORM = "AES/CBC/PKCS5Padding";
	public static final String MSGDIGEST = "MD5";

	public static final String keyseed = "KEY_SEED_PLACEHOLDER";

	public static byte[] encrypt(byte[] plainText) {
		try {
			SecretKeySpec key;

			Cipher cipher = Cipher.getInstance(TRANSFORM);
			MessageDigest digest = MessageDigest.getInstance(MSGDIGEST);
			// MD5 gives 16 bytes: a 128-bit AES key here, and below an IV of exactly one AES
			// block.
			key = new SecretKeySpec(digest.digest(keyseed.getBytes(ENCODING)),
					algorithm);

			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(
					digest.digest(keyseed.getBytes(ENCODING))));
			return cipher.doFinal(plainText);
		} catch (Throwable t) {
			// Checked crypto exceptions such as BadPaddingException reach callers undeclared and
			// unwrapped; the call returns a RuntimeException only so this line can be written as a
			// throw.
			throw handleByteException(t);
		}
	}

	public static byte[] decrypt(byte[] chipherText) {
		try {
			SecretKeySpec key;
			Cipher cipher = Cipher.getInstance(TRANSFORM);
			MessageDigest digest = MessageDigest.getInstance(MSGDIGEST);
			key = new SecretKeySpec(digest.digest(keyseed.getBytes(ENCODING)),
					algorithm);

			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(
					digest.digest(keyseed.getBytes(ENCODING))));
			return cipher.doFinal(chipherText);
		} catch (Throwable t) {
			throw handleByteException(t);
		}
	}

	// Rethrows any throwable, checked or not, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException handleByteException(Throwable t) throws T {
		throw (T) t;
	}
}
