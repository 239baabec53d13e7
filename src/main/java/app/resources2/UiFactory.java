/*
 * Builds drawables, paints, pixel sizes and icon views for the reader UI from one lazily created
 * shared instance. Drawables are built fresh on each call, several from a rounded rectangle whose
 * corner radius is the default padding converted from dp to pixels. Paints are built on first
 * request and then kept in public fields, so every caller gets, and can change, the same Paint
 * object. Icon views take bitmaps from IconCache by string key. The media and tool helpers return
 * plain ImageViews, while the annotation, color picker and makeIconView helpers return
 * ActivatableToolView instances.
 */
package app.resources2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.view.View;
import android.widget.ImageView;

import app.icons.IconCache;
import app.menu.ActivatableToolView;
import app.util3.DensityUtil;

import udk.android.reader.env.LibConfiguration;

public class UiFactory {

	/*
	 * # Singleton ---------------------------------------------------------------------------------
	 */
	public static volatile UiFactory instance;

	/**
	 * Double-checked locking. The outer null check skips the lock once the instance exists. The
	 * inner check stops two threads that both saw null from each creating one. The volatile field
	 * lets other threads see a fully constructed object.
	 */
	public static UiFactory getInstance() {
		if (instance == null) {
			synchronized (UiFactory.class) {
				if (instance == null) {
					instance = new UiFactory();
				}
			}
		}

		return instance;
	}

	/*
	 * # Field --------------------------------------------------------------------------------------
	 */
	public IconCache iconManager = IconCache.getInstance();

	// computing optimization
	public Paint clearPaint;
	/**
	 * These paint fields stay null until their getter first runs, and are then reused by every
	 * later caller.
	 */
	public Paint debugPaint;
	public Paint debugGreenPaint;
	public Paint debugBluePaint;
	public Paint playingTextPaint;
	public Paint playingTextObjectPaint;

	/*
	 * # Public Method ------------------------------------------------------------------------------
	 */

	public ShapeDrawable createGetDrawableForDefaultBorderedRoundRectangle(Context context, int borderColor) {
		// Switching the shared round-rectangle paint to STROKE draws only the outline in
		// borderColor, with the same padding-sized corners.
		final ShapeDrawable bg = this.createGetDrawableForDefaultRoundRectangle(context);
		bg.getPaint().setStyle(Style.STROKE);
		bg.getPaint().setColor(borderColor);

		return bg;
	}

