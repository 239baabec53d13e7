package app.epub.annotation;

/*
 * Text alignment of the book's paragraphs. BDBePubView.changeTextAlign maps the first four by
 * ordinal (left, right, center, justify), so the declaration order is fixed. The stored code is
 * the ordinal.
 */
public enum AlignMode
{
    LEFT_ALIGN,         // text-align: left
    RIGHT_ALIGN,        // text-align: right
    CENTER_ALIGN,       // text-align: center
    JUSTIFY_ALIGN,      // text-align: justify
    NONE_ALIGN,         // the book's own alignment
    ORIMANUSCRIP_ALIGN; // the original manuscript's alignment

    public static int toInteger(AlignMode x) {
        switch (x) {
            case LEFT_ALIGN: return 0;
            case RIGHT_ALIGN: return 1;
            case CENTER_ALIGN: return 2;
            case JUSTIFY_ALIGN: return 3;
            case NONE_ALIGN: return 4;
            case ORIMANUSCRIP_ALIGN: return 5;
        }
        return 4;
    }

    public static String toIntString(AlignMode x) {
        return Integer.toString(toInteger(x));
    }

    /**
     * Any unknown code decodes to NONE_ALIGN.
     */
    public static AlignMode fromInteger(int x) {
        switch (x) {
            case 0: return LEFT_ALIGN;
            case 1: return RIGHT_ALIGN;
            case 2: return CENTER_ALIGN;
            case 3: return JUSTIFY_ALIGN;
            case 5: return ORIMANUSCRIP_ALIGN;
        }
        return NONE_ALIGN;
    }
};
