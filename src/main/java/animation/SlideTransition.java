/*
 * Counts progress from 0 toward the target image's width or height in steps of one thirtieth of
 * that length, and reports finished once the position passes the length.
 */
package animation;

import android.graphics.Bitmap;

/**
 * 滑动切换效果
 */
public class SlideTransition extends Transition {

	/** 总长度 */
	public float length;

	/** 当前长度 */
	public float position;

	/** 构造函数 */
	public SlideTransition(Bitmap from, Bitmap to, boolean verticalSlide) {
		super(from, to);
		this.length = verticalSlide ? to.getHeight() : to.getWidth();
	}

	/** 效果是否已结束 */
	@Override
	public boolean isFinished() {
		return this.position > this.length;
	}//isFinished()

	/** 下一帧 */
	@Override
	public void nextFrame() {
		super.nextFrame();
		// 每帧移动总长度的1/30
		this.position += this.length / 30f;
	}//nextFrame()

}
