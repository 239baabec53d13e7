/*
 * Describes a span of pages from a source, with its start and end positions in the document, and
 * can prepare a per-source temporary directory.
 */
package animation;

import java.io.File;

public class PageRange {
	
	public String src;
	public int startInDocument;
	public int endInDocument;
	public int pageFrom;
	public int pageTo;
	/** A run of pages as the page-range field gives it: the first page and how many follow (FormatUtil.toRange). */
	public int offset;
	public int length;
	
	public int getEndInDocument() {
		return endInDocument;
	}


	/**
	 * Counts both ends inclusively, so pageFrom 3 and pageTo 5 give 3; a pageTo below pageFrom
	 * yields zero or less.
	 */
	public int getPageCount() {
		return pageTo - pageFrom + 1;
	}

	public int getPageFrom() {
		return pageFrom;
	}

	public int getPageTo() {
		return pageTo;
	}

	public String getSrc() {
		return src;
	}

	public int getStartInDocument() {
		return startInDocument;
	}


	/**
	 * Uses the argument, not the field. Appends a separator, an underscore and the argument's
	 * hashCode, creates that directory if absent, and returns the path even when mkdirs fails.
	 */
	public String prepareGetTempPath(String src) {

		StringBuilder sb = new StringBuilder(src).append(File.separator).append("_").append(src.hashCode());
		File dir = new File(sb.toString());
		if (!dir.exists()) {
			//noinspection ResultOfMethodCallIgnored
			dir.mkdirs();
		}
		return sb.toString();
	}


	public void setEndInDocument(int endInDocument) {
		this.endInDocument = endInDocument;
	}

	public void setPageFrom(int pageFrom) {
		this.pageFrom = pageFrom;
	}

	public void setPageTo(int pageTo) {
		this.pageTo = pageTo;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public void setStartInDocument(int startInDocument) {
		this.startInDocument = startInDocument;
	}

}
