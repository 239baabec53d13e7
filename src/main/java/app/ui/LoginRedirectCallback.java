/*
 * Wraps a boolean dialog answer: on true it first starts LoginActivity, then in every case
 * forwards the answer to the wrapped callback. DialogHelper.showNotLoginedAlertDialog creates it
 * for its login prompt.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;

import com.quavolio.ebook.fourth.ui.login.LoginActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class LoginRedirectCallback extends Lambda implements Function1 {
    final Context context;
    final Context packageContext;
    final Function1 doing;

    LoginRedirectCallback(Context context, Context packageContext, Function1 doing) {
        super(1);
        this.context = context;
        this.packageContext = packageContext;
        this.doing = doing;
    }

    public final void invoke(boolean result) {
        if (result) {
            // context launches the activity while packageContext only names the target in the
            // Intent; DialogHelper passes the same object for both.
            this.context.startActivity(new Intent(this.packageContext, LoginActivity.class));
        }
        this.doing.invoke(Boolean.valueOf(result));
    }

    @Override
    public Object invoke(Object p1) {
        invoke(((Boolean) p1).booleanValue());
        return Unit.INSTANCE;
    }
}
