/*
 * Holds an image stamp: its bitmap, source bounds and source path, which are set and read through
 * plain accessors. draw here paints nothing, and isDelegatedDraw reports true. Its XFDF export
 * adds the image data supplied by the annotation manager as an appearance element.
 */
package annotation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import org.w3c.dom.Element;

import app.resources2.UiStrings;
import app.util3.CollectionUtil;
import udk.android.reader.pdf.PDF;

public class StampAnnotation extends ShapeAnnotation {
    
    public static final String TYPE = "Stamp";
    public Bitmap src;
    public Rect srcBounds;
    public String srcPath;

    public StampAnnotation(PDF pdf, int page, double[] pgPts) {
        super(pdf, page, pgPts);
        
        // An alpha of 255 makes the stamp fully opaque by default.
        this.setAlpha(255);
    }

    @Override
    public void draw(Canvas canvas, float bitmapScale) {

    }
    
    @Override
    public void exportToXFDF(AnnotationManager annotationManager, Element annotationElement){
        super.exportToXFDF(annotationManager, annotationElement);
        
        String imageAnnotationData = annotationManager.getImageAnnotationToXFDF(this);
        // An empty result adds no appearance element, leaving only what the superclass export
        // wrote.
        if(!CollectionUtil.isEmpty(imageAnnotationData)){
            Element appearanceElement = annotationElement.getOwnerDocument().createElement("appearance");
            // The element is attached to the annotation before its text is set. The text is the
            // manager's string exactly as returned.
            annotationElement.appendChild(appearanceElement);
            appearanceElement.setTextContent(imageAnnotationData);
        }
    }

    @Override
    public String getDisplayedTypeName() {
    	return UiStrings.STAMP;
    }
    
    public Bitmap getSrc(){
    	return src;
    }
    
    public Rect getSrcBounds(){
        return this.srcBounds;
    }
    
    public String getSrcPath(){
        return this.srcPath;
    }

    @Override
    public String getTypeName() {
        return TYPE;
    }

    @Override
    public boolean isBorderWidthUsable() {
        return false;
    }

    @Override
    public boolean isColorUsable() {
        return false;
    }

    @Override
    public boolean isDelegatedDraw() {
        return true;
    }

    @Override
    public boolean isInnerColorUsable() {
        return false;
    }
    
    public void setSrc(Bitmap src){
        this.src = src;
    }
    
    public void setSrcBounds(Rect srcBounds){
        this.srcBounds = srcBounds;
    }
    
    public void setSrcPath(String srcPath){
        this.srcPath = srcPath;
    }
}
