/*
 * Adapts a no-argument action to a boolean-answer callback, running the action only when the
 * answer is true; DialogHelper.checkUseDataDialog(Context, Function0) uses it.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class OnConfirmedAction extends Lambda implements Function1 {
    final Function0 doing;

    OnConfirmedAction(Function0 doing) {
        super(1);
        this.doing = doing;
    }

    public final void invoke(boolean it) {
        if (it) {
            this.doing.invoke();
        }
    }

    @Override
    public Object invoke(Object p1) {
        invoke(((Boolean) p1).booleanValue());
        return Unit.INSTANCE;
    }
}
