/*
 * Floating context menu shown beside a selection on a PDF page. uiRegist builds a container with a
 * spannable TextView of menu items and an optional extra view. A daemon thread then polls every
 * 100 ms, up to 11 times, until the container is laid out, and posts doPositionAndDraw to the UI
 * thread. That method places the menu above, below or centred on the selection by setting this
 * view's own padding, and installs a drawn bubble background. uiUnregist clears the menu, forgets
 * currentTag and hides the view with alpha 0, which doPositionAndDraw sets back to 1.
 */
package app.annotation.toolbar.menu;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import annotation.InkAnnotation;
import app.collaboration.api.Selection;
import app.menu.MenuItem2;
import app.menu.MenuItemSpan;
import app.pdf.interaction.PageViewController;
import app.util3.CollectionUtil;
import app.util3.DebugLog;
import app.util3.GeometryUtil;
import app.util3.ViewUtil;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.util.SystemUtil;

public class ContextMenuView extends LinearLayout {

	/**
	 * Used only to ask whether double-page viewing is on and whether the current page is the left
	 * one.
	 */
	public PDF pdf;

	/**
	 * Container from the latest uiRegist; the wait thread and the posted runnable compare against
	 * it, so positioning for a replaced or unregistered menu is dropped.
	 */
	public LinearLayout contentLayout;

	/**
	 * 当前已注册菜单的标记，相同标记的重复注册将被忽略。
	 */
	public String currentTag;

	/**
	 * The bubble background layers these three paints: a blurred translucent black shadow, a white
	 * fill, and finally a white 1dp outline.
	 */
	public Paint shadowPaint;
	public Paint fillPaint;
	public Paint strokePaint;
	/**
	 * 10dp in pixels; also the bubble's corner size, the arrow's width, and the minimum gap kept
	 * from this view's edges.
	 */
	public int padding;
	/**
	 * 15dp gap between the selection and the menu.
	 */
	public int marginPx;

	public int strokeWidth;

	public ContextMenuView(Context context, PDF pdf) {
		super(context);
		this.pdf = pdf;

		this.padding = SystemUtil.dipToPixel(context, 10);
		this.marginPx = SystemUtil.dipToPixel(context, 15);
		this.strokeWidth = SystemUtil.dipToPixel(context, 1);
		this.setPadding(padding, padding, padding, padding);

		this.shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.shadowPaint.setColor(0xAA000000);
		this.shadowPaint.setStyle(Paint.Style.FILL);
		// The blur radius padding / 4 (integer division) equals the downward shift of the shadow
		// in the background draw.
		this.shadowPaint.setMaskFilter(new BlurMaskFilter(padding / 4, BlurMaskFilter.Blur.NORMAL));

		this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.fillPaint.setColor(Color.WHITE);

		this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.strokePaint.setColor(Color.WHITE);
		this.strokePaint.setStyle(Paint.Style.STROKE);
		this.strokePaint.setStrokeWidth(strokeWidth);
	}

