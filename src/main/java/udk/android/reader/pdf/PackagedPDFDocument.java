/*
 * Reads an XML package of "item" elements, each naming a source file and a page span, and lays the
 * spans end to end into one document page numbering. Lookups then map a document page back to its
 * entry, its source and its page within that source, and they need the entries built by the
 * constructor.
 */
package udk.android.reader.pdf;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import animation.PageRange;
import app.util3.CollectionUtil;
import app.util3.DebugLog;
import xml.dom.XmlUtil;

public class PackagedPDFDocument {
	public List<PageRange> entries;
	public int pageCount;
	
	public boolean validPackage;
	
	public PackagedPDFDocument(String packageString) {
		validPackage = false;
		
		try {
			XmlUtil domObject = new XmlUtil(packageString, "UTF-8");
			
			Element root = domObject.getFirstElementByTagNameFromRootElement("items");
			
			Element[] elements = XmlUtil.getElementsByTagName(root, "item");
			// Entries and validPackage are set only when at least one item exists; otherwise
			// entries stays null.
			if(CollectionUtil.isAssigned(elements)) {
				entries = new ArrayList<PageRange>();
				
				PageRange en; Element elem;
				pageCount = 0;
				for(int i = 0; i < elements.length; i++) {
					elem = elements[i];
					
					en = new PageRange();
					en.setSrc(elem.getAttribute("src"));
					en.setPageFrom(Integer.parseInt(elem.getAttribute("pageFrom")));
					en.setPageTo(Integer.parseInt(elem.getAttribute("pageTo")));
					
					// With page counts 3 and 2, the first entry gets pages 1..3, the second 4..5,
					// and pageCount ends at 5.
					en.setStartInDocument(pageCount + 1);
					en.setEndInDocument(en.getStartInDocument() + en.getPageCount() - 1);
					
					entries.add(en);
					
					pageCount += en.getPageCount();
				}
				
				validPackage = true;
			}
		} catch(Exception e) {
			DebugLog.e(e);
		}
		
		DebugLog.d("## PackagedPDFDocument created : " + validPackage);
	}
	
	public int getEntryCount() {
		return this.entries.size();
	}
	
	/**
	 * Relies on ascending end pages, so the first entry with end at or above the page wins; pages
	 * below 1 map to the first entry and pages past the total give null.
	 */
	public PageRange getEntryForPage(int page) {
		for(int i = 0; i < entries.size(); i++) {
			PageRange entry = entries.get(i);
			
			if(page <= entry.getEndInDocument()) return entry;
		}
		
		return null;
	}
	
	public int getEntryStartInDocument(int entryIndex) {
		return entries.get(entryIndex).getStartInDocument();
	}
	
	public int getPageCount() {
		return this.pageCount;
	}
	
	public int getRealPageForDocumentPage(int page) {
		PageRange entry = getEntryForPage(page);
		
		if(entry == null) return 0;
		// Page 5 in an entry starting at 4 with pageFrom 10 gives 5 - 4 + 10 = 11.
		return page - entry.getStartInDocument() + entry.getPageFrom();
	}
	
	public String getRealSrcForDocumentPage(int page) {
		PageRange entry = getEntryForPage(page);
		
		if(entry == null) return null;
		return entry.getSrc();
	}
	
	public boolean isValidPackageDocument() {
		return this.validPackage;
	}
	
	public String prepareGetTempPathForDocumentPage(int page, String baseFolderPath) {
		PageRange entry = getEntryForPage(page);
		
		if(entry == null) return null;
		return entry.prepareGetTempPath(baseFolderPath);
	}
}
