/*
 * Content formats the purchase filter can narrow to, ALL included.
 */
package app.purchase.filter;

public enum ContentsType {
    ALL, EPUB, PDF, COMIC, AUDIO
}
