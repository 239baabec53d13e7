/*
 * Three fixed values: end of row, end of grid, or none.
 */
package calendar.model;

public enum GridEdge {
    END_OF_ROW, END_OF_GRID, NONE
}
