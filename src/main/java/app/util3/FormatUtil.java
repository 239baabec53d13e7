/*
 * Formats numbers, byte sizes, dates and page ranges as strings. The numeric helpers work on a
 * number's text, padding, cutting or grouping digits without parsing it. The size constants are
 * powers of 1024 used by toDisplayBiteSize, and toRange parses a comma list into PageRange
 * objects.
 */
package app.util3;

import animation.PageRange;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FormatUtil {
	/** 1024 Bytes */
	public static final long				KB					= 1024;

	/** 1024 * 1024 Bytes = KByte * KByte */
	public static final long				MB					= 1048576;

	/** 1024 * 1024 * 1024 Bytes = KByte * KByte * KByte */
	public static final long				GB					= 1073741824;

	/** 1024 * 1024 * 1024 * 1024 Bytes = KByte * KByte * KByte * KByte */
	public static final long				TB					= 1099511627776L;

	/** 1024 * 1024 * 1024 * 1024 * 1024 Bytes */
	public static final long				PB					= 1125899906842624L;

	/** 1024 * 1024 * 1024 * 1024 * 1024 * 1024 Bytes */
	public static final long				EB					= 1152921504606846976L;

	/**
	 * A single shared formatter giving minute precision in the device's default locale.
	 */
	public static final SimpleDateFormat	dateFormat			= new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale
																		.getDefault());

	/**
	 * 숫자 문자열에서 소수점 위치를 지정한다. 소수점이 없을 경우 length만큼 소수점부분을 만들어준다.
	 * 만약 기존 숫자 문자열의 소수점부분의 길이가 length보다 큰 경우는 절삭한다.
	 */
	public static String numberDecimal(String s, int length) {
		// Examples: 3.14159 with length 2 becomes 3.14, 3.1 with length 3 becomes 3.100, and 7
		// with length 2 becomes 7.00. With length 0, 3.14 becomes 3 because the cut lands on the
		// point itself.
		int pointIndex = s.indexOf(".");

		if (pointIndex > -1) {
			if (length >= 1) {
				pointIndex = pointIndex + length + 1;

				if (s.length() < pointIndex) {
					while (s.length() < pointIndex) {
						s = s + "0";
					}

					return s;
				}
			}

			return s.substring(0, pointIndex);
		}
		else if (length > 0) {
			s = s + ".";
			for (int i = 0; i < length; i++) {
				s = s + "0";
			}
		}

		return s;
	}

	/**
	 * 숫자형식 문자열의 정수부분에 세 자리마다 구분자를 삽입한다. 마이너스부호가 포함되면 인식한다.
	 * 소숫점 구분자는 포맷 대상이 아니다.
	 * 
	 * @param s 원본 문자열
	 * @param separator 구분자
	 */
	public static String numberSeparate(String s, String separator) {
		boolean containsMinus = s.startsWith("-");

		s = s.replaceAll("^-", "");

		int pointIndex = s.indexOf(".");
		String decimalPart = "";
		if (pointIndex > -1) {
			String out = s.substring(0, pointIndex);
			decimalPart = s.substring(pointIndex);
			s = out;
		}

		StringBuffer sb = new StringBuffer();
		// Digits are taken right to left and prepended, with a separator after every third digit
		// unless it is the leftmost. Example: -1234567.89 with a comma becomes -1,234,567.89.
		for (int i = 0; i < s.length(); i++) {
			sb.insert(0, s.charAt(s.length() - 1 - i));
			if (i < s.length() - 1 && (i + 1) % 3 == 0) {
				sb.insert(0, separator);
			}
		}

		return (containsMinus ? "-" : "") + sb.toString() + decimalPart;
	}

	/**
	 * 원본 문자열의 왼쪽을 length까지 filler문자로 채운다. s의 길이가 length보다 큰 경우는
	 * length까지 절삭한다.
	 */
	public static String padl(String s, int length, char filler) {

		if (s == null) {
			s = "";
		}

		int dataLength = s.length();
		StringBuffer res = new StringBuffer();
		// Truncation keeps the leftmost characters: abcdef with length 3 gives abc, while abc with
		// length 5 and filler 0 gives 00abc.
		int ix = Math.min(dataLength, length);

		res.append(s.substring(0, ix));

		for (int i = length - ix; i > 0; i--) {
			res.insert(0, filler);
		}

		return res.toString();
	}

	/**
	 * 원본 문자열의 오른쪽을 length까지 filler바이트로 채운다. s의 바이트 길이가 length보다 큰 경우는
	 * length까지 절삭한다.
	 */
	public static String padr(String s, int length, byte filler) {
		byte data[] = new byte[length];

		Arrays.fill(data, filler);

		if (s == null) {
			return new String(data);
		}

		// Length is counted in bytes of the default charset, which is also used to turn the result
		// back into a String. A null input yields only filler bytes.
		byte[] bytes = s.getBytes();
		int ix = Math.min(bytes.length, length);

		System.arraycopy(bytes, 0, data, 0, ix);

		return new String(data);
	}

	/**
	 * Picks the largest unit from TB down whose integer quotient is at least 1, dropping the
	 * remainder. Examples: 1536 gives 1 KB, 5,000,000,000 gives 4 GB, and anything above a TB
	 * stays in TB.
	 */
	public static String toDisplayBiteSize(long byteSize) {
		long unitByte = 0;

		unitByte = byteSize / TB;
		if (unitByte > 0) {
			return unitByte + " TB";
		}
		unitByte = byteSize / GB;
		if (unitByte > 0) {
			return unitByte + " GB";
		}
		unitByte = byteSize / MB;
		if (unitByte > 0) {
			return unitByte + " MB";
		}
		unitByte = byteSize / KB;
		if (unitByte > 0) {
			return unitByte + " KB";
		}

		return byteSize + " bytes";
	}

	public static String toDisplayBiteSize(File file) {
		return toDisplayBiteSize(file.length());
	}

	public static String toDisplayDate(Date date) {
		return dateFormat.format(date);
	}

	public static String toDisplayLastModifiedDate(File file) {
		return toDisplayDate(new Date(file.lastModified()));
	}

	/**
	 * Parses entries such as 1,3-5 into one range with offset 1 and length 1 and one with offset 3
	 * and length 3. An entry like 5-3, whose end is below its start, is skipped, as is one with
	 * more than one dash. A non-numeric part makes Integer.parseInt throw NumberFormatException.
	 */
	public static List<PageRange> toRange(String rangeString) {
		List<PageRange> ranges = new ArrayList<PageRange>();
		String[] rSplits = rangeString.split(",");
		if (CollectionUtil.isAssigned(rSplits)) {
			for (String rSplit : rSplits) {
				String[] dSplits = rSplit.split("-");

				if (dSplits.length == 1) {
					PageRange range = new PageRange();
					range.offset = Integer.parseInt(dSplits[0]);
					range.length = 1;
					ranges.add(range);
				}
				else {
					if (dSplits.length == 2) {
						int offset = Integer.parseInt(dSplits[0]);
						int end = Integer.parseInt(dSplits[1]);
						if (end >= offset) {
							PageRange range = new PageRange();
							range.offset = offset;
							range.length = end - offset + 1;
							ranges.add(range);
						}
					}
				}
			}
		}

		return ranges;
	}
}
