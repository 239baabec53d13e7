/*
 * Forwards a dialog's boolean answer unchanged to the wrapped callback;
 * DialogHelper.checkUseDataDialog uses it when it asks with the fallback message.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class DataFallbackResultCallback extends Lambda implements Function1 {
    final Function1 doing;
    final Integer fallbackMsgId;
    final int msgId;

    DataFallbackResultCallback(int msgId, Function1 doing, Integer fallbackMsgId) {
        super(1);
        this.msgId = msgId;
        this.doing = doing;
        this.fallbackMsgId = fallbackMsgId;
    }

    public final void invoke(boolean result) {
        this.doing.invoke(Boolean.valueOf(result));
    }

    @Override
    public Object invoke(Object p1) {
        // Unboxes the Boolean argument and returns Unit.INSTANCE, Kotlin's no-value result; a
        // non-Boolean argument throws ClassCastException.
        invoke(((Boolean) p1).booleanValue());
        return Unit.INSTANCE;
    }
}
