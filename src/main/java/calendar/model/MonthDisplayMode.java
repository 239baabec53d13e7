/*
 * Three fixed values choosing all months, only the first, or none.
 */
package calendar.model;

public enum MonthDisplayMode {
    ALL_MONTHS, FIRST_MONTH, NONE
}
