/*
 * Holds an optional banner view together with a height provider, and caches the banner height the
 * first time it is asked for. getBannerViewHeight asks the callback once and stores the answer in
 * bannerRect. isUseBannerView reports whether a banner is set and whether a given view is that
 * banner.
 */
package app.annotation.ui;

import android.graphics.Rect;
import android.view.View;

public class BannerController
{
    public interface BannerHeightProvider
    {
        int getBannerViewHeight(int width);
    }

    public View bannerView = null;
    public Rect bannerRect;
    public BannerHeightProvider callback = null;

    public BannerController()
    {
    }

    public BannerController(View bannerView, BannerHeightProvider callback)
    {
        this.setBannerView(bannerView);
        this.setCallback(callback);
    }

    public View getBannerView()
    {
        return bannerView;
    }

    /**
     * Only the first call asks the callback; later calls return the cached height even for a
     * different width. The callback must therefore be set before the first call.
     */
    public int getBannerViewHeight(int width)
    {
        if (bannerRect == null) {
            bannerRect = new Rect();
            bannerRect.right = width;
            bannerRect.bottom = callback.getBannerViewHeight(width);
        }

        return bannerRect.height();
    }

    public BannerHeightProvider getCallback()
    {
        return callback;
    }

    /**
     * A null view counts as a match whenever a banner view is set.
     */
    public boolean isUseBannerView(View view)
    {
        if (bannerView == null)
            return false;

        if (view == null) {
            return true;
        } else {
            return view == bannerView;
        }
    }

    public void setBannerView(View bannerView)
    {
        this.bannerView = bannerView;
    }

    public void setCallback(BannerHeightProvider callback)
    {
        this.callback = callback;
    }
}
