/*
 * Draws strike-through lines as one thin rotated bar per selected quad. setQuads turns each quad
 * into a Segment that holds a path built at the origin, plus the quad's first corner and baseline
 * angle. draw translates to that corner, scales by bitmapScale and rotates before drawing the
 * path.
 */
package annotation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import app.resources2.UiStrings;
import app.collaboration.api.QuadSelection;
import app.util3.CollectionUtil;
import app.util3.GeometryUtil;
import udk.android.reader.pdf.PDF;

public class StrikeOutAnnotation extends MarkupAnnotation {
    
    public static final String TYPE = "StrikeOut";
    public List<Segment> quadPaths;

    public StrikeOutAnnotation(PDF pdf, int page, double[] pgPts, List<QuadSelection> quads) {
        super(pdf, page, pgPts, quads);
    }
    
    @Override
    public void draw(Canvas canvas, float bitmapScale){
        if(CollectionUtil.isEmpty(this.getQuads()))
            return;
        
        Paint paint = this.getPaint();
        
        for(Segment s : this.quadPaths){
        	canvas.save();

			// This order places the scale-1 path at a on screen and rotates it about a, so it
			// follows the text.
			canvas.translate(s.getX() * bitmapScale, s.getY() * bitmapScale);
			canvas.scale(bitmapScale, bitmapScale);
			canvas.rotate(s.getRotation());

			canvas.drawPath(s.getPath(), paint);
			
			canvas.restore();
        }
    }

    @Override
    public String getDisplayedTypeName() {
    	return UiStrings.STRIKEOUT;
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
        
        // The superclass has already stored the quads even when no paths are built here.
        if(this.isDelegatedDraw() || quads == null)
    		return;
    	
    	List<Segment> segments = new ArrayList<Segment>();
    	for(QuadSelection quad : quads){
    		double[] pgPts = quad.getPgPts();
			// Mapped at scale 1. a to b runs along the text and a to c across it, which gives the
			// bar's length and the line height.
			int[] devPts = getPdf().devPts(this.getPage(), 1, pgPts);
			
			PointF a = new PointF(devPts[0], devPts[1]);
			PointF b = new PointF(devPts[2], devPts[3]);
			PointF c = new PointF(devPts[4], devPts[5]);
			
			double theta = Math.atan2(b.y - a.y, b.x - a.x);
			
			float width = GeometryUtil.distance(a, b);
			float height = GeometryUtil.distance(a, c);
			
			// a thin bar through the vertical middle of the quad
			RectF region = new RectF(0, (height / 2f) - (height / 10f / 2f), width, (height / 2f) + (height / 10f / 2f));
    		// The bar is a tenth of the height and centred on it, so height 20 gives top 9 and
    		// bottom 11.
    		Path quadPath = new Path();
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
}
