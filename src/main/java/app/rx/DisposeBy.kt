package app.rx

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** The extension form of DisposableExtensionsKt.disposeBy, for Kotlin callers. */
fun Disposable.disposeBy(disposeBag: CompositeDisposable) = DisposableExtensionsKt.disposeBy(this, disposeBag)
