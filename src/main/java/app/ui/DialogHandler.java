/*
 * Contract for showing alert and confirm dialogs, passing a Boolean result to the callback.
 */
package app.ui;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface DialogHandler {
    void showAlertDialog(Context context, String message, Function1<? super Boolean, Unit> callback);

    void showConfirmDialog(Context context, String message, Function1<? super Boolean, Unit> callback);
}
