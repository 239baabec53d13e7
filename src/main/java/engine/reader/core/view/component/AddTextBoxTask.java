package engine.reader.core.view.component;


import udk.android.reader.view.pdf.PDFView;

/**
 * The context menu's text box item: starts drawing a free-text box.
 */
public class AddTextBoxTask implements Runnable {
    public final PDFView view;

    public AddTextBoxTask(PDFView view) {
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

        view.addAnnotationTextBoxStart();
    }
}
