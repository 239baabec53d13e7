package app.purchase.sync;

import com.quavolio.ebook.fourth.db.data.User;

import io.realm.Realm;

/**
 * Sets the auth token of the stored user, if there is one.
 */
public final class AuthTokenTransaction implements Realm.Transaction {
    @Override
    public final void execute(Realm it) {
        User first = realm.where(User.class).findFirst();
        // With no stored user the token is dropped without error, and updateAuthToken cannot tell.
        if (first != null) {
            first.setAuth_Token(token);
        }
    }
    public AuthTokenTransaction(Realm realm, String token) {
        this.realm = realm;
        this.token = token;
    }
    public final Realm realm;
    public final String token;
}
