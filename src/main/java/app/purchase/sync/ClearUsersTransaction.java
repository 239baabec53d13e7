package app.purchase.sync;

import com.quavolio.ebook.fourth.db.data.User;

import app.db.proxy.z;

/**
 * Deletes every stored user.
 */
public final class ClearUsersTransaction implements z.g_2 {
    @Override
    public final void execute(z realm) {
        realm.where(User.class).findAll().deleteAllFromRealm();
    }

    /**
     * Holds no state, so one shared instance serves every logout.
     */
    public static final ClearUsersTransaction INSTANCE;

    static {
        INSTANCE = new ClearUsersTransaction();
    }
}
