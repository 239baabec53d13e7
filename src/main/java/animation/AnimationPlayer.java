/*
 * Loads a series of bitmaps from a GIF stream or from a zip of PNG/JPG images (optionally
 * described by animation.xml) and plays them as timed frames on background threads. Each open
 * method calls close, fills frames, sets repeatCount and loopForever, then calls showFrame(0,
 * ...). showFrame starts a worker that runs any slide transition, sets currentFrame, and starts a
 * timer thread that sleeps for the frame's duration and then calls showFrame for the next index.
 * The frames list is the lock for frames, currentFrame and generation, and close increments
 * generation so that older threads give up. pause, stop and close empty threads, which a timer
 * thread checks before it moves on to the next frame.
 */
package animation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.w3c.dom.Element;

import app.animation.GifDecoder;
import app.util3.CollectionUtil;
import app.util3.Closer;
import app.util3.DebugLog;
import app.util3.Holder;
import xml.dom.XmlDocument;
import udk.android.util.IOUtil;
import udk.android.util.ThreadUtil;

/**
 * 动画播放器
 */
public class AnimationPlayer {

	/** 动画播放结束事件监听器 */
	public interface RepeatEndListener {

		/** 动画结束播放 */
		void onRepeatEnd(boolean stopped);
	}

	/** 动画帧 */
	public static class Frame {

		/** 帧图像 */
		public Bitmap image;

		/** 播放时长(毫秒) */
		public int duration;

		/** 切换效果 */
		public int transition;
	}

	/** 过渡图片的播放方式 */
	public static enum TransitionMode {
		/**
		 * Only Slide changes behaviour in the constructor; None and Toggle both leave slideMode
		 * false, so frames advance on their own.
		 */
		None,
		/** 滑动模式，打开后不自动连续播放 */
		Slide,
		Toggle
	}

	//=================================================================================================================

	/** 是否为滑动模式 */
	public boolean slideMode;

	/** 是否已暂停播放 */
	public boolean paused = false;

	/** 是否已停止播放 */
	public boolean stopped = false;

	/** 动画帧 */
	public List<Frame> frames = new ArrayList<Frame>();

	/** 当前帧位置 */
	public int currentFrame;

	/** 动画代次，每次清理时递增 */
	private volatile int generation;

	/** 正在执行的线程 */
	public List<Thread> threads = new ArrayList<Thread>();

	/** 播放次数 */
	public int repeatCount;

	/** 是否永远循环播放当前动画 */
	public boolean loopForever;

	/** 动画播放结束事件监听器 */
	public RepeatEndListener repeatEndListener;

	/** 过渡效果控制器 */
	public Holder<Transition> transitionHolder = new Holder<Transition>(null);

	/** 构造函数 */
	public AnimationPlayer(TransitionMode transitionMode) {
		// 播放模式
		this.slideMode = transitionMode == TransitionMode.Slide;

		// 尚未显示任何帧
		this.currentFrame = -1;
	}//AnimationPlayer()

	//=================================================================================================================

	/** 清理动画播放器，收回占用资源 */
	public void close() {

		// 清空动画帧
		synchronized (this.frames) {
			// 重置当前帧
			this.currentFrame = -1;
			// Incrementing generation under the frames lock makes every worker that captured the
			// old value return at its next check, so it never sets currentFrame or steps a
			// transition on frames loaded later.
			this.generation++;

			// Bitmaps are recycled before the list is cleared; a transition still holding them
			// sees them as recycled, and Transition.draw then falls back to the normal drawer.
			if (this.frames.size() > 0)
				for (Frame frame : this.frames)
					if (frame.image != null)
						frame.image.recycle();
			this.frames.clear();
		}//synchronized

		// 清空进程
		synchronized (this.threads) {
			// Clearing the list does not interrupt any thread; a timer thread that wakes up finds
			// itself missing from the list and does not go on to the next frame.
			this.threads.clear();
		}//synchronized
	}//close()

