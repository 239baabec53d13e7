/*
 * Free-text annotation variant whose XFDF output carries a typewriter intent. It turns off the
 * border, inner-colour and scale options, and lets the box grow horizontally and shrink to fit its
 * text.
 */
package annotation;

import org.w3c.dom.Element;

import udk.android.reader.pdf.PDF;

public class FreeTextTypewriterAnnotation extends FreeTextAnnotation {

    public FreeTextTypewriterAnnotation(PDF pdf, int page, double[] pgPts) {
        super(pdf, page, pgPts);
    }

    @Override
    public void exportToXFDF(AnnotationManager annotationManager, Element annotationElement) {

        super.exportToXFDF(annotationManager, annotationElement);
        // Set after the superclass export so that this value replaces any intent attribute that
        // call wrote.
        annotationElement.setAttribute("intent", "FreeTextTypeWriter");
    }

    @Override
    public boolean isBorderStyleUsable() {
        return false;
    }

    @Override
    public boolean isBorderWidthUsable() {
        return false;
    }

    @Override
    public boolean isBoundsDecreasableForTextFit() {
        return true;
    }

    @Override
    public boolean isCheckHitArea() {
        return true;
    }

    @Override
    public boolean isHorizontalExpandable() {
        return true;
    }

    @Override
    public boolean isInnerColorUsable() {
        return false;
    }

    @Override
    public boolean isScaleAdjustable() {
        return false;
    }

}
