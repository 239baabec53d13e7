/*
 * Passes play-state events from an AnimatedImageView, on behalf of one annotation on one page, on
 * to PdfMediaController. Pause and repeat end send false to invokeAnimationObject, and resume
 * sends true. When a repeat ends, any linked object is told first, then the view is closed and its
 * overlay removed on the UI thread, and the annotation is marked as played.
 */
package app.pdf.interaction;

import app.animation.AnimatedImageView;
import annotation.Annotation2;
import annotation.AnnotationManager;
import udk.android.util.ThreadUtil;

///////////////////////////////////////////////////////////////////////////////////////////////
// 이미지 애니메이션 관리 콜백
///////////////////////////////////////////////////////////////////////////////////////////////
public class AnimationCallback implements AnimatedImageView.PlayStateListener
{
	public final PdfMediaController parent;
	public final int page;
	public final int animation;
	/**
	 * Only a value above zero makes onRepeatEnd notify the linked animation object; zero or a
	 * negative value skips that step.
	 */
	public final int pageSlideshowId;
	public final AnimatedImageView task;
	/**
	 * When true, onRepeatEnd redraws the annotation through delegate after the view is closed and
	 * before its overlay is removed.
	 */
	public final boolean update;
	public final AnnotationManager delegate;
	public final Annotation2 annotation;

	public AnimationCallback(PdfMediaController parent, int page, int animation, int pageSlideshowId, AnimatedImageView task, boolean update, AnnotationManager delegate, Annotation2 annotation)
	{
		this.parent = parent;
		this.page = page;
		this.animation = animation;
		this.pageSlideshowId = pageSlideshowId;
		this.task = task;
		this.update = update;
		this.delegate = delegate;
		this.annotation = annotation;
	}

	@Override
	public void onStarted()
	{
	}

	@Override
	public void onPaused()
	{
		PdfMediaController.invokeAnimationObject(this.parent, this.page, this.animation, false);
	}

	@Override
	public void onResumed()
	{
		PdfMediaController.invokeAnimationObject(this.parent, this.page, this.animation, true);
	}

	@Override
	public void onRepeatEnd(final boolean latestPlay)
	{
		// Sends the same false flag as onPaused, so the animation object is switched off before
		// any linked object hears about the end.
		PdfMediaController.invokeAnimationObject(this.parent, this.page, this.animation, false);

		// 연결된 애니메이션 객체가 있는 경우, 재생 종료 알리기 처리
		if (this.pageSlideshowId > 0)
		{
			PdfMediaController.getPdfView(this.parent).invokeLinkedAnimationObject(this.page, this.pageSlideshowId, 2);
		}

		// checkAndRunOnUiThread makes the close and overlay removal below run on the UI thread,
		// whichever thread reported the repeat end.
		ThreadUtil.checkAndRunOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				AnimationCallback.this.task.close();

				if (AnimationCallback.this.update)
				{
					AnimationCallback.this.delegate.updateAnnotationInstantNoDisplayForDelegateDrawOnly(AnimationCallback.this.annotation, false, true);
				}
				PdfMediaController.getDefaultContainer(AnimationCallback.this.parent).removeOverlay(AnimationCallback.this.task, false);

				// latestPlay 가 아닌 경우에만 실행되도록...
				if (latestPlay)
				{
					return;
				}

				PdfMediaController.markAnnotationPlayed(AnimationCallback.this.parent, AnimationCallback.this.annotation, true, false);
			}
		});
	}
}
