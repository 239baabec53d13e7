/*
 * Applies a color chosen in the picker to the property form: the main paint and swatch, then the
 * fill's alpha, then the text icon. It reaches the form's paints and views through its owning
 * listener and the static accessors.
 */
package app.pdf.interaction;

import annotation.IconBitmapCache;
import annotation.TextAnnotation;
import app.dialog.ColorWheel;
import app.util3.GeometryUtil;

public class ColorPickerCallback implements ColorWheel.OnColorChangedListener {

    public final ColorButtonClickListener owner;

    public ColorPickerCallback(ColorButtonClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void colorChanged(int color) {
        // Sets the whole picked color, alpha included, so getArgb returns it.
        AnnotationPropertyView.getColorPaint(owner.outer).setColor(color);
        AnnotationPropertyView.getColorSwatch(owner.outer).invalidate();
        // Keeps the fill's RGB but gives it the picked color's alpha, so both colors share one
        // opacity. This is skipped when the form has no inner swatch.
        if (owner.annotation.isInnerColorUsable() && AnnotationPropertyView.getInnerColorSwatch(owner.outer) != null) {
            int innerColor = AnnotationPropertyView.getInnerColorPaint(owner.outer).getColor();
            innerColor = GeometryUtil.applyAlpha(innerColor, GeometryUtil.getAlpha(color));
            AnnotationPropertyView.getInnerColorPaint(owner.outer).setColor(innerColor);
            AnnotationPropertyView.getInnerColorSwatch(owner.outer).invalidate();
        }
        // Redraws the icon in the new color, using the icon name currently shown. This is skipped
        // for non-text annotations, which have no icon view.
        if (owner.annotation instanceof TextAnnotation && AnnotationPropertyView.getIconImageView(owner.outer) != null) {
            AnnotationPropertyView.getIconImageView(owner.outer).setImageBitmap(
                    IconBitmapCache.getInstance().getColorApplyedBitmapForTextAnnotation(AnnotationPropertyView.getIconNameView(owner.outer).getText().toString(), color));
        }
    }
}
