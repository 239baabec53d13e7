package app.pageflip;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Drives one page-turn animation of PageFlipView. A turn follows the fold's x position from where
 * it starts (startManualScrolling) to where it ends (startAnimatedScrolling), one doStep per
 * frame. The BitmapManager's slots hold the pages: slot 1 lies under a forward turn, slot 0 turns
 * away; on a backward turn slot 2 comes in over slot 1.
 */
public abstract class AnimationProvider {

	/**
	 * Auto modes post their own frames. Scrolling ends on the target page; Dragging (a released
	 * drag that did not pass the middle) ends back on the current page.
	 */
	public enum AnimationMode {
		NoScrolling(false),
		ManualScrolling(false),
		Scrolling(true),
		Dragging(true);

		public final boolean Auto;

		AnimationMode(boolean auto) {
			Auto = auto;
		}
	}

	public interface AnimationListener {
		/** Called once when an animated turn has reached its end. */
		void onAnimated();
	}

	public final BitmapManager mBitmapManager;
	public final AnimationListener mListener;
	public final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public AnimationMode mMode = AnimationMode.NoScrolling;
	public PageFlipView.Direction mDirection = PageFlipView.Direction.rightToLeft;
	public PageFlipView.PageTarget mPageToScrollTo = PageFlipView.PageTarget.current;
	public int mWidth;
	public int mHeight;
	public int mStartX;
	public int mStartY;
	public int mEndX;
	public int mEndY;
	public int mTargetX;
	public int mTargetY;
	public int mStep;

	public AnimationProvider(BitmapManager bitmapManager, AnimationListener listener) {
		mBitmapManager = bitmapManager;
		mListener = listener;
	}

	public AnimationMode getMode() {
		return mMode;
	}

	public PageFlipView.PageTarget getPageToScrollTo() {
		return mPageToScrollTo;
	}

	public boolean inProgress() {
		return mMode != AnimationMode.NoScrolling;
	}

	public void terminate() {
		mMode = AnimationMode.NoScrolling;
	}

	public void setup(PageFlipView.Direction direction, int width, int height) {
		mDirection = direction;
		mWidth = width;
		mHeight = height;
	}

	public void startManualScrolling(int x, int y) {
		mMode = AnimationMode.ManualScrolling;
		mStartX = mEndX = x;
		mStartY = mEndY = y;
	}

	public void scrollTo(int x, int y) {
		if (mMode == AnimationMode.ManualScrolling) {
			mEndX = x;
			mEndY = y;
		}
	}

	/**
	 * Releases a manual turn towards x: past half the width from where it started, the page turns
	 * (Scrolling); otherwise it falls back (Dragging).
	 */
	public void startAnimatedScrolling(int x, int y, int speed) {
		if (mMode != AnimationMode.ManualScrolling) return;
		boolean forward = mDirection == PageFlipView.Direction.rightToLeft;
		if (Math.abs(x - mStartX) * 2 >= mWidth) {
			mMode = AnimationMode.Scrolling;
			mPageToScrollTo = forward ? PageFlipView.PageTarget.next : PageFlipView.PageTarget.previous;
			mTargetX = forward ? 0 : mWidth;
		} else {
			mMode = AnimationMode.Dragging;
			mPageToScrollTo = PageFlipView.PageTarget.current;
			mTargetX = mStartX;
		}
		mTargetY = y;
		mStep = stepFor(speed);
	}

	/**
	 * Turns to target from the edge the direction starts at, or from (x, y) when given.
	 */
	public void startAnimatedScrolling(PageFlipView.PageTarget target, Integer x, Integer y, int speed) {
		boolean forward = mDirection == PageFlipView.Direction.rightToLeft;
		mStartX = mEndX = x != null ? x : (forward ? mWidth : 0);
		mStartY = mEndY = y != null ? y : mHeight;
		mPageToScrollTo = target;
		mMode = AnimationMode.Scrolling;
		mTargetX = forward ? 0 : mWidth;
		mTargetY = mEndY;
		mStep = stepFor(speed);
	}

	/**
	 * Moves the fold one step towards its target; on arrival the animation ends and the listener
	 * hears of it.
	 */
	public void doStep() {
		if (!mMode.Auto) return;
		if (mEndX < mTargetX) mEndX = Math.min(mTargetX, mEndX + mStep);
		else if (mEndX > mTargetX) mEndX = Math.max(mTargetX, mEndX - mStep);
		mEndY = mTargetY;
		if (mEndX == mTargetX) {
			mMode = AnimationMode.NoScrolling;
			if (mListener != null) mListener.onAnimated();
		}
	}

	public void draw(Canvas canvas) {
		drawInternal(canvas);
	}

	protected abstract void drawInternal(Canvas canvas);

	/** A speed of n moves the fold n percent of the width per frame (at least one pixel). */
	private int stepFor(int speed) {
		return Math.max(1, mWidth * Math.max(1, speed) / 100);
	}

	protected Bitmap slot(int index) {
		Bitmap b = mBitmapManager.mBitmaps[index];
		return (b != null && !b.isRecycled()) ? b : null;
	}
}
