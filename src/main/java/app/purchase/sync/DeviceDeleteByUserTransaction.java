package app.purchase.sync;

import com.quavolio.ebook.fourth.db.data.Device;

import io.realm.Realm;

/**
 * Deletes every device of userNo; devices of other users stay, the reverse of
 * DeviceDeleteOthersTransaction.
 */
public final class DeviceDeleteByUserTransaction implements Realm.Transaction {
    public final int userNo;

    public DeviceDeleteByUserTransaction(int userNo) {
        this.userNo = userNo;
    }

    @Override
    public final void execute(Realm realm) {
        realm.where(Device.class)
                .equalTo("userNo", Integer.valueOf(userNo))
                .findAll().deleteAllFromRealm();
    }
}
