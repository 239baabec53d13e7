/*
 * Models a link annotation whose draw paints nothing and which reports delegated drawing, so its
 * visible effect comes from drawLinkHighlight. That method first fills the link area with an
 * optional highlight paint, which setLinkHighlightColor creates on its first call. When the
 * advanced tapped-effect flag is on and tapped is set, it then overlays a tap mark whose shape
 * depends on highlightingMode. Links report themselves as not removable.
 */
package annotation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import app.util3.CollectionUtil;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;

/*
 * Link Annotation implementation
 * Its own drawing is delegated; drawLinkHighlight draws the link highlight
 * and the tapped effect.
 */
public class LinkAnnotation extends Annotation2 {

	public static final String TYPE = "Link";
	public static final String LINK_ANIMATION = "EZPDF_LINK.ANIMATION";
	public static final String LINK_COMPLETE_ANIMATION = "EZPDF_LINK.COMPLETE_ANIMATION";
	
	public Paint linkHighlightPaint;
	public Paint tapPaint; // USE_ANNOTATION_TAPPED_EFFECT_ADVANCED
	public boolean tapped; // USE_ANNOTATION_TAPPED_EFFECT_ADVANCED
	public int linkAnimation;
	public int linkCompleteAnimation;
	public String highlightingMode; // USE_ANNOTATION_TAPPED_EFFECT_ADVANCED
	
	public LinkAnnotation(PDF pdf, int type, double[] coords) {
		super(pdf, type, coords);

		// tapPaint exists only when this flag is on at construction, and drawLinkHighlight tests
		// the same flag before using it. Its 6-pixel stroke does not scale with zoom.
		if(LibConfiguration.USE_ANNOTATION_TAPPED_EFFECT_ADVANCED == true){
			this.tapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			this.tapPaint.setStyle(Paint.Style.STROKE);
			this.tapPaint.setColor(LibConfiguration.COLOR_32_FOR_LINK);
			this.tapPaint.setStrokeWidth(6);
		}

	}

	@Override
	public void draw(Canvas canvas, float zoomLevel) {
		// nothing to do; drawing is delegated.
	}
	
	public void drawLinkHighlight(Canvas canvas, float zoomLevel) {
		// Stays null until setLinkHighlightColor is first called, so a link without a colour gets
		// no base highlight.
		if(this.linkHighlightPaint != null)
			canvas.drawRect(this.area(zoomLevel), this.linkHighlightPaint);

		if(LibConfiguration.USE_ANNOTATION_TAPPED_EFFECT_ADVANCED == true && this.tapped == true){
			// Mode letters compare case-insensitively, and a null, empty or unknown mode draws no
			// tap mark even when tapped.
			if(CollectionUtil.isAssigned(this.highlightingMode) == true){
				if(this.highlightingMode.equalsIgnoreCase("I") == true){
					// Switches the shared tapPaint to FILL for this draw, then back to STROKE.
					this.tapPaint.setStyle(Paint.Style.FILL);
					canvas.drawRect(this.area(zoomLevel), this.tapPaint);
					this.tapPaint.setStyle(Paint.Style.STROKE);
				} else if(this.highlightingMode.equalsIgnoreCase("O") == true){
					canvas.drawRect(this.area(zoomLevel), this.tapPaint);
				} else if(this.highlightingMode.equalsIgnoreCase("P") == true){
					// Strokes an open path from bottom-left up to top-left and across to
					// top-right, marking only the left and top edges.
					RectF rect = this.area(zoomLevel);
					Path path = new Path();
					path.moveTo(rect.left,  rect.bottom);
					path.lineTo(rect.left,  rect.top);
					path.lineTo(rect.right,  rect.top);
					canvas.drawPath(path, this.tapPaint);
				}
			}
		}
	}

	@Override
	public String getDisplayedTypeName() {
		return this.getTypeName();
	}
	
	public int getLinkAnimation() {
		return this.linkAnimation;
	}

	public int getLinkCompleteAnimation() {
		return this.linkCompleteAnimation;
	}

	@Override
	public String getTypeName() {
		return TYPE;
	}

	@Override
	public boolean isDelegatedDraw() {
		return true;
	}
	
	@Override
	public boolean isRemovable() {
		return false;
	}

	public boolean isTapped(){
		return this.tapped;
	}
	
	public void setHighlightingMode(String highlightingMode){
		this.highlightingMode = highlightingMode;
	}

	public void setLinkAnimation(int linkAnimation) {
		this.linkAnimation = linkAnimation;
	}

	public void setLinkCompleteAnimation(int linkCompleteAnimation) {
		this.linkCompleteAnimation = linkCompleteAnimation;
	}

	/**
	 * Set highlight color of link tap.
	 * @param argb the color. like android color object.
	 */
	public void setLinkHighlightColor(int argb) {
		// Creates the paint lazily, so later calls recolour the same object.
		if(this.linkHighlightPaint == null)
			this.linkHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		this.linkHighlightPaint.setColor(argb);
	}

	public void setTapped(boolean tapped){
		this.tapped = tapped;
	}
}
