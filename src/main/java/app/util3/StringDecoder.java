package app.util3;

/**
 * Turns the escaped text that a PDF form's number format carries (a JavaScript string literal's
 * body, as in AFNumber_Format's currency symbol "\u20ac") into plain characters.
 */
public class StringDecoder {

	public static String decode(String s) {
		if (s == null || s.indexOf('\\') < 0) {
			return s;
		}
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c != '\\' || i + 1 >= s.length()) {
				out.append(c);
				continue;
			}
			char n = s.charAt(++i);
			switch (n) {
				case 'u':
				case 'x': {
					int len = n == 'u' ? 4 : 2;
					if (isHex(s, i + 1, len)) {
						out.append((char) Integer.parseInt(s.substring(i + 1, i + 1 + len), 16));
						i += len;
					} else {
						out.append(n);
					}
					break;
				}
				case 'n': out.append('\n'); break;
				case 'r': out.append('\r'); break;
				case 't': out.append('\t'); break;
				case 'b': out.append('\b'); break;
				case 'f': out.append('\f'); break;
				default:
					if (n >= '0' && n <= '7') {
						int end = i;
						while (end < s.length() && end < i + 3 && s.charAt(end) >= '0' && s.charAt(end) <= '7') {
							end++;
						}
						out.append((char) Integer.parseInt(s.substring(i, end), 8));
						i = end - 1;
					} else {
						out.append(n);
					}
			}
		}
		return out.toString();
	}

	private static boolean isHex(String s, int from, int len) {
		if (from + len > s.length()) {
			return false;
		}
		for (int i = from; i < from + len; i++) {
			if (Character.digit(s.charAt(i), 16) < 0) {
				return false;
			}
		}
		return true;
	}
}
