/*
 * Three values ordered previous, this, then next month, so ordinals run 0 to 2.
 */
package calendar.model;

public enum MonthOffset {
    PREVIOUS_MONTH, THIS_MONTH, NEXT_MONTH
}
