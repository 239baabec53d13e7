/*
 * List view for annotation replies: an optional header above the adapter rows, no dividers, and a
 * refresh that is posted to the UI thread.
 */
package app.pdf.interaction;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

public class AdapterListView extends ListView {

    public ReplyAdapter adapter;

    public AdapterListView(Context context, View contentView, ReplyAdapter adapter) {
        super(context);
        this.adapter = adapter;
        setDivider(null);
        setCacheColorHint(0);
        if (contentView != null) {
            addHeaderView(contentView);
        }
        setAdapter(adapter);
    }

    public void updateData() {
        // Posting defers the refresh to the UI thread, so callers on other threads may use it.
        post(new AnnotationRepliesRefresh(adapter));
    }

}
