/*
 * Draws a spray by scattering small filled dots at random inside a disc around each point, with
 * blur and dot count both growing with width. The color always carries alpha 68: the picker shows
 * it opaque and commit puts the 68 back. Width and color are restored from local settings in the
 * constructor and saved on commit, as for the pen. Overriding setStrokeWidth rebuilds the blur on
 * every width change, including the one in the constructor.
 */
package app.draw.brush;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.dialog.ColorPickerPanel;
import app.dialog.ColorWheel;
import app.resources2.UiStrings;
import app.util3.GeometryUtil;

import udk.android.reader.env.LibConfiguration;
import udk.android.util.RandomUtil;
import udk.android.util.SystemUtil;

public class SprayBrush extends DrawBrush {
	
	/**
	 * Last committed spray width; it is updated on commit and read as the fallback for new
	 * instances.
	 */
	public static int defaultStrokeWidth = 30;
	/** 스프레이 브러시의 마지막 선택된 색깔 */
	public static int color = GeometryUtil.applyAlpha(0xFF33FF88, 68);

	public Context context;
	
	public SprayBrush(Context context) {
		this.context = context;
		
		// FILL makes each dot a solid disc rather than a ring.
		this.getPaint().setStyle(Paint.Style.FILL);
		
		// Apply last used option.
		this.setStrokeWidth(LibConfiguration.getLocalSettings(context).getInt("draw.brush.spray.storkewidth", defaultStrokeWidth));
		// The restored width passes through the setStrokeWidth override above, so the blur is
		// already set before any drawing.
		this.setColor(LibConfiguration.getLocalSettings(context).getInt("draw.brush.spray.color", color));
	}

	@Override
	public float computePressureWidth(float curWidth, float pressureRatio) {
		// Width grows linearly with pressure: curWidth × (1 + pressureRatio × PRESSURE_ADJ_RATIO ×
		// 3), so a ratio of 0 leaves the width unchanged.
		return pressureRatio * curWidth * Brush.PRESSURE_ADJ_RATIO * 3.0f + curWidth;
	}
	
	@Override
	public void drawSegment(Canvas canvas, Paint paint, float x1, float y1, boolean newly) {
		// Radius is half the current width, with a floor of 5: width 30 gives radius 15 and
		// therefore 3 dots per call.
		int radius = (int)(this.getCurrentWidth() / 2);
		if (radius < 5) 
			radius = 5;
		
		// One dot per 5 pixels of radius; because the radius floor is 5, the count is at least 1.
		int repeatCount = (radius / 5);
		if (repeatCount < 1) 
			repeatCount = 1;
			
		for (int i = 0; i < repeatCount; i++) {
			// Offsets are drawn from the square spanning ±radius around (x1, y1); points outside
			// the circle are rejected below.
			float x2 = x1 + RandomUtil.getRandomInFromTo(-radius, radius);
			float y2 = y1 + RandomUtil.getRandomInFromTo(-radius, radius);
			
			// Retry points falling outside the circle.
			float dist = GeometryUtil.distance(x2, y2, x1, y1);
			// Rejection sampling: decrementing i means a rejected point is not counted, so exactly
			// repeatCount dots land inside the disc.
			if (dist > radius) {
				i--;
				continue;
			}
			
			// Each dot's radius is 20% of the spray radius, capped at 5: radius 15 gives 3, and
			// any radius of 25 or more gives 5.
			float circleRadius = radius * 0.2f;
			
			if (circleRadius > 5) {
				circleRadius = 5;
			}
			
			// Draws with the paint that was passed in, not necessarily this brush's own paint.
			canvas.drawCircle(x2, y2, circleRadius, paint);
		}
	}
	
	@Override
	public String getBrushName() {
		return UiStrings.SPRAY;
	}
	
	@Override
	public Path getPointerPath() {
		return null;
	}
	
	@Override
	public View getSettingView(Context context) {
		int dp_padding = SystemUtil.dipToPixel(context, LibConfiguration.SIZE_DIP_PADDING);
		
		LinearLayout lp = new LinearLayout(context);
		lp.setOrientation(LinearLayout.VERTICAL);
		lp.setPadding(dp_padding, dp_padding, dp_padding, dp_padding);
		
		TextView labelWidth = new TextView(context);
		labelWidth.setTextSize(LibConfiguration.SIZE_TEXT_SMALL);
		labelWidth.setText(UiStrings.BORDER_WIDTH);
		lp.addView(labelWidth, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		SeekBar sbWidth = new SeekBar(context);
		// Progress 0..99 maps to widths 1..100 through the +1 offset.
		sbWidth.setMax(99);
		sbWidth.setProgress(((int)this.getStrokeWidth()) - 1);
		lp.addView(sbWidth, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		TextView labelColor = new TextView(context);
		labelColor.setTextSize(LibConfiguration.SIZE_TEXT_SMALL);
		labelColor.setText(UiStrings.COLOR);
		lp.addView(labelColor, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		ColorPickerPanel colorPicker = new ColorPickerPanel(context, new ColorWheel.OnColorChangedListener() {
			@Override
			public void colorChanged(int color) {
			}
		}, GeometryUtil.applyAlpha(this.getColor(), 255), 255, LibConfiguration.getColorPickerConfigurationFile(context));
		
		colorPicker.setUseAlphaPannel(false);
		lp.addView(colorPicker, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		return lp;
	}
	
	@Override
	public void onSettingCommited(View settingView) {
		SeekBar sbWidth = null;
		ColorPickerPanel colorPicker = null;
		
		LinearLayout lp = (LinearLayout)settingView;
		for (int i = 0; i < lp.getChildCount(); i++) {
			View child = lp.getChildAt(i);
			
			if (child instanceof SeekBar) {
				sbWidth = (SeekBar)child;
				
			} else if (child instanceof ColorPickerPanel) {
				colorPicker = (ColorPickerPanel)child;
				
			}
		}
		
		SprayBrush.defaultStrokeWidth = sbWidth.getProgress() + 1;
		// Alpha 68 is reapplied to whatever the picker returns, so the stored spray color stays
		// translucent.
		color = GeometryUtil.applyAlpha(colorPicker.registGetSelectedColor(), 68);
		
		this.setStrokeWidth(defaultStrokeWidth);
		this.setColor(color);
		
		// Save last used option.
		LibConfiguration.getLocalSettings(context).update("draw.brush.spray.storkewidth", defaultStrokeWidth);
		LibConfiguration.getLocalSettings(context).update("draw.brush.spray.color", color);
	}
	
	@Override
	public void setStrokeWidth(float width) {
		super.setStrokeWidth(width);
		// The blur is 40% of the width, capped at 10: width 10 gives 4, and width 30 gives 12,
		// which is capped to 10.
		float blurSize = width * 0.4f;
		if (blurSize > 10)
			blurSize = 10;
		
		BlurMaskFilter emboss = new BlurMaskFilter(blurSize, BlurMaskFilter.Blur.NORMAL);
		// The new filter replaces the previous one on the shared paint.
		this.getPaint().setMaskFilter(emboss);
	}

}
