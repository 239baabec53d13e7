/*
 * Toolbar tile whose only addition to ToolbarItem is supplying the scroll lock icon from
 * UiFactory.
 */
package app.reader.toolbar;

import android.content.Context;
import android.view.View;

import app.resources2.UiFactory;

public class ScrollLockItem extends ToolbarItem
{
    public ScrollLockItem(Context context)
    {
        super(context);
    }

    @Override
    public View createIcon()
    {
        return UiFactory.getInstance().getIconForToolScrollLock(getContext());
    }
}
