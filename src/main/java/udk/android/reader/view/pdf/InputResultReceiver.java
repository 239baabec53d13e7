/*
 * When the soft keyboard reports that it is shown, moves the view so the free-text annotation's
 * cursor line sits inside the upper part of the view set by the configured height ratio.
 */
package udk.android.reader.view.pdf;

import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.inputmethod.InputMethodManager;

import annotation.FreeTextAnnotation;

import udk.android.reader.env.LibConfiguration;

/**
 * 입력 결과 수신 시 커서 줄로 화면 이동
 *
 */
public class InputResultReceiver extends ResultReceiver {
	private final DirectUserInputTask owner;
	public InputResultReceiver(DirectUserInputTask owner, Handler h) {
		super(h);

		this.owner = owner;
	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {

		// Any other result code leaves the view where it is.
		if (resultCode!=InputMethodManager.RESULT_UNCHANGED_SHOWN && resultCode!=InputMethodManager.RESULT_SHOWN){
			return;
		}

		// The target area is inset by 5 dp, and its height is limited by the configured ratio.
		// With a 1080×1920 view, 10 px padding and a ratio of 0.5, it is (10, 10, 1070, 950).
		float padding = LibConfiguration.dip2pixel(5);
		owner.view.getAnimationService().startMoveFocusImadiately(
				((FreeTextAnnotation)owner.annotation).getCursorLineBounds(owner.view.getZoom()),
				new RectF( padding , padding ,
						PDFView.getViewHelper(owner.view).width -padding,
						PDFView.getViewHelper(owner.view).height
								* LibConfiguration.AVAIL_VIEW_HEIGHT_RATIO_IN_DIRECT_USER_INPUT - padding
						));
	}
}