	public Drawable createGetDrawableForDefaultBottomMenuBackground() {
		// The gradient runs top to bottom through three opaque dark grays, and the zero radius
		// keeps the corners square.
		final GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xFF3A3A3A, 0xFF151515, 0xFF171717 });
		bg.setCornerRadius(0);

		// The rectangle is stroked with a half-pixel black line. Because later LayerDrawable
		// layers draw over earlier ones, this outline sits on top of the gradient across the same
		// bounds.
		final ShapeDrawable upperBorder = new ShapeDrawable(new RectShape());
		upperBorder.getPaint().setStyle(Style.STROKE);
		upperBorder.getPaint().setStrokeWidth(0.5f);
		upperBorder.getPaint().setColor(Color.BLACK);

		return new LayerDrawable(new Drawable[] { bg, upperBorder });
	}

	public ShapeDrawable createGetDrawableForDefaultRoundRectangle(Context context) {
		// The same value fills all eight radii, an x and a y for each of the four corners. Null
		// inset and inner radii give a solid shape. For example, if the padding converts to 16 px,
		// every corner is rounded by 16 px.
		final int r = this.getSizePxDefaultPadding(context);
		return new ShapeDrawable(new RoundRectShape(new float[] { r, r, r, r, r, r, r, r }, null, null));
	}

	public BitmapDrawable createGetDrawableForForSeekBarThumb(Context context) {
		return new BitmapDrawable(context.getResources(), this.iconManager.getIcon("thumb"));
	}

	public ShapeDrawable createGetDrawableForToolbarBackground(Context context) {
		final ShapeDrawable bg = this.createGetDrawableForDefaultRoundRectangle(context);
		// The default FILL style is kept. Alpha 0x88 is 136 of 255, so this light gray is about
		// 53% opaque.
		bg.getPaint().setColor(0x88AAAAAA);

		return bg;
	}

	public Drawable createGetFillAndStrokeDrawable(Shape shape, int fillColor, int strokeColor, int strokeWidth) {
		// Both layers share one Shape. The fill layer comes first, so the stroke draws over its
		// edge.
		final ShapeDrawable fill = new ShapeDrawable(shape);
		fill.getPaint().setStyle(Style.FILL);
		fill.getPaint().setColor(fillColor);

		final ShapeDrawable stroke = new ShapeDrawable(shape);
		stroke.getPaint().setStyle(Style.STROKE);
		stroke.getPaint().setColor(strokeColor);
		stroke.getPaint().setStrokeWidth(strokeWidth);

		return new LayerDrawable(new Drawable[] { fill, stroke });
	}

	public Drawable createGetFillAndStrokeRectShapeDrawable(int fillColor, int strokeColor, int strokeWidth) {
		return this.createGetFillAndStrokeDrawable(new RectShape(), fillColor, strokeColor, strokeWidth);
	}

	public View getIconForMediaFastBackward(Context context) {
		// Unlike makeIconView, these helpers return a plain ImageView, using the bitmap IconCache
		// holds for the key.
		return this.createIconView(context, "media_fastBackward");
	}

	public View getIconForMediaFastForward(Context context) {
		return this.createIconView(context, "media_fastForward");
	}

	public View getIconForMediaFullscreen(Context context) {
		return this.createIconView(context, "media_fullscreen");
	}

	public View getIconForMediaPause(Context context) {
		return this.createIconView(context, "media_pause");
	}

	public View getIconForMediaPlay(Context context) {
		return this.createIconView(context, "media_play");
	}

	public View getIconForMediaPlayList(Context context) {
		return this.createIconView(context, "media_playList");
	}

	public View getIconForMediaPlaySkip(Context context) {
		return this.createIconView(context, "media_playSkip");
	}

	public View getIconForMediaRecStop(Context context) {
		return this.createIconView(context, "media_rec_stop");
	}

	public View getIconForMediaRepeatOff(Context context) {
		return this.createIconView(context, "media_repeatOff");
	}

	public View getIconForMediaRepeatOn(Context context) {
		return this.createIconView(context, "media_repeatOn");
	}

	public View getIconForMediaSetting(Context context) {
		return this.createIconView(context, "media_setting");
	}

	public View getIconForMediaStop(Context context) {
		return this.createIconView(context, "media_stop");
	}

	public View getIconForToolAutoPageFlip(Context context) {
		return this.createIconView(context, "tool_autoPageFlip");
	}

	public View getIconForToolLink(Context context) {
		return this.createIconView(context, "tool_link");
	}

	public View getIconForToolNextBlock(Context context) {
		return this.createIconView(context, "tool_nextBlock");
	}

	public View getIconForToolPrevBlock(Context context) {
		return this.createIconView(context, "tool_prevBlock");
	}

	public View getIconForToolScrollLock(Context context) {
		return this.createIconView(context, "tool_scrollLock");
	}

	public Paint getPaintForClear() {
		// The CLEAR transfer mode turns every pixel the paint touches fully transparent, whatever
		// color is set.
		if (this.clearPaint == null) {
			this.clearPaint = new Paint();
			this.clearPaint.setXfermode(new PorterDuffXfermode(Mode.CLEAR));
		}
		return this.clearPaint;
	}

	public Paint getPaintForDebug() {
		if (this.debugPaint == null) {
			this.debugPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// The 10 dp text size is converted once, when the paint is first built.
			this.debugPaint.setTextSize(LibConfiguration.dip2pixel(10f));
			this.debugPaint.setColor(Color.RED);
		}
		return this.debugPaint;
	}

	public Paint getPaintForDebugBlue() {
		if (this.debugBluePaint == null) {
			this.debugBluePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			this.debugBluePaint.setTextSize(LibConfiguration.dip2pixel(10f));
			this.debugBluePaint.setStyle(Style.STROKE);
			this.debugBluePaint.setColor(Color.BLUE);
		}
		return this.debugBluePaint;
	}

	public Paint getPaintForDebugGreen() {
		if (this.debugGreenPaint == null) {
			this.debugGreenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			this.debugGreenPaint.setTextSize(LibConfiguration.dip2pixel(10f));
			this.debugGreenPaint.setStyle(Style.STROKE);
			this.debugGreenPaint.setColor(Color.GREEN);
		}
		return this.debugGreenPaint;
	}

	public Paint getPaintForPlayingText() {
		// Values read from LibConfiguration here are used only when the paint is first built. The
		// cached paint keeps them for every later call.
		if (this.playingTextPaint == null) {
			this.playingTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			this.playingTextPaint.setStyle(Style.FILL);
			this.playingTextPaint.setColor(LibConfiguration.AUDIO_TEXT_HIGHLIGHT_COLOR);

			// With MULTIPLY, the highlight color darkens the pixels beneath it instead of covering
			// them, so the underlying text stays visible.
			if (LibConfiguration.AUDIO_TEXT_HIGHLIGHT_AS_MULTIPLY) {
				this.playingTextPaint.setXfermode(new PorterDuffXfermode(Mode.MULTIPLY));
			}
		}

		return this.playingTextPaint;
	}

	public Paint getPaintForPlayingTextObject() {
		if (this.playingTextObjectPaint == null) {
			this.playingTextObjectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			this.playingTextObjectPaint.setStyle(Style.FILL);
			this.playingTextObjectPaint.setColor(Color.WHITE);
		}

		return this.playingTextObjectPaint;
	}

	public Paint getPaintForPlayingTextObject(int alpha) {
		// The copy constructor gives a separate Paint, so changing its alpha leaves the cached
		// white paint unchanged. For example, an alpha of 128 gives roughly half-transparent
		// white.
		final Paint paint = new Paint(this.getPaintForPlayingTextObject());
		paint.setAlpha(alpha);

		return paint;
	}

	public int getSizePxDefaultPadding(Context context) {
		// The float pixel value is truncated toward zero, not rounded. For example, 15.75 becomes
		// 15.
		return (int) DensityUtil.convertDpToPixel(context, LibConfiguration.SIZE_DIP_PADDING);
	}

	public int getSizePxIcon(Context context) {
		return (int) DensityUtil.convertDpToPixel(context, LibConfiguration.SIZE_DIP_ICON);
	}

	public int getSizePxIconLarge(Context context) {
		return (int) DensityUtil.convertDpToPixel(context, LibConfiguration.SIZE_DIP_ICON_LARGE);
	}

	public View makeAnnotationIconView(Context context, String subtype) {
		return this.makeAnnotationIconView(context, subtype, false);
	}

	public View makeAnnotationIconView(Context context, String subtype, boolean withPreviewText) {
		final Bitmap icon;

		final boolean showPreviewText;

		// For Highlight, StrikeOut and Underline with a preview requested, the icon variant
		// fetched with the true flag is used and the view's preview flag is cleared. Every other
		// subtype passes withPreviewText through unchanged. Calling equals on the constant strings
		// means a null subtype takes the else branch.
		if (withPreviewText && ("Highlight".equals(subtype) || "StrikeOut".equals(subtype) || "Underline".equals(subtype))) {
			icon = IconCache.getInstance().getIconForAnnotation(subtype, true);
			showPreviewText = false;
		} else {
			icon = IconCache.getInstance().getIconForAnnotation(subtype);
			showPreviewText = withPreviewText;
		}

		return this.makeIconView(context, icon, showPreviewText);
	}

	public ImageView makeColorPickerIconView(Context context, int color, boolean asBorderColor) {
		// The constructor's second argument is false, the same flag that makeIconView passes as
		// anotationPreview.
		final ImageView iconView = new ActivatableToolView(context, false);

		final IconCache iconManager = IconCache.getInstance();

		// When asBorderColor is true, the stroke-color picker icon is used. Otherwise the
		// fill-color picker icon is used.
		iconView.setImageBitmap(asBorderColor ? iconManager.getIconForStrokeColorPicker(color) : iconManager.getIconForColorPicker(color));

		return iconView;
	}

	public View makeIconView(Context context, Bitmap icon, boolean anotationPreview) {
		final ImageView iconView = new ActivatableToolView(context, anotationPreview);

		iconView.setImageBitmap(icon);

		return iconView;
	}

	public View makeIconView(Context context, String iconKey) {
		final Bitmap icon = IconCache.getInstance().getIcon(iconKey);

		// The key-based overload always passes false for the preview flag.
		return this.makeIconView(context, icon, false);
	}

	private View createIconView(Context context, String iconKey) {
		final ImageView iconView = new ImageView(context);
		// The bitmap comes from the iconManager field set when this instance was constructed.
		iconView.setImageBitmap(this.iconManager.getIcon(iconKey));

		return iconView;
	}

}
