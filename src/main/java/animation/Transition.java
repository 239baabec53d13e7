package animation;

import android.graphics.Bitmap;

/**
 * 幻灯片页面切换效果
 */
public abstract class Transition {

	/** 默认的平面替换效果 */
	public static final int TYPE_DEFAULT_REPLACE = 0x0;

	/** 水平向内切开 */
	public static final int TYPE_SPLIT_HORIZONTAL_IN = 0x1;

	/** 水平向外切开 */
	public static final int TYPE_SPLIT_HORIZONTAL_OUT = 0x2;

	/** 垂直向内切开 */
	public static final int TYPE_SPLIT_VERTICAL_IN = 0x3;

	/** 垂直向外切开 */
	public static final int TYPE_SPLIT_VERTICAL_OUT = 0x4;

	/** 百叶窗横条 */
	public static final int TYPE_BLINDS_HORIZONTAL = 0x5;

	/** 百叶窗竖条 */
	public static final int TYPE_BLINDS_VERTICAL = 0x6;

	/** 盒状切入 */
	public static final int TYPE_BOX_IN = 0x7;

	/** 盒状切出 */
	public static final int TYPE_BOX_OUT = 0x8;

	/** 向下擦除 */
	public static final int TYPE_WIPE_DOWN = 0x9;

	/** 向左擦除 */
	public static final int TYPE_WIPE_LEFT = 0xA;

	/** 向左下方擦除 */
	public static final int TYPE_WIPE_LEFT_DOWN = 0xB;

	/** 向左上方擦除 */
	public static final int TYPE_WIPE_LEFT_UP = 0xC;

	/** 向右擦除 */
	public static final int TYPE_WIPE_RIGHT = 0xD;

	/** 向右下方擦除 */
	public static final int TYPE_WIPE_RIGHT_DOWN = 0xE;

	/** 向右上方擦除 */
	public static final int TYPE_WIPE_RIGHT_UP = 0xF;

	/** 向上擦除 */
	public static final int TYPE_WIPE_UP = 0x10;

	/** 溶解 */
	public static final int TYPE_DISSOLVE = 0x11;

	/** 向下闪光 */
	public static final int TYPE_GLITTER_DOWN = 0x12;

	/** 向右闪光 */
	public static final int TYPE_GLITTER_RIGHT = 0x13;

	/** 向右下方闪光 */
	public static final int TYPE_GLITTER_RIGHT_DOWN = 0x14;

	/** 新幻灯片推进下方 */
	public static final int TYPE_PUSH_DOWN = 0x15;

	/** 新幻灯片推进左方 */
	public static final int TYPE_PUSH_LEFT = 0x16;

	/** 新幻灯片推进左下方 */
	public static final int TYPE_PUSH_LEFT_DOWN = 0x17;

	/** 新幻灯片推进左上方 */
	public static final int TYPE_PUSH_LEFT_UP = 0x18;

	/** 新幻灯片推进右方 */
	public static final int TYPE_PUSH_RIGHT = 0x19;

	/** 新幻灯片推进右下方 */
	public static final int TYPE_PUSH_RIGHT_DOWN = 0x1A;

	/** 新幻灯片推进右上方 */
	public static final int TYPE_PUSH_RIGHT_UP = 0x1B;

	/** 新幻灯片推进上方 */
	public static final int TYPE_PUSH_UP = 0x1C;

	/** 新幻灯片盖住下方 */
	public static final int TYPE_COVER_DOWN = 0x1D;

	/** 新幻灯片盖住左方 */
	public static final int TYPE_COVER_LEFT = 0x1E;

	/** 新幻灯片盖住左下方 */
	public static final int TYPE_COVER_LEFT_DOWN = 0x1F;

	/** 新幻灯片盖住左上方 */
	public static final int TYPE_COVER_LEFT_UP = 0x20;

	/** 新幻灯片盖住右方 */
	public static final int TYPE_COVER_RIGHT = 0x21;

	/** 新幻灯片盖住右下方 */
	public static final int TYPE_COVER_RIGHT_DOWN = 0x22;

	/** 新幻灯片盖住右上方 */
	public static final int TYPE_COVER_RIGHT_UP = 0x23;

	/** 新幻灯片盖住上方 */
	public static final int TYPE_COVER_UP = 0x24;

	/** 幻灯片移出下方 */
	public static final int TYPE_UNCOVER_DOWN = 0x25;

	/** 幻灯片移出左方 */
	public static final int TYPE_UNCOVER_LEFT = 0x26;

	/** 幻灯片移出左下方 */
	public static final int TYPE_UNCOVER_LEFT_DOWN = 0x27;

	/** 幻灯片移出左上方 */
	public static final int TYPE_UNCOVER_LEFT_UP = 0x28;

