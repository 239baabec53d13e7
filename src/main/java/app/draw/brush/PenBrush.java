/*
 * Sets up a pen brush whose stroke width and color come from local settings, falling back to the
 * static last-chosen values, and whose paint gets a normal blur mask. getSettingView builds a
 * vertical panel holding a width seek bar and a color picker. onSettingCommited expects that same
 * panel: it finds the two controls by type, copies their values into the shared statics and this
 * brush, then writes them back under the keys the constructor reads.
 */
package app.draw.brush;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Path;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.dialog.ColorPickerPanel;
import app.dialog.ColorWheel;
import app.resources2.UiStrings;

import udk.android.reader.env.LibConfiguration;
import udk.android.util.SystemUtil;

/**
 * 펜 브러시의 속성.
 * 
 */
public class PenBrush extends DrawBrush {
	
	/** 펜 브러시의 마지막 선택된 굵기 */
	public static int defaultStrokeWidth = 3;
	/** 펜 브러시의 마지막 선택된 색깔 */
	public static int color = 0xFF236197;
	
	/**
	 * Kept from the constructor so onSettingCommited can reach local settings without a context
	 * argument.
	 */
	public Context context;
	
	/**
	 * 생성자.
	 */
	public PenBrush(Context context) {
		this.context = context;
		
		// Apply last used option.
		this.setStrokeWidth(LibConfiguration.getLocalSettings(context).getInt("draw.brush.pen.storkewidth", defaultStrokeWidth));
		// Both reads default to the static fields, so with no saved entry a new pen starts from
		// whatever was last committed in this process.
		this.setColor(LibConfiguration.getLocalSettings(context).getInt("draw.brush.pen.color", color));
		
		// The blur radius is one tenth of PRESSURE_ADJ_RATIO and never changes with width or
		// color.
		BlurMaskFilter emboss = new BlurMaskFilter(Brush.PRESSURE_ADJ_RATIO * 0.1f, BlurMaskFilter.Blur.NORMAL);
		this.getPaint().setMaskFilter(emboss);		
	}
	
	@Override
	public String getBrushName() {
		return UiStrings.PEN;
	}

	@Override
	public Path getPointerPath() {
		return null;
	}

	@Override
	public View getSettingView(final Context context) {
		int dp_padding = SystemUtil.dipToPixel(context, LibConfiguration.SIZE_DIP_PADDING);
		
		LinearLayout lp = new LinearLayout(context);
		lp.setOrientation(LinearLayout.VERTICAL);
		lp.setPadding(dp_padding, dp_padding, dp_padding, dp_padding);
		
		TextView labelWidth = new TextView(context);
		labelWidth.setTextSize(LibConfiguration.SIZE_TEXT_SMALL);
		labelWidth.setText(UiStrings.BORDER_WIDTH);
		lp.addView(labelWidth, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		SeekBar sbWidth = new SeekBar(context);
		// Progress 0..9 maps to widths 1..10 through a +1 offset: width 3 shows as progress 2.
		sbWidth.setMax(9);
		sbWidth.setProgress(((int)this.getStrokeWidth()) - 1);
		lp.addView(sbWidth, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		TextView labelColor = new TextView(context);
		labelColor.setTextSize(LibConfiguration.SIZE_TEXT_SMALL);
		labelColor.setText(UiStrings.COLOR);
		lp.addView(labelColor, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		// The listener does nothing; the chosen color is read only at commit time through
		// registGetSelectedColor.
		ColorPickerPanel colorPicker = new ColorPickerPanel(context, new ColorWheel.OnColorChangedListener() {
			@Override
			public void colorChanged(int color) {
			}
		}, this.getColor(), 255, LibConfiguration.getColorPickerConfigurationFile(context));
		
		colorPicker.setUseAlphaPannel(false);
		lp.addView(colorPicker, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		return lp;
	}
	
	@Override
	public void onSettingCommited(View settingView) {
		SeekBar sbWidth = null;
		ColorPickerPanel colorPicker = null;
		
		LinearLayout lp = (LinearLayout)settingView;
		// Controls are matched by type, not position; if several of one type were present, the
		// last one found would win.
		for (int i = 0; i < lp.getChildCount(); i++) {
			View child = lp.getChildAt(i);
			
			if (child instanceof SeekBar) {
				sbWidth = (SeekBar)child;
				
			} else if (child instanceof ColorPickerPanel) {
				colorPicker = (ColorPickerPanel)child;
				
			}
		}
		
		// Progress 4 becomes width 5; writing the static also makes later PenBrush instances start
		// from it.
		PenBrush.defaultStrokeWidth = sbWidth.getProgress() + 1;
		color = colorPicker.registGetSelectedColor();
		
		this.setStrokeWidth(defaultStrokeWidth);
		this.setColor(color);
		
		// Save last used option.
		LibConfiguration.getLocalSettings(context).update("draw.brush.pen.storkewidth", defaultStrokeWidth);
		LibConfiguration.getLocalSettings(context).update("draw.brush.pen.color", color);
	}

}
