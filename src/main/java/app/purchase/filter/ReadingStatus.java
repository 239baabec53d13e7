package app.purchase.filter;

/**
 * Reading-state choices. Declaration order fixes each ordinal, so ALL is 0.
 */
public enum ReadingStatus {
    ALL, READING, NOT_DONE_YET
}
