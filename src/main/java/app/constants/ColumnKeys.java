/*
 * Defines seventeen int keys, numbered 0 through 16 in declaration order with _all first, all set
 * in the static block below. Because they are set there, the fields are not constant expressions,
 * so other classes read them at run time and cannot use them as switch case labels or annotation
 * values.
 */
package app.constants;

public class ColumnKeys {

    /**すべて*/
    public static final int _all;

    public static final int annotation;

    public static final int comicViewModel;

    public static final int contentsType;

    public static final int count;

    public static final int epubConfig;

    public static final int epubViewModel;

    public static final int fragment;

    public static final int isCurrent;

    public static final int pdfViewModel;

    public static final int purchase;

    public static final int search;

    public static final int toc;

    public static final int touchArea;

    public static final int type;

    public static final int viewModel;

    public static final int viewerViewModel;

    // Assigned here so the values are not inlined as compile-time constants
    static {
        // No two keys share a value, and the next unused number is 17.
        _all = 0;
        annotation = 1;
        comicViewModel = 2;
        contentsType = 3;
        count = 4;
        epubConfig = 5;
        epubViewModel = 6;
        fragment = 7;
        isCurrent = 8;
        pdfViewModel = 9;
        purchase = 10;
        search = 11;
        toc = 12;
        touchArea = 13;
        type = 14;
        viewModel = 15;
        viewerViewModel = 16;
    }
}
