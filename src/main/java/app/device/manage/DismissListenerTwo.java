/*
 * A dialog button listener that only dismisses its dialog, shared as one stateless instance.
 */
package app.device.manage;

import android.content.DialogInterface;

public final class DismissListenerTwo implements DialogInterface.OnClickListener {

    public static final DismissListenerTwo INSTANCE
        = new DismissListenerTwo();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
