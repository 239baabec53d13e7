/*
 * Holds one spine entry: its idref, linear flag, page spread and list position, which stays -1
 * until Spine.SetItem assigns it.
 */
package app.audio;

public class SpineItemRef {

	public String idHref = "";
	public boolean Linear = true;
	public PageSpread Spread = PageSpread.NONE;
	public int index = -1;

	public SpineItemRef() {
		idHref = "";
		Linear = true;
		Spread = PageSpread.NONE;
		index = -1;
	}

	public static enum PageSpread {
		NONE(""), LEFT("page-spread-left"), RIGHT("page-spread-right"), BOTH("page-spread-both"), CENTER(
				"page-spread-center");

		public String text;

		PageSpread(String t) {
			text = t;
		}

		public String getText() {
			return this.text;
		}

		/**
		 * NONE's text is empty, so "" gives NONE, while null or any unlisted token gives LEFT.
		 */
		public static PageSpread fromString(String text) {
			if (text != null) {
				for (PageSpread m : PageSpread.values()) {
					if (text.equalsIgnoreCase(m.text)) {
						return m;
					}
				}
			}
			return LEFT;
		}

	}
}
