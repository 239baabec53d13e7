/*
 * A stateless singleton error handler for font downloads. It ignores the throwable and shows a
 * short toast with the font-download error message, using the application context.
 */
package app.device.manage;

import android.widget.Toast;

import com.quavolio.ebook.fourth.BravoApp;

import app.constants.StringIds;

import io.reactivex.functions.Consumer;

public final class FontDownloadErrorConsumer implements Consumer<Throwable> {

    public static final FontDownloadErrorConsumer INSTANCE = new FontDownloadErrorConsumer();

    @Override
    public final void accept(Throwable it) {
        Toast.makeText(BravoApp.Companion.getInstance(), BravoApp.Companion.getInstance().getString(StringIds.msg_font_download_error), Toast.LENGTH_SHORT).show();
    }
}
