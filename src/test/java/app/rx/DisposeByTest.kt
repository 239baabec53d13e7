package app.rx

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposables
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Kotlin callers' disposeBy reaches the Java DisposableExtensionsKt.disposeBy. */
class DisposeByTest {
    @Test
    fun disposedWithItsBag() {
        val bag = CompositeDisposable()
        val d = Disposables.empty()
        d.disposeBy(bag)
        assertEquals(1, bag.size())
        bag.dispose()
        assertTrue(d.isDisposed)
    }
}
