/*
 * Registers a disposable with a composite, so disposing the composite later also disposes it.
 */
package app.rx;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public final class DisposableExtensionsKt {
    public static final void disposeBy(Disposable disposable, CompositeDisposable disposeBag) {
        disposeBag.add(disposable);
    }
}
