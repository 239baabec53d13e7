/*
 * Keeps up to three page bitmaps for PageFlipView and redraws them on demand. getBitmap creates a
 * slot's RGB_565 bitmap once, at the size last given to setSize, then has the view paint into it
 * on every call. setSize must come first, because the size fields start at zero. reset and
 * setBitmap recycle a slot's old bitmap before clearing or replacing it.
 */
package app.pageflip;

import android.graphics.Bitmap;

public class BitmapManager {

	public static final boolean D = false;
	public static final String CLASS = "BDBBitmapManager";
	public static final String TAG = "Eric";
	
	public final PageFlipView myWidget;
	public int myWidth;
	public int myHeight;

	public final int SIZE = 3;
	/**
	 * Slots are indexed 0 to 2, and any other index throws. PageFlipView draws only slot 1 when no
	 * animation is running.
	 */
	public final Bitmap[] mBitmaps = new Bitmap[SIZE];

	public float mDPI;
	
	
	
	public BitmapManager(PageFlipView widget){
		myWidget = widget;
		for (int i = 0; i < SIZE; i++) {
			mBitmaps[i] = null;
		}
	}
	
	/**
	 * The bitmap is allocated only while its slot is null, but it is repainted through
	 * drawOnBitmap on every call, so the caller always gets fresh content.
	 */
	public Bitmap getBitmap(int index) {
		if (mBitmaps[index] == null) {
			mBitmaps[index] = Bitmap.createBitmap(myWidth, myHeight, Bitmap.Config.RGB_565);
		}
		myWidget.drawOnBitmap(mBitmaps[index], index);
		return mBitmaps[index];
	}

	public float getDPI () {
		return mDPI;
	}

	/**
	 * Each bitmap is recycled before its slot is nulled, which frees its pixel memory. The next
	 * getBitmap then allocates again at the current size.
	 */
	public void reset() {
		if (mBitmaps[0] != null) {
			if (!mBitmaps[0].isRecycled()) {
				mBitmaps[0].recycle();
			}
			mBitmaps[0] = null;
		}
		if (mBitmaps[1] != null) {
			if (!mBitmaps[1].isRecycled()) {
				mBitmaps[1].recycle();
			}
			mBitmaps[1] = null;
		}
		if (mBitmaps[2] != null) {
			if (!mBitmaps[2].isRecycled()) {
				mBitmaps[2].recycle();
			}
			mBitmaps[2] = null;
		}
	}

	public void setBitmap(Bitmap bitmap, int index) {
		try {
			// mBitmaps[index] is the destination, bitmap is the source.
			// Copy bitmap into mBitmaps[index].
			if (mBitmaps[index] != null) {
				if (!mBitmaps[index].isRecycled()) {
					mBitmaps[index].recycle();
				}
				mBitmaps[index] = null;
			}
			System.gc();
			System.gc();
			System.gc();
			// The copy is mutable, so a Canvas can draw onto it later. If copying throws, the
			// catch leaves the slot null.
			mBitmaps[index] = bitmap.copy(bitmap.getConfig(), true);

		} catch (Exception e) {
			mBitmaps[index] = null;
		}
	}

	public void setDPI(float dpi) {
		mDPI = dpi;
	}



	public void setSize(int width, int height) {
		if ((myWidth != width || myHeight != height)) {
			myWidth = width;
			myHeight = height;
		} 
	}

	public void shift(boolean forward) {
	}

}
