/*
 * Two fixed values: continuous scrolling or paged scrolling.
 */
package calendar.model;

public enum ScrollMode {
    CONTINUOUS, PAGED
}
