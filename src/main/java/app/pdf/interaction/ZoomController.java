/*
 * Drives zooming of a PDF page view in three modes: two-finger pinch, continuous press, and direct
 * animated moves. It keeps a working zoom (tempZoom) and page rectangle in view coordinates
 * (tempBounds), and each call to updateTouchZoom advances them one step for the active mode. Entry
 * points such as zoomAtDoubleTap, zoomToFitAt and animateToFit compute a target, and
 * startZoomAnimation clamps it to the view and activates DIRECTLY mode. Activation takes the
 * interaction service through prohibit, and deactivation returns it through permit. Listeners hear
 * of activation on a new thread, and they get onBeforeZoomEnd and onZoomEnd around deactivation in
 * finishZoom.
 */
package app.pdf.interaction;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import app.util3.DebugLog;
import app.util3.GeometryUtil;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.reader.view.pdf.PDFView;

public class ZoomController
{
	///////////////////////////////////////////////////////////////////////////////////////////////
	// 상수
	///////////////////////////////////////////////////////////////////////////////////////////////
	public enum FittingType
	{
		WIDTHFIT, HEIGHTFIT
	}

	/**
	 * These values go into zoomingType and pick the branch that updateTouchZoom runs; deactivate
	 * always sets NONE.
	 */
	public static final int ZOOMING_TYPE_NONE = 0;
	public static final int ZOOMING_TYPE_USER_INTERACTION_PINCH = 1;
	public static final int ZOOMING_TYPE_USER_CONTINUOUS_PRESS = 2;
	public static final int ZOOMING_TYPE_DIRECTLY = 3;

	///////////////////////////////////////////////////////////////////////////////////////////////
	// 멤버
	///////////////////////////////////////////////////////////////////////////////////////////////

	public PDFView pdfView;
	public PDF pdf;
	public PageViewController pageView;

	public ViewSizeHolder pageArea;
	public TouchState touchPoints;

	public boolean activated;
	public int zoomingType;
	public float lastDistance;

	public List<ZoomListener> listeners;

	/**
	 * Working zoom during a gesture. setZoomWithinLimits and adjustFinalizeZoom keep it within
	 * ZOOM_MIN..ZOOM_MAX, but a pinch can push it above ZOOM_MAX until the gesture finishes. It
	 * stays 0 until something sets it.
	 */
	public float tempZoom;
	/**
	 * In DIRECTLY mode this is the same object as animationState.startBounds, and updateTouchZoom
	 * moves its edges in place, so the start rectangle changes as well.
	 */
	public RectF tempBounds;

	/**
	 * Set by startZoomAnimation and cleared at the end of finishZoom; when it is null, finishZoom
	 * builds a state from the page view instead.
	 */
	public ZoomAnimationState animationState;

	/**
	 * Taken when the controller turns inactive; for 500 ms after it, updateTouchZoom may hand back
	 * lastBounds.
	 */
	public long zoomEndTime;
	/**
	 * The result of the previous updateTouchZoom call, which may be null.
	 */
	public RectF lastBounds;



	///////////////////////////////////////////////////////////////////////////////////////////////
	// 생성자 / ZoomListener 등록
	///////////////////////////////////////////////////////////////////////////////////////////////

	public ZoomController(PDFView pdfView, PDF pdf, ViewSizeHolder pageArea, PageViewController pageView, TouchState touchPoints)
	{
		this.pdfView = pdfView;
		this.pdf = pdf;
		this.pageArea = pageArea;
		this.pageView = pageView;
		this.touchPoints = touchPoints;

		this.listeners = new ArrayList<>();
	}

	/**
	 * The contains check keeps a listener from being registered twice, so it is never called twice
	 * per event.
	 */
	public void addListener(ZoomListener listener)
	{
		if (!this.listeners.contains(listener))
		{
			this.listeners.add(listener);
		}
	}

	public void removeListener(ZoomListener listener)
	{
		this.listeners.remove(listener);
	}

