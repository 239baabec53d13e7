package app.pageflip;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Single-page turn: the page being left is cut at the fold and the page under it shows on the
 * other side, with a shadow along the fold.
 */
public class CurlProvider extends AnimationProvider {

	public final Paint mShadowPaint = new Paint();

	public CurlProvider(BitmapManager bitmapManager, AnimationListener listener) {
		super(bitmapManager, listener);
	}

	@Override
	protected void drawInternal(Canvas canvas) {
		boolean forward = mDirection == PageFlipView.Direction.rightToLeft;
		Bitmap under = slot(1);
		Bitmap turning = slot(forward ? 0 : 2);
		if (under != null) canvas.drawBitmap(under, 0, 0, mPaint);
		if (turning != null) {
			canvas.save();
			canvas.clipRect(0, 0, mEndX, mHeight);
			canvas.drawBitmap(turning, 0, 0, mPaint);
			canvas.restore();
		}
		drawFoldShadow(canvas, mEndX);
	}

	protected void drawFoldShadow(Canvas canvas, int x) {
		int w = Math.max(4, mWidth / 30);
		mShadowPaint.setShader(new LinearGradient(x, 0, x + w, 0, Color.argb(96, 0, 0, 0), Color.TRANSPARENT, Shader.TileMode.CLAMP));
		canvas.drawRect(x, 0, x + w, mHeight, mShadowPaint);
	}
}
