/*
 * Builds a T holder from a view and fills it from a PageState.
 */
package calendar.binding;

import android.view.View;

import calendar.model.PageState;

public interface ViewBinder<T extends ViewHolder> {
    T create(View view);

    void bind(T viewHolder, PageState pageState);
}
