package annotation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import app.collaboration.api.QuadSelection;
import app.resources2.UiStrings;
import app.util3.CollectionUtil;
import app.util3.GeometryUtil;
import udk.android.reader.pdf.PDF;

/**
 * The Class UnderlineAnnotation.
 */
public class UnderlineAnnotation extends MarkupAnnotation {

	/** The Constant TYPE. */
	public static final String TYPE = "Underline";

	/** The segments. **/
	public List<Segment> segments;
	
	
	/**
	 * Instantiates a new underline annotation.
	 *
	 * @param pdf the pdf
	 * @param type the type
	 * @param coords the coords
	 * @param quads the quads
	 */
	public UnderlineAnnotation(PDF pdf, int type, double[] coords, List<QuadSelection> quads) {
		super(pdf, type, coords, quads);
	}

	@Override
	public void draw(Canvas canvas, float zoomLevel) {
		// Segments are built whenever quads were set non-null, so they exist past this check.
		if(CollectionUtil.isEmpty(this.getQuads()) == true){
			return;
		}
		
		Paint p = this.getPaint();
		
		// Rotate and Draw rect
		for(Segment segment : this.segments) {
			// Translate by the zoomed top-left, then scale, then rotate, so the zoom-1 path turns
			// around the quad's top-left corner.
			canvas.save();
			// Set Translate
			canvas.translate(segment.getX() * zoomLevel, segment.getY() * zoomLevel);
			// Set Scale
			canvas.scale(zoomLevel, zoomLevel);
			// Rotate
			canvas.rotate(segment.getRotation());
			// Draw Rect
			canvas.drawPath(segment.getPath(), p);
			canvas.restore();
		}
	}

	@Override
	public String getDisplayedTypeName() {
		return UiStrings.UNDERLINE;
	}
	
	@Override
	public String getTypeName() {
		// Always return Type_Underline
		return "Underline";
	}
	
	@Override
	public boolean isBitmapLookupTimePredraw() {
		return true;
	}
	
	@Override
	public boolean isDelegatedDraw() {
		return false;
	}

	/**
	 * Sets the quads.
	 * Underline needs rotation and its rectangle area to draw underline.
	 *
	 * @param quads the new quads
	 */
	@Override
	public void setQuads(List<QuadSelection> quads) {
		super.setQuads(quads);
		
		// null quads leave the previous segments in place.
		if(this.isDelegatedDraw() == false && quads != null) {
			ArrayList<Segment> segments = new ArrayList<Segment>();
			
			for(QuadSelection quad : quads) {
				double[] doubleCoords = quad.getPgPts();
				// Device points at zoom 1; draw scales them by zoomLevel later.
				int[] coords = this.getAnnotationManager().devPts(this.getPage(), 1, doubleCoords);
				
				// Point order is taken as top-left, top-right, bottom-left in the first six
				// values.
				PointF topLeft = new PointF(coords[0], coords[1]);
				PointF topRight = new PointF(coords[2], coords[3]);
				PointF bottomLeft = new PointF(coords[4], coords[5]);
				
				// Calculate radian and convert degree
				double positiveXAxisRadian = Math.atan2(topRight.y - topLeft.y, topRight.x - topLeft.x);
				// Get width
				float width = GeometryUtil.distance(topLeft, topRight);
				// Get height
				float height = GeometryUtil.distance(topLeft, bottomLeft);
				
				// The underline is the bottom tenth of the quad height: height 20 gives a band
				// from 18 to 20.
				RectF rect = new RectF(0, height - (height / 10), width, height);
				Path path = new Path();
				path.addRect(rect, Path.Direction.CW);
				
				Segment segment = new Segment();
				// Degrees, because Canvas.rotate takes degrees.
				segment.setRotation((float) GeometryUtil.toDegree(positiveXAxisRadian));
				segment.setX(topLeft.x);
				segment.setY(topLeft.y);
				segment.setPath(path);
				
				segments.add(segment);
			}
			
			// segments must keep no field initializer: setQuads runs from the super constructor,
			// and an initializer would run afterwards and overwrite this list.
			this.segments = segments;
		}
	}
}
