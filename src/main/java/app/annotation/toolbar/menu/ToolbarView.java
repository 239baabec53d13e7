/*
 * Horizontal, scrollable annotation toolbar. populateMenus rebuilds the row with one square icon
 * per item; tapping an icon runs its action or, if it has submenus, shows them. showSubMenu swaps
 * in a Back item plus the submenu's items and records activeSubMenu. deactivateSubMenu calls
 * onDeactivate and restores the top-level items. Taps are ignored while the PDF view's interaction
 * service reports prohibited.
 */
package app.annotation.toolbar.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

import app.icons.IconCache;
import app.menu.Menu2;
import app.menu.ToolMenuItem;
import app.util3.ViewUtil;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.view.pdf.PDFView;
import udk.android.util.SystemUtil;

public class ToolbarView extends RelativeLayout {
	public PDFView pdfView;

	/**
	 * Top-level items, shown again whenever a submenu closes.
	 */
	public List<ToolMenuItem> menuItems;
	/**
	 * The submenu shown now, or null at top level; isSubMenuActivated and getCurrentSubMenuTag
	 * read it.
	 */
	public Menu2 activeSubMenu;
	public HorizontalScrollView scrollView;
	/**
	 * Edge length of each square icon in pixels, from the configured dip size.
	 */
	public int iconSize;

	public ToolbarView(PDFView pdfView, Context context, List<ToolMenuItem> menuItems, Menu2 initialMenu, boolean activated) {
		super(context);
		this.pdfView = pdfView;
		this.menuItems = menuItems;
		this.iconSize = SystemUtil.dipToPixel(context, LibConfiguration.SIZE_DIP_TOOLBAR);

		if (LibConfiguration.ATOOLBAR_STYLE_FLAT) setBackgroundColor(LibConfiguration.COLOR_32_ATOOLBAR_BG);
		// Opacity is applied only when it is strictly between 0 and 1.
		if (LibConfiguration.OPACITY_TOOLBAR < 1 && LibConfiguration.OPACITY_TOOLBAR > 0) ViewUtil.setAlpha(this, LibConfiguration.OPACITY_TOOLBAR);

		this.initView(initialMenu, activated);
	}

	/**
	 * Rebuilds the icon row. The old row is cleared first so its icon views lose their parent and
	 * can be added to the new row; only detaching the row from the scroll view would leave them
	 * attached.
	 */
	private void populateMenus(final List<ToolMenuItem> items) {
		Context context = getContext();
		String tag = ToolbarView.class.getName() + "items";

		LinearLayout contentLayout = scrollView.findViewWithTag(tag);
		if (contentLayout != null) contentLayout.removeAllViews();

		scrollView.removeAllViews();
		contentLayout = new LinearLayout(context);
		contentLayout.setTag(tag);
		contentLayout.setOrientation(LinearLayout.HORIZONTAL);

		// Every icon is iconSize square with no weight; the same params object also sizes the row
		// inside the scroll view.
		LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
		iconLayoutParams.weight = 0;

		for (int i = 0; i < items.size(); i++) {
			final ToolMenuItem item = items.get(i);
			contentLayout.addView(item.getIcon(), iconLayoutParams);

			// Listeners are set again on each rebuild. A tap on an item with submenus always
			// activates them, so onActivate runs.
			item.getIcon().setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (pdfView.getInteractionService().isProhibited()) return;

					if (item.getSubmenus() == null) {
						item.getAction().run();
					} else {
						showSubMenu(item.getSubmenus(), true);
					}
				}
			});
		}
		scrollView.addView(contentLayout, iconLayoutParams);
	}

	private void showSubMenu(Menu2 menu, boolean isActivated) {
		// A new Back item is created on each call and inserted at index 0; its action returns to
		// the top-level items through deactivateSubMenu.
		List<ToolMenuItem> items = menu.getMenusCopy();

		Bitmap backIcon = IconCache.getInstance().getIcon("back");
		Context context = getContext();

		ImageView backImg = new ImageView(context);
		backImg.setImageBitmap(backIcon);

		Runnable backAction = new Runnable() {
			public void run() {
				ToolbarView.this.deactivateSubMenu();
			}
		};
		ToolMenuItem backItem = new ToolMenuItem(backImg, "Back", backAction);

		items.add(0, backItem);

		populateMenus(items);
		activeSubMenu = menu;

		// onActivate runs only when isActivated is true; taps always pass true, while initView
		// passes the constructor's flag.
		if (isActivated) menu.onActivate();
	}

	private void initView(Menu2 initialSubMenu, boolean isActivated) {
		Context context = this.getContext();
		int padding = SystemUtil.dipToPixel(context, 2);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		scrollView = new HorizontalScrollView(context);
		// In non-flat style the scroll view gets 2dp padding and a drawn rounded background: a
		// fill in the toolbar colour plus a dark outline, with a 5 px corner radius. Flat style
		// uses the background colour set in the constructor instead.
		if (!LibConfiguration.ATOOLBAR_STYLE_FLAT) scrollView.setPadding(padding, padding, padding, padding);

		scrollView.setHorizontalScrollBarEnabled(false);
		final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setColor(LibConfiguration.COLOR_32_ATOOLBAR_BG);

		final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(0xFF230C00);

		if (!LibConfiguration.ATOOLBAR_STYLE_FLAT) {
			Drawable drawable = new Drawable() {
				public void setAlpha(int alpha) {
				}

				public void setColorFilter(ColorFilter cf) {
				}

				public int getOpacity() {
					return 0;
				}

				public void draw(Canvas canvas) {
					canvas.drawRoundRect(new RectF(0, 0, scrollView.getWidth(), scrollView.getHeight()), 5, 5, fillPaint);
					canvas.drawRoundRect(new RectF(0, 0, scrollView.getWidth(), scrollView.getHeight()), 5, 5, strokePaint);
				}
			};

			scrollView.setBackgroundDrawable(drawable);
		}

		this.setPadding(padding, padding, padding, padding);
		this.addView(scrollView, layoutParams);

		// The toolbar starts in the given submenu when there is one, otherwise at top level.
		if (initialSubMenu != null) {
			this.showSubMenu(initialSubMenu, isActivated);
		} else {
			populateMenus(menuItems);
		}
	}

	/**
	 * Does nothing at top level; otherwise it notifies the submenu before the top-level items are
	 * restored.
	 */
	public void deactivateSubMenu() {
		if (isSubMenuActivated()) {
			activeSubMenu.onDeactivate();
			activeSubMenu = null;
			populateMenus(menuItems);
		}
	}

	public String getCurrentSubMenuTag() {
		if (activeSubMenu == null) return null;
		return activeSubMenu.getTag();
	}

	public boolean isSubMenuActivated() {
		return activeSubMenu != null;
	}
}
