/*
 * Shows a modal properties editor for one annotation and, on confirm, writes back only the values
 * that differ from the annotation's current ones. run builds an AnnotationPropertyView inside a
 * ScrollView using the view's context, so it belongs on the UI thread. Each changed property goes
 * through its own AnnotationManager update call. Which properties are checked depends on the
 * annotation's usability flags and on its subtype (text, free text, line). Cancel only closes the
 * dialog and leaves the annotation untouched.
 */
package app.pdf.interaction;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.ScrollView;

import annotation.Annotation2;
import annotation.AnnotationManager;
import annotation.FreeTextAnnotation;
import annotation.LineAnnotation;
import annotation.TextAnnotation;
import annotation.UnknownAnnotation;
import app.resources2.UiStrings;
import app.util3.GeometryUtil;
import udk.android.reader.view.pdf.PDFView;
import udk.android.util.SystemUtil;

/**
 * Each run opens a fresh dialog; the view, annotation and manager are fixed at construction and
 * shared by every run.
 */
public class AnnotationPropertiesDialog implements Runnable {

    public final PDFView view;
    public final Annotation2 annotation;
    public final AnnotationManager service;

    public AnnotationPropertiesDialog(PDFView view, Annotation2 annotation, AnnotationManager service) {
        this.view = view;
        this.annotation = annotation;
        this.service = service;
    }

