/*
 * Wraps a menu item's icon and adds state_checked to each state set while the item is checked, so
 * a state-list icon can draw its checked look.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.view.MenuItem;

import androidx.appcompat.graphics.drawable.DrawableWrapper;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

@SuppressLint("RestrictedApi")
public final class CheckableMenuItemDrawable extends DrawableWrapper {
    public final MenuItem menuItem;

    public CheckableMenuItemDrawable(MenuItem menuItem) {
        super(menuItem.getIcon());
        Intrinsics.checkParameterIsNotNull(menuItem, "menuItem");
        this.menuItem = menuItem;
    }

    @Override
    public boolean setState(int[] stateSet) {
        Intrinsics.checkParameterIsNotNull(stateSet, "stateSet");
        // The checked flag is read at each setState call rather than stored, so the icon reflects
        // the item only as of the last state change.
        return super.setState(
                menuItem.isChecked() ? ArraysKt.plus(stateSet, android.R.attr.state_checked) : stateSet
        );
    }
}
