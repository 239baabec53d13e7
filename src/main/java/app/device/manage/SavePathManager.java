/*
 * A process-wide holder of the chosen book storage location. The static initializer seeds a
 * BehaviorSubject with the saved value, or 0 when none is saved, so each subscriber gets the
 * current choice at once. changeSavePath switches the book path, saves the choice and then emits
 * it.
 */
package app.device.manage;

import android.app.Application;

import com.quavolio.ebook.fourth.BravoApp;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;

import kotlin.jvm.internal.Intrinsics;

import app.constants.AppConstants;
import app.preference.PreferenceManager2;
import app.util2.StoragePaths;

public final class SavePathManager {

   public static final SavePathManager INSTANCE = new SavePathManager();
   public static CompositeDisposable disposeBag = new CompositeDisposable();
   public static final BehaviorSubject<Integer> savePathSubject;

   static {
      Integer savedPath = PreferenceManager2.INSTANCE.getInt(AppConstants.getKEY_SAVE_PATH());
      BehaviorSubject<Integer> subject = BehaviorSubject.createDefault(savedPath == null ? Integer.valueOf(0) : savedPath);
      Intrinsics.checkExpressionValueIsNotNull(subject, "BehaviorSubject.createDe…getInt(KEY_SAVE_PATH)?:0)");
      savePathSubject = subject;
   }

   public final void changeSavePath(int savePath) {
      StoragePaths storagePaths;
      Application app;
      String bookPath;
      // External and secondary storage both map to the secondary book path. Any other value,
      // including the default 0, selects the internal one.
      if (savePath != AppConstants.getKEY_EXTERNAL_STORAGE() && savePath != AppConstants.getKEY_SECANDARY_STORAGE()) {
         storagePaths = StoragePaths.INSTANCE;
         app = BravoApp.Companion.getInstance();
         bookPath = AppConstants.getBOOK_PATH_INTERNAL();
      } else {
         storagePaths = StoragePaths.INSTANCE;
         app = BravoApp.Companion.getInstance();
         bookPath = AppConstants.getBOOK_PATH_SECANDARY();
      }

      // The path and the preference are both updated before onNext, so subscribers reacting to the
      // new value find both already in place.
      storagePaths.setBookPath(app, bookPath);
      PreferenceManager2.INSTANCE.setInt(AppConstants.getKEY_SAVE_PATH(), savePath);
      savePathSubject.onNext(savePath);
   }

   public final CompositeDisposable getDisposeBag() {
      return disposeBag;
   }

   public final BehaviorSubject<Integer> getSavePathSubject() {
      return savePathSubject;
   }

   public final void setDisposeBag(CompositeDisposable disposeBag) {
      Intrinsics.checkParameterIsNotNull(disposeBag, "<set-?>");
      SavePathManager.disposeBag = disposeBag;
   }
}
