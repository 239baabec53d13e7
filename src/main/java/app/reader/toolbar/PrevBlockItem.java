/*
 * Toolbar tile whose only addition to ToolbarItem is supplying the previous block icon from
 * UiFactory.
 */
package app.reader.toolbar;

import android.content.Context;
import android.view.View;

import app.resources2.UiFactory;

public class PrevBlockItem extends ToolbarItem
{
    public PrevBlockItem(Context context)
    {
        super(context);
    }

    @Override
    public View createIcon()
    {
        return UiFactory.getInstance().getIconForToolPrevBlock(getContext());
    }
}
