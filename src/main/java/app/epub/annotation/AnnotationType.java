package app.epub.annotation;

/*
 * Kind of an EPUB annotation. The codes are those of app.data.model.AnnotationType (0 none,
 * 1 bookmark, 2 highlight, 3 memo) and equal the ordinals, since the stored annotation keeps
 * type.ordinal.
 */
public enum AnnotationType
{
    NONE,
    BOOKMARK,
    HIGHLIGHT,
    MEMO;

    public static int toInteger(AnnotationType x) {
        switch (x) {
            case NONE: return 0;
            case BOOKMARK: return 1;
            case HIGHLIGHT: return 2;
            case MEMO: return 3;
        }
        return 0;
    }

    /**
     * Any unknown code decodes to NONE.
     */
    public static AnnotationType fromInteger(int x) {
        switch (x) {
            case 1: return BOOKMARK;
            case 2: return HIGHLIGHT;
            case 3: return MEMO;
        }
        return NONE;
    }
};