	/**
	 * The one call in this class, from applyActivation, passes a null state.
	 */
	public static void notifyZoomActivated(ZoomController controller, ZoomAnimationState animationState)
	{
		if (controller.listeners.size() > 0)
		{
			for (int i = 0; i < controller.listeners.size(); ++i)
			{
				ZoomListener listener = controller.listeners.get(i);
				if (listener != null)
				{
					listener.onZoomActivated(animationState);
				}
			}
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	// Public
	///////////////////////////////////////////////////////////////////////////////////////////////
	private void applyActivation(boolean activate, int zoomingType)
	{
		this.lastDistance = 0f;

		// 활성 상태 변경시 갱신
		if (activate != this.activated)
		{
			this.activated = activate;

			// 터치 활성인 경우
			if (activate)
			{
				// onZoomActivated runs on a separate thread, so it can run at the same time as the
				// caller and after this method returns.
				new Thread()
				{
					@Override
					public void run()
					{
						notifyZoomActivated(ZoomController.this, null);
					}
				}.start();
			}
			else
			{
				this.zoomEndTime = System.currentTimeMillis();
			}
		}

		this.zoomingType = zoomingType;

		if (!this.activated)
		{
			this.pdfView.getInteractionService().permit(this);
		}
	}

	// 화면을 꽉 채우기 위한 정렬 기준 산출
	public static FittingType calcurateSuitableFittingTypeForImageFull(ViewSizeHolder pageArea, PDF pdf, int page)
	{
		// 기본 최소 확대배율 산정을 위한 정렬 기준 산출
		float sizeRatio = (float)pageArea.width / pdf.getPageWidth100(page);
		float sizeRatioHeight = (float) pageArea.height / pdf.getPageHeight100(page);
		if (sizeRatio > sizeRatioHeight)
		{
			return FittingType.HEIGHTFIT;
		}
		else
		{
			return FittingType.WIDTHFIT;
		}
	}

	public FittingType calcurateSuitableFittingTypeForImageFull(int page)
	{
		return calcurateSuitableFittingTypeForImageFull(this.pageArea, this.pdf, page);
	}

	/**
	 * Turns the image-full choice around: WIDTHFIT becomes HEIGHTFIT, and anything else becomes
	 * WIDTHFIT.
	 */
	public FittingType calcurateSuitableFittingTypeForPaperFull(int page)
	{
		FittingType fittingType = calcurateSuitableFittingTypeForImageFull(page);
		if (fittingType == FittingType.WIDTHFIT)
		{
			return FittingType.HEIGHTFIT;
		}
		else
		{
			return FittingType.WIDTHFIT;
		}
	}

	// 기본 확대 배율 산정(필요시)
	public float computeDefaultZoom(int page)
	{
		// 기본 최소 확대배율 산정 (두 페이지 보기에서는 이미지 전체 기준)
		int minZoomAuto = !this.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() ? this.pdf.getMultiplConfigurationService().get_ZOOM_MIN_DEFAULT_METHOD() : 3;
		switch (minZoomAuto)
		{
			case 1: // 전체적으로 Width 기준
				return this.pdf.calcurateZoomForWidthFit(page, this.pageArea.width);

			case 2: // 전체적으로 Height 기준
				return this.pdf.calcurateZoomForHeightFit(page, this.pageArea.height);

			case 3: // 이미지 전체
				if (calcurateSuitableFittingTypeForImageFull(page) == FittingType.WIDTHFIT)
				{
					return this.pdf.calcurateZoomForWidthFit(page, this.pageArea.width);
				}
				else
				{
					return this.pdf.calcurateZoomForHeightFit(page, this.pageArea.height);
				}

			case 4: // 용지 전체
				if (calcurateSuitableFittingTypeForPaperFull(page) == FittingType.WIDTHFIT)
				{
					return this.pdf.calcurateZoomForWidthFit(page, this.pageArea.width);
				}
				else
				{
					return this.pdf.calcurateZoomForHeightFit(page, this.pageArea.height);
				}

			default:
				return 0.5f;
		}
	}

	/**
	 * Settles a gesture. Above ZOOM_MAX it animates back to ZOOM_MAX around the view center. Below
	 * the default zoom it animates to the width or height fit given by getFittingType, and with no
	 * fit type it does nothing. Otherwise it finishes at once.
	 */
	public void animateToFit()
	{
		// 최대 확대배율보다 더 확대되었을 때, 최대배율로 제한하고, 이후, 중앙 기준으로 돌아오게 함
		if (this.tempZoom > LibConfiguration.ZOOM_MAX)
		{
			PointF viewCenter = this.pageArea.centerF();
			float currZoom = this.tempZoom;
			RectF currBounds = this.tempBounds;
			float targetZoom = LibConfiguration.ZOOM_MAX;

			this.zoomFromPoint(currZoom, currBounds, targetZoom, viewCenter.x, viewCenter.y, LibConfiguration.ZOOM_FOCUS_TO_VIEW_CENTER);
		}
		// 이전 화면 상태가 기본 화면 배율보다 작을 때, 화면 내 중앙 기준 기본 화면 배율로 이동시킴
		else if (this.tempZoom > 0 && this.tempZoom < this.computeDefaultZoom(this.pdf.getPage()))
		{
			FittingType fittingType = this.getFittingType(this.pdf.getPage());
			if (fittingType == FittingType.WIDTHFIT)
			{
				PointF viewCenter = this.pageArea.centerF();
				float currZoom = this.tempZoom;
				RectF currBounds = this.tempBounds;
				float targetZoom = this.pdf.calcurateZoomForWidthFit(this.pageArea.width);
				this.zoomFromPoint(currZoom, currBounds, targetZoom, viewCenter.x, viewCenter.y, LibConfiguration.ZOOM_FOCUS_TO_VIEW_CENTER);
			}
			else if (fittingType == FittingType.HEIGHTFIT)
			{
				PointF viewCenter = this.pageArea.centerF();
				float currZoom = this.tempZoom;
				RectF currBounds = this.tempBounds;
				float targetZoom = this.pdf.calcurateZoomForHeightFit(this.pageArea.height);
				this.zoomFromPoint(currZoom, currBounds, targetZoom, viewCenter.x, viewCenter.y, LibConfiguration.ZOOM_FOCUS_TO_VIEW_CENTER);
			}
		}
		// 일반 상황 처리, 기본 화면 배율보다 크거나 같을 때
		else
		{
			this.finishZoom();
		}
	}

	/**
	 * At or above ZOOM_MAX a double tap returns to the fit zoom; otherwise it multiplies the zoom
	 * and caps the result. Example with a ratio of 2 and a max of 4: zoom 3 gives 6, which is
	 * capped to 4, and the next tap returns to the fit zoom.
	 */
	public void zoomAtDoubleTap(float ptViewX, float ptViewY)
	{
		if (this.pageView.getZoom() >= LibConfiguration.ZOOM_MAX)
		{
			this.zoomToFitAt(ptViewX, ptViewY);
		}
		else
		{
			float zoom = this.pageView.getZoom() * LibConfiguration.ZOOM_INCREASE_RATIO_WITH_DOUBLETAB;
			this.zoomToAt(zoom > LibConfiguration.ZOOM_MAX ? LibConfiguration.ZOOM_MAX : zoom, ptViewX, ptViewY, LibConfiguration.ZOOM_FOCUS_TO_VIEW_CENTER);
		}
	}


	/**
	 * The starting zoom comes from pdf, while the starting rectangle comes from pageView.
	 */
	public void zoomToAt(float zoom, float ptViewX, float ptViewY, boolean focusToViewCenter)
	{
		float currZoom = this.pdf.getZoom();
		RectF currBounds = this.pageView.getBounds();

		this.zoomFromPoint(currZoom, currBounds, zoom, ptViewX, ptViewY, focusToViewCenter);
	}

	public void zoomFromPoint(float currZoom, RectF currBounds, float zoom, float ptViewX, float ptViewY, boolean focusToViewCenter)
	{
		try
		{
			// The scale factor is the ratio of target to current zoom (1.0 to 2.0 gives 2). The
			// tapped point serves as the first anchor, and the second anchor is the view center
			// when focusToViewCenter is set, or the tapped point again when it is not.
			RectF targetBounds = GeometryUtil.zoomedRect(currBounds, new PointF(ptViewX, ptViewY), focusToViewCenter ? new PointF(this.pageArea.width / 2, this.pageArea.height / 2) : new PointF(ptViewX, ptViewY), zoom / currZoom);

			startZoomAnimation(currZoom, currBounds, zoom, targetBounds, false);
		}
		catch (Exception e)
		{
			// Any exception from the geometry is logged, and the zoom is dropped without
			// animating.
			DebugLog.e(e);
		}
	}

	/**
	 * Returns at once while the view's animation service is active. Otherwise it prohibits other
	 * interaction and changes the caller's endBounds object in place. It then clamps that
	 * rectangle to the view and switches to DIRECTLY mode.
	 */
	public void startZoomAnimation(float startZoom, RectF startBounds, float endZoom, RectF endBounds, boolean dontChangeScrollLockState)
	{
		if (this.pdfView.getAnimationService().isActivated())
		{
			return;
		}

		this.pdfView.getInteractionService().prohibit(this);

		this.animationState = new ZoomAnimationState();
		this.animationState.startZoom = startZoom;
		this.animationState.startBounds = startBounds;
		this.animationState.focus = new PointF(this.pageArea.width / 2, this.pageArea.height / 2);

		this.animationState.endZoom = endZoom;
		this.animationState.endBounds = endBounds;
		this.animationState.dontChangeScrollLockState = dontChangeScrollLockState;

		// 애니메이션 적용전 시작과 타겟 화면 가로/세로 좌표 조정
		this.tempBounds = this.animationState.startBounds;

		float boundsWidth = endBounds.right - endBounds.left;
		float boundsHeight = endBounds.bottom - endBounds.top;

		float viewWidth = this.pageArea.width;
		float viewHeight = this.pageArea.height;

		// 가로 좌표 조정
		// 화면 가로사이즈가 화면보다 작을 경우, 화면 가로사이즈 가운데 지점으로 설정함
		if (this.pageArea.innerWidth(boundsWidth))
		{
			this.animationState.endBounds.left = this.pageArea.width / 2 - boundsWidth / 2;
			this.animationState.endBounds.right = this.animationState.endBounds.left + boundsWidth;
		}
		else
		{
			// 타겟이 왼쪽으로 치우친 경우
			if (this.animationState.endBounds.left > 0)
			{
				this.animationState.endBounds.left = 0;
				this.animationState.endBounds.right = this.animationState.endBounds.left + boundsWidth;
			}
			// 타겟이 오른쪽으로 치우친 경우
			else if (this.animationState.endBounds.right < viewWidth)
			{
				this.animationState.endBounds.right = viewWidth;
				this.animationState.endBounds.left = this.animationState.endBounds.right - boundsWidth;
			}
		}

		// 세로 좌표 조정
		// 화면 세로사이즈가 화면보다 작을 경우, 화면 세로사이즈 가운데 지점으로 설정함
		if (this.pageArea.innerHeight(boundsHeight))
		{
			// Vertical clamp, the same as the horizontal one: a fitting target is centered, and a
			// taller one is shifted so its top or bottom meets the view edge.
			this.animationState.endBounds.top = this.pageArea.height / 2 - boundsHeight / 2;
			this.animationState.endBounds.bottom = this.animationState.endBounds.top + boundsHeight;
		}
		else
		{
			// 타겟이 위쪽으로 치우친 경우
			if (this.animationState.endBounds.top > 0)
			{
				this.animationState.endBounds.top = 0;
				this.animationState.endBounds.bottom = this.animationState.endBounds.top + boundsHeight;
			}
			// 타겟이 아래쪽으로 치우친 경우
			else if (this.animationState.endBounds.bottom < viewHeight)
			{
				this.animationState.endBounds.bottom = viewHeight;
				this.animationState.endBounds.top = this.animationState.endBounds.bottom - boundsHeight;
			}
		}

		// Activation comes last, so animationState and tempBounds are ready when updateTouchZoom
		// reads them in DIRECTLY mode.
		this.activate(ZoomController.ZOOMING_TYPE_DIRECTLY);
	}

	public boolean zoomByScale(float scale)
	{
		// scale is a fraction of tempZoom: 0.1 on 2.0 gives 2.2. The result is false when the
		// value had to be clamped.
		return this.setZoomWithinLimits(this.tempZoom + this.tempZoom * scale);
	}

	public void activate(int zoomingType)
	{
		this.applyActivation(true, zoomingType);
	}


	/**
	 * Acts only when tempZoom is outside ZOOM_MIN..ZOOM_MAX. It then rebuilds tempBounds from the
	 * page view's bounds, scaled by the ratio of clipped to current zoom around the midpoint of
	 * the fx/fy touch points.
	 */
	public void adjustFinalizeZoom()
	{
		float clipped;
		// 최대 배율 제한 처리
		if (this.tempZoom > LibConfiguration.ZOOM_MAX)
		{
			clipped = LibConfiguration.ZOOM_MAX;
		}
		// 최소 배율 제한 처리
		else if (this.tempZoom < LibConfiguration.ZOOM_MIN)
		{
			clipped = LibConfiguration.ZOOM_MIN;
		}
		else
		{
			return;
		}

		this.tempZoom = clipped;

		float targetZoom = this.tempZoom / this.pageView.getZoom();
		RectF rect = this.pageView.getBounds();
		PointF center = GeometryUtil.center(this.touchPoints.fx1, this.touchPoints.fy1, this.touchPoints.fx2, this.touchPoints.fy2);

		this.tempBounds = GeometryUtil.zoomedRect(rect, center, center, targetZoom);
	}


	/**
	 * Returns null for an unknown method; in that case zoomToFitAt and the lower branch of
	 * animateToFit do nothing.
	 */
	public FittingType getFittingType(int page)
	{
		// 기본 최소 확대배율 산정 (두 페이지 보기에서는 이미지 전체 기준)
		int minZoomAuto = !this.pdf.getMultiplConfigurationService().get_DOUBLE_PAGE_VIEWING() ? this.pdf.getMultiplConfigurationService().get_ZOOM_MIN_DEFAULT_METHOD() : 3;
		switch (minZoomAuto)
		{
			case 1: // 전체적으로 Width 기준
				return ZoomController.FittingType.WIDTHFIT;

			case 2: // 전체적으로 Height 기준
				return ZoomController.FittingType.HEIGHTFIT;

			case 3: // 이미지 전체
				return calcurateSuitableFittingTypeForImageFull(page);

			case 4: // 용지 전체
				return calcurateSuitableFittingTypeForPaperFull(page);

			default:
				return null;
		}
	}

	/**
	 * Listeners get onBeforeZoomEnd while the controller is still active and onZoomEnd after
	 * deactivate, with the same state object. For a pinch, an out-of-range zoom is clipped first.
	 * A state built here runs from the page view's zoom and bounds to tempZoom and tempBounds.
	 */
	public void finishZoom()
	{
		// 마무리 작업
		ZoomAnimationState state = this.animationState;
		if (state == null)
		{
			// 일반 터치 동작시(핀치)에 마무리 작업 전 zoom 정보 보정
			if (this.zoomingType == ZoomController.ZOOMING_TYPE_USER_INTERACTION_PINCH)
			{
				this.adjustFinalizeZoom();

			}
			// ZoomAnimationState 생성
			state = new ZoomAnimationState();
			state.startZoom = this.pageView.getZoom();
			state.startBounds = this.pageView.getBounds();
			state.endZoom = this.tempZoom;
			state.endBounds = this.tempBounds;
		}

		if (this.listeners.size() > 0)
		{
			for (int i = 0; i < this.listeners.size(); i++)
			{
				ZoomListener listener = this.listeners.get(i);
				if (listener != null)
				{
					listener.onBeforeZoomEnd(state);
				}
			}
		}

		// 비활성화
		this.deactivate();

		if (this.listeners.size() > 0)
		{
			for (int i = 0; i < this.listeners.size(); i++)
			{
				ZoomListener listener = this.listeners.get(i);
				if (listener != null)
				{
					listener.onZoomEnd(state);
				}
			}
		}

		// Clearing this after the callbacks means a later finishZoom builds its state from the
		// page view again.
		this.animationState = null;
	}

	public void zoomToFitAt(float ptViewX, float ptViewY)
	{
		float zoom = 0;

		FittingType fittingType = this.getFittingType(this.pdf.getPage());
		if (fittingType == FittingType.WIDTHFIT)
		{
			zoom = this.pdf.calcurateZoomForWidthFit(this.pageArea.width);
		}
		else if (fittingType == FittingType.HEIGHTFIT)
		{
			zoom = this.pdf.calcurateZoomForHeightFit(this.pageArea.height);
		}
		else
		{
			return;
		}

		this.zoomToAt(zoom, ptViewX, ptViewY, LibConfiguration.ZOOM_FOCUS_TO_VIEW_CENTER);
	}

	/**
	 * Stores zoom, clamped to ZOOM_MIN..ZOOM_MAX, and returns true only when no clamping was
	 * needed.
	 */
	public boolean setZoomWithinLimits(float zoom)
	{
		this.tempZoom = zoom;

		if (this.tempZoom < LibConfiguration.ZOOM_MIN)
		{
			this.tempZoom = LibConfiguration.ZOOM_MIN;
			return false;
		}
		if (this.tempZoom > LibConfiguration.ZOOM_MAX)
		{
			this.tempZoom = LibConfiguration.ZOOM_MAX;
			return false;
		}
		return true;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	// 터치 이벤트
	///////////////////////////////////////////////////////////////////////////////////////////////

	// 연속 탭에 의한 줌 동작 적용
	public void beginContinuousPressZoom()
	{
		// 상호작용 점유 획득
		this.pdfView.getInteractionService().prohibit(this);
		// 확대/축소 정보 시작 적용
		this.tempZoom = this.pageView.getZoom();
		// 연속 탭 확대/축소 적용
		this.activate(ZoomController.ZOOMING_TYPE_USER_CONTINUOUS_PRESS);
	}

	public void deactivate()
	{
		this.applyActivation(false, ZoomController.ZOOMING_TYPE_NONE);
	}

	/**
	 * Advances the active mode by one step and returns the rectangle to draw. The result is null
	 * when no mode applies or when the animation has just finished, unless the 500 ms fallback
	 * below supplies lastBounds.
	 */
	public RectF updateTouchZoom()
	{
		RectF result = null;

		// 핀치 확대일 때만 해당함
		if (this.zoomingType == ZoomController.ZOOMING_TYPE_USER_INTERACTION_PINCH)
		{
			// The 20 px check measures the x/y touch pair; the zoom ratio below compares the fx/fy
			// pair against it.
			float distance = GeometryUtil.distance(this.touchPoints.x1, this.touchPoints.y1, this.touchPoints.x2, this.touchPoints.y2);

			// 핀치 2 지점 간 거리가 너무 작은 경우 변경 사항 처리 방지
			if (distance < 20f)
			{
				result = this.tempBounds;
			}
			else
			{
				// 마지막 핀치 거리가 설정되지 않았을 때, 최초 터치 거리로 설정
				if (this.lastDistance <= 0)
				{
					this.lastDistance = distance;
				}
				this.lastDistance = distance;

				RectF srcRect = this.pageView.getBounds();
				RectF dstRect = new RectF(this.touchPoints.fx1, this.touchPoints.fy1, this.touchPoints.fx2, this.touchPoints.fy2);
				RectF prevRect = new RectF(this.touchPoints.x1, this.touchPoints.y1, this.touchPoints.x2, this.touchPoints.y2);

				// 두 손가락 간 이동 기준 줌 배율, 감도 적용 (1 초과 확대, 1 미만 축소)
				float calZoom = GeometryUtil.zoomIncreased(dstRect, prevRect) * LibConfiguration.ZOOM_SENSITIVITY - LibConfiguration.ZOOM_SENSITIVITY + 1;

				// 배율 적용 : 1 대비 손가락 이동 기준 배율을 곱하여 설정
				float zoom = this.pageView.getZoom() * calZoom;

				// 화면 확대/축소 제한이 지났을 때,
				if (zoom < LibConfiguration.ZOOM_MIN)
				{
					// 벗어난 경우에는 이전 화면 정보를 그대로 재사용한다.
					result = this.tempBounds;
				}
				else
				{
					PointF viewCenter = GeometryUtil.center(this.touchPoints.fx1, this.touchPoints.fy1, this.touchPoints.fx2, this.touchPoints.fy2);
					// MOVE_WHILE_TWO_FINGER_ZOOM 설정시 확대 기준점 이동도 함께 반영
					PointF moveCenter = LibConfiguration.MOVE_WHILE_TWO_FINGER_ZOOM ? GeometryUtil.center(this.touchPoints.x1, this.touchPoints.y1, this.touchPoints.x2, this.touchPoints.y2) : viewCenter;

					this.tempBounds = GeometryUtil.zoomedRect(srcRect, viewCenter, moveCenter, calZoom);
					this.tempZoom = zoom;

					result = this.tempBounds;
				}
			}
		}
		// 연속탭 확대/축소 적용
		else if (this.zoomingType == ZoomController.ZOOMING_TYPE_USER_CONTINUOUS_PRESS)
		{
			// tempZoom is changed elsewhere, for example by zoomByScale. Here it becomes bounds
			// scaled around the view center, relative to the page view's current zoom.
			PointF viewCenter = this.pageArea.centerF();

			float calZoom = this.tempZoom / this.pageView.getZoom();
			this.tempBounds = GeometryUtil.zoomedRect(this.pageView.getBounds(), viewCenter, viewCenter, calZoom);
			result = this.tempBounds;
		}
		// 일반 확대/축소 애니메이션 처리 동작
		else if (this.zoomingType == ZoomController.ZOOMING_TYPE_DIRECTLY)
		{
			// 목표 영역까지 남은 거리 계산
			float deltaLeft = this.animationState.endBounds.left - this.tempBounds.left;
			float deltaRight = this.animationState.endBounds.right - this.tempBounds.right;
			float deltaTop = this.animationState.endBounds.top - this.tempBounds.top;
			float deltaBottom = this.animationState.endBounds.bottom - this.tempBounds.bottom;

			float easing = LibConfiguration.ZOOM_EASING;
			if (easing < 0 || easing > 1)
			{
				easing = 1;
			}

			this.tempBounds.left += deltaLeft * easing;
			this.tempBounds.right += deltaRight * easing;
			this.tempBounds.top += deltaTop * easing;
			this.tempBounds.bottom += deltaBottom * easing;

			// 아래와 같이 좌표 이동이 1 픽셀 미만으로 될 때는 화면 상태 변경 부드러운 종료를 위한 처리를 진행
			if (Math.abs(deltaLeft) < 1 && Math.abs(deltaRight) < 1 && Math.abs(deltaTop) < 1 && Math.abs(deltaBottom) < 1)
			{
				this.finishZoom();
			}
			else
			{
				result = this.tempBounds;
			}
		}

		// 비활성화 직후 짧은 시간 내에는 마지막 화면 영역을 재사용
		if (result == null && LibConfiguration.PRIDICTION_LAST_ZOOMING_STATE && System.currentTimeMillis() - this.zoomEndTime < 500)
		{
			result = this.lastBounds;
		}
		// Overwritten on every call, so the fallback keeps returning the same rectangle until 500
		// ms pass and a null is stored.
		this.lastBounds = result;

		return result;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	// Property getter / setter
	///////////////////////////////////////////////////////////////////////////////////////////////
	public boolean isActivated()
	{
		return activated;
	}

	public boolean isActivatedAsUserContinuousPress()
	{
		return this.activated && this.zoomingType == ZOOMING_TYPE_USER_CONTINUOUS_PRESS;
	}

	public RectF getTempBounds()
	{
		return tempBounds;
	}

	public RectF lastTempBounds()
	{
		return this.tempBounds;
	}

	/**
	 * tempBounds is null until a gesture or an animation has set it, so lastTempX and lastTempY
	 * need one of those to have run first.
	 */
	public float lastTempX()
	{
		return this.tempBounds.left;
	}

	public float lastTempY()
	{
		return this.tempBounds.top;
	}

	public float lastTempZoom()
	{
		return this.tempZoom;
	}
}
