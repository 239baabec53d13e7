/*
 * Maps names to positions in a single attribute-id array. CircularProgressIndicator holds
 * seventeen ids in ascending order, and each CircularProgressIndicator_ constant is an index into
 * that array, running from 0 to 16.
 */
package app.progress;

public final class AttributeIds {
    /**
     * Order matters here: reordering the array or inserting an id shifts every later position, so
     * the index constants below must be renumbered to match.
     */
    public static final int[] CircularProgressIndicator = new int[]{2130969087, 2130969093, 2130969097, 2130969098, 2130969119, 2130969163, 2130969180, 2130969183, 2130969184, 2130969407, 2130969408, 2130969411, 2130969412, 2130969413, 2130969471, 2130969556, 2130969563};

    /**
     * This is the first index; the constants that follow step up by one with no gaps.
     */
    public static final int CircularProgressIndicator_direction = 0;

    public static final int CircularProgressIndicator_dotColor = 1;

    public static final int CircularProgressIndicator_dotWidth = 2;

    public static final int CircularProgressIndicator_drawDot = 3;

    public static final int CircularProgressIndicator_enableProgressAnimation = 4;

    public static final int CircularProgressIndicator_fillBackground = 5;

    public static final int CircularProgressIndicator_formattingPattern = 6;

    public static final int CircularProgressIndicator_gradientEndColor = 7;

    public static final int CircularProgressIndicator_gradientType = 8;

    public static final int CircularProgressIndicator_progressBackgroundColor = 9;

    public static final int CircularProgressIndicator_progressBackgroundStrokeWidth = 10;

    public static final int CircularProgressIndicator_progressCap = 11;

    public static final int CircularProgressIndicator_progressColor = 12;

    public static final int CircularProgressIndicator_progressStrokeWidth = 13;

    public static final int CircularProgressIndicator_startAngle = 14;

    public static final int CircularProgressIndicator_textColor = 15;

    /**
     * This is the last index, equal to the array length minus one (17 - 1).
     */
    public static final int CircularProgressIndicator_textSize = 16;
}
