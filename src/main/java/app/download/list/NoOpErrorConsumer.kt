package app.download.list

import io.reactivex.functions.Consumer

/**
 * Passing this as the error handler stops RxJava from raising OnErrorNotImplementedException when
 * the stream fails.
 */
object NoOpErrorConsumer : Consumer<Throwable> {
    // Errors of the download subject are ignored.
    override fun accept(t: Throwable) {
    }
}
