/*
 * Stores bookmarks directly in an opened PDF and allows at most one bookmark per page. Every
 * operation except getBookmarks first checks that the PDF is open and throws
 * DocumentErrors.NOT_OPENED if it is not. getBookmarks gets the same check indirectly through
 * getBookmarkCount. Each change is saved to the PDF at once and listeners are notified with a null
 * argument.
 */
package animation;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import udk.android.reader.pdf.PDF;

public class PdfBookmarks extends BookmarkManager {
    /**
     * This is the same PDF handed to the superclass, and all bookmark reads and writes here go
     * through it.
     */
    public PDF pdf2;


    public PdfBookmarks(PDF pdf) {
        super(pdf);

        this.pdf2 = pdf;
    }

    @Override
    public void addBookmarks(Context context, Bookmark bookmark) {
        if( !pdf2.isOpened() ){
            throw DocumentErrors.NOT_OPENED();
        }

        // Replacing an existing bookmark on the same page keeps one bookmark per page. The removal
        // saves and notifies listeners on its own before the add does.
        if( isBookmarked( bookmark.getPage() ) ){
            removeBookmarks( context, bookmark );
        }

        boolean added = pdf2.addBookmark( bookmark.getPage(), bookmark.getDesc(), Color.RED );
        // Nothing is saved or announced if the PDF refused the bookmark.
        if( added ){
            pdf2.save();
            fireBookmarkUpdated(null);
        }
    }

    @Override
    public Bookmark getBookmark(Context context, int index) {
        if( !pdf2.isOpened() ){
            throw DocumentErrors.NOT_OPENED();
        }

        Bookmark bookmark = new Bookmark();
        bookmark.setPage(pdf2.getBookmarkPageNo(index));
        bookmark.setDesc(pdf2.getBookmarkTitle(index));
        return bookmark;
    }

    @Override
    public int getBookmarkCount(Context context) {
        if( !pdf2.isOpened() ){
            throw DocumentErrors.NOT_OPENED();
        }

        return pdf2.getBookmarkCount();
    }

    @Override
    public Bookmark getBookmarkOfPage(Context context, int page) {
        if( !pdf2.isOpened() ){
            throw DocumentErrors.NOT_OPENED();
        }

        int bookmarkIndex = pdf2.findBookmarkByPage( page );
        // A negative index means the page has no bookmark, so null is returned.
        return bookmarkIndex < 0 ? null : getBookmark( context, bookmarkIndex );
    }

    @Override
    public List<Bookmark> getBookmarks(Context context) {
        List<Bookmark> list = new ArrayList<Bookmark>();

        int count = getBookmarkCount(context);
        for (int i = 0; i < count; i++) {
            list.add(getBookmark(context, i));
        }

        return list;
    }

    @Override
    public boolean isBookmarked(int page) {
        if( !pdf2.isOpened() ){
            throw DocumentErrors.NOT_OPENED();
        }

        return pdf2.findBookmarkByPage( page ) > -1;
    }

    @Override
    public void removeBookmarks(Context context, Bookmark bookmark) {
        if( !pdf2.isOpened() ){
            throw DocumentErrors.NOT_OPENED();
        }

        int bookmarkIndex = pdf2.findBookmarkByPage( bookmark.getPage() );

        if( bookmarkIndex > -1 ){
            pdf2.removeBookmark( bookmarkIndex );
            pdf2.save();
            fireBookmarkUpdated(null);
        }
    }

    /**
     * Both reorder hooks do nothing, so order is whatever index order the PDF reports.
     */
    @Override
    public void reorderBookmarkForRemove(Context context, int page) {
    }

    @Override
    public void reorderBookmarkForAdd(Context context, int page) {
    }

}
