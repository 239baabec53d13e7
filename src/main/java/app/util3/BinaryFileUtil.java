/*
 * Searches, reads, patches, splits and joins binary files by byte patterns, mostly through
 * RandomAccessFile. offsetStartWith is the core test. It compares the bytes at the current file
 * pointer with a pattern and then puts the pointer back. That lets getOffset and getOffsetReverse
 * seek to each candidate position in turn, and the readAt and replace methods build on the offsets
 * they return. split writes chunk files named prefix plus an index from 0, and combineSplited
 * reads them back in index order.
 */
package app.util3;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import udk.android.util.IOUtil;

public class BinaryFileUtil {

	/**
	 * Appends dirPath/chunkPrefix0, chunkPrefix1, and so on to path, stopping at the first missing
	 * index, so a gap in the numbering ends the join there. chunkSize only sizes the copy buffer
	 * and need not match the chunk sizes.
	 */
	public static void combineSplited(String dirPath, String chunkPrefix, String path, int chunkSize) throws IOException {
		byte[] buffer = new byte[chunkSize];
		OutputStream os = null;
		InputStream is = null;
		try {
			os = new FileOutputStream(path);
			File dir = new File(dirPath);
			for (int i = 0; ; i++) {
				try {
					is = new FileInputStream(dir.getAbsolutePath() + File.separator + chunkPrefix + i);
				}
				catch (FileNotFoundException e) {
					// A missing chunk file is the normal end signal here, not an error.
					os.flush();
					break;
				}

				while (true) {
					int read = is.read(buffer);
					if (read > -1) {
						os.write(buffer, 0, read);
						os.flush();
					}
					else {
						break;
					}
				}
				// Each chunk stream is closed before the next is opened; only the last one still
				// open reaches Closer in the finally block.
				is.close();
			}
		}
		finally {
			Closer.close(is, os);
		}
	}

	public static boolean fileEndsWith(File file, byte[] ending) throws IOException {
		return fileEndsWith(file, ending, false);
	}

	/**
	 * With ignoreWhitespaceTail, trailing bytes of value 32 or less are counted first and the
	 * pattern is matched just before them. Example: a 100-byte file ending in %%EOF plus one
	 * newline gives whitespaceCount 1, so ending %%EOF of length 5 is checked at 100 - 5 - 1 = 94.
	 */
	public static boolean fileEndsWith(File file, byte[] ending, boolean ignoreWhitespaceTail) throws IOException {
		RandomAccessFile raf = new RandomAccessFile(file, "r");
		try {
			long eofSeek = raf.length();
			int whitespaceCount = 0;

			if (ignoreWhitespaceTail) {
				// Walks back one byte at a time from the last byte until a byte above 32 appears.
				do {
					raf.seek(eofSeek - whitespaceCount - 1);
					int b = raf.readByte();

					if (b <= 32) {
						whitespaceCount++;
					}
					else {
						break;
					}
				}
				while (true);
			}

			raf.seek(raf.length() - ending.length - whitespaceCount);

			return offsetStartWith(raf, ending);
		}
		finally {
			raf.close();
		}
	}

	public static boolean fileStartsWith(File file, byte[] header) throws IOException {
		return fileStartsWith(file, header, false);
	}

	/**
	 * With ignoreWhitespaceHead, leading bytes of value 32 or less are skipped; for a file
	 * starting with two spaces, seeker ends at 2 and the header is compared from there.
	 */
	public static boolean fileStartsWith(File file, byte[] header, boolean ignoreWhitespaceHead) throws IOException {
		RandomAccessFile raf = new RandomAccessFile(file, "r");
		try {
			if (ignoreWhitespaceHead) {
				long seeker = -1;
				int b;

				do {
					seeker++;
					b = raf.readByte();
				}
				while (b <= 32);

				// readByte has already moved past the first non-whitespace byte, so the pointer is
				// set back onto it.
				raf.seek(seeker);
			}

			return offsetStartWith(raf, header);
		}
		finally {
			raf.close();
		}
	}

	public static long getOffset(RandomAccessFile file, byte[] offset) throws IOException {
		return getOffset(file, offset, 0);
	}

	/**
	 * Tests every position from start forward with offsetStartWith and returns the first index
	 * where offset matches, or -1. The caller's file pointer is restored afterwards, so a search
	 * does not disturb other reads in progress.
	 */
	public static long getOffset(RandomAccessFile file, byte[] offset, long start) throws IOException {
		long curPointer = file.getFilePointer();
		long offsetPointer = -1;

		for (long i = start, len = file.length(); i < len; i++) {

			file.seek(i);

			if (offsetStartWith(file, offset)) {
				// offsetStartWith leaves the pointer at i, so this is the match's start position.
				offsetPointer = file.getFilePointer();
				break;
			}
		}

		file.seek(curPointer);

		return offsetPointer;
	}

	public static long getOffsetReverse(RandomAccessFile file, byte[] offset) throws IOException {
		return getOffsetReverse(file, offset, file.length() - 1);
	}

