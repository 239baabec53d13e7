/*
 * Draws a screen (media) annotation and decides which touches count as hits on it. When
 * replacement content is enabled and available, draw resolves a poster holder once and paints
 * either its normal or its complete poster, stretched over the annotation area. Hit testing has
 * three modes: per-subtitle regions, fixed quiz bounds, or the base area. Each successful hit, or
 * a hit reported through setLastHittedQuizMediaSubtitleInfoInPreseter, stamps lastHitTime, and the
 * subtitle hit last is kept for other code to read.
 */
package annotation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import java.util.List;

import app.annotation.quiz.SubtitleInfo;
import app.collaboration.api.QuadSelection;
import app.pdf.interaction.PosterHolder;
import app.util3.CollectionUtil;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;

public class ScreenAnnotation extends MediaAnnotation {
	public static final String TYPE = "Screen";

	public long lastHitTime;
	
	public List<SubtitleInfo> quizMediaSubtitleInfos;
	public List<QuadSelection> quizBounds;
	public SubtitleInfo lastHittedQuizMediaSubtitleInfo;
	/**
	 * Resolved lazily in draw and then reused; it is not resolved again if the replace index
	 * changes later.
	 */
	public PosterHolder actionContent;
	public int quizSubtitlebackgroundRefNo;
	public boolean lastHittedAsContinuousPlay;
	
	public ScreenAnnotation(PDF pdf, int index, double lineDashPattern[], List<SubtitleInfo> quizMediaSubtitleInfos, List<QuadSelection> quizBounds, int quizSubtitlebackgroundRefNo) {
		super(pdf, index, lineDashPattern);
		
		this.quizMediaSubtitleInfos = quizMediaSubtitleInfos;
		this.quizBounds= quizBounds;
		this.quizSubtitlebackgroundRefNo = quizSubtitlebackgroundRefNo;
	}

	@Override
	public void draw(Canvas canvas, float zoom) {
		if (hasReplaceContent() && actionContent == null) {
			List<PosterHolder> posters = pdfOf(this).getActionContentReplaceList();
			int replaceIndex = getReplaceIndex();
			// The index is re-read and range-checked so that a shorter or empty poster list leaves
			// actionContent null instead of throwing.
			if (posters != null && posters.size() > 0 && replaceIndex >= 0 && replaceIndex < posters.size()) {
				actionContent = posters.get(getReplaceIndex());
			}
		}
		
		Bitmap bitmap = null;
		if (actionContent != null) {
			// Passed to the poster getters as the callback that asks the viewer to render again.
			Runnable request = new Runnable() {

				@Override
				public void run() {
					pdfOf(ScreenAnnotation.this).getViewer().requestRenderingInner();
				}
			};
			boolean complete = false;
			if (isScreenTogglePoster()) {
				String appearance = getApperanceName();
				if (appearance != null && !TextUtils.isEmpty(appearance)) {
					// Only the appearance named N1 selects the complete poster; any other name, or
					// a poster that is not screen-toggle, uses the normal one.
					if (appearance.equals("N1")) {
						complete = true;
					}
				}
			}
			if (complete) {
				bitmap = actionContent.getPosterComplete(request);
			} else {
				bitmap = actionContent.getPosterNormal(request);
			}
		}
		
		if (bitmap != null && !bitmap.isRecycled()) {
			RectF rect = area(1);
			// The zoom-1 area is used under a zoom-scaled canvas, and the whole bitmap is
			// stretched to fill it regardless of aspect ratio.
			if (rect != null && !rect.isEmpty()) {
				canvas.save();
				canvas.scale(zoom, zoom);
				Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
				Paint paint = new Paint();
				canvas.drawBitmap(bitmap, src, rect, paint);
				canvas.restore();
			}
		}
	}
	
	@Override
	public String getDisplayedTypeName() {
		return getTypeName();
	}
	
	public long getLastHitSuccess() {
		return lastHitTime;
	}

	public SubtitleInfo getLastHittedQuizMediaSubtitleInfo() { return lastHittedQuizMediaSubtitleInfo; }
	
	public List<QuadSelection> getQuizBounds() { return quizBounds; }
	
