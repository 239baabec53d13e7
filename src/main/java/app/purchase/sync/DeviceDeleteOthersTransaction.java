package app.purchase.sync;

import com.quavolio.ebook.fourth.db.data.Device;

import io.realm.Realm;

/**
 * Deletes the devices of every user except userNo, whose devices are kept.
 */
public final class DeviceDeleteOthersTransaction implements Realm.Transaction {
    public final int userNo;

    public DeviceDeleteOthersTransaction(int userNo) {
        this.userNo = userNo;
    }

    @Override
    public final void execute(Realm realm) {
        realm.where(Device.class)
                .notEqualTo("userNo", Integer.valueOf(userNo))
                .findAll().deleteAllFromRealm();
    }
}
