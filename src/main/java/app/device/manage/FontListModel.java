/*
 * Builds the rows of a font picker from the local font repository and offers actions to add,
 * update, download and delete fonts. refresh runs at construction and on each font change passed
 * to modelChanged. It first removes downloaded fonts that the repository lists as unused, then
 * assembles header and font rows and emits dataChanged. Downloads go through DownloadManager:
 * FontDownloadSuccessConsumer records the file path and FontDownloadErrorConsumer shows an error.
 */
package app.device.manage;

import com.quavolio.ebook.fourth.db.data.Font;

import app.constants.AppLogger;
import app.constants.ViewType;
import app.data.model.ChangeKind;
import app.data.model.DataRepositories;
import app.data.model.PurchaseType;
import app.download.list.DownloadManager;
import app.download.list.FontDownloadItem;
import app.note.viewmodel.DataChangeEvent;
import app.note.viewmodel.ModelAwareViewModel;
import app.preference.PreferenceManager2;
import app.util2.CommonUtil;
import app.util2.StoragePaths;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FontListModel extends ModelAwareViewModel<FontListModel.FontListItem> {

   /**
    * When true, refresh adds a name-only Font entry for the original face right after the first
    * header.
    */
   public boolean useOriginalFontFace;

   public FontListModel() {
      this(false, 1, (DefaultConstructorMarker)null);
   }

   public FontListModel(boolean useOriginalFontFace) {
      this.useOriginalFontFace = useOriginalFontFace;
      this.refresh();
   }

   public FontListModel(boolean useOriginalFontFace, int defaultMask, DefaultConstructorMarker marker) {
      // Bit 1 of defaultMask forces useOriginalFontFace to false. The no-arg constructor passes 1,
      // so its list has no original-face entry.
      this((defaultMask & 1) != 0 ? false : useOriginalFontFace);
   }

   /**
    * This runs before the list is built, so the fonts it deletes are not listed. Only fonts of
    * position type 1 are deleted; other unused families are left in place.
    */
   private final void checkExistUnusedFonts() {
      Iterator iterator = DataRepositories.INSTANCE.getFont().getUnusedFontList().iterator();

      while(iterator.hasNext()) {
         String fontFamily = (String)iterator.next();
         Font font = this.getFont(fontFamily);
         // position type 1 is PurchaseType.DOWNLOAD
         if (font != null && font.getFontPosType() == 1) {
            DataRepositories.INSTANCE.getFont().deleteFont(font);
            // If the deleted family was the one chosen for image sharing, the preference is reset
            // to a fixed fallback family so that it does not point at a removed font.
            if (Intrinsics.areEqual(fontFamily, PreferenceManager2.INSTANCE.getString("KEY_IMAGE_SHARE_FONT_FAMILY"))) {
               PreferenceManager2.INSTANCE.setString("KEY_IMAGE_SHARE_FONT_FAMILY", "yes24");
            }
         }
      }

   }

   /**
    * Row order is fixed: first header, optional original-face entry, INAPP fonts, DOWNLOAD fonts,
    * second header, then USER fonts. The second header is added even when there are no user fonts.
    */
   private final void refresh() {
      this.checkExistUnusedFonts();
      List items = new ArrayList();
      FontListModel.FontListItem headerItem = new FontListModel.FontListItem(ViewType.TYPE_HEADER);
      headerItem.setHeaderString("기본글꼴");
      items.add(headerItem);
      if (this.useOriginalFontFace) {
         FontListModel.FontListItem item = new FontListModel.FontListItem(ViewType.TYPE_ITEM);
         Font originFont = new Font();
         originFont.setFontName("원본글꼴");
         item.setFont(originFont);
         items.add(item);
      }

      FontListModel.FontListItem fontItem;
      for(Iterator inAppIterator = DataRepositories.INSTANCE.getFont().getFontList(PurchaseType.INAPP).iterator(); inAppIterator.hasNext(); items.add(fontItem)) {
         Font it = (Font)inAppIterator.next();
         fontItem = new FontListModel.FontListItem(ViewType.TYPE_ITEM);
         fontItem.setFont(it);
      }

      for(Iterator downloadIterator = DataRepositories.INSTANCE.getFont().getFontList(PurchaseType.DOWNLOAD).iterator(); downloadIterator.hasNext(); items.add(fontItem)) {
         Font it = (Font)downloadIterator.next();
         fontItem = new FontListModel.FontListItem(ViewType.TYPE_ITEM);
         fontItem.setFont(it);
      }

      FontListModel.FontListItem header = new FontListModel.FontListItem(ViewType.TYPE_HEADER);
      header.setHeaderString("사용자글꼴");
      items.add(header);
      List userFonts = DataRepositories.INSTANCE.getFont().getFontList(PurchaseType.USER);
      Iterable it = !userFonts.isEmpty() ? userFonts : null;
      if (it != null) {
         Iterator userIterator = it.iterator();

         while(userIterator.hasNext()) {
            Font user = (Font)userIterator.next();
            fontItem = new FontListModel.FontListItem(ViewType.TYPE_ITEM);
            fontItem.setFont(user);
            items.add(fontItem);
         }
      }

      // The whole list is replaced before dataChanged is emitted, so observers see only the new
      // rows.
      this.setData(items);
      this.getDataChange().onNext(DataChangeEvent.dataChanged);
   }

   public final boolean addFont(Font font) throws Exception {
      Intrinsics.checkParameterIsNotNull(font, "font");
      return DataRepositories.INSTANCE.getFont().addFont(font);
   }

   /**
    * The repository changes only when the file was actually deleted. A downloaded font keeps its
    * record with an empty path, a user font loses its record, and any other type is left as it is.
    */
   public final void deleteFontFille(Font font) {
      Intrinsics.checkParameterIsNotNull(font, "font");
      if (CommonUtil.INSTANCE.deleteFile(font.getPath())) {
         // position type 1 is PurchaseType.DOWNLOAD, 2 is PurchaseType.USER
         if (font.getFontPosType() == 1) {
            DataRepositories.INSTANCE.getFont().updateFontPath(font, "");
         } else if (font.getFontPosType() == 2) {
            DataRepositories.INSTANCE.getFont().deleteFont(font);
         }
      }

   }

   /**
    * Starts a separate download for each font the repository reports as not downloaded. Each
    * download reports its own outcome through the consumers.
    */
   public final void downloadAllDownloadFont() {
      Iterator iterator = DataRepositories.INSTANCE.getFont().getNotDownloadFont().iterator();

      while(iterator.hasNext()) {
         Font it = (Font)iterator.next();
         this.downloadFont(it);
      }

   }

   public final void downloadFont(Font font) {
      Intrinsics.checkParameterIsNotNull(font, "font");
      // The target file is FONT_PATH plus the family plus .ttf; for family Gothic it ends in
      // Gothic.ttf.
      String path = StoragePaths.INSTANCE.getFONT_PATH() + font.getFontFamily() + ".ttf";
      FontDownloadItem fontItem = new FontDownloadItem(font.getFontFamily(), font);
      // Results are observed on the Android main thread, where the consumers show toasts and
      // update the record. The subscription is stored on the FontDownloadItem.
      fontItem.setDisposable(DownloadManager.INSTANCE.downloadFont(fontItem, path).observeOn(AndroidSchedulers.mainThread()).subscribe(new FontDownloadSuccessConsumer(path, font), FontDownloadErrorConsumer.INSTANCE));
   }

   public final Font getFont(String fontFamily) {
      Intrinsics.checkParameterIsNotNull(fontFamily, "fontFamily");
      return DataRepositories.INSTANCE.getFont().getFont(fontFamily);
   }

   public final boolean getUseOriginalFontFace() {
      return this.useOriginalFontFace;
   }

   /**
    * True when at least one font is still on the repository's not-downloaded list.
    */
   public final boolean isExistDownloadFont() {
      return !DataRepositories.INSTANCE.getFont().getNotDownloadFont().isEmpty();
   }

   @Override
   public void modelChanged(ChangeKind modelChange) {
      Intrinsics.checkParameterIsNotNull(modelChange, "modelChange");
      AppLogger.INSTANCE.i("samplereader", "modelChanged");
      this.refresh();
   }

   @Override
   public List<ChangeKind> observeType() {
      return CollectionsKt.listOf(ChangeKind.font);
   }

   public final void setUseOriginalFontFace(boolean useOriginalFontFace) {
      this.useOriginalFontFace = useOriginalFontFace;
   }

   public final boolean updateFont(Font font) {
      Intrinsics.checkParameterIsNotNull(font, "font");
      return DataRepositories.INSTANCE.getFont().updateFont(font);
   }

   /**
    * One picker row. Header rows carry only headerString and item rows only font; the fixed
    * viewType tells them apart.
    */
   public final class FontListItem {

      public Font font;
      public String headerString;
      public final ViewType viewType;

      public FontListItem(ViewType viewType) {
         Intrinsics.checkParameterIsNotNull(viewType, "viewType");

         this.viewType = viewType;
      }

      public final Font getFont() {
         return this.font;
      }

      public final String getHeaderString() {
         return this.headerString;
      }

      public final ViewType getViewType() {
         return this.viewType;
      }

      public final void setFont(Font font) {
         this.font = font;
      }

      public final void setHeaderString(String headerString) {
         this.headerString = headerString;
      }
   }
}
