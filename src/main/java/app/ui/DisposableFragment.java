/*
 * Fragment base class that collects Rx subscriptions in a CompositeDisposable and disposes all of
 * them in onDestroy, so subclasses only add subscriptions.
 */
package app.ui;

import androidx.fragment.app.Fragment;

import io.reactivex.disposables.CompositeDisposable;
import kotlin.jvm.internal.Intrinsics;

public class DisposableFragment extends Fragment {
     public CompositeDisposable compositeDisposable = new CompositeDisposable();

     public final CompositeDisposable getCompositeDisposable() {
          return this.compositeDisposable;
     }

     /**
      * After a swap, onDestroy disposes only the new container; subscriptions in the old one are
      * no longer released here.
      */
     public final void setCompositeDisposable(CompositeDisposable compositeDisposable) {
          Intrinsics.checkParameterIsNotNull(compositeDisposable, "<set-?>");
          this.compositeDisposable = compositeDisposable;
     }

     @Override
     public void onDestroy() {
          super.onDestroy();
          this.compositeDisposable.dispose();
     }
}
