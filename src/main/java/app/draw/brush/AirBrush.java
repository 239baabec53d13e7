/*
 * A drawing brush whose stroke is softened by a blur mask sized to half the stroke width. Width
 * and color are read from local settings on construction and written back when its settings panel
 * is committed. getSettingView builds a vertical panel holding a width SeekBar and a color picker,
 * and onSettingCommited later finds those two children by type in that same panel, so both methods
 * must agree on which views the panel contains. Committed values also replace the static defaults,
 * which every instance shares.
 */
package app.draw.brush;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Path;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.resources2.UiStrings;
import app.dialog.ColorPickerPanel;
import app.dialog.ColorWheel;

import udk.android.reader.env.LibConfiguration;
import udk.android.util.SystemUtil;

public class AirBrush extends DrawBrush
{
	/**
	 * Static and overwritten on each commit, so a later AirBrush built with no stored setting
	 * starts from the last committed value.
	 */
	public static int defaultStrokeWidth	= 10;
	public static int defaultColor			= 0xffb63da1;
	
	public Context context;
	
	/**
	 * Brush's constructor runs first and already calls the overriding setStrokeWidth with width 3,
	 * building a blur filter that the stored width replaces here.
	 */
	public AirBrush(Context context) {
		this.context = context;
		
		// load configuration
		this.setStrokeWidth(LibConfiguration.getLocalSettings(context).getInt(
				"draw.brush.airbrush.storkewidth",
				defaultStrokeWidth
			)
		);
		this.setColor(LibConfiguration.getLocalSettings(context).getInt( "draw.brush.airbrush.color",   defaultColor));
	}
	
	@Override
	public String getBrushName() {
		return UiStrings.AIR_BRUSH;
	}
	
	@Override
	public View getSettingView(Context context) {
		int p = SystemUtil.dipToPixel(context, LibConfiguration.SIZE_DIP_PADDING);
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setPadding(p, p, p, p);
		
		// text view 1 : width
		TextView textView1 = new TextView(context);
		textView1.setTextSize(LibConfiguration.SIZE_TEXT_SMALL);
		textView1.setText(UiStrings.BORDER_WIDTH);
		linearLayout.addView(textView1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		// seekbar 1
		SeekBar sb1 = new SeekBar(context);
		// Progress 0..39 stands for widths 1..40 because the commit adds 1 back; a stored width of
		// 10 shows as progress 9.
		sb1.setMax(40 - 1);
		sb1.setProgress((int)getStrokeWidth() - 1);
		linearLayout.addView(sb1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		// text view 2 : color
		TextView textView2 = new TextView(context);
		textView2.setTextSize(LibConfiguration.SIZE_TEXT_SMALL);
		textView2.setText(UiStrings.COLOR);
		linearLayout.addView(textView2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		// color picker
		ColorPickerPanel cpp = new ColorPickerPanel(context, new ColorWheel.OnColorChangedListener() {
			@Override
			public void colorChanged(int color) {
			}
		}, getColor(), 0xff, LibConfiguration.getColorPickerConfigurationFile(context));
		// The chosen color is not applied while it changes; onSettingCommited reads it from this
		// panel when the settings are committed.
		cpp.setUseAlphaPannel(false);
		linearLayout.addView(cpp, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		return linearLayout;
	}
	
	@Override
	public void onSettingCommited(View settingView) {
		LinearLayout linearLayout = (LinearLayout)settingView;
		SeekBar sb = null;
		ColorPickerPanel colorPickerPanel = null;
		
		// Children are matched by type, not position; the labels are TextViews, so only the one
		// SeekBar and the one ColorPickerPanel match.
		for(int i = 0; i < linearLayout.getChildCount(); i++) {
			View view = linearLayout.getChildAt(i);
			if(view instanceof SeekBar) {
				sb = (SeekBar)view;
			} else if(view instanceof ColorPickerPanel) {
				colorPickerPanel = (ColorPickerPanel)view;
			}
		}
		// Adding 1 turns progress back into a width, e.g. progress 14 gives width 15.
		defaultStrokeWidth = sb.getProgress() + 1;
		defaultColor = colorPickerPanel.registGetSelectedColor();
		
		// apply to this
		this.setStrokeWidth(defaultStrokeWidth);
		this.setColor(defaultColor);
		
		// store to config
		LibConfiguration.getLocalSettings(context).update("draw.brush.airbrush.storkewidth",   defaultStrokeWidth);
		LibConfiguration.getLocalSettings(context).update("draw.brush.airbrush.color",   defaultColor);
	}
	
	@Override
	public void setStrokeWidth(float width) {
		super.setStrokeWidth(width);
		// The blur radius tracks the width: width 10 gives radius 5, so the softness stays
		// proportional each time the width changes.
		BlurMaskFilter blur = new BlurMaskFilter(width * 0.5f, BlurMaskFilter.Blur.NORMAL);
		getPaint().setMaskFilter(blur);
	}
	
	@Override
	public Path getPointerPath() {
		// No pointer outline for this brush; DrawView skips drawing when the path is null.
		return null;
	}
}