	/**
	 * Scans backward from start down to 0, so the first hit is the last occurrence beginning at or
	 * before start. Returns -1 if none is found and restores the pointer as getOffset does.
	 */
	public static long getOffsetReverse(RandomAccessFile file, byte[] offset, long start) throws IOException {
		long curPointer = file.getFilePointer();
		long offsetPointer = -1;

		for (long i = start; i > -1; i--) {
			file.seek(i);

			if (offsetStartWith(file, offset)) {
				offsetPointer = file.getFilePointer();
				break;
			}
		}

		file.seek(curPointer);

		return offsetPointer;
	}

	public static void main(String[] args) throws IOException {
		replaceFirst(new File("d:/abc.txt"), new File("d:/abc.out.txt"), "45".getBytes(), "xz".getBytes());
	}

	/**
	 * 현재 위치의 바이트들이 lookup과 같은지 확인한다. 파일 포인터는 원래 위치로 되돌린다.
	 */
	public static boolean offsetStartWith(RandomAccessFile file, byte[] lookup) throws IOException {
		long pointer = file.getFilePointer();
		boolean result = false;

		// A null or empty lookup never matches.
		if (lookup != null && lookup.length > 0) {
			// Reading a single byte rejects most positions before a full-length read. readByte
			// throws EOFException if the pointer is already at end of file.
			byte first = file.readByte();
			if (first == lookup[0]) {
				file.seek(pointer);

				byte[] content = new byte[lookup.length];
				// A short read near the end leaves result false, so a pattern running past the end
				// never matches.
				if (file.read(content) == lookup.length) {
					result = true;
					for (int i = 0; i < lookup.length; i++) {
						if (lookup[i] != content[i]) {
							result = false;
							break;
						}
					}
				}
			}
		}

		file.seek(pointer);

		return result;
	}

	/**
	 * Returns exactly length bytes from offset, or null when offset is negative or length is below
	 * 1. readFully throws EOFException if the file ends first, and the pointer is left just after
	 * the bytes read.
	 */
	public static byte[] readAt(RandomAccessFile file, long offset, int length) throws IOException {
		if (offset >= 0 && length >= 1) {
			byte[] content = new byte[length];

			file.seek(offset);
			file.readFully(content);

			return content;
		}

		return null;
	}

	/**
	 * Returns the bytes from offset up to the first endTag at or after offset, or null when endTag
	 * is absent. An endTag right at offset gives length 0, which also yields null.
	 */
	public static byte[] readAt(RandomAccessFile file, long offset, byte[] endTag) throws IOException {
		long endTagOffset = getOffset(file, endTag, offset);

		if (offset >= 0 && endTagOffset >= 0) {
			int length = (int) (endTagOffset - offset);

			return readAt(file, offset, length);
		}

		return null;
	}

	/**
	 * Returns the bytes between the end of the first startTag and the first endTag, both found
	 * from offset. Example: in <a>xy</a> with tags <a> and </a>, the start tag is at 0, content
	 * begins at 3 and the end tag is at 5, giving the 2 bytes xy. Returns null if a tag is
	 * missing, the end precedes the start, or nothing lies between them.
	 */
	public static byte[] readAt(RandomAccessFile file, long offset, byte[] startTag, byte[] endTag)
			throws IOException
	{
		long startTagOffset = getOffset(file, startTag, offset);
		long endTagOffset = getOffset(file, endTag, offset);

		if (startTagOffset >= 0 && endTagOffset >= 0) {
			if (endTagOffset >= startTagOffset) {
				offset = startTagOffset + startTag.length;
				int length = (int) (endTagOffset - offset);

				return readAt(file, offset, length);
			}
		}

		return null;
	}

	public static byte[] readAt(RandomAccessFile file, byte[] startTag, byte[] endTag) throws IOException {
		return readAt(file, 0, startTag, endTag);
	}

	/**
	 * Uses the last occurrence of each tag in the whole file. If the last endTag comes before the
	 * end of the last startTag, the length falls below 1 and readAt returns null.
	 */
	public static byte[] readAtReverse(RandomAccessFile file, byte[] startTag, byte[] endTag)
			throws IOException
	{
		long endTagOffset = getOffsetReverse(file, endTag);
		long startTagOffset = getOffsetReverse(file, startTag);

		if (startTagOffset >= 0 && endTagOffset >= 0) {
			long offset = startTagOffset + startTag.length;
			int length = (int) (endTagOffset - offset);

			return readAt(file, offset, length);
		}

		return null;
	}

