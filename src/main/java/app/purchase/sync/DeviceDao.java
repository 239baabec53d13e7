/*
 * Keeps the stored device list per user: reads go to RealmRepo's realm and yield null without one,
 * while writes open and close a default realm and run one transaction object each.
 * removePrevUserDevice keeps only userNo's devices, removeAll drops only them, and renew swaps in
 * a fresh list.
 */
package app.purchase.sync;

import com.quavolio.ebook.fourth.db.data.Device;
import com.quavolio.ebook.fourth.db.repo.android.realm.RealmRepo;

import io.realm.Realm;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref;

public final class DeviceDao {

    public final void removePrevUserDevice(int userNo) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new DeviceDeleteOthersTransaction(userNo));
        }
    }

    public final void removeAll(int userNo) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new DeviceDeleteByUserTransaction(userNo));
        }
    }

    public final List<Device> all() {
        Realm realm = RealmRepo.INSTANCE.realm();
        if (realm != null) {
            return realm.where(Device.class).findAll();
        }
        return null;
    }

    public final List<Device> all(int userNo) {
        Realm realm = RealmRepo.INSTANCE.realm();
        if (realm != null) {
            return realm.where(Device.class).equalTo("userNo", Integer.valueOf(userNo)).findAll();
        }
        return null;
    }

    /**
     * 해당 사용자의 기기 목록, device가 있으면 맨 앞으로 옮긴다.
     */
    public final List<Device> all(int userNo, Device device) {
        Realm realm = RealmRepo.INSTANCE.realm();
        if (realm != null) {
            // The transaction runs synchronously, so the holder carries the list it builds back
            // out once executeTransaction returns.
            Ref.ObjectRef<List<Device>> retList = new Ref.ObjectRef<>();
            retList.element = null;
            // For devices [A, B, C] and device C the result is [C, B, A]; the list is a mutable
            // copy, not live results.
            realm.executeTransaction(new DeviceSwapTransaction(retList, realm, userNo, device));
            return retList.element;
        }
        return null;
    }

    public final Device select(String deviceId) {
        Realm realm = RealmRepo.INSTANCE.realm();
        if (realm != null) {
            // With several devices sharing deviceId the first result wins; none gives null.
            return CollectionsKt.firstOrNull(realm.where(Device.class).equalTo("deviceId", deviceId).findAll());
        }
        return null;
    }

    public final void updateDeviceName(int userNo, String deviceName) {
        try (Realm realm = Realm.getDefaultInstance()) {
            // Only the first device found for userNo is renamed; a user with none leaves the store
            // untouched.
            Device device = realm.where(Device.class).equalTo("userNo", Integer.valueOf(userNo)).findAll().first(null);
            if (device == null) {
                return;
            }
            realm.executeTransaction(new DeviceNameUpdateTransaction(device, userNo, deviceName));
        }
    }

    public final boolean renew(List<? extends Device> list) {
        try (Realm realm = Realm.getDefaultInstance()) {
            // Any exception, including one from the transaction, is reported as false.
            realm.executeTransaction(new DeviceReplaceTransaction(realm, list));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
