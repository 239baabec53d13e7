/*
 * Contract for opening a file, reading its bytes into a buffer or array, then closing it.
 */
package app.bytes;

import java.nio.ByteBuffer;

public interface ByteServer {
	public long open(String filePath);
	public long open(String filePath, int channel, int bufSize);
	public int readFromOpened(ByteBuffer buf, int bufOffset);
	public int readFromOpened(byte[] buf);
	public void close();
}
