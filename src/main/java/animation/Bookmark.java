/*
 * A serializable bookmark whose getters fall back to the default description and page when no
 * override is set; ordering uses the effective page.
 */
package animation;

import java.io.Serializable;

public class Bookmark implements Serializable, Comparable<Bookmark> {

	public static final long serialVersionUID = -1748867557092783074L;
	
	public String defaultDesc;

	public String desc;
	
	public int defaultPage;
	
	public int page;
	
	@Override
	public int compareTo(Bookmark another) {
		if (another.getPage() == getPage()) {
			return 0;
		}
		if (another.getPage() > getPage()) {
			return -1;
		} else {
			return 1;
		}
	}

	public String getDesc() {
		if (desc == null) {
			return defaultDesc;
		} else {
			return desc;
		}
	}

	
	public int getPage() {
		// Page zero or below counts as unset, so page 0 with defaultPage 5 yields 5.
		if (page <= 0) {
			return defaultPage;
		} else {
			return page;
		}
	}
	

	public void setDesc(String desc) {
		this.desc = desc;
	}

	
	public void setPage(int page) {
		this.page = page;
	}
	
}