	/**
	 * 显示动画指定帧
	 * 
	 * @param frameIndex
	 *            帧编号
	 * @param repeat
	 *            是否继续播放后续帧
	 */
	private void showFrame(final int frameIndex, final boolean repeat) {

		// 清除暂停标识
		this.paused = false;
		// Captured at call time so the worker can tell that a close or reopen happened while it
		// slept or ran the transition.
		final int gen = this.generation;

		(new Thread(new Runnable() {

			@Override
			public void run() {

				// The transitionHolder lock is held for the whole transition, so a second worker
				// waits here and only one transition is built and stepped at a time.
				synchronized (AnimationPlayer.this.transitionHolder) {
					// 清空引用
					AnimationPlayer.this.transitionHolder.value = null;

					// With currentFrame at -1 (the first frame after an open) there is no previous
					// image to slide from, so the frame is shown directly.
					if (AnimationPlayer.this.currentFrame >= 0) {
						synchronized (AnimationPlayer.this.frames) {
						// Give up if a close happened or if either index no longer fits the list,
						// for example when currentFrame is 4 but the list now has 3 frames.
						if (gen != AnimationPlayer.this.generation || frameIndex > AnimationPlayer.this.frames.size() - 1
								|| AnimationPlayer.this.currentFrame > AnimationPlayer.this.frames.size() - 1)
							return;
						// 根据切换效果创建过渡
						final int transition = AnimationPlayer.this.frames.get(frameIndex).transition;
						// Only the two blinds constants build a transition, both as
						// SlideTransition: horizontal measures the target's width and vertical its
						// height. Every other value, 0 included, switches the frame without one.
						if (transition == Transition.TYPE_BLINDS_HORIZONTAL) {
							AnimationPlayer.this.transitionHolder.value = new SlideTransition(
									AnimationPlayer.this.frames.get(AnimationPlayer.this.currentFrame).image,
									AnimationPlayer.this.frames.get(frameIndex).image, false);
						} else if (transition == Transition.TYPE_BLINDS_VERTICAL) {
							AnimationPlayer.this.transitionHolder.value = new SlideTransition(
									AnimationPlayer.this.frames.get(AnimationPlayer.this.currentFrame).image,
									AnimationPlayer.this.frames.get(frameIndex).image, true);
						}
						}//synchronized

						// 如果有切换效果则逐帧执行切换，线程将在此发生阻塞
						if (AnimationPlayer.this.transitionHolder.value != null) {
							// Each pass steps once and then sleeps 1000/60 = 16 ms; a
							// SlideTransition takes about 30 steps to go past its length, which is
							// roughly half a second.
							while (true) {
								// 已暂停则直接结束
								if (AnimationPlayer.this.paused)
									return;
								if (AnimationPlayer.this.transitionHolder.value.isFinished()) {
									AnimationPlayer.this.transitionHolder.value = null;
									break;
								}//if
								synchronized (AnimationPlayer.this.frames) {
									if (gen != AnimationPlayer.this.generation)
										return;
									// The generation check and the step share the frames lock with
									// close, so a close either comes before the check (and the
									// worker returns) or waits until the step is done.
									AnimationPlayer.this.transitionHolder.value.nextFrame();
								}//synchronized

								// 延迟1/60秒
								ThreadUtil.sleepQuietly(1000 / 60);
							}//while
						}//if
					}//if
				}//synchronized

				// 更新当前帧
				synchronized (AnimationPlayer.this.frames) {
					if (gen != AnimationPlayer.this.generation)
						return;
					// currentFrame changes only after the transition, so getCurrentBitmap keeps
					// returning the old image while the slide runs.
					AnimationPlayer.this.currentFrame = frameIndex;
				}//synchronized

				// 不再发起新的线程
				if (AnimationPlayer.this.paused)
					return;

				// 是否重复
				if (repeat && isOpened()) {

					// The timer thread waits out the frame's duration and then hands off to the
					// next frame. It is registered in threads so that pause, stop and close can
					// cancel the hand-off by clearing the list.
					Thread thread = new Thread() {

						@Override
						public void run() {

							long duration;

							synchronized (AnimationPlayer.this.frames) {
								// 帧已不存在
								if (frameIndex > AnimationPlayer.this.frames.size() - 1) {
									// 移出列队
									synchronized (AnimationPlayer.this.threads) {
										AnimationPlayer.this.threads.remove(this);
									}//synchronized

									return;
								}//if

								// The duration is read under the lock, but the sleep happens
								// outside it, so other callers are not blocked for the length of
								// the frame.
								duration = AnimationPlayer.this.frames.get(frameIndex).duration;
							}//synchronized

							// 延迟一定的时长
							ThreadUtil.sleepQuietly(duration);

							boolean finish = false;
							synchronized (AnimationPlayer.this.frames) {
								// 播放动画没有被关闭，并且没有被要求停止
								if (isOpened() && AnimationPlayer.this.threads.contains(this)) {
									int pos = frameIndex + 1;
									// Going past the last frame wraps to 0 and uses up one pass.
									// With repeatCount 3 the sequence plays three times: 3 goes to
									// 2, 2 goes to 1, and at 1 finish is set. A negative count
									// also finishes after one pass.
									if (pos > AnimationPlayer.this.frames.size() - 1) {
										// 不是无限循环，同时已播放期望的次数
										if (!AnimationPlayer.this.loopForever) {
											if (AnimationPlayer.this.repeatCount <= 1)
												finish = true;
											else
												AnimationPlayer.this.repeatCount--;
										}//if
										pos = 0;
									}//if
									// showFrame only starts a new worker and returns, so calling
									// it while holding the frames lock does not deadlock; the
									// worker takes the lock on its own thread.
									if (!finish)
										showFrame(pos, repeat);
								}//if
							}//synchronized

							// 移出列队
							synchronized (AnimationPlayer.this.threads) {
								AnimationPlayer.this.threads.remove(this);
							}//synchronized

							// 触发动画播放结束事件
							if (finish || AnimationPlayer.this.stopped)
								if (AnimationPlayer.this.repeatEndListener != null)
									AnimationPlayer.this.repeatEndListener.onRepeatEnd(AnimationPlayer.this.stopped);
						}//run()
					};//thread
					thread.setDaemon(true);
					synchronized (AnimationPlayer.this.threads) {
						// The thread is added before start so that it is already registered when
						// it checks membership after its sleep.
						AnimationPlayer.this.threads.add(thread);
					}//synchronized
					thread.start();
				}//if
			}//run()
		})).start();
	}//showFrame()

