/*
 * A no-op Kotlin one-argument callback, used as the dismiss callback of the not-logged-in alert
 * that the create-shelf row shows.
 */
package app.bookshelf.list;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class CreateLoginDialogDismissCallback extends Lambda implements Function1 {
    public static final CreateLoginDialogDismissCallback INSTANCE = new CreateLoginDialogDismissCallback();

    public CreateLoginDialogDismissCallback() {
        super(1);
    }

    @Override
    public Object invoke(Object object) {
        // Unboxing throws unless the argument is a non-null Boolean.
        invoke(((Boolean) object).booleanValue());
        return Unit.INSTANCE;
    }

    public final void invoke(boolean bl) {
    }
}
