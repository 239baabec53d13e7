/*
 * Wraps one Bitmap in a Runnable so that recycling it can be handed off as a task.
 */
package app.annotation.toolbar.menu;

import android.graphics.Bitmap;

public class BitmapRecycler implements Runnable {

    public final Bitmap bitmap;

    public BitmapRecycler(Object owner, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        bitmap.recycle();
    }
}
