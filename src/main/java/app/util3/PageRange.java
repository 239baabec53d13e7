package app.util3;

/**
 * A run of pages: length pages from page offset (pages counted from 1).
 */
public class PageRange {
	public int offset;
	public int length;
}
