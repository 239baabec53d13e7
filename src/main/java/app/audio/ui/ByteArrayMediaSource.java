/*
 * Serves an in-memory byte array to Android media APIs through MediaDataSource, reading slices by
 * position.
 */
package app.audio.ui;

import android.media.MediaDataSource;

public final class ByteArrayMediaSource extends MediaDataSource {

	public final byte[] data;

	@Override
	public long getSize() {
		return data.length;
	}

	@Override
	public void close() {
	}

	public final byte[] getData() {
		return data;
	}

	@Override
	public int readAt(long position, byte[] buffer, int offset, int size) {
		// Returning -1 tells the reader the stream has ended.
		if (position >= data.length) {
			return -1;
		} else {
			int end = (int) (size + position);
			if (end > data.length) {
				// Clips the read at the array end: with length 10, position 8 and size 5, end is
				// 13, so 2 bytes are copied and 2 is returned.
				size -= end - data.length;
			}

			System.arraycopy(data, (int) position, buffer, offset, size);
			return size;
		}
	}

	public ByteArrayMediaSource(byte[] data) {
		super();
		this.data = data;
	}
}
