package app.purchase.sync;

import com.quavolio.ebook.fourth.db.data.User;

import app.db.proxy.z;

/**
 * Sets the auth token of the stored user, if there is one.
 */
public final class AuthTokenTransaction implements z.g_2 {
    @Override
    public final void execute(z it) {
        User first = realm.where(User.class).findFirst();
        // With no stored user the token is dropped without error, and updateAuthToken cannot tell.
        if (first != null) {
            first.setAuth_Token(token);
        }
    }
    public AuthTokenTransaction(z realm, String token) {
        this.realm = realm;
        this.token = token;
    }
    public final z realm;
    public final String token;
}
