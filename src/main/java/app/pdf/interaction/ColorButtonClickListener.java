/*
 * Opens the color picker for the main color of a property form. It starts from the form's current
 * color and passes that color's alpha as the initial opacity. The chosen color goes to a
 * ColorPickerCallback, which reaches the form through this listener's outer and annotation fields.
 */
package app.pdf.interaction;

import android.content.Context;
import android.view.View;

import annotation.Annotation2;
import app.dialog.ColorPickerDialog;
import app.resources2.UiStrings;
import app.util3.GeometryUtil;
import udk.android.reader.env.LibConfiguration;

public class ColorButtonClickListener implements View.OnClickListener {

    public final AnnotationPropertyView outer;
    public final Context context;
    public final Annotation2 annotation;
    public final String title;

    public ColorButtonClickListener(AnnotationPropertyView outer, Context context, Annotation2 annotation, String title) {
        this.outer = outer;
        this.context = context;
        this.annotation = annotation;
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        // Reads the paint when clicked rather than when built, so the picker starts from the
        // latest color, including opacity slider changes.
        ColorPickerDialog.buildAndShow(
                context
                , AnnotationPropertyView.getColorPaint(outer).getColor()
                , new ColorPickerCallback(this)
                , title
                , UiStrings.CONFIRM
                , LibConfiguration.getColorPickerConfigurationFile(context)
                , false
                , GeometryUtil.getAlpha(AnnotationPropertyView.getColorPaint(outer).getColor())
        );
    }
}
