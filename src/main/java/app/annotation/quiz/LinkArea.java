/*
 * Models a tappable region on one page that carries text, a destination URI and quiz subtitle
 * data, and decides whether a touch point falls inside it. hitTest tries up to three sources of
 * quads in a fixed priority, and which source applies depends on which setters have supplied data.
 */
package app.annotation.quiz;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;

import app.collaboration.api.QuadSelection;
import app.util3.CollectionUtil;
import udk.android.reader.view.pdf.PDFView;

public class LinkArea {

	public String text;
	
	public RectF bounds100;
	public String destURI;
	public int page;
	public int quizSubtitleBackgroundRefNo;
	public List<SubtitleInfo> subtitleInfos;

	public List<QuadSelection> quizBounds;
	
	public LinkArea(String text) {
		
		this.text = text;
	}
	
	public String getText() {
		return this.text;
	}
	
	/**
	 * Returns a copy, so changing the result leaves the stored bounds untouched.
	 */
	public RectF getBounds100() {
		return new RectF(this.bounds100);
	}

	public String getDestURI() {
		return destURI;
	}

	public int getPage() {
		return this.page;
	}

	public int getQuizSubtitleBackgroundRefNo() {
		return this.quizSubtitleBackgroundRefNo;
	}

	public List<SubtitleInfo> getSubtitleInfos() {
		return this.subtitleInfos;
	}

	/**
	 * A different page always misses. Once subtitleInfos is assigned, it alone decides, even when
	 * none of its quads hit, so quizBounds and the text-block lookup are skipped. Likewise, an
	 * assigned quizBounds shuts out the text-block lookup.
	 */
	public boolean hitTest(PDFView rootView, int page, float zoom, PointF hittedPoint100) {

		if (page != this.page) return false;

		// hit test against the highlight areas of the subtitles
		if (CollectionUtil.isAssigned(subtitleInfos)) {

			for (SubtitleInfo subtitleInfo : subtitleInfos) {
				// A subtitle without assigned quads is skipped rather than ending the test.
				List<QuadSelection> quards = subtitleInfo.getQuards();

				if (CollectionUtil.isAssigned(quards)) {
					for (QuadSelection eachQuad : quards) {
						if (eachQuad.hitTest(zoom, hittedPoint100.x, hittedPoint100.y)) return true;
					}
				}
			}
			return false;
		}

		if(CollectionUtil.isAssigned(this.quizBounds))
		{
			for(QuadSelection eachQuad : this.quizBounds)
			{
				if (eachQuad.hitTest(zoom, hittedPoint100.x, hittedPoint100.y)) return true;
			}
			return false;
		}

		// As the fallback, asks the view for text-block areas inside bounds100 at zoom 1.0f, then
		// tests them at the caller's zoom.
		List<QuadSelection> quards = rootView.getHittedTextBlockAreas(page, 1.0f, this.bounds100);

		if (CollectionUtil.isAssigned(quards)) {
			for (QuadSelection eachQuad : quards) {

				if (eachQuad.hitTest(zoom, hittedPoint100.x, hittedPoint100.y)) return true;
			}
		}
		return false;
	}

	public void setBounds100(RectF bounds100) {
		this.bounds100 = bounds100;
	}

	public void setDestURI(String destURI) {
		this.destURI = destURI;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setQuizBounds(List<QuadSelection> quards)
	{
		this.quizBounds = quards;
	}
	public void setQuizMediaSubtitleInfos(List<SubtitleInfo> subtitleInfos) {
		this.subtitleInfos = subtitleInfos;
	}
	public void setQuizSubtitleBackgroundRefNo(int quizSubtitleBackgroundRefNo) {
		this.quizSubtitleBackgroundRefNo = quizSubtitleBackgroundRefNo;
	}
}
