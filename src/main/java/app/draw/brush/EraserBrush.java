/*
 * An eraser that clears the layer's pixels along its stroke and shows a circle pointer through its
 * base class. Its width is read from local settings on construction and written back when its
 * settings panel is committed: getSettingView builds a label and one SeekBar, and
 * onSettingCommited finds that SeekBar by type. The committed width also replaces the static
 * default shared by all instances.
 */
package app.draw.brush;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.resources2.UiStrings;

import udk.android.reader.env.LibConfiguration;
import udk.android.util.SystemUtil;

public class EraserBrush extends EraserBrushBase
{
	/**
	 * Overwritten on each commit, so it holds the last committed width.
	 */
	public static int defaultStrokeWidth = 15;
	
	public Context context;
	
	public EraserBrush(Context context) {
		this.context = context;
		
		// load configuration
		this.setStrokeWidth(LibConfiguration.getLocalSettings(context).getInt("draw.brush.eraser.storkewidth", defaultStrokeWidth));
	}
	
	@Override
	public void initPaint() {
		// Runs from Brush's constructor, so the clear mode is set before any stroke.
		super.initPaint();
		
		Paint paint = getPaint();
		// CLEAR writes transparent pixels instead of the paint color, wiping what earlier strokes
		// drew into the layer bitmap.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}
	
	@Override
	public String getBrushName() {
		return UiStrings.ERASER;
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
		// Progress 0..29 stands for widths 1..30; the default 15 shows as progress 14.
		sb1.setMax(30 - 1);
		sb1.setProgress((int)this.getStrokeWidth() - 1);
		linearLayout.addView(sb1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		return linearLayout;
	}
	
	@Override
	public void onSettingCommited(View settingView) {
		LinearLayout linearLayout = (LinearLayout)settingView;
		SeekBar sb = null;
		
		for(int i = 0; i < linearLayout.getChildCount(); i++) {
			View view = linearLayout.getChildAt(i);
			if(view instanceof SeekBar) {
				sb = (SeekBar)view;
				// The panel holds one SeekBar, so the scan stops at the first.
				break;
			}
		}
		// Adding 1 undoes the offset used when the width was shown.
		defaultStrokeWidth = sb.getProgress() + 1;
		
		// apply to this
		this.setStrokeWidth(defaultStrokeWidth);
		
		// store to config
		LibConfiguration.getLocalSettings(context).update("draw.brush.eraser.storkewidth",   defaultStrokeWidth);
	}
	
}
