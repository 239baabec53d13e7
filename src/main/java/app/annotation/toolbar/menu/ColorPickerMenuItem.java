/*
 * Toolbar item whose icon shows a colour swatch. Tapping it opens a colour-picker dialog seeded
 * with the constructor's colour. Each colour the dialog reports redraws the icon from the icon
 * cache and is then forwarded to the callback.
 */
package app.annotation.toolbar.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import app.dialog.ColorPickerDialog;
import app.dialog.ColorWheel;
import app.icons.IconCache;
import app.menu.ToolMenuItem;
import app.resources2.UiFactory;
import app.resources2.UiStrings;
import app.util3.ResultCallback;
import udk.android.reader.env.LibConfiguration;

public class ColorPickerMenuItem extends ToolMenuItem {
	public ColorPickerMenuItem(final Context context, final int color, boolean useAlpha, final ResultCallback<Integer> callback) {
		// useAlpha only shapes the icon view; whether the dialog offers alpha comes from the
		// LibConfiguration flag passed below.
		super(UiFactory.getInstance().makeColorPickerIconView(context, color, useAlpha), UiStrings.CHOOSE_COLOR, null);

		this.setAction(new Runnable() {
			public void run() {
				// The dialog is seeded with the constructor's colour on every tap, not with the
				// last colour picked.
				ColorPickerDialog.buildAndShow(context, color, new ColorWheel.OnColorChangedListener() {
					public void colorChanged(int color) {
                        // The icon handed to the superclass is the colour-picker view, cast here
                        // to ImageView so its bitmap can be swapped for the new colour.
                        ImageView colorPickerImg = (ImageView) ColorPickerMenuItem.this.getIcon();
                        Bitmap colorPickerImgBmp = IconCache.getInstance().getIconForColorPicker(color);
                        colorPickerImg.setImageBitmap(colorPickerImgBmp);
                        callback.work(color);
                    }
                },
                UiStrings.CHOOSE_COLOR, UiStrings.CONFIRM,
                LibConfiguration.getColorPickerConfigurationFile(context),
                LibConfiguration.USE_ANNOTATION_ALPHA_IN_COLORPICKER);
			}
		});
	}
}
