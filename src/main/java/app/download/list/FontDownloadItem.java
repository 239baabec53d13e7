/*
 * Download job for a font, carrying the Font record beside the inherited pk, status and progress
 * state.
 */
package app.download.list;

import androidx.annotation.NonNull;

import com.quavolio.ebook.fourth.db.data.Font;

public final class FontDownloadItem extends DownloadItem {
    private final Font font;

    public FontDownloadItem(@NonNull String pk, @NonNull Font font) {
        super(pk);
        this.font = font;
    }

    @NonNull
    public Font getFont() {
        return font;
    }
}
