/*
 * Base for text-markup annotations whose shape is a list of quads. The constructor stores the
 * quads through the overridable setQuads, so a subclass override such as UnderlineAnnotation's
 * runs before that subclass's constructor body. It then creates a colour paint only for
 * annotations that draw themselves. Hit tests and XFDF export walk the same quad list.
 */
package annotation;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;

import org.w3c.dom.Element;

import app.collaboration.api.QuadSelection;
import app.util3.CollectionUtil;
import app.util3.GeometryUtil;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;

/**
 * The Class MarkupAnnotation.
 */
public abstract class MarkupAnnotation extends DisplayableAnnotation {

	/** The quads. */
	public List<QuadSelection> quads;
	
	public Paint paint;
	
	/**
	 * Instantiates a new markup annotation.
	 *
	 * @param pdf the pdf
	 * @param type the type
	 * @param coords the coords
	 * @param quads the quads
	 */
	public MarkupAnnotation(PDF pdf, int type, double[] coords, List<QuadSelection> quads) {
		super(pdf, type, coords);
		this.setQuads(quads);
		
		// This is asked during construction, so overrides must answer without relying on subclass
		// fields. Delegated-draw subclasses keep paint null.
		if(!this.isDelegatedDraw()) {
			this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		}
	}
	
	public Paint getPaint() {
		return this.paint;
	}
	
	/**
	 * Gets the quads.
	 *
	 * @return the quads
	 */
	public List<QuadSelection> getQuads() {
		return this.quads;
	}

	@Override
	public void exportToXFDF(AnnotationManager annotationManager, Element annotationElement) {
		super.exportToXFDF(annotationManager, annotationElement);
		
		List<QuadSelection> quads = this.getQuads();
		// Joins every quad's page points, in order, into one comma list and strips the final
		// comma. For example, two quads of eight numbers give sixteen values.
		StringBuffer coordsValueString = new StringBuffer();
		for(int index = 0, size = quads.size(); index < size; index++){
			QuadSelection quad = quads.get(index);
			double[] coords = quad.getPgPts();
			for(int jndex = 0; jndex < coords.length; jndex++){
				coordsValueString.append((coords[jndex]) + ",");
			}
		}
		
		annotationElement.setAttribute("coords", coordsValueString.toString().replaceAll(",$", ""));
	}

	@Override
	public boolean hitDistance(float zoomLevel, PointF point, List<PointF> polygon) {
		// Tolerance grows with zoom: a configured value of 5 at zoom 2 widens each quad rectangle
		// by 10 before the point test.
		float tolerance = LibConfiguration.ANNOTATION_CLEAR_TOLERANCE * zoomLevel;
		
		if(CollectionUtil.isAssigned(this.quads) == true){
			for(QuadSelection quad : this.quads){
				RectF r = quad.area(zoomLevel);
				
				// A quad with no assigned area is skipped, and the remaining quads are still
				// tested.
				if(CollectionUtil.isAssigned(r) == true && GeometryUtil.expand(r, tolerance).contains(point.x, point.y) == true){
					return true;
				}
			}
		}
		
		return false;
	}

	@Override
	public boolean hitTest(float x, float y, float zoomLevel) {
		// With no quads nothing can be hit; otherwise the first quad that reports a hit ends the
		// search.
		if(CollectionUtil.isEmpty(this.quads) == true){
			return false;
		} else {
			for(QuadSelection quad : this.quads){
				if(quad.hitTest(x, y, zoomLevel)){
					return true;
				}
			}
			
			return false;
		}
	}
	
	@Override
	public void setArgb(int argb) {
		super.setArgb(argb);
		
		// The colour is read back through getArgb. The paint is recoloured only if this annotation
		// created one.
		if(this.paint != null) {
			this.paint.setColor(this.getArgb());
		}
	}
	
	/**
	 * Sets the quads.
	 *
	 * @param quads the new quads
	 */
	public void setQuads(List<QuadSelection> quads) {
		this.quads = quads;
	}
	

	/**
	 * Holds one drawable piece of a markup: a path in local unrotated coordinates, an origin x, y
	 * and a rotation in degrees. UnderlineAnnotation translates by the origin times zoom, scales
	 * by zoom, rotates, then draws the path.
	 */
	public class Segment {
		public Path path;
		
		/** x, y are device coordinates at zoom level 1. **/
		public float x, y;
		
		public float rotation;
		
		public float getRotation() {
			return this.rotation;
		}

		public void setRotation(float rotation) {
			this.rotation = rotation;
		}

		public void setPath(Path path) {
			this.path = path;
		}

		public float getX() {
			return this.x;
		}

		public void setX(float x) {
			this.x = x;
		}

		public float getY() {
			return this.y;
		}

		public void setY(float y) {
			this.y = y;
		}

		public Path getPath() {
			return this.path;
		}
	}
}
