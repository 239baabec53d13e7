/*
 * Plain holder for screen pixel size, density and DPI.
 */
package app.epub.annotation;

public class ScreenMetrics
{
    public int          widthPixels;
    public int          heightPixels;
    public float        density;
    public int          densityDpi;
}
