/*
 * Shows a dialog listing the annotation shapes enabled in LibConfiguration. On a choice, it drops
 * any text or image selection, closes the context menu and starts creating that shape on the
 * PDFView.
 */
package app.pdf.interaction;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

import app.resources2.UiStrings;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.view.pdf.PDFView;

public class AnnotationCreateMenu  implements Runnable {


    public final PDFView view;

    public AnnotationCreateMenu(PDFView view) {

        this.view = view;



    }

    @Override
    public void run() {

        Context context = this.view.getContext();

        // Entries follow the flags in this order, and the line flag adds both line and arrow, so
        // with every flag on the list is rectangle, oval, line, arrow.
        final List<String> items = new ArrayList<String>();
        if (LibConfiguration.USE_ANNOTATION_CREATE_RECTANGLE) items.add(UiStrings.RECTANGLE);
        if (LibConfiguration.USE_ANNOTATION_CREATE_OVAL) items.add(UiStrings.OVAL);
        if (LibConfiguration.USE_ANNOTATION_CREATE_LINE) {

            items.add(UiStrings.LINE);
            items.add(UiStrings.ARROW);
        }

        new AlertDialog.Builder(context)
                .setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Both text and image selections are dropped before the shape mode starts,
                        // and each clear call runs only when something is actually selected.
                        TextSelectionService textSelectionService = AnnotationCreateMenu.this.view.getTextSelectionService();

                        if ( textSelectionService.hasSelection()) { // selected 된것이 있으면, 해제시켜야 한다.
                            textSelectionService.clearSelection();
                        }


                        ImageSelectionService imageSelectionService = view.getImageSelectionService();
                        if ( imageSelectionService.isSelected() ) {
                            imageSelectionService.deselect();
                        }



                        AnnotationCreateMenu.this.view.uiDeactivateContextMenu();

                        // which is a position in the filtered list, so the choice is matched by
                        // label, not by a fixed index: with rectangle off and oval on, index 0 is
                        // oval.
                        String itemName = items.get(which);
                        if (UiStrings.RECTANGLE.equals(itemName)) {
                            AnnotationCreateMenu.this.view.addAnnotationRectangleStart();
                        } else if (UiStrings.OVAL.equals(itemName)) {
                            AnnotationCreateMenu.this.view.addAnnotationOvalStart();
                        } else if (UiStrings.LINE.equals(itemName)) {

                            AnnotationCreateMenu.this.view.addAnnotationLineStart();
                        }  else if (UiStrings.ARROW.equals(itemName)) {
                            AnnotationCreateMenu.this.view.addAnnotationArrowStart();
                        }
                    }


                }).show();


    }
}
