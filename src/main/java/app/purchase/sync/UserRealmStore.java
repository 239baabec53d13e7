/*
 * Stores the signed-in user in Realm and updates or clears it. Each method except all opens the
 * default realm, runs one query or transaction, and closes it through CloseableKt.closeFinally,
 * which keeps a transaction failure as the thrown exception if closing also fails. loginUser
 * leaves exactly one User row, and the other methods act on the first row found.
 */
package app.purchase.sync;

import com.quavolio.ebook.fourth.api.response.ResEbookBookClubUserInfo;
import com.quavolio.ebook.fourth.db.data.User;
import com.quavolio.ebook.fourth.db.repo.android.realm.RealmRepo;

import app.preference.PreferenceManager2;
import app.util2.DeviceInfo2;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.realm.Realm;

import java.util.List;

import kotlin.io.CloseableKt;

/**
 * 유저 정보 저장 및 관리.
 */
public final class UserRealmStore {

    public final List<User> all() {
        // Returns live results on the repository's realm, which is not closed here; null when that
        // realm is unavailable.
        Realm realm = RealmRepo.INSTANCE.realm();
        if(realm != null)
            return realm.where(User.class).findAll();
        return null;
    }

    public final boolean loginUser(final User user) {
        try {
            Realm realm = Realm.getDefaultInstance();
            Throwable cause = null;
            try {
                // The replace transaction deletes every User before inserting, so a second login
                // overwrites the first user.
                realm.executeTransaction(new UserReplaceTransaction(realm, user));
            } catch (Throwable t) {
                cause = t;
                throw t;
            } finally {
                // closes the realm, keeping a failure of the transaction as the primary exception
                CloseableKt.closeFinally(realm, cause);
            }
            return true;
        } catch (Exception e) {
            // Logs the user number and device id before recording the exception, then the method
            // reports failure with false.
            FirebaseCrashlytics.getInstance().log("model loginUser user = "+ user.getUserNo() +" deviceId = "+ DeviceInfo2.INSTANCE.getDeviceId()+"exception = "+ e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }


    public final User loginedUser() {
        Realm realm = Realm.getDefaultInstance();
        Throwable cause = null;
        try {
            User first = realm.where(User.class).findFirst();
            // copyFromRealm detaches the user, because a managed object would become invalid once
            // the finally block closes the realm; null when no user is stored.
            return (first != null ? realm.copyFromRealm(first) : null);
        } catch (Throwable t) {
            cause = t;
            throw t;
        } finally {
            CloseableKt.closeFinally(realm, cause);
        }
    }

    public final boolean logout() {
        try {
            Realm realm = Realm.getDefaultInstance();
            Throwable cause = null;
            try {
                realm.executeTransaction(ClearUsersTransaction.INSTANCE);
                // The sync-date keys are cleared only after the users are deleted; if the
                // transaction throws, they stay unchanged and logout returns false.
                PreferenceManager2.INSTANCE.setString("KEY_PURCHASE_LAST_SYNC_DATE", "");
                PreferenceManager2.INSTANCE.setString("KEY_BOOK_CLUB_LAST_SYNC_DATE", "");
            } catch (Throwable t) {
                cause = t;
                throw t;
            } finally {
                CloseableKt.closeFinally(realm, cause);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Unlike the other writers, failures here reach the caller, and with no stored user nothing
     * changes.
     */
    public final void updateAuthToken(final String token) {
        Realm realm = Realm.getDefaultInstance();
        Throwable cause = null;
        try {
            realm.executeTransaction(new AuthTokenTransaction(realm, token));
        } catch (Throwable t) {
            cause = t;
            throw t;
        } finally {
            CloseableKt.closeFinally(realm, cause);
        }
    }

    public final boolean updateBookclubInfo(final ResEbookBookClubUserInfo res) {
        try {
            Realm realm = Realm.getDefaultInstance();
            Throwable cause = null;
            try {
                realm.executeTransaction(new BookclubInfoTransaction(realm, res));
            } catch (Throwable t) {
                cause = t;
                throw t;
            } finally {
                CloseableKt.closeFinally(realm, cause);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
