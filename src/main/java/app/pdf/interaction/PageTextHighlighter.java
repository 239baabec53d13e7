package app.pdf.interaction;

import java.util.ArrayList;
import java.util.List;

import animation.HighlightRegion;
import app.collaboration.api.QuadSelection;
import app.util3.CollectionUtil;
import udk.android.reader.pdf.PDF;
import udk.android.reader.view.pdf.PDFView;

/**
 * Holds highlight state for one page at a time. Search hits and paragraph regions share one
 * pageIndex, so setting either one moves both to that page.
 */
public class PageTextHighlighter {
    private PDF pdf;
    private PDFView pdfView;
    private List<QuadSelection> highlights;
    private List<HighlightRegion> paragraphs;
    private int pageIndex;

    public PageTextHighlighter(PDFView pdfView, PDF pdf) {
        this.pdf = pdf;
        this.pdfView = pdfView;
    }

    /**
     * Clear text highlight
     */
    public void clearPageTextHighlight() {
        // With both lists null, no page reports a highlight, whatever pageIndex is.
        pageIndex = 0;
        highlights = null;
        paragraphs = null;
        pdfView.requestRendering();
    }

    /**
     * Get paragraph highlight list.
     *
     * @param pageIndex page index
     * @return text highlight list
     */
    public List<QuadSelection> getHighlightParagraphs(int pageIndex) {
        // Returns null, not an empty list, when no paragraphs are set for this page.
        List<QuadSelection> findTexts = null;

        if (isHighlightParagraphsEnabled(pageIndex)) {
            findTexts = new ArrayList<QuadSelection>();
            for (HighlightRegion hr : paragraphs) {
                findTexts.addAll(hr.getRanges());
            }
        }

        return findTexts;
    }

    /**
     * Get a list of items to be highlighted.
     *
     * @param pageIndex page index
     * @return list
     */
    public List<QuadSelection> getHighlights(int pageIndex) {
        // Returns null while the highlights belong to another page.
        return this.pageIndex == pageIndex ? highlights : null;
    }

    /**
     * Highlight paragraphs for specified page.
     *
     * @param pageIndex  page index
     * @param paragraphs paragraphs to highlight
     */
    public void highlightPageText(int pageIndex, List<HighlightRegion> paragraphs) {
        // Search highlights are left as they are. If the page changes, they stop applying to the
        // page they were found on.
        this.paragraphs = paragraphs;
        this.pageIndex = pageIndex;
        pdfView.requestRendering();
    }

    /**
     * Highlight text for specified page.
     *
     * @param pageIndex    page index
     * @param searchTokens a string array to highlight
     */
    public void highlightPageText(int pageIndex, String[] searchTokens) {
        // Hits are concatenated in token order. A region matched by several tokens appears several
        // times.
        List<QuadSelection> allFound = new ArrayList<QuadSelection>();
        for (String token : searchTokens) {
            List<QuadSelection> found = pdf.findTextInPageSL(pageIndex, token, true, true, 0);
            if (CollectionUtil.isAssigned(found)) {
                allFound.addAll(found);
            }
        }

        // If no token matched, the earlier highlights and page are kept. Rendering is requested
        // either way.
        if (CollectionUtil.isAssigned(allFound)) {
            highlights = allFound;
            this.pageIndex = pageIndex;
        }

        pdfView.requestRendering();
    }

    /**
     * Determines whether highlight is active for this page.
     *
     * @param pageIndex current page index
     * @return true if active
     */
    public boolean isHighlightEnabled(int pageIndex) {
        return highlights != null && this.pageIndex == pageIndex;
    }

    /**
     * Determines whether paragraph highlight is active for this page.
     *
     * @param pageIndex current page index
     * @return true if active
     */
    public boolean isHighlightParagraphsEnabled(int pageIndex) {
        return paragraphs != null && this.pageIndex == pageIndex;
    }
}
