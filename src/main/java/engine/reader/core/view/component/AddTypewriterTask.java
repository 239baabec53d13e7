package engine.reader.core.view.component;

import app.pdf.interaction.TouchState;
import udk.android.reader.view.pdf.PDFView;

/**
 * The context menu's typewriter item: types at the point the menu was opened on.
 */
public class AddTypewriterTask implements Runnable {
    public final PDFView view;

    public AddTypewriterTask(PDFView view) {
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

        TouchState touch = view.getInteractionState();
        view.addAnnotationTypeWriter(touch.x1, touch.y1);
    }
}
