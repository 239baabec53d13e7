/*
 * Toolbar tile whose only addition to ToolbarItem is supplying the link tool icon from UiFactory.
 */
package app.reader.toolbar;

import android.content.Context;
import android.view.View;

import app.resources2.UiFactory;

public class LinkToolItem extends ToolbarItem
{
    public LinkToolItem(Context context)
    {
        super(context);
    }

    @Override
    public View createIcon()
    {
        return UiFactory.getInstance().getIconForToolLink(getContext());
    }
}
