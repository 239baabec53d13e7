/*
 * Shows a short toast posted by DragListenerInstaller: the draw-on-screen hint, then on a second
 * line the hint to drag with one finger to draw and two to scroll within the page.
 */
package udk.android.reader.view.pdf;

import android.widget.Toast;

import app.resources2.UiStrings;

public class ShowDrawHint implements Runnable {

    public final DragListenerInstaller installer;

    public ShowDrawHint(DragListenerInstaller installer) {
        this.installer = installer;
    }

    @Override
    public void run() {
        Toast.makeText(installer.view.getContext(),
                UiStrings.DRAW_ON_THE_SCREEN + "\n" +
                        UiStrings.ONE_FINGER_DRAG_FOR_DRAW_TWO_FINGER_DRAG_FOR_SCROLL_WITHIN_CURRENT_PAGE,
                Toast.LENGTH_SHORT).show();
    }
}
