package animation;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import app.util3.CollectionUtil;
import app.util3.Extent;
import udk.android.reader.pdf.PDF;

/**
 * Reads a native document stream. It stops at an optional byte limit and skips the byte extents
 * listed in ranges.
 */
public class PdfInputStream extends InputStream {

    public PDF document;
    public int streamHandle;
    public boolean autoDelete;

    /**
     * Counts bytes consumed from the native stream, including bytes that were skipped.
     */
    public long position;
    public Long limit;

    /**
     * Extents are handled from the front and removed once passed, so the list given by the caller
     * is modified. Only the first extent is checked, so the list is expected in ascending offset
     * order.
     */
    public List<Extent> ranges;

    public PdfInputStream(PDF document, int streamHandle, boolean autoDelete, List<Extent> ranges) {
        this(document, streamHandle, autoDelete, ranges, null);
    }

    public PdfInputStream(PDF document, int streamHandle, boolean autoDelete, List<Extent> ranges, Long limit) {
        this.document = document;
        this.streamHandle = streamHandle;
        this.autoDelete = autoDelete;
        this.ranges = ranges;

        this.position = 0;
        this.limit = limit;
    }

    @Override
    public int available() {
        // Always 0. Callers must read to find out whether data remains.
        return 0;
    }

    @Override
    public void close() {
        // The native stream is freed only when this stream owns it.
        if (this.autoDelete) {
            this.document.streamDelete(this.streamHandle);
        }
    }

    public int getStreamHandle() {
        return streamHandle;
    }

    @Override
    public void mark(int readLimit) {

    }

    @Override
    public boolean markSupported() {
        return false;
    }

    @Override
    public int read() throws IOException {
        byte[] buffer = new byte[1];
        int readLength = this.read(buffer);

        // Masks the byte to 0..255 so that -1 can only mean end of stream.
        return (readLength > 0) ? (buffer[0] & 0xFF) : -1;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return this.read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (this.limit != null) {
            if (this.position >= this.limit)
                return -1;

            // Trims the request to the limit. For example, position 90, limit 100 and length 20
            // reads 10 bytes.
            if ((this.position + length) > this.limit)
                length = (int) (this.limit - this.position);
        }

        // skip over the excluded ranges
        if (CollectionUtil.isAssigned(ranges)) {
            Extent range = ranges.get(0);
            if ((range.offset + range.length) <= this.position) {
                ranges.remove(range);
                return this.read(buffer, offset, length);
            } else if ((this.position < range.offset) && (this.position + length) > (range.offset + range.length)) {
                // Reads up to the start of the extent. For example, an extent at 100 of length 50,
                // position 80 and length 40 reads 20 bytes.
                length = (int) (range.offset - this.position);
                return this.read(buffer, offset, length);
            } else if ((this.position < range.offset) && (this.position + length) > range.offset) {
                length = (int) (range.offset - this.position);
                return this.read(buffer, offset, length);
            } else if ((this.position >= range.offset) && (this.position < (range.offset + range.length))) {
                // Inside an extent, the rest of it is skipped before reading. For example,
                // position 100 skips 50 bytes to 150.
                this.skip((range.offset + range.length) - this.position);
                return this.read(buffer, offset, length);
            }
        }

        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(length);

        int readLength = this.document.streamGetData(this.streamHandle, byteBuffer, length);

        // A result of zero or less from the native stream is reported as end of stream.
        if (readLength > 0) {
            byteBuffer.get(buffer, offset, readLength);

            this.position += readLength;

            return readLength;
        } else
            return -1;
    }

    @Override
    public synchronized void reset() throws IOException {
        throw new IOException("NOT SUPPORT RESET");
    }

    @Override
    public long skip(long byteCount) throws IOException {
        // The skip count must fit in an int, since a buffer of that size is allocated.
        if (byteCount > Integer.MAX_VALUE)
            throw new IOException("TOO LONG SKIP LENGTH");

        int byteCountSkip = (int) byteCount;

        // Skipping reads the bytes into a buffer that is then discarded.
        ByteBuffer buffer = ByteBuffer.allocateDirect(byteCountSkip);

        int readLength = this.document.streamGetData(streamHandle, buffer, byteCountSkip);

        if (readLength > 0) {
            this.position += readLength;

            return readLength;
        } else
            return -1;
    }

}
