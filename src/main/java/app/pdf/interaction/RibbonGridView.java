/*
 * Grid view that stores an image bitmap provider through a getter and setter and adds no other
 * behavior of its own.
 */
package app.pdf.interaction;

import android.content.Context;
import android.widget.GridView;

public class RibbonGridView extends GridView {


    /**
     * Null until the setter is called; both accessors use this one field.
     */
    public ImageBitmapProvider ribbonImageFactory;

    /**
     * Instantiates a new ribbon grid view.
     *
     * @param context the context
     */
    public RibbonGridView(Context context ) {
        super( context );
    }


    public ImageBitmapProvider getRibonImageFactory() {
        return this.ribbonImageFactory;
    }
    public void setRibonImageFactory(ImageBitmapProvider ribonImageFactory) {
        this.ribbonImageFactory = ribonImageFactory;
    }



}
