/*
 * Builds a T holder from a view and fills it from a GridState.
 */
package calendar.binding;

import android.view.View;

import calendar.model.GridState;

public interface ItemViewBinder<T extends ViewHolder> {
    T create(View view);

    void bind(T viewHolder, GridState gridState);
}
