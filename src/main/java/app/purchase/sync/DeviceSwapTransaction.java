package app.purchase.sync;

import com.quavolio.ebook.fourth.db.data.Device;

import app.util2.AppExtensionsKt;

import io.realm.Realm;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref;

/**
 * Copies the user's devices into a mutable list and swaps device into index 0 with the former
 * first entry.
 */
public final class DeviceSwapTransaction implements Realm.Transaction {
    public final Ref.ObjectRef<List<Device>> list;
    public final Realm realm;
    public final int userNo;
    public final Device device;

    public DeviceSwapTransaction(Ref.ObjectRef<List<Device>> list, Realm realm, int userNo, Device device) {
        this.list = list;
        this.realm = realm;
        this.userNo = userNo;
        this.device = device;
    }

    @Override
    public final void execute(Realm realm) {
        // Copied so the swap reorders a plain list, never the live query results.
        list.element = CollectionsKt.toMutableList(this.realm.where(Device.class).equalTo("userNo", Integer.valueOf(userNo)).findAll());
        List<Device> element = list.element;
        // An empty list or an invalid device skips the swap.
        if (element != null && !element.isEmpty() && device.isValid()) {
            int index = element.indexOf(device);
            if (list.element != null) {
                AppExtensionsKt.swap(list.element, 0, index);
            }
        }
    }
}
