/*
 * Fills a menu with the style controls for figure annotations and writes each choice both to a
 * static LibConfiguration field and to local settings through updateLocalSetting, so the field and
 * the stored setting hold the same value. The items are added in a fixed order: the outline color
 * picker, then, only when isHasInnerColor is true, an inner color picker and a checkbox that
 * switches the inner fill on or off, and last a stroke width item. The checkbox and the inner
 * picker share state: toggling the checkbox updates the stored flag and shows or hides the
 * picker's icon.
 */
package app.annotation.toolbar.menu;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import app.config.ReaderConstants;
import app.menu.Menu2;
import app.menu.ToolMenuItem;
import app.util3.GeometryUtil;
import app.util3.ResultCallback;
import udk.android.reader.env.LibConfiguration;

public class AnnotationColorMenus
{
	public static void addAnnotationColorMenus(final Context context, final Menu2 menu2, final boolean isHasInnerColor)
	{
		// The outline picker starts from the stored figure color, and its callback casts the
		// result to Integer before saving it.
		menu2.addMenu(new ColorPickerMenuItem(context,
															  LibConfiguration.ANNOTATION_COLOR_FIGURE,
															  isHasInnerColor,
															  new ResultCallback()
															  {
																  @Override
																  public void work(final Object result)
																  {
																	  LibConfiguration.ANNOTATION_COLOR_FIGURE = (Integer) result;
																	  LibConfiguration.updateLocalSetting(context, ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_COLOR_FIGURE, LibConfiguration.ANNOTATION_COLOR_FIGURE);
																  }
															  }
		));

		// Both the inner picker and its checkbox exist only when this flag is set, so the captured
		// colorPickerMenuItem_inner is never null inside the listener below.
		if (isHasInnerColor)
		{
			final ColorPickerMenuItem colorPickerMenuItem_inner = new ColorPickerMenuItem(context, GeometryUtil.applyAlpha(LibConfiguration.ANNOTATION_COLOR_FIGURE_INNER, 255), false, new ResultCallback()
			{
				@Override
				public void work(final Object result)
				{
					LibConfiguration.ANNOTATION_COLOR_FIGURE_INNER = (Integer) result;
					LibConfiguration.updateLocalSetting(context, ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_COLOR_FIGURE_INNER, LibConfiguration.ANNOTATION_COLOR_FIGURE_INNER);
				}
			});

			menu2.addMenu(colorPickerMenuItem_inner);
			// The icon starts hidden when no inner fill is stored; the checkbox listener keeps it
			// in step with the flag after that.
			colorPickerMenuItem_inner.getIcon().setVisibility(!LibConfiguration.ANNOTATION_COLOR_FIGURE_INNER_EXISTS ? View.GONE : View.VISIBLE);

			final CheckBox checkBox_hasInner = new CheckBox(context);
			checkBox_hasInner.setChecked(LibConfiguration.ANNOTATION_COLOR_FIGURE_INNER_EXISTS);
			checkBox_hasInner.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
				{
					LibConfiguration.ANNOTATION_COLOR_FIGURE_INNER_EXISTS = isChecked;
					LibConfiguration.updateLocalSetting(context, ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_COLOR_FIGURE_INNER_EXISTS, LibConfiguration.ANNOTATION_COLOR_FIGURE_INNER_EXISTS);
					colorPickerMenuItem_inner.getIcon().setVisibility(LibConfiguration.ANNOTATION_COLOR_FIGURE_INNER_EXISTS ? View.VISIBLE : View.GONE);
				}
			});

			// The item's own action is empty, so everything this item does comes from the checkbox
			// listener above.
			menu2.addMenu(new ToolMenuItem(checkBox_hasInner, "hasInner", new Runnable()
			{
				@Override
				public void run()
				{
				}
			}));
		}

		menu2.addMenu(new StrokeWidthMenuItem(context, new ResultCallback()
		{
			@Override
			public void work(final Object result)
			{
				// The result must be a String holding a float; anything else makes the cast or
				// parseFloat throw before the setting is written.
				LibConfiguration.ANNOTATION_BORDERWIDTH_FIGURE = Float.parseFloat((String) result);
				LibConfiguration.updateLocalSetting(context, ReaderConstants.GLOBAL_CONFKEY_ANNOTATION_BORDERWIDTH_FIGURE, LibConfiguration.ANNOTATION_BORDERWIDTH_FIGURE);
			}
		}));
	}
}
