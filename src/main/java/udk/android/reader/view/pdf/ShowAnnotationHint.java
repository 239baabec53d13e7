/*
 * Shows a short toast asking the user to draw on the screen; DrawAnnotationInstaller posts it
 * after installing the stamp drag listener.
 */
package udk.android.reader.view.pdf;

import android.widget.Toast;

import app.resources2.UiStrings;

public class ShowAnnotationHint implements Runnable {

    public final DrawAnnotationInstaller installer;

    public ShowAnnotationHint(DrawAnnotationInstaller installer) {
        this.installer = installer;
    }

    @Override
    public void run() {
        Toast.makeText(installer.view.getContext(), UiStrings.DRAW_ON_THE_SCREEN, Toast.LENGTH_SHORT).show();
    }
}