	/** 幻灯片移出右方 */
	public static final int TYPE_UNCOVER_RIGHT = 0x29;

	/** 幻灯片移出右下方 */
	public static final int TYPE_UNCOVER_RIGHT_DOWN = 0x2A;

	/** 幻灯片移出右上方 */
	public static final int TYPE_UNCOVER_RIGHT_UP = 0x2B;

	/** 幻灯片淡化 */
	public static final int TYPE_FADE = 0x2C;

	/** 水平梳齿 */
	public static final int TYPE_COMB_HORIZONTAL = 0x2D;

	/** 垂直梳齿 */
	public static final int TYPE_COMB_VERTICAL = 0x2E;

	/** 缩小进入下方 */
	public static final int TYPE_ZOOM_IN_DOWN = 0x2F;

	/** 缩小进入左方 */
	public static final int TYPE_ZOOM_IN_LEFT = 0x30;

	/** 缩小进入左下方 */
	public static final int TYPE_ZOOM_IN_LEFT_DOWN = 0x31;

	/** 缩小进入左上方 */
	public static final int TYPE_ZOOM_IN_LEFT_UP = 0x32;

	/** 缩小进入右方 */
	public static final int TYPE_ZOOM_IN_RIGHT = 0x33;

	/** 缩小进入右下方 */
	public static final int TYPE_ZOOM_IN_RIGHT_DOWN = 0x34;

	/** 缩小进入右上方 */
	public static final int TYPE_ZOOM_IN_RIGHT_UP = 0x35;

	/** 缩小进入上方 */
	public static final int TYPE_ZOOM_IN_UP = 0x36;

	/** 放大退出下方 */
	public static final int TYPE_ZOOM_OUT_DOWN = 0x37;

	/** 放大退出左方 */
	public static final int TYPE_ZOOM_OUT_LEFT = 0x38;

	/** 放大退出左下方 */
	public static final int TYPE_ZOOM_OUT_LEFT_DOWN = 0x39;

	/** 放大退出左上方 */
	public static final int TYPE_ZOOM_OUT_LEFT_UP = 0x3A;

	/** 放大退出右方 */
	public static final int TYPE_ZOOM_OUT_RIGHT = 0x3B;

	/** 放大退出右下方 */
	public static final int TYPE_ZOOM_OUT_RIGHT_DOWN = 0x3C;

	/** 放大退出右上方 */
	public static final int TYPE_ZOOM_OUT_RIGHT_UP = 0x3D;

	/** 放大退出上方 */
	public static final int TYPE_ZOOM_OUT_UP = 0x3E;

	//==========================================================================

	/** 源图像 */
	public Bitmap from;

	/** 目标图 */
	public Bitmap to;

	/** 当前换页帧位置 */
	public int frameIndex;

	/** 构造函数 */
	public Transition(Bitmap from, Bitmap to) {
		// from and to are the player's own frame bitmaps, passed in directly rather than copied,
		// so AnimationPlayer.close() recycles them.
		this.from = from;
		// In AnimationPlayer this is the frame being switched to, while from is the frame
		// currently on screen.
		this.to = to;

		// 尚未开始，第一次nextFrame()后为0
		this.frameIndex = -1;
	}//Transition()

	/** 效果是否已结束 */
	public abstract boolean isFinished();

	/**
	 * Draws the current step over the whole view: the frame being left, then the frame coming in,
	 * more opaque at each of the 30 steps. Where a bitmap is gone, the view's own drawing stands in.
	 */
	public void draw(android.graphics.Canvas canvas, int width, int height, Runnable normalDrawer) {
		if (from == null || from.isRecycled() || to == null || to.isRecycled()) {
			normalDrawer.run();
			return;
		}
		android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.FILTER_BITMAP_FLAG);
		android.graphics.Rect dest = new android.graphics.Rect(0, 0, width, height);
		canvas.drawBitmap(from, null, dest, paint);
		paint.setAlpha(Math.max(0, Math.min(255, (frameIndex + 1) * 255 / 30)));
		canvas.drawBitmap(to, null, dest, paint);
	}

	/** 获取当前帧 */
	public int getFrame() {
		// Returns -1 before the first nextFrame() call and then the number of steps taken minus
		// one. For example, after three calls it returns 2.
		return this.frameIndex;
	}//getFrame()

	/** 获取源图像 */
	public Bitmap getFrom() {
		// Returns the same reference given to the constructor; it may already be recycled if the
		// player has been closed.
		return this.from;
	}//getFrom()

	/** 获取目标图像 */
	public Bitmap getTo() {
		// Returns the same reference given to the constructor; it may already be recycled if the
		// player has been closed.
		return this.to;
	}//getTo()

	/** 下一帧 */
	public void nextFrame() {
		// Only counts steps; SlideTransition calls this before moving its position.
		this.frameIndex++;
	}//nextFrame()

}