	/** 获取当前帧位图 */
	public Bitmap getCurrentBitmap() {

		synchronized (this.frames) {
			if (CollectionUtil.isEmpty(this.frames))
				return null;
			if (this.currentFrame < 0 || this.currentFrame > this.frames.size() - 1)
				return null;
			return this.frames.get(this.currentFrame).image;
		}//synchronized
	}//getCurrentBitmap()

	/**
	 * 获取动画帧时长(毫秒)
	 * 
	 * @param frameIndex
	 *            帧位置(从0开始计算)
	 */
	public int getFrameDuration(int frameIndex) {

		synchronized (this.frames) {
			if (CollectionUtil.isEmpty(this.frames))
				return -1;
			// Callers must pass an index from 0 to size-1; only the empty case is guarded, and it
			// returns -1.
			return this.frames.get(frameIndex).duration;
		}//synchronized
	}//getFrameDuration()

	/** 获取动画帧总数 */
	public int getFrameTotalCount() {

		synchronized (this.frames) {
			if (CollectionUtil.isEmpty(this.frames))
				return 0;
			return this.frames.isEmpty() ? 0 : this.frames.size();
		}//synchronized
	}//getFrameTotalCount()

	/** 获取要播放动画的次数 */
	public int getRepeatCount() {
		return this.repeatCount;
	}//getRepeatCount()

