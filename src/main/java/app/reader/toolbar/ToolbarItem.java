/*
 * Abstract icon tile for toolbars. Each constructor pads the layout and adds the subclass's
 * createIcon view, sized as a square of the large icon dimension.
 */
package app.reader.toolbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.resources2.UiFactory;

abstract public class ToolbarItem extends LinearLayout
{
    public ToolbarItem(Context context)
    {
        super(context);
        
        setupLayout(context);
    }
    
    public ToolbarItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        setupLayout(context);
    }

    @SuppressLint("NewApi")
    public ToolbarItem(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        
        setupLayout(context);        
    }

    /**
     * Runs inside the superclass constructor, so createIcon is called before subclass fields are
     * initialised. Implementations must therefore rely only on getContext and static helpers, as
     * the shown subclasses do.
     */
    private void setupLayout(Context context)
    {
        UiFactory uiFactory = UiFactory.getInstance();
        
        // Padding
        int padding = uiFactory.getSizePxDefaultPadding(context);
        setPadding(padding, padding, padding, padding);
        
        // Icon
        int iconSize = uiFactory.getSizePxIconLarge(context);
        LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        
        addView(createIcon(), iconLayoutParams);        
    }
    
    /**
     * Called once per instance, during construction. The returned view is added as a child, so it
     * must not already have a parent.
     */
    abstract public View createIcon();
}
