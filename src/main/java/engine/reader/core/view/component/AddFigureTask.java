package engine.reader.core.view.component;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

import app.resources2.UiStrings;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.view.pdf.PDFView;

/**
 * The context menu's figure item: one item for rectangle, oval and line; the user picks among those enabled.
 */
public class AddFigureTask implements Runnable {
    public final PDFView view;

    public AddFigureTask(PDFView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (!view.isOpened()) {
            return;
        }
        // Text selection, the selected annotation and the context menu are cleared before the new
        // mode starts.
        view.disposeTextSelection();
        view.deselectAnnotation();
        view.deactivateContextMenu();

        final List<String> names = new ArrayList<>();
        final List<Runnable> starts = new ArrayList<>();
        if (LibConfiguration.USE_ANNOTATION_CREATE_RECTANGLE) {
            names.add(UiStrings.RECTANGLE);
            starts.add(new Runnable() {
                public void run() {
                    view.addAnnotationRectangleStart();
                }
            });
        }
        if (LibConfiguration.USE_ANNOTATION_CREATE_OVAL) {
            names.add(UiStrings.OVAL);
            starts.add(new Runnable() {
                public void run() {
                    view.addAnnotationOvalStart();
                }
            });
        }
        if (LibConfiguration.USE_ANNOTATION_CREATE_LINE) {
            names.add(UiStrings.LINE);
            starts.add(new Runnable() {
                public void run() {
                    view.addAnnotationLineStart();
                }
            });
        }
        if (starts.size() == 1) {
            starts.get(0).run();
            return;
        }
        new AlertDialog.Builder(view.getContext()).setTitle(UiStrings.FIGURE)
                .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        starts.get(which).run();
                    }
                }).show();
    }
}
