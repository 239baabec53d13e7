/*
 * Loads PNG icons from classpath resources into a cache keyed by icon name, reached through a
 * lazily created shared instance. Annotation icons are found by composing a name from a colour
 * prefix, and colour-picker icons are made by painting a colour over a copy of a white base icon.
 */
package app.icons;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class IconCache {

    /**
     * Created on the first getInstance call; constructing IconCache directly gives a separate,
     * empty cache.
     */
    public static IconCache instance = null;

    public static IconCache getInstance() {
        if (instance == null) {
            instance = new IconCache();
        }
        return instance;
    }

    public Map<String, Bitmap> bitmaps;
    /**
     * Source-atop draws only where the destination bitmap already has alpha, so a filled rectangle
     * recolours the icon's opaque pixels and leaves its transparent surround untouched.
     */
    public Paint tintPaint;

    public IconCache() {
        tintPaint = new Paint();
        tintPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        bitmaps = new HashMap<String, Bitmap>();
    }

    public Bitmap getIcon(String iconName) {
        if (bitmaps.containsKey(iconName)) {
            return bitmaps.get(iconName);
        } else {
            InputStream is = IconCache.class.getResourceAsStream("/udk/android/reader/res/bitmap/" + iconName + ".png");
            Bitmap ret;
            try {
                ret = BitmapFactory.decodeStream(is);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        // ignore close failure
                    }
                }
            }
            // Whatever decodeStream returned is stored, so each name is decoded once and later
            // calls return that same Bitmap object, a null result included.
            bitmaps.put(iconName, ret);
            return ret;
        }
    }

    public Bitmap getIconForAnnotation(String colorName) {
        return getIconForAnnotation(colorName, false);
    }

    /**
     * The name is colorName plus a suffix, so red maps to redAnnotation, or to redAnnotation_conti
     * when conti is true.
     */
    public Bitmap getIconForAnnotation(String colorName, boolean conti) {
        if (conti) {
            return getIcon(colorName + "Annotation_conti");
        } else {
            return getIcon(colorName + "Annotation");
        }
    }

    public Bitmap getIconForColorPicker(int color) {
        Bitmap baseIcon = getIcon("color_white");
        // Drawing happens on a mutable ARGB_8888 copy, so the cached white icon stays unchanged
        // for the next call; tintPaint keeps the last colour requested.
        Bitmap ret = baseIcon.copy(Bitmap.Config.ARGB_8888, true);
        Canvas c = new Canvas(ret);
        tintPaint.setColor(color);
        Rect rect = new Rect(0, 0, baseIcon.getWidth(), baseIcon.getHeight());
        c.drawRect(rect, tintPaint);
        return ret;
    }

    public Bitmap getIconForStrokeColorPicker(int color) {
        Bitmap baseIcon = getIcon("color_border_white");
        Bitmap ret = baseIcon.copy(Bitmap.Config.ARGB_8888, true);
        Canvas c = new Canvas(ret);
        tintPaint.setColor(color);
        Rect rect = new Rect(0, 0, baseIcon.getWidth(), baseIcon.getHeight());
        c.drawRect(rect, tintPaint);
        return ret;
    }
}
