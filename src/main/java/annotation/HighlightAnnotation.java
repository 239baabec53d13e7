/*
 * Draws text highlights as one rotated path per selected quad, blended with DARKEN so the text
 * underneath stays visible. setQuads stores the quads and rebuilds quadPaths from them. draw
 * replays each segment by translating to its origin, scaling and rotating. Turning on quiz
 * knowledge-tap mode removes the blend mode and rebuilds the paths as full square boxes.
 */
package annotation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import app.resources2.UiStrings;
import app.collaboration.api.QuadSelection;
import app.util3.CollectionUtil;
import app.util3.GeometryUtil;
import udk.android.reader.pdf.PDF;

public class HighlightAnnotation extends MarkupAnnotation {
    
    public static final String TYPE = "Highlight";
    public List<Segment> quadPaths;

    public HighlightAnnotation(PDF pdf, int page, double[] pgPts, List<QuadSelection> quads) {
        super(pdf, page, pgPts, quads);

        this.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
    }
    
    // builds one rotated path per quad; without hit the box is narrowed and gets rounded ends
    private void buildQuadPaths(List<QuadSelection> quads, boolean hit){
    	if(this.isDelegatedDraw() || quads == null)
    		return;
    	
    	List<Segment> segments = new ArrayList<Segment>();
    	for(QuadSelection quad : quads){
    		double[] pgPts = quad.getPgPts();
			// Points are mapped at scale 1, so the paths are in scale-1 units and draw scales
			// them. a, b and c are the first three corners: a to b runs along the text and a to c
			// across it.
			int[] devPts = getPdf().devPts(this.getPage(), 1, pgPts);
			
			PointF a = new PointF(devPts[0], devPts[1]);
			PointF b = new PointF(devPts[2], devPts[3]);
			PointF c = new PointF(devPts[4], devPts[5]);
			
			// This is the baseline angle; the path is built unrotated at the origin and turned
			// only when drawn.
			double theta = Math.atan2(b.y - a.y, b.x - a.x);
			
			float width = GeometryUtil.distance(a, b);
			float height = GeometryUtil.distance(a, c);
			
			Path quadPath = new Path();
    		RectF region;
    		if(hit){
    			region = new RectF(0, 0, width, height);
    		}else{
    			// A twentieth of the height is trimmed from the top and from the bottom. Height 20
    			// gives a box from 1 to 19 with radius 4.5, and the ovals centred on each end make
    			// rounded caps.
    			region = new RectF(0, (height / 10f) / 2, width, height - (height / 10f / 2));
            	float borderRadius = region.height() / 4;
    			RectF leftBorder = new RectF(region.left - borderRadius, region.top, region.left + borderRadius, region.bottom);
    			RectF rightBorder = new RectF(region.right - borderRadius, region.top, region.right + borderRadius, region.bottom);
    			quadPath.addOval(leftBorder, Path.Direction.CW);
    			quadPath.addOval(rightBorder, Path.Direction.CW);
    		}
    		quadPath.addRect(region, Path.Direction.CW);
    		Segment s = new Segment();
			s.setRotation((float) GeometryUtil.toDegree(theta));
			s.setX(a.x);
			s.setY(a.y);
			s.setPath(quadPath);
			segments.add(s);
    	}
    	
    	this.quadPaths = segments;
    }

    @Override
    public void draw(Canvas canvas, float bitmapScale) {
		if (CollectionUtil.isEmpty(this.getQuads()))
			return;

		Paint paint = this.getPaint();
		if (this.isQuizToggleLayer())
			paint.setAlpha(this.getAlpha());

		for (Segment s : this.quadPaths) {
			canvas.save();

			// Translating, then scaling, then rotating places the scale-1 path at a's screen
			// position and turns it about a.
			canvas.translate(s.getX() * bitmapScale, s.getY() * bitmapScale);
			canvas.scale(bitmapScale, bitmapScale);
			canvas.rotate(s.getRotation());

			canvas.drawPath(s.getPath(), paint);

			canvas.restore();
		}
	}

    @Override
    public String getDisplayedTypeName() {
    	return UiStrings.HIGHLIGHT;
    }

    @Override
    public String getTypeName() {
        return TYPE;
    }

    @Override
    public boolean isBitmapLookupTimePredraw() {
        return true;
    }

    @Override
    public boolean isDelegatedDraw() {
        return false;
    }

    @Override
    public void setQuads(List<QuadSelection> quads) {
        super.setQuads(quads);
        
        buildQuadPaths(quads, false);
    }
    
    @Override
    public void setQuizToggleLayerKnowledgeTap(boolean quizToggleLayerKnowledgeTap){
        super.setQuizToggleLayerKnowledgeTap(quizToggleLayerKnowledgeTap);
        
        if(quizToggleLayerKnowledgeTap){
        	// Without DARKEN the paint covers what lies below. The paths are rebuilt with hit
        	// true, so the whole quad box is filled.
        	this.getPaint().setXfermode(null);
        	buildQuadPaths(this.getQuads(), true);
        }
    }
}
