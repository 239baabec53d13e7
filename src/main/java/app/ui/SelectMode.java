/*
 * Two selection modes, normal and area selection, each tied to a short string key.
 */
package app.ui;

public enum  SelectMode {
    NORMAL("normal"), SELECT_AREA("area");
    public final String mode;

    SelectMode(String mode) {
        this.mode = mode;
    }

    public final String getMode() {
        return mode;
    }
}