	/** 当前动画播放器中是否已存在动画 */
	public boolean isOpened() {

		// After an open, currentFrame stays -1 until the first worker sets it, so this is false
		// for that short window even when frames are loaded.
		return this.frames != null && this.frames.size() > 0 && this.currentFrame > -1;
	}//isOpened()

	/** 获取当前动画是否已暂停播放 */
	public boolean isPaused() {

		return this.paused;
	}//isPaused()

	/**
	 * 打开动画文件
	 * 
	 * @param inputStream
	 *            Gif流
	 */
	public boolean openAnimatedGif(InputStream inputStream) {

		return this.openAnimatedGif(inputStream, false);
	}//openAnimatedGif()

	/**
	 * 打开动画文件
	 * 
	 * @param inputStream
	 *            Gif流
	 * @param defaultRepeatCount
	 *            默认播放动画的次数
	 */
	public boolean openAnimatedGif(InputStream inputStream, int defaultRepeatCount) {

		// 清空动画播放器，收回占用资源
		this.close();
		// Cleared after close so that an earlier stop() does not make the new sequence report
		// stopped.
		this.stopped = false;

		// 解析动画文件流，生成图像列表
		GifDecoder decoder = new GifDecoder();
		int status = decoder.read(inputStream);

		if (status == GifDecoder.STATUS_OK) {
			int frameCount = decoder.getFrameCount();
			// Whenever decoding succeeds, the decoder's loop count replaces the given default.
			defaultRepeatCount = decoder.getLoopCount();

			for (int i = 0; i < frameCount; i++) {

				// 帧
				Frame frame = new Frame();

				// 延迟
				frame.duration = decoder.getDelay(i);
				// Delays under 10 ms are raised to 100 ms; a delay of 0, for example, plays at 100
				// ms per frame.
				if (frame.duration < 10)
					frame.duration = 100;

				// 图像
				frame.image = decoder.getFrame(i);

				// 加入列队
				synchronized (this.frames) {
					this.frames.add(frame);
				}//synchronized
			}//for
		}//if

		// 重复播放次数
		this.loopForever = (defaultRepeatCount == 0);
		// A count of 0 means endless looping; repeatCount keeps the raw value either way.
		this.repeatCount = defaultRepeatCount;

		// 显示首帧
		if (CollectionUtil.isAssigned(this.frames)) {
			// In slide mode only the first frame is shown and no timer thread is started.
			this.showFrame(0, !this.slideMode);
			return true;
		}//if

		return false;
	}//openAnimatedGif()

	/**
	 * 打开动画文件
	 * 
	 * @param inputStream
	 *            Gif流
	 * @param repeatForever
	 *            是否持续重复播放
	 */
	public boolean openAnimatedGif(InputStream inputStream, boolean repeatForever) {

		// true maps to 0 (endless) and false to 1 (a single pass).
		return openAnimatedGif(inputStream, repeatForever ? 0 : 1);
	}//openAnimatedGif()

	/**
	 * 打开图像zip包
	 * 
	 * @param inputStream
	 *            Zip包流
	 */
	public boolean openZip(InputStream inputStream) {

		return this.openZip(inputStream, 0);
	}//openZip()

