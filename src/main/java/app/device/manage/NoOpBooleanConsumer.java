/*
 * Consumer whose accept ignores each Boolean it receives.
 */
package app.device.manage;

import io.reactivex.functions.Consumer;

public final class NoOpBooleanConsumer<T> implements Consumer<Boolean> {
    public static final NoOpBooleanConsumer INSTANCE = new NoOpBooleanConsumer<>();

    @Override
    public final void accept(Boolean value) {
    }
}
