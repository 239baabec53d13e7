/*
 * Swallows every Throwable it gets; it is the error handler of the fragment's login-change
 * subscription.
 */
package app.bookshelf.list;

import io.reactivex.functions.Consumer;

public final class ErrorIgnoreConsumer implements Consumer<Throwable> {
    public static final ErrorIgnoreConsumer INSTANCE = new ErrorIgnoreConsumer();

    @Override
    public final void accept(Throwable throwable) {
    }
}
