/*
 * A no-op Kotlin one-argument callback for the not-logged-in alert, shown when the fragment's add
 * or create-shelf controls are tapped while logged out.
 */
package app.bookshelf.list;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class LoginDialogDismissCallback extends Lambda implements Function1 {
    public static final LoginDialogDismissCallback INSTANCE = new LoginDialogDismissCallback();

    public LoginDialogDismissCallback() {
        super(1);
    }

    @Override
    public Object invoke(Object object) {
        // Throws unless the argument is a non-null Boolean.
        invoke(((Boolean) object).booleanValue());
        return Unit.INSTANCE;
    }

    public final void invoke(boolean bl) {
    }
}
