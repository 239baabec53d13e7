/*
 * Callback that receives an int position when a snap position changes.
 */
package app.purchase.snap;

public interface SnapPositionListener {

    public abstract void onSnapPositionChange(int position);
}