	/**
	 * 打开图像zip包
	 * 
	 * @param inputStream
	 *            Zip包流
	 * @param defaultRepeatCount
	 *            默认播放动画的次数
	 */
	public boolean openZip(InputStream inputStream, int defaultRepeatCount) {

		// 清空动画播放器，收回占用资源
		this.close();
		this.stopped = false;

		ZipInputStream zipStream = null;
		try {
			// Images are keyed by entry name and their zip order is kept separately: without
			// animation.xml, frames follow the zip order; with it, each frame is looked up by
			// filename.
			Map<String, Bitmap> bitmapMap = new HashMap<String, Bitmap>();
			List<String> bitmapSortedNameList = new ArrayList<String>();

			// 流
			zipStream = new ZipInputStream(inputStream);

			// 配置文件
			XmlDocument animationXml = null;

			for (ZipEntry zipEntry; (zipEntry = zipStream.getNextEntry()) != null;) {
				if (zipEntry.isDirectory())
					continue;
				String entryName = zipEntry.getName();

				// 界面图像
				if (entryName.toLowerCase().endsWith("png") || entryName.toLowerCase().endsWith("jpg")) {
					Bitmap bitmap = null;
					try {
						// The current entry is read to its end into memory and decoded from there;
						// an image that fails to read or decode is logged or skipped and left out.
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						IOUtil.streamBytes(zipStream, baos);
						baos.flush();
						byte[] bytes = baos.toByteArray();
						baos.close();

						// 生成图像
						bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
					} catch (Exception ex) {
						DebugLog.e(ex);
					}//try

					if (bitmap != null) {
						bitmapSortedNameList.add(entryName);
						bitmapMap.put(entryName, bitmap);
					}//if

					continue;
				}//if

				// 配置文件
				if ("animation.xml".equals(entryName)) {
					// Only an entry named exactly animation.xml is taken as the configuration; a
					// later entry with the same name replaces the earlier one.
					try {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						IOUtil.streamBytes(zipStream, baos);
						baos.flush();
						byte[] bytes = baos.toByteArray();
						baos.close();

						// 生成配置文档
						animationXml = new XmlDocument(bytes, false);
					} catch (Exception ex) {
						DebugLog.e(ex);
					}//try

					continue;
				}//if
			}//for

			// Without a configuration, every image becomes a 100 ms frame with transition 0, in
			// zip order.
			if (animationXml == null) {
				// 没有配置文件时按图像顺序生成帧
				this.repeatCount = defaultRepeatCount;
				for (String entryName : bitmapSortedNameList) {
					Bitmap bitmap = bitmapMap.get(entryName);
					if (bitmap != null) {
						// 帧
						Frame frame = new Frame();
						frame.image = bitmap;
						frame.duration = 100;

						// 加入列队
						synchronized (this.frames) {
							this.frames.add(frame);
						}//synchronized
					}//if
				}//for
			} else {
				// 重复播放次数
				try {
					// A missing or non-numeric REPEAT_COUNT keeps the given default; DEFAULT_DELAY
					// (100) and DEFAULT_TRANSITION (0) fall back the same way.
					defaultRepeatCount = Integer.parseInt(animationXml.getTextValueOfFirstChildElementByTagName(animationXml.getDocumentElement(), "REPEAT_COUNT"));
				} catch (Exception ex) {
				}//try
				this.repeatCount = defaultRepeatCount;

				// 默认显示时长
				int defaultDuration = 100;
				try {
					defaultDuration = Integer.parseInt(animationXml.getTextValueOfFirstChildElementByTagName(animationXml.getDocumentElement(), "DEFAULT_DELAY"));
				} catch (Exception ex) {
				}//try

				// 默认切换效果
				int defaultTransition = 0;
				try {
					defaultTransition = Integer.parseInt(animationXml.getTextValueOfFirstChildElementByTagName(animationXml.getDocumentElement(), "DEFAULT_TRANSITION"));
				} catch (Exception ex) {
				}//try

				// 按配置文件生成帧
				for (Element frameElement : animationXml.getChildElementsByTagName(
						animationXml.getElementsByTagNameFromRootElement("FRAME_LIST")[0], "FRAME")) {

					// 找到图片文件名字
					final String filename = frameElement.getAttribute("filename");

					// 帧切换效果
					int transition = defaultTransition;
					try {
						String transitionText = frameElement.getAttribute("transition");
						// An empty transition attribute keeps the default, and a non-numeric one
						// falls back through the catch.
						if (CollectionUtil.isAssigned(transitionText))
							transition = Integer.parseInt(transitionText);
					} catch (Exception ex) {
					}//try

					// 图像
					Bitmap bitmap = bitmapMap.get(filename);

					// A FRAME whose filename names no decoded image is skipped, so the frame list
					// can be shorter than the configuration.
					if (bitmap != null) {
						// 帧
						Frame frame = new Frame();
						frame.image = bitmap;
						frame.duration = defaultDuration;
						frame.transition = transition;

						// 帧的显示时长
						try {
							// A missing or non-numeric delay fails to parse and keeps
							// defaultDuration.
							frame.duration = Integer.parseInt(frameElement.getAttribute("delay"));
						} catch (Exception ex) {
						}//try

						// 加入列队
						synchronized (this.frames) {
							this.frames.add(frame);
						}//synchronized
					}//if
				}//for
			}//if

		} catch (Exception ex) {
			// Any failure while reading is logged; frames added before it stay and are still
			// played.
			DebugLog.e(ex);
		} finally {
			// Closing the ZipInputStream also closes the caller's input stream.
			Closer.close(zipStream);
		}//try

		// 0为永远循环
		this.loopForever = (this.repeatCount == 0);

		// 显示首帧
		if (CollectionUtil.isAssigned(this.frames)) {
			this.showFrame(0, !this.slideMode);
			return true;
		}//if

		return false;
	}//openZip()

