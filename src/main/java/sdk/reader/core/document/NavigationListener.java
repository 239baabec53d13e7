package sdk.reader.core.document;

/**
 * Page moves that tell their caller when the page is reached: what PDFView implements as a
 * NavigationListener (the three members it marks @Override).
 */
public interface NavigationListener {
	void page(int page, Runnable callback);

	void pageNext(Runnable callback);

	void pagePrev(Runnable callback);
}
