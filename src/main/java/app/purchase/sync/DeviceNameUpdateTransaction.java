package app.purchase.sync;

import com.quavolio.ebook.fourth.db.data.Device;

import io.realm.Realm;

public final class DeviceNameUpdateTransaction implements Realm.Transaction {
    public final Device device;
    public final int userNo;
    public final String deviceName;

    public DeviceNameUpdateTransaction(Device device, int userNo, String deviceName) {
        this.device = device;
        this.userNo = userNo;
        this.deviceName = deviceName;
    }

    @Override
    public final void execute(Realm realm) {
        // device was queried from the realm running this transaction, so it can be changed here
        // and upserted in one commit.
        device.setDeviceName(deviceName);
        realm.insertOrUpdate(device);
    }
}