	/**
	 * 打开图像zip包，过时的图片包格式，每帧固定显示100毫秒
	 * 
	 * @param inputStream
	 *            Zip包流
	 */
	@Deprecated
	public boolean openZipLegacy(InputStream inputStream) {

		// 清空动画播放器，收回占用资源
		this.close();
		this.stopped = false;

		ZipInputStream zipStream = null;
		try {
			zipStream = new ZipInputStream(inputStream);
			// Every non-directory entry is tried as an image whatever its name, and each one that
			// decodes becomes a 100 ms frame. repeatCount and loopForever keep whatever the
			// previous open set.
			for (ZipEntry zipEntry; (zipEntry = zipStream.getNextEntry()) != null;) {
				if (zipEntry.isDirectory())
					continue;

				// 界面图像
				Bitmap bitmap = null;
				try {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					IOUtil.streamBytes(zipStream, baos);
					baos.flush();
					byte[] bytes = baos.toByteArray();
					baos.close();

					// 生成图像
					bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				} catch (Exception ex) {
					DebugLog.e(ex);
				}//try

				if (bitmap == null)
					continue;

				// 帧
				Frame frame = new Frame();
				frame.image = bitmap;
				frame.duration = 100;
				frame.transition = Transition.TYPE_DEFAULT_REPLACE;

				// 加入列队
				synchronized (this.frames) {
					this.frames.add(frame);
				}//synchronized
			}//for
		} catch (Exception ex) {
			DebugLog.e(ex);
		} finally {
			Closer.close(zipStream);
		}//try

		// 显示首帧
		if (CollectionUtil.isAssigned(this.frames)) {
			this.showFrame(0, !this.slideMode);
			return true;
		}//if

		return false;
	}//openZipLegacy()

	/** 暂停动画播放 */
	public void pause() {

		// paused makes a worker that is running a transition return before it sets currentFrame,
		// and clearing threads stops timer threads from moving on. currentFrame is kept for
		// resume.
		this.paused = true;
		synchronized (this.threads) {
			this.threads.clear();
		}//synchronized
	}//pause()

	/** 继续播放当前动画 */
	public void resume() {

		// 是否已暂停播放
		if (!this.paused)
			return;

		// resume shows currentFrame again rather than the next frame, so that frame's full
		// duration is waited again. If the frame has a blinds transition, it slides from its image
		// onto itself.
		if (this.isOpened())
			// 显示当前帧
			showFrame(this.currentFrame, !this.slideMode);
	}//resume()

	/** 注册动画播放结束监听器 */
	public void setOnPlayStateChangeListener(RepeatEndListener listener) {
		this.repeatEndListener = listener;
	}//setOnPlayStateChangeListener()

	/** 停止并关闭动画 */
	public void stop() {
		// Set before close so that a timer thread waking after the clear reports
		// onRepeatEnd(true).
		this.stopped = true;
		this.close();
	}//stop()

}
