/*
 * Single-method callback that receives a password string for onReopen.
 */
package app.pdf.interaction;

public interface ReopenCallback {

    void onReopen(String password);
}