	/**
	 * Needs real layout sizes, so it runs on the UI thread after the wait in uiRegist. Placement
	 * works by setting this view's left and top padding to cmLeft and cmTop, which moves the child
	 * container to that point.
	 */
	private synchronized void doPositionAndDraw(final LinearLayout layout,
                                                final PageViewController pageViewController,
                                                final Selection selection, final RectF containerRect) {

		if (layout == null) return;
		// cmHeight is the layout's height plus marginPx: the vertical room the menu needs above or
		// below the selection.
		int cmHeight = layout.getHeight();
		int maskTop;
		int cmTop;
		int cmLeft;
		cmHeight = cmHeight + marginPx;
		// Selection area at the current zoom, moved into view coordinates by the page controller's
		// left and top.
		RectF selectionRectAtPage = selection.area(pageViewController.getZoom());
		selectionRectAtPage.offset(pageViewController.left(), pageViewController.top());

		// 如果Zazhi 模式而且当前却不是左页面，那么需要偏移。
		if (pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() && pdf.isLeftInDoublePageView() == false) {
			// Ink annotations without page points are left unshifted; any other selection moves
			// right by half the page controller's width.
			if (!((selection instanceof InkAnnotation) && selection.getPgPts() == null)) {
				float offset = pageViewController.width() * 0.5F;
				selectionRectAtPage.offset(offset, 0);
			}
		}
		// extArea is the room above the selection and posArea the room below, both measured inside
		// containerRect.
		float extArea = selectionRectAtPage.top - containerRect.top;
		float posArea = containerRect.bottom - selectionRectAtPage.bottom;
		// 如果上下都空间不够的话，就放到中间；
		int position_how = 0;
		// Example: if the layout is 185 px high, cmHeight is 200; with 150 px above and 100 px
		// below, both are under 200 plus the margin constant, so the menu is centred vertically on
		// containerRect with no arrow.
		if ((extArea < cmHeight + LibConfiguration.SIZE_DIP_ANNOTATION_CONTEXTMENU_AREA_TOP_MARGIN) && (posArea < cmHeight + LibConfiguration.SIZE_DIP_ANNOTATION_CONTEXTMENU_AREA_TOP_MARGIN)) {
			maskTop = (int) (containerRect.centerY() - layout.getHeight() / 2);
			cmTop = maskTop;
			position_how = 2;// 中间
		} else {
			// Too little room above: the menu goes marginPx below the selection and is never
			// placed higher than containerRect.top + padding; arrowSide 3 puts the arrow on its
			// top edge.
			if (extArea < cmHeight + LibConfiguration.SIZE_DIP_ANNOTATION_CONTEXTMENU_AREA_TOP_MARGIN) {
				maskTop = (int) (selectionRectAtPage.bottom + marginPx);
				cmTop = maskTop;
				if (cmTop < containerRect.top + padding) cmTop = (int) (containerRect.top + padding);
				position_how = 3;// 上方
			} else {
				// Otherwise the menu sits cmHeight above the selection's top and is pulled up if
				// its bottom plus padding would pass containerRect.bottom; arrowSide 1 puts the
				// arrow on its bottom edge.
				maskTop = (int) (selectionRectAtPage.top - cmHeight);
				cmTop = maskTop;
				if (cmTop + layout.getHeight() + padding > containerRect.bottom) cmTop = (int) (containerRect.bottom - layout.getHeight() - padding);
				position_how = 1;// 下方
			}
		}

		// Centres the menu on the selection, then clamps it between padding and this view's width
		// minus padding. Example: view 1080, layout 600, padding 30, selection centre 900 gives
		// 600; 600 + 600 exceeds 1050, so leftEdge becomes 450.
		int halfWidth = layout.getWidth() / 2;
		int contentLeft = (int) (selectionRectAtPage.centerX() - halfWidth);
		int minLeft = padding;
		int leftEdge = contentLeft;
		if (leftEdge < minLeft) leftEdge = minLeft;
		if (leftEdge + layout.getWidth() > this.getWidth() - padding) {
			leftEdge = this.getWidth() - padding - layout.getWidth();
		}
		cmLeft = leftEdge;
		// Only left and top carry the computed position; right and bottom stay at the default
		// padding.
		this.setPadding(cmLeft, cmTop, padding, padding);

		// Integer.MAX_VALUE is the id uiRegist gives the menu TextView.
		final TextView txtView = layout.findViewById(Integer.MAX_VALUE);
		 txtView.setLinkTextColor(Color.WHITE);

		final int arrowSide = position_how;

		// Builds the bubble path. Its top and bottom edges are inset by padding, while its sides
		// reach x = 0 and x = width, with quadratic corners. A triangle padding wide and padding /
		// 2 high sits at the horizontal middle, on top for arrowSide 3 and on the bottom for
		// arrowSide 1; a centred menu gets none.
		Drawable fetchDrawable = new Drawable() {
			public void setAlpha(int alpha) {
			}

			public void setColorFilter(ColorFilter cf) {
			}

			@Override
			public int getOpacity() {
				return 0;
			}

			@Override
			public void draw(Canvas canvas) {
				int width = layout.getWidth();
				int height = layout.getHeight();

				Path path = new Path();
				path.moveTo(padding, padding);

				if (arrowSide == 3) {
					int middle = width / 2;
					path.lineTo(middle - padding / 2, padding);
					path.lineTo(middle, padding / 2);
					path.lineTo(middle + padding / 2, padding);
				}
				path.lineTo(width - padding, padding);
				path.quadTo(width, padding, width, padding * 2);
				path.lineTo(width, height - padding * 2);
				path.quadTo(width, height - padding, width - padding, height - padding);

				if (arrowSide == 1) {
					int middle = width / 2;
					path.lineTo(middle + padding / 2, height - padding);
					path.lineTo(middle, height - padding / 2);
					path.lineTo(middle - padding / 2, height - padding);
				}

				path.lineTo(padding, height - padding);
				path.quadTo(0, height - padding, 0, height - padding * 2);
				path.lineTo(0, padding * 2);
				path.quadTo(0, padding, padding, padding);

				// The shadow is drawn first and shifted down by padding / 4, so the fill hides all
				// of it except a thin lower rim.
				canvas.save();
				canvas.translate(0, padding / 4);
				canvas.drawPath(path, shadowPaint);
				canvas.restore();

				canvas.drawPath(path, fillPaint);

				Shader shader = null;
				Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				int[] colors;
				float[] positions;

				// The overlay in the configured background colour goes from alpha 0x22 at the top,
				// to 0x77 at 20%, to opaque at 30dp, and CLAMP keeps it opaque below that. Only
				// the top band lets the white fill show through.
				colors = new int[] { GeometryUtil.applyAlpha(LibConfiguration.COLOR_RGB_CONTEXTMENU_BACKGROUND, 0x22), GeometryUtil.applyAlpha(LibConfiguration.COLOR_RGB_CONTEXTMENU_BACKGROUND, 0x77),
						GeometryUtil.applyAlpha(LibConfiguration.COLOR_RGB_CONTEXTMENU_BACKGROUND, 0xFF) };
				positions = new float[] { 0.0F, 0.2F, 1.0F };

				int del = SystemUtil.dipToPixel(ContextMenuView.this.getContext(), 30);
				shader = new LinearGradient(0F, 0F, 0F, del, colors, positions, Shader.TileMode.CLAMP);
				pathPaint.setShader(shader);
				canvas.drawPath(path, pathPaint);

				canvas.drawPath(path, strokePaint);
			}
		};
		layout.setBackgroundDrawable(fetchDrawable);

		// Makes the view visible again after the alpha 0 that uiUnregist sets.
		ViewUtil.setAlpha(this, 1.0F);
	}

