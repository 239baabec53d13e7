/*
 * Mutable width and height pair passed to size update listeners.
 */
package app.pdf.interaction;

public class PageSize {
    public int height;
    public int width;
}