	/**
	 * 새로운 파일을 만들어 수정을 가한다.
	 */
	public static void replaceFirst(File targetFile, File newFile, byte[] find, byte[] replace) throws IOException {
		// The match is located through a separate read-only handle, which is closed before the
		// streaming copy opens its own.
		RandomAccessFile findFile = new RandomAccessFile(targetFile, "r");
		long findPointer;
		try {
			findPointer = getOffset(findFile, find);
		}
		finally {
			findFile.close();
		}

		InputStream is = null;
		OutputStream os = null;

		try {
			is = new FileInputStream(targetFile);

			os = new FileOutputStream(newFile, false);

			byte[] buf = new byte[1024 * 1024];
			long totalReadCount = 0;
			int readCount = 0;

			// write prev
			do {
				// Each read is capped so the copy stops exactly at findPointer. For a match at
				// 1,572,864, the first pass reads up to 1,048,576 bytes and the next at most
				// 524,288.
				readCount = is.read(buf, 0, (totalReadCount + buf.length) > findPointer ? (int) (findPointer - totalReadCount)
						: buf.length);

				totalReadCount += readCount;
				os.write(buf, 0, readCount);
				os.flush();
			}
			while (totalReadCount < findPointer);

			// write replace
			os.write(replace);

			long skipPointer = findPointer + find.length;

			// skip find
			do {
				// The find bytes are read and discarded, so the stream resumes just after the
				// match.
				readCount = is.read(buf, 0, (totalReadCount + buf.length) > skipPointer ? (int) (skipPointer - totalReadCount)
						: buf.length);

				totalReadCount += readCount;
			}
			while (totalReadCount < skipPointer);

			// write nexts
			do {
				// Everything after the match is copied unchanged until end of stream.
				readCount = is.read(buf);

				if (readCount > -1) {
					os.write(buf, 0, readCount);
					os.flush();
				}
			}
			while (readCount > -1);

		}
		finally {
			Closer.close(is, os);
		}
	}

	/**
	 * Overwrites the first occurrence in place. find and replace must be the same length because a
	 * RandomAccessFile write overwrites bytes and cannot shift the ones that follow.
	 */
	public static void replaceFirst(RandomAccessFile target, byte[] find, byte[] replace) throws IOException {
		if (find.length != replace.length) {
			throw new IOException("find and replace bytes length is not equal");
		}

		long offset = getOffset(target, find);
		target.seek(offset);
		target.write(replace);
	}

	/**
	 * 기존 파일을 바로 수정한다.
	 */
	public static void replaceFirst(String targetPath, byte[] find, byte[] replace) throws IOException {
		// Opened read-write for the in-place overwrite and closed even when the length check
		// throws.
		RandomAccessFile target = new RandomAccessFile(targetPath, "rw");
		try {
			replaceFirst(target, find, replace);
		}
		finally {
			target.close();
		}
	}

	/**
	 * Like replaceFirst, but targets the last occurrence, found by scanning backward from the
	 * final byte.
	 */
	public static void replaceLast(RandomAccessFile target, byte[] find, byte[] replace) throws IOException {
		if (find.length != replace.length) {
			throw new IOException("find and replace bytes length is not equal");
		}

		long offset = getOffsetReverse(target, find);
		target.seek(offset);
		target.write(replace);
	}

	/**
	 * Any Throwable, including a checked IOException, is rethrown unchanged through sneakyThrow,
	 * so callers receive it without a throws clause.
	 */
	public static void replaceLast(String targetPath, byte[] find, byte[] replace) {
		try {
			RandomAccessFile target = new RandomAccessFile(targetPath, "rw");
			try {
				replaceLast(target, find, replace);
			}
			finally {
				target.close();
			}
		}
		catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Writes consecutive pieces to dirPath/chunkPrefix0, chunkPrefix1, and so on, creating the
	 * directory when needed. Example: a 10-byte file with chunkSize 4 yields chunks of 4, 4 and 2
	 * bytes at indexes 0, 1 and 2.
	 */
	public static void split(RandomAccessFile file, String dirPath, String chunkPrefix, int chunkSize)
			throws IOException
	{

		int index = 0;

		File dir = new File(dirPath);
		if (!dir.exists() || (!dir.isDirectory())) {
			dir.mkdirs();
		}

		for (long offset = 0, len = file.length(); offset < len; offset += chunkSize) {
			// Only the final chunk is shortened, so offset then lands exactly on the file length
			// and the loop ends.
			chunkSize = (int) ((len - offset) > chunkSize ? chunkSize : (len - offset));
			byte[] chunkBytes = BinaryFileUtil.readAt(file, offset, chunkSize);
			IOUtil.writeBytesToFile(dir.getAbsolutePath() + File.separator + chunkPrefix + index, chunkBytes);
			index++;
		}
	}

	public static void split(String path, String dirPath, String chunkPrefix, int chunkSize) throws IOException {
		RandomAccessFile file = new RandomAccessFile(path, "r");
		try {
			split(file, dirPath, chunkPrefix, chunkSize);
		}
		finally {
			file.close();
		}
	}

	// 선언되지 않은 checked 예외를 그대로 다시 던진다.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased and unchecked, so the original Throwable propagates as is. The
		// RuntimeException return type only lets callers write throw sneakyThrow(e).
		throw (T) thrown;
	}
}
