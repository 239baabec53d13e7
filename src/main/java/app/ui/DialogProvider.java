/*
 * Keeps one process-wide DialogHandler in a static field, read and written through the singleton's
 * accessors; the field is null until set.
 */
package app.ui;

public final class DialogProvider {
    public static DialogHandler alertDialogInterface;
    public static final DialogProvider INSTANCE = new DialogProvider();

    public final DialogHandler getAlertDialogInterface() {
        return alertDialogInterface;
    }

    public final void setAlertDialogInterface(DialogHandler dialogHandler) {
        alertDialogInterface = dialogHandler;
    }
}