	/**
	 * True while a menu container is attached; uiRegist adds one and uiUnregist removes every
	 * child.
	 */
	public synchronized boolean isRegisted() {
		return getChildCount() > 0;
	}

    public synchronized void uiRegist(String textResultHashCode, final PageViewController pageViewController,
                                      final Selection selection, final RectF containerRect, List<MenuItem2> menuItems, View extView) {

        // Nothing happens for a null selection, no items, a null tag, or the tag already shown, so
        // repeated calls with the same tag leave the current menu untouched.
        if (selection == null || CollectionUtil.isEmpty(menuItems)) return;
        if (textResultHashCode == null) return;
        if (textResultHashCode.equals(this.currentTag)) return;

        // The tag is stored before anything is built, so the same tag is refused again until
        // uiUnregist resets it.
        this.currentTag = textResultHashCode;

        // Joins the items into one spannable text separated by three spaces, using the configured
        // colours for idle and pressed items.
        final CharSequence spanText = MenuItemSpan.build(menuItems, "   ",
                LibConfiguration.COLOR_ARGB_CONTEXTMENU_TEXT_DEACTIVATED,
                LibConfiguration.COLOR_ARGB_CONTEXTMENU_TEXT_ACTIVATED);

        // Drops any previous menu before the new container is added.
        this.removeAllViews();

        Context context = this.getContext();

        final LinearLayout container = new LinearLayout(context);
        container.setOnTouchListener(new SpanTouchListener(this, container));
        container.setOrientation(LinearLayout.VERTICAL);
        // The doubled bottom padding keeps the text clear of the bubble's bottom inset and arrow,
        // which occupy the last padding-sized band of the container.
        container.setPadding(padding, padding, padding, padding * 2);

        final TextView txtView = new TextView(context);
        txtView.setPadding(0, SystemUtil.dipToPixel(context,
                LibConfiguration.SIZE_DIP_CONTEXTMENU_TEXT / 2), 0, 0);
        // A fixed id, so doPositionAndDraw can find this TextView through findViewById.
        txtView.setId(Integer.MAX_VALUE);
        txtView.setText(spanText, TextView.BufferType.SPANNABLE);
        txtView.setGravity(Gravity.CENTER_VERTICAL);
        txtView.setTextScaleX(0.80f);
        txtView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, LibConfiguration.SIZE_DIP_CONTEXTMENU_TEXT);
        txtView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        txtView.setLineSpacing(0, 1.5f);
        // The shared TextLinkMovementMethod turns taps on item spans into clicks with a press
        // highlight.
        txtView.setMovementMethod(TextLinkMovementMethod.getInstance());