    @Override
    public void run() {
        final Context context = this.view.getContext();
        ScrollView scrollView = new ScrollView(context);
        final AnnotationPropertyView propertyView = new AnnotationPropertyView(context, this.annotation);
        scrollView.addView(propertyView);
        // SystemUtil decides per context whether the theme needs an explicit white background
        // behind the property view.
        if (SystemUtil.needWhiteBackgroundForTheme(context)) {
            scrollView.setBackgroundColor(Color.WHITE);
        }
        new AlertDialog.Builder(context).setTitle(UiStrings.PROPERTIES).setView(scrollView).setPositiveButton(UiStrings.CONFIRM, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Set when the alpha changes; later it forces the inner-color update even if the
                // fill itself is unchanged.
                boolean needAnnotationRefresh = false;
                // Colour-capable annotations carry transparency in the ARGB alpha. Other
                // annotations edit opacity alone, and an UnknownAnnotation gets neither.
                if (AnnotationPropertiesDialog.this.annotation.isColorUsable()) {
                    int newArgb = propertyView.getArgb();
                    if (newArgb != AnnotationPropertiesDialog.this.annotation.getArgb()) {
                        // Example: old 0x80FF0000 and new 0xFFFF0000 differ only in alpha (0x80 vs
                        // 0xFF), so the flag is set. A pure hue change from 0xFFFF0000 to
                        // 0xFF00FF00 leaves it false while still updating the colour.
                        needAnnotationRefresh = GeometryUtil.getAlpha(newArgb) != AnnotationPropertiesDialog.this.annotation.getAlpha();
                        AnnotationPropertiesDialog.this.service.updateAnnotationColorAndTransparency(context, AnnotationPropertiesDialog.this.annotation, newArgb);
                    }
                } else if (!(AnnotationPropertiesDialog.this.annotation instanceof UnknownAnnotation)) {
                    int newOpacity = propertyView.getOpacity();
                    if (newOpacity != AnnotationPropertiesDialog.this.annotation.getAlpha()) {
                        needAnnotationRefresh = true;
                        AnnotationPropertiesDialog.this.service.updateAnnotationTransparency(context, AnnotationPropertiesDialog.this.annotation, newOpacity);
                    }
                }
                // equals is called on the view's value, so the view must return non-null strings
                // for subject, author and icon name.
                String newSubject = propertyView.getSubject();
                if (!newSubject.equals(AnnotationPropertiesDialog.this.annotation.getSubject())) {
                    // Of all the update calls here, only the subject update takes no context.
                    AnnotationPropertiesDialog.this.service.updateAnnotationSubject(AnnotationPropertiesDialog.this.annotation, newSubject);
                }
                String newAuthor = propertyView.getAuthor();
                if (!newAuthor.equals(AnnotationPropertiesDialog.this.annotation.getAuthor())) {
                    AnnotationPropertiesDialog.this.service.updateAnnotationAuthor(context, AnnotationPropertiesDialog.this.annotation, newAuthor);
                }
                // The icon name applies only to text annotations and is compared against the
                // annotation's name.
                if (AnnotationPropertiesDialog.this.annotation instanceof TextAnnotation) {
                    TextAnnotation ta = (TextAnnotation) AnnotationPropertiesDialog.this.annotation;
                    String newName = propertyView.getIconName();
                    if (!newName.equals(ta.getName())) {
                        AnnotationPropertiesDialog.this.service.updateTextAnnotationName(context, ta, newName);
                    }
                }
                // This block is skipped entirely when neither border width nor border style can be
                // edited.
                if (AnnotationPropertiesDialog.this.annotation.isBorderWidthUsable() || AnnotationPropertiesDialog.this.annotation.isBorderStyleUsable()) {
                    float newBorderWidth = propertyView.getBorderWidth();
                    int newBorderStyle = AnnotationPropertiesDialog.this.annotation.getBorderStyle();
                    if (newBorderWidth != AnnotationPropertiesDialog.this.annotation.getBorderWidth() || newBorderStyle != AnnotationPropertiesDialog.this.annotation.getBorderStyle()) {
                        // For whichever of width or style is not usable, the annotation's own
                        // current value is passed, so the update never alters a non-editable
                        // attribute.
                        AnnotationPropertiesDialog.this.service.updateAnnotationBorder(context, AnnotationPropertiesDialog.this.annotation, !AnnotationPropertiesDialog.this.annotation.isBorderWidthUsable() ? AnnotationPropertiesDialog.this.annotation.getBorderWidth() : newBorderWidth, !AnnotationPropertiesDialog.this.annotation.isBorderStyleUsable() ? AnnotationPropertiesDialog.this.annotation.getBorderStyle() : newBorderStyle);
                    }
                }
                if (AnnotationPropertiesDialog.this.annotation.isInnerColorUsable()) {
                    boolean newHasInnerArgb = propertyView.isHasInnerArgb();
                    int newInnerArgb = propertyView.getInnerArgb();
                    // The update fires on a change to the fill flag or the fill colour, or when
                    // needAnnotationRefresh was set by an alpha change above.
                    if (AnnotationPropertiesDialog.this.annotation.isHasInnerArgb() != newHasInnerArgb || AnnotationPropertiesDialog.this.annotation.getInnerArgb() != newInnerArgb || needAnnotationRefresh) {
                        AnnotationPropertiesDialog.this.service.updateAnnotationInnerColor(context, AnnotationPropertiesDialog.this.annotation, newHasInnerArgb, newInnerArgb);
                    }
                }
                if (AnnotationPropertiesDialog.this.annotation instanceof FreeTextAnnotation) {
                    FreeTextAnnotation fta = (FreeTextAnnotation) AnnotationPropertiesDialog.this.annotation;
                    float newFontSize = propertyView.getFontSize();
                    // The floats are compared exactly, so any difference from the view's value
                    // triggers the update.
                    if (newFontSize != fta.getFontSize()) {
                        AnnotationPropertiesDialog.this.service.updateFreeTextAnnotationFontSize(context, fta, newFontSize);
                    }
                }
                if (AnnotationPropertiesDialog.this.annotation instanceof LineAnnotation) {
                    LineAnnotation la = (LineAnnotation) AnnotationPropertiesDialog.this.annotation;
                    String newStartHeadType = propertyView.getStartHeadType();
                    String newEndHeadType = propertyView.getEndHeadType();
                    // Both line-end head types are sent together when either one changes.
                    if (!newStartHeadType.equals(la.getStartHeadType()) || !newEndHeadType.equals(la.getEndHeadType())) {
                        AnnotationPropertiesDialog.this.service.updateLineAnnotationHead(context, la, newStartHeadType, newEndHeadType);
                    }
                }
                // The lock state is only offered for annotations that can be moved or resized.
                if (AnnotationPropertiesDialog.this.annotation.isPositionAdjustable() || AnnotationPropertiesDialog.this.annotation.isScaleAdjustable()) {
                    boolean newLocked = propertyView.isLocked();
                    if (AnnotationPropertiesDialog.this.annotation.isLocked() != newLocked) {
                        AnnotationPropertiesDialog.this.service.updateAnnotationLocked(context, AnnotationPropertiesDialog.this.annotation, newLocked);
                    }
                }
            }
        }).setNegativeButton(UiStrings.CANCEL, new DialogInterface.OnClickListener() {
            // The handler is empty: the dialog closes on the button press and nothing is written.
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
            }
        }).create().show();
    }

}
