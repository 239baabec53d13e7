/*
 * Draws highlights over the PDF text that belongs to media playing in an AbstractMediaView. start
 * records the player and reads the screen annotation's subtitles. When there are none and
 * subtitle-only mode is off, it falls back to the quiz bounds. Each draw call then works on one
 * page. With subtitles, it fills the quads of the subtitle whose time range holds the player
 * position, rotated to the text direction, and on a subtitle change starts linked animations and
 * reports the text. Otherwise it fills every quiz rect on the page. start turns continuous
 * rendering on, and reset turns it off.
 */
package app.pdf.interaction;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import annotation.ScreenAnnotation;
import app.annotation.quiz.SubtitleInfo;
import app.annotation.ui.AbstractMediaView;
import app.collaboration.api.QuadSelection;
import app.resources2.UiFactory;
import app.util3.CollectionUtil;
import app.util3.DebugLog;
import app.util3.GeometryUtil;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.reader.view.pdf.PDFView;

/*
 *재생 중인 텍스트 강조 표시(Audio의 재생 텍스트 강조 표시)
 */
public class PlayingTextHighlighter {

	public AbstractMediaView player;
	public Uri mediaUri;
	public int color;

	/**
	 * Width of each quiz quad at scale 1 and their sum, filled by start.
	 */
	public float totalWidth;
	public float[] widths;
	public List<QuadSelection> bounds;
	public List<SubtitleInfo> subtitles;

	/**
	 * Subtitle drawn last, compared by identity to spot a change.
	 */
	public SubtitleInfo lastSubtitle;
	/**
	 * Whether subtitle text is also sent to the on-screen subtitle listener, read from the
	 * annotation in start.
	 */
	public boolean subtitleOnScreen;

	public PDFView pdfView;
	public PDF pdf;

	public PlayingTextHighlighter(PDFView pdfView) {
		super();

		this.pdfView = pdfView;
		this.pdf = pdfView.getPDF();
	}

	/**
	 * Clears media state, stops continuous rendering and asks for one more render so the highlight
	 * disappears; lastSubtitle, color and subtitleOnScreen are kept.
	 */
	public void reset() {
		player = null;
		mediaUri = null;

		totalWidth = 0;
		widths = null;
		bounds = null;

		subtitles = null;

		// 리셋, 다시 표시 한다
		pdfView.getRenderedPDF().setContinuousRendering(false);
		pdfView.requestRendering();
	}

	public void start(Uri mediaUri, long timeFrom, long timeTo, AbstractMediaView player, ScreenAnnotation pdfPageRendered,
	                  int color) {
		// Reset first so bounds left from earlier media never mix with the new ones.
		reset();

		this.player = player;
		this.color = color;
		this.mediaUri = mediaUri;

		subtitleOnScreen = pdf.getAnnotationBooleanValue(pdfPageRendered, "EEZPDF_SCREEN_SUBTILTE_ON_SCREEN",
				false);
		subtitles = pdfPageRendered.getQuizMediaSubtitleInfos();
		// 자막이 없으면 퀴즈 영역 전체를 강조 대상으로 삼는다
		if (CollectionUtil.isEmpty(subtitles) && !LibConfiguration.AUDIO_PLAY_WITH_TEXT_HIGHLIGHT_SUBTITLE_ONLY) {
			List<QuadSelection> quads = pdfPageRendered.getQuizBounds();

			// Quads are copied into a new list, so the stored bounds are not the annotation's own
			// list.
			ArrayList<QuadSelection> list = new ArrayList<QuadSelection>();

			if (CollectionUtil.isAssigned(quads))
				list.addAll(quads);
			if (CollectionUtil.isAssigned(list)) {
				widths = new float[list.size()];

				totalWidth = 0;
				for (int i = 0; i < widths.length; i++) {
					widths[i] = list.get(i).width(1);
					totalWidth += widths[i];
				}

				bounds = list;
			}
		}

		// 다시 표시 한다
		pdfView.getRenderedPDF().setContinuousRendering(true);
	}

