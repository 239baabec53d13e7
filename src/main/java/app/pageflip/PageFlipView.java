/*
 * Shows a page and hands page-turn animation to an AnimationProvider that shares this view's
 * BitmapManager. onDraw checks whether the provider is in progress. If so, it steps and draws an
 * animation frame and re-invalidates while the mode is Auto. Otherwise it draws bitmap slot 1,
 * which the manager has the view repaint. The provider is built lazily from mAnimationType and
 * receives mListener at creation. So the type, listener and view size (setViewWidth/setViewHeight)
 * should be set before scrolling or drawing starts.
 */
package app.pageflip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class PageFlipView extends View
{
	public static final boolean D = false;
	public static final String CLASS = "INNAnimationImageView";
	public static final String TAG = "Eric";

	public enum Direction {
		/**
		 * IsHorizontal is true for leftToRight and rightToLeft and false for up and down.
		 */
		leftToRight(true), rightToLeft(true), up(false), down(false);

		public final boolean IsHorizontal;

		Direction(boolean h) {
			IsHorizontal = h;
		}
	}

	public enum AnimationType {
		none,
		curl,
		twocurl,
		slide
	}

	public enum PageTarget {
		previous,
		current,
		next;

		/**
		 * Returns null past next; getPrevious likewise returns null before previous.
		 */
		public PageTarget getNext() {
			switch (this) {
				case previous:
					return current;
				case current:
					return next;
				default:
					return null;
			}
		}

		public PageTarget getPrevious() {
			switch (this) {
				case current:
					return previous;
				case next:
					return current;
				default:
					return null;
			}
		}
	}

	public final BitmapManager mBitmapManager;
	public final Paint myPaint = new Paint();
	public AnimationProvider         mAnimationProvider;
	public AnimationProvider.AnimationListener mListener;
	public AnimationType    mAnimationType;
	public int mWidth;
	public int mHeight;
    public String ViewName = null;
    public Direction direction;
	public int myPressedX;
	public int myPressedY;

	public PageFlipView(Context context){
		super(context);
		this.mBitmapManager = new BitmapManager(this);
		init();
	}

	public PageFlipView(Context context, AttributeSet attrs){
		super(context, attrs);
		this.mBitmapManager = new BitmapManager(this);
		init();
	}


	public PageFlipView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		this.mBitmapManager = new BitmapManager(this);
		init();
	}


	/**
	 * Paints with the size set through setViewWidth and setViewHeight, not the measured size, and
	 * skips null or recycled bitmaps.
	 */
	public void drawOnBitmap(Bitmap bitmap, int index) {
		if (bitmap != null && !bitmap.isRecycled()) {
			final Canvas canvas = new Canvas(bitmap);
			paint (new DrawContext (canvas, getViewWidth(), getViewHeight(), 0), index);
		}
	}

	public AnimationProvider.AnimationListener getAnimationListener() {
		return mListener;
	}

	public AnimationType getAnimationType() {
		return mAnimationType;
	}

	public BitmapManager getBitmapManager() {
		return mBitmapManager;
	}

    public Direction getDirection() {
        return this.direction;
    }

	public int getViewHeight() {
		return mHeight;
	}

    public String getViewName() {
        return this.ViewName;
    }

	public int getViewWidth() {
		return mWidth;
	}

	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		final AnimationProvider animator = getAnimationProvider();
		if (animator != null && animator.inProgress())
			onDrawInScrolling(canvas);
		else
			onDrawStatic(canvas);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The press point is recorded on ACTION_DOWN so later ACTION_MOVE events can be
				// compared with it against the touch slop.
				myPressedX = x;
				myPressedY = y;
				break;
			case MotionEvent.ACTION_MOVE:
			{
				final ViewConfiguration config =
						ViewConfiguration.get(getContext());
				final int delta = config.getScaledTouchSlop();
				if ((Math.abs (myPressedX - x) > delta)
						|| (Math.abs (myPressedY - y) > delta)) {
					// moves beyond the touch slop are not handled yet
				}
				break;
			}
		}
		// Returning true consumes every event, including ACTION_DOWN, so the view keeps receiving
		// the moves of the gesture.
		return true;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		return true;
	}


	public synchronized void paint(DrawContext context, int index) {
	}

	public void repaint() {
		postInvalidate();
	}

	/**
	 * Stops any running animation, then recycles all three cached bitmaps; the next static draw
	 * allocates and repaints them again.
	 */
	public void reset() {
		final AnimationProvider animator = getAnimationProvider();
		if (animator != null) {
			animator.terminate();
		}
		mBitmapManager.reset();
	}

	/**
	 * Needs a curl or twocurl animation type; with none or slide the provider is null and this
	 * call throws.
	 */
	public void scrollManuallyTo(int x, int y) {
		final AnimationProvider animator = getAnimationProvider();
		animator.scrollTo(x, y);
		postInvalidate();
	}


	public void setAnimationListener(AnimationProvider.AnimationListener listener) {
		mListener = listener;
	}

	/**
	 * A previous provider is terminated and dropped before the new one is built with the current
	 * listener, so set the listener first. For example, switching from curl to slide leaves no
	 * provider, and onDraw then always draws statically.
	 */
	public void setAnimationType(AnimationType type) {
		mAnimationType = type;
		if (mAnimationProvider == null) {
			switch (type) {
				case none:
					break;
				case curl:
					mAnimationProvider = new CurlProvider(mBitmapManager, mListener);
					break;
				case twocurl:
					mAnimationProvider = new TwoCurlProvider(mBitmapManager, mListener);
					break;
				case slide:
					break;
			}
		} else {
			mAnimationProvider.terminate();
			mAnimationProvider = null;
			switch (type) {
				case none:
					break;
				case curl:
					mAnimationProvider = new CurlProvider(mBitmapManager, mListener);
					break;
				case slide:
					break;
				case twocurl:
					mAnimationProvider = new TwoCurlProvider(mBitmapManager, mListener);
					break;
				default:
					;
			}
		}
	}

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

	public void setViewHeight(int h) {
		mHeight = h;
	}

    public void setViewName(String viewName) {
        this.ViewName = viewName;
    }

    public void setViewWidth(int w) {
		mWidth = w;
	}

	public void startAnimatedScrolling(int x, int y, int speed) {
		final AnimationProvider animator = getAnimationProvider();
		animator.startAnimatedScrolling(x, y, speed);
		postInvalidate();
	}


	/**
	 * A request for the current page is ignored. The provider is set up with the direction and
	 * view size before it starts, and an invalidate is posted only for Auto modes.
	 */
	public void startAnimatedScrolling(PageTarget target, int x, int y, Direction dir, int speed) {
		if (target == PageTarget.current)
			return;

		final AnimationProvider animator = getAnimationProvider();
		animator.setup(dir, getViewWidth(), getViewHeight());
		animator.startAnimatedScrolling(target, x, y, speed);
		if (animator.getMode().Auto)
		postInvalidate();

	}

	public void startAnimatedScrolling(PageTarget target, Direction dir, int speed) {
		if (target == PageTarget.current)
			return;

		final AnimationProvider animator = getAnimationProvider();
		animator.setup(dir, getViewWidth(), getViewHeight());
		// No start point is given here, unlike the overload taking x and y.
		animator.startAnimatedScrolling(target, null, null, speed);
		if (animator.getMode().Auto)
		postInvalidate();


	}

	public void startManualScrolling(int x, int y, Direction dir) {
		final AnimationProvider animator = getAnimationProvider();
		animator.setup(dir, getViewWidth(), getViewHeight());
		animator.startManualScrolling(x, y);
	}

	/**
	 * mAnimationType must be set before the first draw, because switching on a null enum throws;
	 * none and slide return null.
	 */
	private AnimationProvider getAnimationProvider() {
		if (mAnimationProvider == null) {
			switch (mAnimationType) {
				case none:
					break;
				case curl:
					mAnimationProvider = new CurlProvider(mBitmapManager, mListener);
					break;
				case twocurl:
					mAnimationProvider = new TwoCurlProvider(mBitmapManager, mListener);
					break;
				case slide:
					break;
			}
		}
		return mAnimationProvider;
	}

	private void init() {
		this.setFocusableInTouchMode(true);
		this.setDrawingCacheEnabled(false);
	}

	private void onDrawInScrolling(Canvas canvas) {
		final AnimationProvider animator = getAnimationProvider();
		// The mode is read before doStep, because the step can end the animation and the finishing
		// branch must know whether it was scrolling or dragging.
		final AnimationProvider.AnimationMode oldMode = animator.getMode();
		animator.doStep();
		if (!animator.inProgress()) {
			switch (oldMode) {
				case Scrolling:
				{
					final PageTarget pageToOpen = animator.getPageToScrollTo();
					// A finished scroll shifts the bitmaps forward only when the target was next;
					// previous shifts them backward.
					mBitmapManager.shift(pageToOpen == PageTarget.next);
					onScrollingFinished(0);
					break;
				}
				case Dragging:
					onScrollingFinished(1);
					break;
			}
			// The static page is drawn in the same pass, so the frame where the animation ends is
			// not left blank.
			onDrawStatic(canvas);
			return;
		}
		animator.draw (canvas);
		if (animator.getMode().Auto)
		postInvalidate();
	}

	private void onDrawStatic(Canvas canvas) {
		try {
			// The manager's size is refreshed on every draw, so new view dimensions apply once the
			// bitmaps are reallocated. Any exception skips this frame's drawing.
			mBitmapManager.setSize(getViewWidth(), getViewHeight());
			canvas.drawBitmap(mBitmapManager.getBitmap(1), 0, 0, myPaint);
		} catch (Exception e) {
		}
	}

	private synchronized void onScrollingFinished(int pageIndex) {
	}

}
