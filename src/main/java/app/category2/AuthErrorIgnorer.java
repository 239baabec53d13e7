/*
 * Swallows any error from the auth-token check, so a failed check changes nothing.
 */
package app.category2;

import io.reactivex.functions.Consumer;

public final class AuthErrorIgnorer implements Consumer<Throwable> {
    public static final AuthErrorIgnorer INSTANCE = new AuthErrorIgnorer();

    @Override
    public void accept(Throwable t) { }
}
