/*
 * Converts a raw table-of-contents list, whose items are app.audio.TocEntry or NavPoint objects,
 * into flat TocEntry rows, and maps page numbers to an entry index or title. setTocArray refills
 * the shared list: it splits each item's link at "#" into a filename and a start page, and records
 * the depths of neighbouring entries. getTocIndex and getTocTitle scan this list by pageno, so
 * they expect the entries in ascending page order. getTocObjects and getTocArray return the same
 * live list.
 */
package app.reader.toc;

import app.audio.NavPoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TableOfContents {
    @NotNull
    public List<TocEntry> tocObjects;

    /**
     * One table-of-contents row; strings default to empty and numbers to 0.
     */
    public static final class TocEntry {
        public int depth;
        @NotNull
        public String text = "";

        public String filename = "";

        public String startPage = "";
        public int pageno;
        /**
         * Depth of the preceding and following entry. They stay 0 on the first and last entry,
         * because setTocArray only links pairs.
         */
        public int prevDepth;
        public int nextDepth;

        public final int getDepth() {
            return this.depth;
        }

        public final void setDepth(int value) {
            this.depth = value;
        }

        @NotNull
        public final String getText() {
            return this.text;
        }

        public final void setText(@NotNull String value) {
            Intrinsics.checkParameterIsNotNull(value, "<set-?>");
            this.text = value;
        }

        public final String getFilename() {
            return this.filename;
        }

        public final void setFilename(String value) {
            this.filename = value;
        }

        public final String getStartPage() {
            return this.startPage;
        }

        public final void setStartPage(String value) {
            this.startPage = value;
        }

        public final int getPageno() {
            return this.pageno;
        }

        public final void setPageno(int value) {
            this.pageno = value;
        }

        public final int getPrevDepth() {
            return this.prevDepth;
        }

        public final void setPrevDepth(int value) {
            this.prevDepth = value;
        }

        public final int getNextDepth() {
            return this.nextDepth;
        }

        public final void setNextDepth(int value) {
            this.nextDepth = value;
        }
    }

    @NotNull
    public final List<TocEntry> getTocObjects() {
        return this.tocObjects;
    }

    public final void setTocObjects(@NotNull List<TocEntry> value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.tocObjects = value;
    }

    /**
     * A null argument only empties the list. A non-List argument causes a ClassCastException,
     * which is caught and leaves the list empty. An exception midway keeps the entries added so
     * far. Items of neither type are still added as default entries with page 0 and empty text.
     */
    public final void setTocArray(@Nullable Object data) {
        this.tocObjects.clear();
        List toc = null;

        if (data != null) {
            try {
                toc = (List) data;
                if (!toc.isEmpty()) {
                    int depth = 0;
                    Iterator iterator = toc.iterator();
                    int loop = 0;
                    while (iterator.hasNext()) {

                        Object item = iterator.next();
                        TableOfContents.TocEntry tocEntry = new TableOfContents.TocEntry();

                        int toc_pageNo = 0; //페이지 번호

                        if (item instanceof app.audio.TocEntry)
                        {
                            app.audio.TocEntry mTocObject = (app.audio.TocEntry) item;

                            depth = mTocObject.depth;
                            toc_pageNo = mTocObject.pageNo;

                            tocEntry.setDepth(depth);

                            String tocText = mTocObject.Text;
                            Intrinsics.checkExpressionValueIsNotNull(tocText, "toc.Text");
                            tocEntry.setText(tocText);

                            // Content is "<filename>#<startPage>"
                            String content = mTocObject.Content;
                            Intrinsics.checkExpressionValueIsNotNull(content, "toc.Content");
                            // Splits at every "#": "ch1.xhtml#p5" gives filename ch1.xhtml and
                            // start page p5. Without a "#", startPage stays "". Parts after the
                            // second are dropped.
                            List<String> parts = new Regex("#").split(content, 0);

                            tocEntry.setPageno(toc_pageNo);
                            tocEntry.setFilename(parts.get(0));
                            if (parts.size() > 1) {
                                tocEntry.setStartPage(parts.get(1));
                            }


                        }
                        else if (item instanceof NavPoint)
                        {
                            NavPoint mNavpointObject = (NavPoint) item;

                            depth = mNavpointObject.depth;
                            toc_pageNo = mNavpointObject.pageNo;

                            String navText = mNavpointObject.Text;

                            tocEntry.setDepth(depth);

                            Intrinsics.checkExpressionValueIsNotNull(navText, "toc.Text");
                            tocEntry.setText(navText);
                            // A nav point's href is "<filename>#<startPage>" as an NCX entry's Content is.
                            List<String> parts = new Regex("#").split(mNavpointObject.href, 0);
                            tocEntry.setFilename(parts.get(0));
                            if (parts.size() > 1) {
                                tocEntry.setStartPage(parts.get(1));
                            }
                            tocEntry.setPageno(toc_pageNo);
                        }

                        this.tocObjects.add(tocEntry);

                        // Links each new entry to the previous one. For depths 1,2,2 the entries
                        // get prev/next depths of 0/2, 1/2 and 2/0.
                        if (loop > 0) {
                            tocEntry.setPrevDepth(tocObjects.get(loop - 1).getDepth());
                            tocObjects.get(loop - 1).setNextDepth(tocEntry.getDepth());
                        }
                        loop = loop + 1;
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns the first index of the run of equal-page entries that ends at the last entry
     * starting at or before pageno. An empty list, or a page before the second entry, gives 0.
     */
    public final int getTocIndex(int pageno) {
        int result;
        if (tocObjects.size() > 0) {
            // When pageno reaches the last entry's page, the last index is returned directly,
            // without stepping back to the start of a run: pages [1,5,5] with pageno 6 give 2.
            if (tocObjects.get(tocObjects.size() - 1).getPageno() <= pageno) {
                result = tocObjects.size() - 1;
            } else {
                int idx = 1;

                int end;
                for(end = tocObjects.size(); idx < end; ++idx) {
                    if (tocObjects.get(idx).getPageno() > pageno) {
                        // Steps back to the last entry whose page is at or below pageno. For pages
                        // [1,5,5,9] and pageno 7, the scan stops at index 3 and idx becomes 2.
                        --idx;
                        break;
                    }
                }

                // idx == end: no entry starts after the page
                if (idx >= end || idx <= 0) {
                    result = 0;
                } else {
                    // Walks backwards while the page equals that of idx. In the example, index 0
                    // (page 1) differs, so the result is 1. If every entry matches, the loop ends
                    // and the result is 0.
                    for(end = idx; end >= 0; --end) {
                        if (tocObjects.get(idx).getPageno() != tocObjects.get(end).getPageno()) {
                            return end + 1;
                        }
                    }

                    result = 0;
                }
            }
        } else {
            result = 0;
        }

        return result;
    }

    @Nullable
    public final String getTocTitle(int pageno) {
        // A blank sentinel with page 0 and empty text stands in for the entry before the first. So
        // for a pageno from 0 up to the first entry's page, the result is "" rather than null.
        TableOfContents.TocEntry tocEntry = new TableOfContents.TocEntry();

        for (TableOfContents.TocEntry toc : this.tocObjects) {
            // Returns the previous entry when pageno falls between its page and this entry's page.
            // For pages [1,5,9] and pageno 6, this returns the page-5 text. Equal pages never
            // satisfy the check, so the later of the duplicates is the one used.
            if (tocEntry.getPageno() <= pageno && pageno < toc.getPageno()) {
                return tocEntry.getText();
            }
            tocEntry = toc;
        }

        if (this.tocObjects.size() > 0) {
            TableOfContents.TocEntry lastEntry = tocObjects.get(tocObjects.size() - 1);
            if (lastEntry.getPageno() <= pageno) {
                return lastEntry.getText();
            }
        }

        // Reached when the list is empty, or when pageno is negative.
        return null;
    }

    @NotNull
    public final List<TocEntry> getTocArray() {
        return this.tocObjects;
    }



    public TableOfContents() {
        this.tocObjects = new ArrayList<>();
    }
}