	/**
	 * False when nothing is set up to highlight. A null uri or no player makes any set-up
	 * highlight match; otherwise the uri must equal the one given to start.
	 */
	public boolean matchesMedia(Uri mediaUri) {
		if (bounds == null && subtitles == null)
			return false;

		if (mediaUri == null || player == null)
			return true;

		return mediaUri.equals(this.mediaUri);
	}

	public void draw(Canvas canvas, int page, float zoom) {
		Paint PaintForPlayingText = UiFactory.getInstance().getPaintForPlayingText();
		// Subtitles and player are read into locals once, so a reset during this draw does not
		// change what it uses.
		List<SubtitleInfo> subtitles = this.subtitles;
		AbstractMediaView player = this.player;

		if (CollectionUtil.isAssigned(subtitles)) {
			if (player == null)
				return;
			int currentPosition = player.getCurrentPosition();

			SubtitleInfo subtitle = null;

			// Finds the first subtitle whose half-open range holds the position: 1500 matches
			// 1000–2000 but not 2000–3000.
			for (int i = 0; i < subtitles.size(); i++) {
				subtitle = subtitles.get(i);

				if (currentPosition >= subtitle.getRangeFrom() && currentPosition < subtitle.getRangeTo()) {

					break;
				} else {
					subtitle = null;
				}
			}

			if (subtitle != null) {
				List<QuadSelection> quards = subtitle.getQuards();
				// Copies the shared paint so the subtitle color does not reach other users of it.
				Paint temPaint = new Paint(PaintForPlayingText);
				temPaint.setColor(subtitle.getColor());
				if (CollectionUtil.isAssigned(quards)) {

					// 그리기 쿼드 반복
					Path path = new Path();

					for (QuadSelection quard : quards) {
						if (quard.getPage() != page)
							continue;

						double[] rectPt = quard.getPgPts();
						int[] devPt = pdf.devPts(quard.getPage(), zoom, rectPt);

						// devPts gives four device points as x,y pairs; points at 4-5, 6-7 and 0-1
						// are first taken as base corner, far corner and top corner.
						PointF pointLeftBottom = new PointF(devPt[4], devPt[5]);
						PointF pointRightTop = new PointF(devPt[6], devPt[7]);
						PointF pointLeftTop = new PointF(devPt[0], devPt[1]);

						// If the 4-5 point has the larger y, the roles move to points 0, 1 and 2,
						// so the base corner is the one of the two with the smaller y.
						if (pointLeftBottom.y > pointLeftTop.y) {
							pointLeftBottom = new PointF(devPt[0], devPt[1]);
							pointRightTop = new PointF(devPt[2], devPt[3]);
							pointLeftTop = new PointF(devPt[4], devPt[5]);
						}

						double degree = Math.atan2(pointRightTop.y - pointLeftBottom.y,
								pointRightTop.x - pointLeftBottom.x);

						float quadWidth = GeometryUtil.distance(pointLeftBottom, pointRightTop);
						float quadHeight = GeometryUtil.distance(pointLeftBottom, pointLeftTop);
						// The quad is rebuilt as an axis-aligned rect at the origin, padded on
						// every side by a twentieth of its height: height 40 gives 2 px.
						float average = quadHeight / 10 / 2.0f;
						RectF srcRect = new RectF(0 - average, 0 - average, quadWidth + average, quadHeight + average);

						Path localPath = new Path();
						localPath.addRect(srcRect, Path.Direction.CW);

						// 양 끝을 둥글게 만든다
						if (LibConfiguration.AUDIO_TEXT_HIGHLIGHT_ROUND_RECT) {
							// Each cap is an oval half the padded height wide, centred on one end
							// of the rect.
							float partH = srcRect.height() / 4;
							RectF leftCap = new RectF(srcRect.left - partH, srcRect.top, srcRect.left + partH,
									srcRect.bottom);
							RectF rightCap = new RectF(srcRect.right - partH, srcRect.top, srcRect.right + partH,
									srcRect.bottom);
							localPath.addOval(leftCap, Path.Direction.CW);
							localPath.addOval(rightCap, Path.Direction.CW);
						}

						// Rotate about the origin first, then translate, so the rect turns about
						// its base corner.
						Matrix matrix = new Matrix();
						matrix.postRotate((float) GeometryUtil.toDegree(degree), 0, 0);
						matrix.postTranslate(pointLeftBottom.x, pointLeftBottom.y);

						localPath.transform(matrix);

						path.addPath(localPath);
					}

					if (LibConfiguration.AUDIO_TEXT_HIGHLIGHT_USE_PAGE_INFO_COLOR) {
						int fillColor = temPaint.getColor();
						Bitmap bitmap = null;
						// 흰 바탕 위에 합성했을 때의 불투명 색상을 구한다
						try {
							bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
							bitmap.eraseColor(0x00000000);
							Canvas mCanvas = new Canvas(bitmap);
							mCanvas.drawColor(Color.WHITE);
							mCanvas.drawColor(fillColor);
							fillColor = bitmap.getPixel(0, 0);
						} catch (Throwable t) {
							DebugLog.e(t);
						} finally {
							if (bitmap != null && !bitmap.isRecycled())
								bitmap.recycle();
						}
						temPaint.setColor(fillColor);
					}

					// All quads of this page go out in one drawPath call.
					canvas.drawPath(path, temPaint);
				}

				// 자막이 바뀔 때만 애니메이션과 화면 자막을 갱신한다
				boolean notifyChange = lastSubtitle != subtitle;
				// Updated only while some subtitle matches, so a gap followed by the same subtitle
				// is not a change.
				lastSubtitle = subtitle;

				if (notifyChange) {
					SubtitleInfo.AnimationInfo aniInfo = subtitle.getAnimationInfo();
					if (aniInfo != null && aniInfo.getRefNum() > 0) {
						int currentPage = subtitle.getPage();

						// The linked animation is started at once on its own thread.
						new LinkAnimationThread(this, currentPage, aniInfo.getRefNum(), 2).start();

						if (aniInfo.getDuration() > 0) {
							final int playFrom;
							// A duration of 1 delays the follow-up until the subtitle ends: range
							// end 5000 at position 4200 gives 800 ms. Any other positive duration
							// is the delay in ms.
							if (aniInfo.getDuration() == 1) {
								playFrom = subtitle.getRangeTo() - currentPosition;
							} else {
								playFrom = aniInfo.getDuration();
							}

							pdfView.postDelayed(new StartTaskRunnable(this, subtitle.getPage(),
									aniInfo.getRefNum(), 1), playFrom);
						}
					}

					// The text is reported only when the annotation enabled on-screen subtitles
					// and a listener is set.
					if (subtitleOnScreen && pdfView.getOnMediaPlaySubtitleOnScreenListener() != null) {
						pdfView.getOnMediaPlaySubtitleOnScreenListener()
								.onPlaySubtitleOnScreen(subtitle.getText(), subtitle.getColor());
					}
				}
			}

		} else {
			// Works on a copy of bounds and returns when there are none.
			ArrayList<QuadSelection> quads = CollectionUtil.isEmpty(bounds) ? null : new ArrayList<>(bounds);

			if (CollectionUtil.isEmpty(quads))
				return;

			// The shared paint is copied only when start was given a color other than the
			// configured default.
			if (color != LibConfiguration.AUDIO_TEXT_HIGHLIGHT_COLOR) {
				PaintForPlayingText = new Paint(PaintForPlayingText);
				PaintForPlayingText.setColor(color);
			}

			for (QuadSelection bound : quads) {
				if (bound.getPage() != page)
					continue;

				RectF rect = bound.area(zoom);
				// After GeometryUtil.expand by a fifth of the height, the rect is widened on each
				// side by a fifth of its new height.
				rect = GeometryUtil.expand(rect, rect.height() / 5);

				rect.left = rect.left - (rect.height() / 5);
				rect.right = rect.right + (rect.height() / 5);
				if (LibConfiguration.AUDIO_TEXT_HIGHLIGHT_ROUND_RECT) {
					// The y radius is twice the x radius, both taken from the widened height.
					float rXYRadius = rect.height() / 5;
					float sXYRadius = rect.height() / 5 * 2;

					canvas.drawRoundRect(rect, rXYRadius, sXYRadius, PaintForPlayingText);
				} else {
					canvas.drawRect(rect, PaintForPlayingText);
				}
			}
		}
	}
}
