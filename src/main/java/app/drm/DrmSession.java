/*
 * Holds one UnDrmHelper per reading session together with the DRM type of the book it opened.
 * initDrm records that type from the stored Purchase, then returns an Observable whose map step,
 * on the io scheduler, initialises the helper for type 1 books and emits the path to open, or
 * fails with a message built from the error code. Afterwards getFileContent, the ContentSource
 * from getDrmHelper, and unInitDrm all use the same helper. getFileContent and unInitDrm act only
 * when the recorded type is 1.
 */
package app.drm;

import com.lanbevia.UnDrmHelper;
import com.quavolio.ebook.fourth.BravoApp;
import com.quavolio.ebook.fourth.db.data.Purchase;

import app.constants.AppConstants;
import app.data.model.DataRepositories;
import app.epub.annotation.ContentSource;
import app.util2.CommonUtil;
import app.util2.DeviceInfo2;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public final class DrmSession {
  /**
   * Set by initDrm; it is 0 when no purchase was found, which no branch treats as type 1.
   */
  public int drmType;

  public final UnDrmHelper unDrmHelper = new UnDrmHelper();

  public ContentSource getDrmHelper() {
    return new ContentSource() {
      @Override
      public String getFileContent(String path) {
        String content = null;
        if (path != null) {
          // Bytes come back only for type 1 books, so for any other type the content is null and
          // no file is read.
          byte[] fileContent = DrmSession.this.getFileContent(path);
          if (fileContent != null)
            content = new String(fileContent, Charsets.UTF_8);
        }
        return content;
      }

      @Override
      public String getRootContentPath() {
        // Always null, whatever the book type.
        return null;
      }

      @Override
      public boolean isDrm() {
        return DrmSession.this.drmType == DrmManager.Companion.getDRM_TYPE_UNDRM();
      }
    };
  }

  public byte[] getFileContent(String filePath) {
    Intrinsics.checkParameterIsNotNull(filePath, "filePath");
    if (this.drmType == DrmManager.Companion.getDRM_TYPE_UNDRM())
      return this.unDrmHelper.getFileContent(filePath);
    return null;
  }

  public final UnDrmHelper getUnDrmHelperInstance() {
    return this.unDrmHelper;
  }

  public Observable<String> initDrm(String pk) {
    Intrinsics.checkParameterIsNotNull(pk, "pk");
    Purchase purchase = DataRepositories.INSTANCE.getPurchase().select(pk);
    // Read on the calling thread at call time, so getFileContent and unInitDrm depend on this
    // value even if the Observable is never subscribed.
    int type = (purchase != null) ? purchase.getDrmType() : 0;
    this.drmType = type;
    // Nothing below runs until subscription; observeOn moves the map onto an io thread, where this
    // Realm instance is opened and closed.
    Observable<String> observable = Observable.just(pk).observeOn(Schedulers.io()).map(new Function<String, String>() {
      @Override
      public String apply(String pk) throws Exception {
        Intrinsics.checkParameterIsNotNull(pk, "pk");
        Realm realm = Realm.getDefaultInstance();
        String rootContentPath;
        try {
          // Refreshes this thread's Realm so the lookup sees the latest committed Purchase.
          realm.refresh();
          Purchase storedPurchase = DataRepositories.INSTANCE.getPurchase().select(pk, realm);
          if (storedPurchase != null) {
            int storedType = storedPurchase.getDrmType();
            if (storedType == DrmManager.Companion.getDRM_TYPE_UNDRM()) {
              unDrmHelper.setContext(BravoApp.Companion.getInstance());
              unDrmHelper.setDeviceID(DeviceInfo2.INSTANCE.getDeviceId());
              // PDF purchases are opened as PDF and everything else as EPUB; a nonzero code
              // becomes an Exception, so the subscriber gets onError carrying its message.
              long errorCode = unDrmHelper.initBook(storedPurchase.getSavePath(),
                  CommonUtil.isPdf(storedPurchase.getContentsType()) ? AppConstants.getCONTENT_TYPE_PDF()
                  : AppConstants.getCONTENT_TYPE_EPUB(), false, false, true);
              if (errorCode != 0L)
                throw new Exception(CommonUtil.INSTANCE.getUndrmErrormessage(errorCode));
              // For PDF the emitted path is the saved file itself; for EPUB it is the helper's
              // root content path.
              if (!CommonUtil.isPdf(storedPurchase.getContentsType())) {
                rootContentPath = unDrmHelper.getRootContentPath();
              } else {
                rootContentPath = storedPurchase.getSavePath();
              }
            } else {
              if (storedType == DrmManager.Companion.getDRM_TYPE_KPC())
                throw new Exception(CommonUtil.INSTANCE.getUndrmErrormessage(AppConstants.getUNSUPPORTED_DRM_KPC_TYPE()));
              if (storedType == DrmManager.Companion.getDRM_TYPE_LWD())
                throw new Exception(CommonUtil.INSTANCE.getUndrmErrormessage(AppConstants.getUNSUPPORTED_DRM_LWD_TYPE()));
              rootContentPath = storedPurchase.getSavePath();
            }
          } else {
            // RxJava 2 does not accept null from map, so a missing purchase reaches the subscriber
            // as an error rather than as a value.
            rootContentPath = null;
          }
        } catch (Throwable th) {
          CloseableKt.closeFinally(realm, th);
          throw th;
        }
        CloseableKt.closeFinally(realm, null);
        return rootContentPath;
      }
    });
    Intrinsics.checkExpressionValueIsNotNull(observable, "Observable.just(pk)\n    \u2026          }\n            }");
    return observable;
  }

  public void unInitDrm(Purchase purchase) {
    Intrinsics.checkParameterIsNotNull(purchase, "purchase");
    Purchase drmPurchase = (this.drmType == DrmManager.Companion.getDRM_TYPE_UNDRM()) ? purchase : null;
    // Only type 1 sessions release the helper; PDFs pass the helper's root path and other books
    // their save path, each with the contents type.
    if (drmPurchase != null)
      unDrmHelper.unInitBook((CommonUtil.isPdf(purchase.getContentsType()) ? unDrmHelper.getRootContentPath() : drmPurchase.getSavePath()), drmPurchase.getContentsType(), false);
  }
}
