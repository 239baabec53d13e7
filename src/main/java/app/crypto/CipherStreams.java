package app.crypto;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherStreams {

	static {
		// Bouncy Castle is loaded by reflection, so this class still loads without it. A failure
		// is only printed, and algorithms then come from the installed providers.
		try {
			Security.addProvider((Provider) Class.forName("org.bouncycastle.jce.provider.BouncyCastleProvider").newInstance());
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Decrypts input to output in bufferSize chunks. A chunk counts as last when the running
	 * total reaches totalLength, or else when the input ends.
	 */
	public static void decryptWrite(final InputStream input, final OutputStream output, 
			byte[] key, byte[] iv, int bufferSize,
			long totalLength,
			String cipherAlgorithmName, String blockChainingMode, String paddingAlgorithmName)
			throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
		SecretKeySpec keySpec = new SecretKeySpec(key, cipherAlgorithmName);
		Cipher decrypt = Cipher.getInstance(
				cipherAlgorithmName + "/" + blockChainingMode + "/" + paddingAlgorithmName);
		// With no IV the cipher is set up without parameters, for modes that take none.
		if (iv == null)
			decrypt.init(Cipher.DECRYPT_MODE, keySpec);
		else
			decrypt.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv));

		int r;
		byte[] buf = new byte[bufferSize];
		long totalWritten = 0;
		boolean pending = false;
		while ((r = input.read(buf)) > -1){
			totalWritten += r;
			byte[] out;
			// doFinal must see only the real bytes read, so they are copied into a buffer of
			// exactly r bytes.
			if (totalWritten == totalLength){
				byte[] lastBuf = new byte[r];
				System.arraycopy(buf, 0, lastBuf, 0, r);
				// This step requires *everything* has been read, but the blank buffer means that ends up padding the file
				out = decrypt.doFinal(lastBuf);
				pending = false;
			}
			else {
				// Only the first r bytes of the buffer are real data.
				out = decrypt.update(buf, 0, r);
				pending = true;
			}
			if (out != null)
				output.write(out, 0, out.length);
		}
		if (pending){
			byte[] out = decrypt.doFinal();
			output.write(out, 0, out.length);
		}
		output.flush();
	}
	/**
	 * Like decryptWrite, but the last chunk is the one after which available() reports nothing
	 * left.
	 */
	public static void encryptWrite(final FileInputStream input, final OutputStream output, 
			byte[] key, byte[] iv, int bufferSize, 
			String cipherAlgorithmName, String blockChainingMode, String paddingAlgorithmName)
			throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
		SecretKeySpec keySpec = new SecretKeySpec(key, cipherAlgorithmName);
		Cipher encrypt = Cipher.getInstance(
				cipherAlgorithmName + "/" + blockChainingMode + "/" + paddingAlgorithmName);
		if (iv == null)
			encrypt.init(Cipher.ENCRYPT_MODE, keySpec);
		else
			encrypt.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));

		int r;
		byte[] buf = new byte[bufferSize];
		while ((r = input.read(buf)) > -1){
			byte[] out;
			if (input.available() < 1){
				byte[] lastBuf = new byte[r];
				System.arraycopy(buf, 0, lastBuf, 0, r);
				// This step requires *everything* has been read, but the blank buffer means that ends up padding the file
				out = encrypt.doFinal(lastBuf);
			}
			else {
				out = encrypt.update(buf);
			}
			output.write(out, 0, out.length);
		}
		output.flush();
	}
}