	public List<SubtitleInfo> getQuizMediaSubtitleInfos() { return quizMediaSubtitleInfos; }
	
	public int getQuizSubtitlebackgroundRefNo() { return quizSubtitlebackgroundRefNo; }
	
	@Override
	public String getTypeName() {
		return TYPE;
	}
	
	@Override
	public boolean hitTest(float zoom, float touchX, float touchY) {
		// Reset on every test; within this class only the setter turns it back on.
		lastHittedAsContinuousPlay = false;
		
		boolean exist = false;
		
		if (getPdf().isEdupdf() && CollectionUtil.isAssigned(quizMediaSubtitleInfos)) { 
			// [Edu] 자막별 영역 적중 검사
			if (super.hitTest(zoom, touchX, touchY)) {
				boolean continuousPlay = true;
				for (SubtitleInfo subtitleInfo : quizMediaSubtitleInfos) {
					List<QuadSelection> quards = subtitleInfo.getQuards();
					if (CollectionUtil.isAssigned(quards)) {
						for (QuadSelection quard : quards) {
							RectF bound = quard.area(zoom);
							// A region matches only if its subtitle is on this annotation's page.
							// The break leaves only the quad loop, so a later subtitle with a
							// matching region replaces the stored one.
							if (bound != null && bound.contains(touchX, touchY) && subtitleInfo.getPage() == getPage()) {
								exist = true;
								lastHittedQuizMediaSubtitleInfo = subtitleInfo;
								break;
							}
						}
						// Any subtitle that has regions, matched or not, turns off whole-area
						// hitting. For example, if two subtitles both have no quads, any touch
						// inside the area is a hit; if one of them has quads, a touch outside
						// those quads misses.
						continuousPlay = false;
					}
				}
				if (continuousPlay) { // 영역이 지정된 자막이 없으면 전체 영역을 적중으로 처리
					exist = true;
				}
			}
		} else if (getPdf().isEdupdf() && CollectionUtil.isAssigned(quizBounds)) {
			// Here the annotation's own area is not checked; only the quiz bounds decide the hit.
			for (QuadSelection quard : quizBounds) {
				RectF bounds = quard.area(zoom);
				if (bounds != null && bounds.contains(touchX, touchY)) {
					exist = true;
					break;
				}
			}
		}
		else {
			exist = super.hitTest(zoom, touchX, touchY);
		}
		
		if (exist) {
			// Recorded only on success, so getLastHitSuccess reports the time of the last actual
			// hit.
			lastHitTime = System.currentTimeMillis();
		}
		
		return exist;
	}
	
	private boolean hasReplaceContent() {
		// All three conditions must hold: the configuration flag, a non-negative replace index,
		// and an existing replace list. The index is range-checked against the list only in draw.
		if (!LibConfiguration.USE_MEDIA_EXTERN_RESOURCE) return false;
		int replaceIndex = getReplaceIndex();
		if (replaceIndex < 0) return false;
		return getPdf().getActionContentReplaceList() != null;
	}
	
	@Override
	public boolean isDelegatedDraw() {
		// Replacement posters are painted by this class's draw, so delegation is turned off while
		// they apply.
		if (hasReplaceContent()) return false;
		return super.isDelegatedDraw();
	}
	
	public boolean isLastHittedAsContinuousPlay() {
		return lastHittedAsContinuousPlay;
	}
	
	public void setLastHittedAsContinuousPlay(boolean lastHittedAsContinuousPlay) {
		this.lastHittedAsContinuousPlay = lastHittedAsContinuousPlay;
	}
	
	public void setLastHittedQuizMediaSubtitleInfoInPreseter(SubtitleInfo lastHittedQuizMediaSubtitleInfo) {
		// Stamps the hit time as if a hit test had succeeded, so time-based readers of
		// getLastHitSuccess treat it the same way.
		lastHitTime = System.currentTimeMillis();
		this.lastHittedQuizMediaSubtitleInfo = lastHittedQuizMediaSubtitleInfo;
	}

	public static PDF pdfOf(ScreenAnnotation cls) {
		return cls.getPdf();
	}
}
