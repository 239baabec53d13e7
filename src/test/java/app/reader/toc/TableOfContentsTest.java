/*
 * Tests fill a `TableOfContents` from four engine entries, two of which start on the same page.
 * They check that `Content` splits into a file name and a "#" anchor, the depths of each row's
 * neighbours, and which row and title a page maps to.
 */
package app.reader.toc;

import static org.junit.Assert.assertEquals;

import app.audio.NavPoint;
import app.audio.TocEntry;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The table of contents as the EPUB viewer fills it from the engine's GetToc() (NCX entries or nav
 * points) and asks it which entry a page belongs to.
 */
public class TableOfContentsTest {
    private static TocEntry ncx(String text, int depth, String content, int pageNo) {
        TocEntry entry = new TocEntry();
        entry.Text = text;
        entry.depth = depth;
        entry.Content = content;
        entry.pageNo = pageNo;
        return entry;
    }

    private static TableOfContents toc() {
        TableOfContents toc = new TableOfContents();
        // "One.a" and "One.b" both start on page 5.
        toc.setTocArray(Arrays.asList(
                ncx("One", 0, "ch1.xhtml", 1),
                ncx("One.a", 1, "ch1.xhtml#p5", 5),
                ncx("One.b", 1, "ch1.xhtml#p7", 5),
                ncx("Two", 0, "ch2.xhtml#top", 9)));
        return toc;
    }

    @Test
    public void ncxEntriesBecomeRowsWithTheirFileAnchorAndNeighboursDepth() {
        List<TableOfContents.TocEntry> rows = toc().getTocArray();

        assertEquals(4, rows.size());
        assertEquals("ch1.xhtml", rows.get(0).getFilename());
        // `Content` without "#" gives an empty anchor.
        assertEquals("", rows.get(0).getStartPage());
        assertEquals("ch1.xhtml", rows.get(1).getFilename());
        assertEquals("p5", rows.get(1).getStartPage());
        assertEquals(1, rows.get(0).getNextDepth());
        assertEquals(0, rows.get(1).getPrevDepth());
        assertEquals(0, rows.get(2).getNextDepth());
        assertEquals(1, rows.get(3).getPrevDepth());
    }

    @Test
    public void aPageBelongsToTheFirstEntryOfTheLastStartBeforeIt() {
        TableOfContents toc = toc();

        // Page 3 maps to "One" (index 0), page 6 to "One.a" (index 1, the first entry starting on
        // page 5), and page 20 to "Two" (index 3).
        assertEquals(0, toc.getTocIndex(3));
        assertEquals(1, toc.getTocIndex(6));
        assertEquals(3, toc.getTocIndex(20));
        // For page 6, the title is "One.b" even though the index is "One.a"'s.
        assertEquals("One.b", toc.getTocTitle(6));
        assertEquals("Two", toc.getTocTitle(9));
        // A page before every entry gives an empty title.
        assertEquals("", toc.getTocTitle(0));
    }
}
