/*
 * Plain data holder for a page number, a zoom value and a flag for clearing native-managed tiles.
 */
package app.pdf.interaction;

public class RenderState {

    // fields -------------------- 

    public int page;
    public float zoom;
    public boolean clearNativeManagedTile;

}
