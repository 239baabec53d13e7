/*
 * LinearLayout base for the reader's toolbars. Each of the three constructors, whether used from
 * code or from XML attributes, applies the same UiFactory background drawable before any subclass
 * adds children.
 */
package app.reader.toolbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.resources2.UiFactory;

public class BackgroundToolbar extends LinearLayout
{
    public BackgroundToolbar(Context context)
    {
        super(context);
        
        applyBackground(context);
    }
    
    public BackgroundToolbar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        applyBackground(context);
    }

    @SuppressLint("NewApi")
    public BackgroundToolbar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        
        applyBackground(context);
    }
    
    /**
     * setBackground needs API level 16, and the NewApi suppression silences lint's check for that
     * call.
     */
    @SuppressLint("NewApi")
    private void applyBackground(Context context)
    {
        setBackground(UiFactory.getInstance().createGetDrawableForToolbarBackground(context));
    }
}
