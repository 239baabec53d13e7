// Stand-in for PhotoView's tap listener (com.github.chrisbanes.photoview), a view library that no registry the
// build uses serves (it is published on JitPack only).
package com.github.chrisbanes.photoview;

import android.view.View;

public interface OnViewTapListener {
    /** A single tap anywhere on the view, at view coordinates x, y. */
    void onViewTap(View view, float x, float y);
}
