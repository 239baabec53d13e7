/*
 * Implements the data-binding OnProgressChanged interface so one callback can serve several
 * SeekBars; each bridge carries the id given at construction and passes it along with the bar, the
 * new progress and the fromUser flag.
 */
package app.ui.listener;

import androidx.databinding.adapters.SeekBarBindingAdapter;

/**
 * Forwards progress changes to the callback together with the id of the source view.
 */
public final class SeekBarBridge implements SeekBarBindingAdapter.OnProgressChanged {
    public final SeekBarCallback mListener;

    public final int mSourceId;

    public SeekBarBridge(SeekBarCallback listener, int sourceId) {
        this.mListener = listener;
        this.mSourceId = sourceId;
    }

    @Override
    public void onProgressChanged(android.widget.SeekBar arg0, int arg1, boolean arg2) {
        this.mListener._internalCallbackOnProgressChanged(this.mSourceId, arg0, arg1, arg2);
    }

    public interface SeekBarCallback {

        void _internalCallbackOnProgressChanged(int sourceId, android.widget.SeekBar callbackArg0, int callbackArg1, boolean callbackArg2);
    }

}
