/*
 * Wraps one view, refusing null at construction, and exposes it through a final field and a
 * getter.
 */
package calendar.binding;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public class ViewHolder {
    public final View view;

    public ViewHolder(View view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        this.view = view;
    }

    public final View getView() {
        return this.view;
    }
}
