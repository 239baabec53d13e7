/*
 * Names two content kinds, BOOK and FONT, with no attached data.
 */
package app.constants;

public enum ContentKind {
    BOOK,
    FONT;

    ContentKind() {}
}
