package app.pageflip;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Two-page (spread) turn: the same turn as CurlProvider over the whole spread, with the spine
 * drawn down the middle.
 */
public class TwoCurlProvider extends CurlProvider {

	public final Paint mSpinePaint = new Paint();

	public TwoCurlProvider(BitmapManager bitmapManager, AnimationListener listener) {
		super(bitmapManager, listener);
		mSpinePaint.setColor(Color.argb(64, 0, 0, 0));
	}

	@Override
	protected void drawInternal(Canvas canvas) {
		super.drawInternal(canvas);
		int middle = mWidth / 2;
		canvas.drawLine(middle, 0, middle, mHeight, mSpinePaint);
	}
}
