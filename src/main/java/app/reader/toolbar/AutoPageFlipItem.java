/*
 * Toolbar tile whose only addition to ToolbarItem is supplying the auto page flip icon from the
 * shared UiFactory.
 */
package app.reader.toolbar;

import android.content.Context;
import android.view.View;

import app.resources2.UiFactory;

public class AutoPageFlipItem extends ToolbarItem
{
    public AutoPageFlipItem(Context context)
    {
        super(context);
    }

    @Override
    public View createIcon()
    {
        return UiFactory.getInstance().getIconForToolAutoPageFlip(getContext());
    }
}
