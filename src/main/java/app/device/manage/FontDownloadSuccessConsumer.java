/*
 * Handles the boolean outcome of one font download and keeps the target path and font it was
 * created for.
 */
package app.device.manage;

import android.widget.Toast;

import com.quavolio.ebook.fourth.BravoApp;
import com.quavolio.ebook.fourth.db.data.Font;

import app.constants.StringIds;
import app.data.model.DataRepositories;

import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

public final class FontDownloadSuccessConsumer implements Consumer<Boolean> {

   public final String path;
   public final Font font;

   public FontDownloadSuccessConsumer(String path, Font font) {
      this.path = path;
      this.font = font;
   }

   @Override
   public final void accept(Boolean it) {
      // A null result throws here, before unboxing.
      Intrinsics.checkExpressionValueIsNotNull(it, "it");
      // True stores the downloaded file's path on the font record. False shows the same error
      // toast as FontDownloadErrorConsumer and leaves the record unchanged.
      if (it.booleanValue()) {
         DataRepositories.INSTANCE.getFont().updateFontPath(this.font, this.path);
      } else {
         Toast.makeText(BravoApp.Companion.getInstance(), BravoApp.Companion.getInstance().getString(StringIds.msg_font_download_error), Toast.LENGTH_SHORT).show();
      }

   }
}
