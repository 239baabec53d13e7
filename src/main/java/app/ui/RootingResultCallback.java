/*
 * Passes a dialog's boolean answer unchanged to the wrapped callback, as showIsRootingDialog needs
 * for its handler-based confirm dialog.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class RootingResultCallback extends Lambda implements Function1 {
    final Function1 doing;

    RootingResultCallback(Function1 doing) {
        super(1);
        this.doing = doing;
    }

    public final void invoke(boolean result) {
        this.doing.invoke(Boolean.valueOf(result));
    }

    @Override
    public Object invoke(Object p1) {
        invoke(((Boolean) p1).booleanValue());
        return Unit.INSTANCE;
    }
}
