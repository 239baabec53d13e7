/*
 * Lets one callback object serve several CompoundButtons: each bridge holds a fixed source id, and
 * onCheckedChanged passes that id with the button and its new checked state so the callback can
 * tell the sources apart.
 */
package app.ui.listener;

import android.widget.CompoundButton;

/**
 * Forwards check changes to the callback together with the id of the source view.
 */
public final class CheckedChangeBridge implements CompoundButton.OnCheckedChangeListener {
    public final CheckedChangeCallback mListener;

    public final int mSourceId;

    public CheckedChangeBridge(CheckedChangeCallback listener, int sourceId) {
        this.mListener = listener;
        this.mSourceId = sourceId;
    }

    @Override
    public void onCheckedChanged(android.widget.CompoundButton arg0, boolean arg1) {
        this.mListener._internalCallbackOnCheckedChanged(this.mSourceId, arg0, arg1);
    }

    public interface CheckedChangeCallback {

        void _internalCallbackOnCheckedChanged(int sourceId, android.widget.CompoundButton callbackArg0, boolean callbackArg1);
    }

}
