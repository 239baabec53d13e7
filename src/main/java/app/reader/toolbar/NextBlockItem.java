/*
 * Toolbar tile whose only addition to ToolbarItem is supplying the next block icon from UiFactory.
 */
package app.reader.toolbar;

import android.content.Context;
import android.view.View;

import app.resources2.UiFactory;

public class NextBlockItem extends ToolbarItem
{
    public NextBlockItem(Context context)
    {
        super(context);
    }

    @Override
    public View createIcon()
    {
        return UiFactory.getInstance().getIconForToolNextBlock(getContext());
    }
}