        container.addView(txtView, new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (extView != null) {
            container.addView(extView);
        }
        this.addView(container, new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Marks this registration as current; a later uiRegist or uiUnregist replaces it, and the
        // pending positioning then gives up.
        this.contentLayout = container;
        // 等待布局完成测量后再定位并绘制
		Thread r = new Thread() {
			@Override
			public void run() {
				int count = 0;

				// Keeps waiting while this container is still current and not yet laid out,
				// meaning it is not more than padding * 2 + 10 in each direction or the TextView
				// still has zero size. Sleeps at most 11 times, about 1.1 s, then positions
				// anyway.
				while (contentLayout != null && contentLayout == container && !(txtView != null && container.getWidth() > padding * 2 + 10 && container.getHeight() > padding * 2 + 10 && txtView.getWidth() > 0 && txtView.getHeight() > 0) && count <= 10) {
					count++;
					try {
						Thread.sleep(100);
					} catch (Exception e) {
						DebugLog.e(e);
					}
				}
				// A newer registration or an unregister during the wait cancels positioning.
				if (contentLayout == null || contentLayout != container) return;
				// Positioning touches views, so it is posted to the UI thread, and the staleness
				// check is repeated there because uiUnregist may run before the post executes.
				ContextMenuView.this.post(new Runnable() {
					@Override
					public void run() {
						if (contentLayout == null || contentLayout != container) return;
						try {
							doPositionAndDraw(container, pageViewController, selection, containerRect);
						} catch (Exception e) {
							DebugLog.e(e);
						}
					}
				});
			}
		};
		// Daemon, so a pending wait does not keep the JVM alive.
		r.setDaemon(true);
		r.start();
	}

	/**
	 * Clears the container and this view, forgets the tag so the same tag can be registered again,
	 * restores the default padding and hides the view with alpha 0. Nulling contentLayout makes
	 * any pending positioning return early.
	 */
	public synchronized void uiUnregist() {
		if (this.contentLayout != null) {
			this.contentLayout.removeAllViews();
			this.contentLayout = null;
		}
		this.removeAllViews();
		this.currentTag = null;
		this.setPadding(padding, padding, padding, padding);
		ViewUtil.setAlpha(this, 0);
	}

}
