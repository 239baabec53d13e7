package app.ui.listener;

/**
 * Forwards clicks to the callback together with the id of the source view.
 */
public final class ClickBridge implements android.view.View.OnClickListener {
    public final ClickCallback mListener;

    public final int mSourceId;

    public ClickBridge(ClickCallback listener, int sourceId) {
        this.mListener = listener;
        this.mSourceId = sourceId;
    }

    @Override
    public void onClick(android.view.View arg0) {
        // The id fixed at construction goes first, so one callback can handle clicks from several
        // views.
        this.mListener._internalCallbackOnClick(this.mSourceId, arg0);
    }

    public interface ClickCallback {

        void _internalCallbackOnClick(int sourceId, android.view.View callbackArg0);
    }

}
