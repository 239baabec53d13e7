/*
 * Resolves a stored purchase into the path a reader should open, off the main thread, and reports
 * the outcome to one listener on the main thread. initDrm wraps its arguments in an UnlockTask and
 * queues it on a single-thread executor. The task reads the Purchase from Realm and, based on its
 * DRM type, either opens the book through UnDrmHelper, rejects it, or passes its save path
 * through. It then calls success or fail, which post to the main looper. A result produced while
 * no callback is set is dropped.
 */
package app.drm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanbevia.UnDrmHelper;
import com.quavolio.ebook.fourth.db.data.Purchase;

import app.constants.AppConstants;
import app.data.model.DataRepositories;
import app.util2.DeviceInfo2;

import io.realm.Realm;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

public final class DrmManager {
  public static final Companion Companion = new Companion();
  /**
   * Type codes compared against Purchase.getDrmType(); they are not final, so the Companion
   * getters return whatever values these fields hold when read.
   */
  public static int DRM_TYPE_KPC = 2;
  public static int DRM_TYPE_LWD = 3;
  public static int DRM_TYPE_OPENS = 4;
  public static int DRM_TYPE_UNDRM = 1;
  public static final String Tag = "DrmManager";
  public Callback callback;
  /**
   * One worker thread, so queued unlock tasks run one at a time in the order initDrm submitted
   * them.
   */
  public final ExecutorService executor = Executors.newFixedThreadPool(1);
  /**
   * Bound to the main looper in the constructor, so every onSuccess and onFail runs on the UI
   * thread.
   */
  public final Handler uiThreadHandler;

  public static final class Companion {
    public Companion() {
    }

    public final int getDRM_TYPE_KPC() {
      return DrmManager.DRM_TYPE_KPC;
    }

    public final int getDRM_TYPE_LWD() {
      return DrmManager.DRM_TYPE_LWD;
    }

    public final int getDRM_TYPE_OPENS() {
      return DrmManager.DRM_TYPE_OPENS;
    }

    public final int getDRM_TYPE_UNDRM() {
      return DrmManager.DRM_TYPE_UNDRM;
    }
  }

  public interface Callback {
    void onFail(String message, long code);

    void onSuccess(String rootPath);
  }

  public final class UnlockTask implements Runnable {
    public final Context context;

    public final UnDrmHelper drmHelper;

    public final String pk;

    public UnlockTask(Context context, String pk, UnDrmHelper drmHelper) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(pk, "pk");
      Intrinsics.checkParameterIsNotNull(drmHelper, "drmHelper");
      this.pk = pk;
      this.drmHelper = drmHelper;
      // Keeps the application context rather than the caller's, so a queued task does not hold on
      // to a shorter-lived context.
      this.context = context.getApplicationContext();
      Intrinsics.checkExpressionValueIsNotNull(this.context, "context.applicationContext");
    }

    public void run() {
      // The task opens its own Realm on the worker thread; it is closed on both the normal path
      // and the throwing path below.
      Realm realm = Realm.getDefaultInstance();
      try {
        Purchase purchase = DataRepositories.INSTANCE.getPurchase().select(pk, realm);
        // An unknown pk reports nothing: neither success nor fail is called, so the listener never
        // hears back.
        if (purchase != null) {

          Context context = this.context.getApplicationContext();
          String savePath = purchase.getSavePath();
          if (purchase.getDrmType() == Companion.getDRM_TYPE_UNDRM()) {
            drmHelper.setContext(context);
            drmHelper.setDeviceID(DeviceInfo2.INSTANCE.getDeviceId());
            // Opens the file at savePath as EPUB; 0 means success, and any other value is
            // forwarded unchanged as the fail code.
            long errorCode = this.drmHelper.initBook(savePath, "EPUB", false, false, true);
            if (errorCode == 0L) {
              String drmBookPath = this.drmHelper.getRootContentPath();
              success(drmBookPath);
            } else {
              fail("error", errorCode);
            }
          } else {
            // Types 2 and 3 are refused with their unsupported codes; any other value, 4 included,
            // returns the saved file's path as is.
            if (purchase.getDrmType() == Companion.getDRM_TYPE_KPC()) {
              fail("error", AppConstants.getUNSUPPORTED_DRM_KPC_TYPE());
            } else if (Companion.getDRM_TYPE_LWD() == purchase.getDrmType()) {
              fail("error", AppConstants.getUNSUPPORTED_DRM_LWD_TYPE());
            } else {
              success(savePath);
            }
          }
        }
      } catch (Throwable th) {
        // Closes the Realm while keeping the original throwable, which is then rethrown on the
        // executor thread.
        CloseableKt.closeFinally(realm, th);
        throw th;
      }
      CloseableKt.closeFinally(realm, null);
    }
  }

  public DrmManager() {
    Looper looper = Looper.getMainLooper();
    this.uiThreadHandler = new Handler(looper);
  }

  private final void fail(String drmHelperErrorMassage, long errorCode) {
    // The callback is checked when posting and read again when the runnable runs, so a callback
    // set in between receives the result.
    if (this.callback != null)
      this.uiThreadHandler.post(new Runnable() {
        public final void run() {
          Callback localCallback = callback;
          if (localCallback == null)
            Intrinsics.throwNpe();
          localCallback.onFail(drmHelperErrorMassage, errorCode);
        }
      });
  }

  private final void success(String drmBookPath) {
    if (this.callback != null)
      this.uiThreadHandler.post(new Runnable() {
        public final void run() {
          Callback localCallback = callback;
          if (localCallback == null)
            Intrinsics.throwNpe();
          localCallback.onSuccess(drmBookPath);
        }
      });
  }

  public final void initDrm(String pk, UnDrmHelper unDrmHelper, Context context) {
    Intrinsics.checkParameterIsNotNull(pk, "pk");
    Intrinsics.checkParameterIsNotNull(unDrmHelper, "drmHelper");
    Intrinsics.checkParameterIsNotNull(context, "context");
    UnlockTask unlockTask = new UnlockTask(context, pk, unDrmHelper);
    // Returns at once; the result arrives later through the callback.
    this.executor.execute( unlockTask);
  }

  public final void setCallback(Callback callback) {
    Intrinsics.checkParameterIsNotNull(callback, "callback");
    this.callback = callback;
  }
}
