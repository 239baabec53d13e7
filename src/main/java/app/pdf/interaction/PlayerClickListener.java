/*
 * Click handler that stops or toggles playback of an AbstractMediaView player.
 */
package app.pdf.interaction;

import android.view.View;

import app.annotation.ui.AbstractMediaView;
import udk.android.reader.env.LibConfiguration;

public class PlayerClickListener implements View.OnClickListener {
    private final AbstractMediaView player;

    public PlayerClickListener(PdfMediaController pdfMediaController, AbstractMediaView player) {
        this.player = player;
    }

    @Override
    public void onClick(View v) {
        // With USE_VIDEO_TAP_STOP set, a tap disposes the player; otherwise it pauses or resumes,
        // depending on isPlaying.
        if (LibConfiguration.USE_VIDEO_TAP_STOP) {
            player.dispose();
        } else {
            if (player.isPlaying()) player.pause();
            else player.resume();
        }
    }
}
