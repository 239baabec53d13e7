/*
 * Binds the Device model to a Realm table with five columns: userNo as an integer and deviceId,
 * deviceName, deviceType and regDate as strings. The static methods turn plain Device objects,
 * JSON objects and JSON streams into table rows. They share an identity map so that each source
 * object is written only once per call. The ColumnInfo inner class resolves each column's index
 * from the live schema, and every static writer and instance accessor addresses columns through
 * those indexes. A proxy instance wraps one row, getting its realm, row and column info from a
 * thread-local context that newProxyInstance sets just before construction and clears right after.
 */
package app.db.proxy;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.quavolio.ebook.fourth.db.data.Device;

import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import app.db.proxy.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceRealmProxy extends Device implements RealmObjectProxy, DeviceRealmInterface {
    /**
     * Built once when the class loads, so getExpectedObjectSchemaInfo always hands back this same
     * instance.
     */
    public static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Holds the column index of each Device property as resolved in an opened schema, so writers
     * and accessors never look columns up by name on the hot path.
     */
    public static final class ColumnInfo extends app.db.proxy.ColumnInfo {
        public long deviceIdIndex;
        public long deviceNameIndex;
        public long deviceTypeIndex;
        public long maxColumnIndexValue;
        public long regDateIndex;
        public long userNoIndex;

        /**
         * Makes a copy of another ColumnInfo, then has copy(src, this) carry over all five indexes
         * and the max index. src must really be this ColumnInfo subtype, or the cast inside copy
         * throws ClassCastException.
         */
        public ColumnInfo(app.db.proxy.ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }


        /**
         * Resolves indexes from the live "Device" object schema; super(5) matches the five
         * addColumnDetails calls below, so adding a property means raising that count too.
         */
        public ColumnInfo(OsSchemaInfo schemaInfo) {
            super(5);
            OsObjectSchemaInfo info = schemaInfo.getObjectSchemaInfo("Device");
            this.userNoIndex = addColumnDetails("userNo", "userNo", info);
            this.deviceIdIndex = addColumnDetails("deviceId", "deviceId", info);
            this.deviceNameIndex = addColumnDetails("deviceName", "deviceName", info);
            this.deviceTypeIndex = addColumnDetails("deviceType", "deviceType", info);
            this.regDateIndex = addColumnDetails("regDate", "regDate", info);
            // Kept so OsObjectBuilder in copy can size its value buffer to the schema's highest
            // column index.
            this.maxColumnIndexValue = info.getMaxColumnIndex();
        }


        @Override
        public final app.db.proxy.ColumnInfo copy(boolean mutable) {
            return new ColumnInfo(this, mutable);
        }


        /**
         * Both arguments are cast to this ColumnInfo, so mixing in column info from another model
         * class fails with ClassCastException.
         */
        @Override
        public final void copy(app.db.proxy.ColumnInfo rawSrc, app.db.proxy.ColumnInfo rawDst) {
            ColumnInfo src = (ColumnInfo) rawSrc;
            ColumnInfo dst = (ColumnInfo) rawDst;
            dst.userNoIndex = src.userNoIndex;
            dst.deviceIdIndex = src.deviceIdIndex;
            dst.deviceNameIndex = src.deviceNameIndex;
            dst.deviceTypeIndex = src.deviceTypeIndex;
            dst.regDateIndex = src.regDateIndex;
            dst.maxColumnIndexValue = src.maxColumnIndexValue;
        }
    }

    /**
     * Set only by realm$injectObjectContext; every getter and setter dereferences it, so a proxy
     * used before injection throws NullPointerException.
     */
    public ColumnInfo columnInfo;
    public ProxyState<Device> proxyState;

    public DeviceRealmProxy() {
        this.proxyState.setConstructionFinished();
    }

    /**
     * Copies an unmanaged Device into a new row. The map is checked first, so a source object seen
     * earlier in the same operation returns its existing proxy instead of making a second row.
     */
    public static Device copy(Realm realm, ColumnInfo columnInfo, Device device, boolean update, Map<RealmModel, RealmObjectProxy> map, Set<ImportFlag> set) {
        RealmObjectProxy realmObjectProxy = map.get(device);
        if (realmObjectProxy != null) {
            return (Device) realmObjectProxy;
        }
        Device device2 = device;
        // The builder collects all five values and then creates the row in one step, so no
        // half-filled row is ever visible.
        OsObjectBuilder osObjectBuilder = new OsObjectBuilder(realm.getTable(Device.class), columnInfo.maxColumnIndexValue, set);
        osObjectBuilder.addInteger(columnInfo.userNoIndex, Integer.valueOf(device2.realmGet$userNo()));
        osObjectBuilder.addString(columnInfo.deviceIdIndex, device2.realmGet$deviceId());
        osObjectBuilder.addString(columnInfo.deviceNameIndex, device2.realmGet$deviceName());
        osObjectBuilder.addString(columnInfo.deviceTypeIndex, device2.realmGet$deviceType());
        osObjectBuilder.addString(columnInfo.regDateIndex, device2.realmGet$regDate());
        DeviceRealmProxy newProxyInstance = newProxyInstance(realm, osObjectBuilder.createNewObject());
        // Recorded before returning so later references to the same source within this operation
        // resolve to this proxy.
        map.put(device, newProxyInstance);
        return newProxyInstance;
    }

    /**
     * Returns the argument unchanged when it is already managed by a realm on the same thread with
     * the same path. A managed object from another thread throws. Anything else goes through the
     * map and, if unseen, through copy.
     */
    public static Device copyOrUpdate(Realm realm, ColumnInfo columnInfo, Device device, boolean update, Map<RealmModel, RealmObjectProxy> map, Set<ImportFlag> set) {
        if (device instanceof RealmObjectProxy) {
            RealmObjectProxy realmObjectProxy = (RealmObjectProxy) device;
            if (realmObjectProxy.realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm realm$realm = realmObjectProxy.realmGet$proxyState().getRealm$realm();
                // Thread is checked before path, so an object from another thread is rejected even
                // when both realms point at the same file.
                if (realm$realm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                } else if (realm$realm.getPath().equals(realm.getPath())) {
                    return device;
                }
            }
        }
        BaseRealm.RealmObjectContext realmObjectContext = BaseRealm.objectContext.get();
        RealmObjectProxy realmObjectProxy2 = map.get(device);
        return realmObjectProxy2 != null ? (Device) realmObjectProxy2 : copy(realm, columnInfo, device, update, map, set);
    }

    public static ColumnInfo createColumnInfo(OsSchemaInfo osSchemaInfo) {
        return new ColumnInfo(osSchemaInfo);
    }

    /**
     * Builds an unmanaged copy, returning null once currentDepth passes maxDepth (for example
     * depth 1 with maxDepth 0) or when device is null. The map caches copies with the shallowest
     * depth they were reached at. Say an object is first copied at depth 2 and later reached at
     * depth 1: since 1 < 2, the cached copy is reused, its minDepth drops to 1 and its fields are
     * copied again. Reaching it at depth 3 just returns the cache.
     */
    public static Device createDetachedCopy(Device device, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> map) {
        Device device2;
        if (currentDepth > maxDepth || device == null) {
            return null;
        }
        RealmObjectProxy.CacheData cacheData = map.get(device);
        if (cacheData == null) {
            device2 = new Device();
            // Stored before the fields are filled, so a cycle back to this object finds the cache
            // instead of recursing.
            map.put(device, new RealmObjectProxy.CacheData<>(currentDepth, device2));
        } else if (currentDepth >= cacheData.minDepth) {
            return (Device) cacheData.object;
        } else {
            device2 = (Device) cacheData.object;
            cacheData.minDepth = currentDepth;
        }
        device2.realmSet$userNo(device.realmGet$userNo());
        device2.realmSet$deviceId(device.realmGet$deviceId());
        device2.realmSet$deviceName(device.realmGet$deviceName());
        device2.realmSet$deviceType(device.realmGet$deviceType());
        device2.realmSet$regDate(device.realmGet$regDate());
        return device2;
    }

    /**
     * Describes the schema this class expects: a "Device" class with exactly the five properties
     * that ColumnInfo resolves, in the same names.
     */
    public static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Device", 5, 0);
        builder.addPersistedProperty("userNo", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("deviceId", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("deviceName", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("deviceType", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("regDate", RealmFieldType.STRING, false, false, true);
        return builder.build();
    }

    /**
     * Creates a managed row first and then applies only the keys present in the JSON; absent keys
     * leave the new row's column values as created. A JSON null userNo throws, because the field
     * is a primitive int. A JSON null string is passed to the setter as null.
     */
    public static Device createOrUpdateUsingJsonObject(Realm realm, JSONObject jsonObject, boolean update) throws JSONException {
        Device device = realm.createObjectInternal(Device.class, true, Collections.emptyList());
        if (jsonObject.has("userNo")) {
            if (jsonObject.isNull("userNo")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'userNo' to null.");
            }
            // getInt throws JSONException when the value cannot be read as an int.
            device.realmSet$userNo(jsonObject.getInt("userNo"));
        }
        if (jsonObject.has("deviceId")) {
            if (jsonObject.isNull("deviceId")) {
                device.realmSet$deviceId(null);
            } else {
                device.realmSet$deviceId(jsonObject.getString("deviceId"));
            }
        }
        if (jsonObject.has("deviceName")) {
            if (jsonObject.isNull("deviceName")) {
                device.realmSet$deviceName(null);
            } else {
                device.realmSet$deviceName(jsonObject.getString("deviceName"));
            }
        }
        if (jsonObject.has("deviceType")) {
            if (jsonObject.isNull("deviceType")) {
                device.realmSet$deviceType(null);
            } else {
                device.realmSet$deviceType(jsonObject.getString("deviceType"));
            }
        }
        if (jsonObject.has("regDate")) {
            if (jsonObject.isNull("regDate")) {
                device.realmSet$regDate(null);
            } else {
                device.realmSet$regDate(jsonObject.getString("regDate"));
            }
        }
        return device;
    }

    /**
     * Reads one JSON object into a plain Device and only then copies it into the realm, so a parse
     * error leaves no partial row behind. Keys other than the five property names are skipped.
     */
    @TargetApi(11)
    public static Device createUsingJsonStream(Realm realm, JsonReader jsonReader) throws IOException {
        Device device = new Device();
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String nextName = jsonReader.nextName();
            if (nextName.equals("userNo")) {
                if (jsonReader.peek() == JsonToken.NULL) {
                    // The null token is consumed before throwing, leaving the reader past this
                    // value.
                    jsonReader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'userNo' to null.");
                }
                device.realmSet$userNo(jsonReader.nextInt());
            } else if (nextName.equals("deviceId")) {
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                    device.realmSet$deviceId(null);
                } else {
                    device.realmSet$deviceId(jsonReader.nextString());
                }
            } else if (nextName.equals("deviceName")) {
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                    device.realmSet$deviceName(null);
                } else {
                    device.realmSet$deviceName(jsonReader.nextString());
                }
            } else if (nextName.equals("deviceType")) {
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                    device.realmSet$deviceType(null);
                } else {
                    device.realmSet$deviceType(jsonReader.nextString());
                }
            } else if (!nextName.equals("regDate")) {
                jsonReader.skipValue();
            } else if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.skipValue();
                device.realmSet$regDate(null);
            } else {
                device.realmSet$regDate(jsonReader.nextString());
            }
        }
        jsonReader.endObject();
        // copyToRealm does the actual write; the returned object is the managed copy, not the
        // local device.
        return realm.copyToRealm(device);
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    public static String getSimpleClassName() {
        return "Device";
    }

    /**
     * Writes one Device straight into a new row and returns its row index. If the object is
     * already managed by a realm at the same path, it returns that object's current row index
     * instead and writes nothing. Null strings are not written, so those columns keep whatever
     * value the new row was created with.
     */
    public static long insert(Realm realm, Device device, Map<RealmModel, Long> map) {
        if (device instanceof RealmObjectProxy) {
            RealmObjectProxy realmObjectProxy = (RealmObjectProxy) device;
            if (realmObjectProxy.realmGet$proxyState().getRealm$realm() != null && realmObjectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return realmObjectProxy.realmGet$proxyState().getRow$realm().getIndex();
            }
        }
        Table table = realm.getTable(Device.class);
        long nativePtr = table.getNativePtr();
        ColumnInfo columnInfo = (ColumnInfo) realm.getSchema().getColumnInfo(Device.class);
        Device device2 = device;
        long nativeAddEmptyRow = OsObject.createRow(table);
        // Entered into the map before the fields are written, so the caller can find this row
        // index for the object as soon as the row exists.
        map.put(device, nativeAddEmptyRow);
        String realmGet$deviceId = device2.realmGet$deviceId();
        // userNo is a primitive int, so it is always written; only the four string columns below
        // need null checks.
        Table.nativeSetLong(nativePtr, columnInfo.userNoIndex, nativeAddEmptyRow, device2.realmGet$userNo(), false);
        if (realmGet$deviceId != null) {
            Table.nativeSetString(nativePtr, columnInfo.deviceIdIndex, nativeAddEmptyRow, realmGet$deviceId, false);
        }
        String realmGet$deviceName = device2.realmGet$deviceName();
        if (realmGet$deviceName != null) {
            Table.nativeSetString(nativePtr, columnInfo.deviceNameIndex, nativeAddEmptyRow, realmGet$deviceName, false);
        }
        String realmGet$deviceType = device2.realmGet$deviceType();
        if (realmGet$deviceType != null) {
            Table.nativeSetString(nativePtr, columnInfo.deviceTypeIndex, nativeAddEmptyRow, realmGet$deviceType, false);
        }
        String realmGet$regDate = device2.realmGet$regDate();
        if (realmGet$regDate != null) {
            Table.nativeSetString(nativePtr, columnInfo.regDateIndex, nativeAddEmptyRow, realmGet$regDate, false);
        }
        return nativeAddEmptyRow;
    }

    /**
     * Bulk form of insert that fetches the table, native pointer and column info once for the
     * whole iterator. An object already in the map, for example one listed twice, is written only
     * the first time. Every element is cast to Device, so any other model type throws
     * ClassCastException.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> it, Map<RealmModel, Long> map) {
        Table table = realm.getTable(Device.class);
        long nativePtr = table.getNativePtr();
        ColumnInfo columnInfo = (ColumnInfo) realm.getSchema().getColumnInfo(Device.class);
        while (it.hasNext()) {
            DeviceRealmInterface deviceRealmInterface = (Device) it.next();
            if (!map.containsKey(deviceRealmInterface)) {
                if (deviceRealmInterface instanceof RealmObjectProxy) {
                    RealmObjectProxy realmObjectProxy = (RealmObjectProxy) deviceRealmInterface;
                    // Already managed by this Realm: reuse its row
                    if (realmObjectProxy.realmGet$proxyState().getRealm$realm() != null && realmObjectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        ((Map) map).put(deviceRealmInterface, Long.valueOf(realmObjectProxy.realmGet$proxyState().getRow$realm().getIndex()));
                        continue;
                    }
                }
                // Same write order as the single-object insert: create the row, record it in the
                // map, then set userNo and each non-null string.
                long nativeAddEmptyRow = OsObject.createRow(table);
                ((Map) map).put(deviceRealmInterface, Long.valueOf(nativeAddEmptyRow));
                String realmGet$deviceId = deviceRealmInterface.realmGet$deviceId();
                Table.nativeSetLong(nativePtr, columnInfo.userNoIndex, nativeAddEmptyRow, deviceRealmInterface.realmGet$userNo(), false);
                if (realmGet$deviceId != null) {
                    Table.nativeSetString(nativePtr, columnInfo.deviceIdIndex, nativeAddEmptyRow, realmGet$deviceId, false);
                }
                String realmGet$deviceName = deviceRealmInterface.realmGet$deviceName();
                if (realmGet$deviceName != null) {
                    Table.nativeSetString(nativePtr, columnInfo.deviceNameIndex, nativeAddEmptyRow, realmGet$deviceName, false);
                }
                String realmGet$deviceType = deviceRealmInterface.realmGet$deviceType();
                if (realmGet$deviceType != null) {
                    Table.nativeSetString(nativePtr, columnInfo.deviceTypeIndex, nativeAddEmptyRow, realmGet$deviceType, false);
                }
                String realmGet$regDate = deviceRealmInterface.realmGet$regDate();
                if (realmGet$regDate != null) {
                    Table.nativeSetString(nativePtr, columnInfo.regDateIndex, nativeAddEmptyRow, realmGet$regDate, false);
                }
            }
        }
    }

    /**
     * Follows the single-object insert, but for each null string it calls nativeSetNull explicitly
     * instead of leaving the column untouched. An object already managed by a realm at the same
     * path returns its row index unchanged.
     */
    public static long insertOrUpdate(Realm realm, Device device, Map<RealmModel, Long> map) {
        if (device instanceof RealmObjectProxy) {
            RealmObjectProxy realmObjectProxy = (RealmObjectProxy) device;
            if (realmObjectProxy.realmGet$proxyState().getRealm$realm() != null && realmObjectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return realmObjectProxy.realmGet$proxyState().getRow$realm().getIndex();
            }
        }
        Table table = realm.getTable(Device.class);
        long nativePtr = table.getNativePtr();
        ColumnInfo columnInfo = (ColumnInfo) realm.getSchema().getColumnInfo(Device.class);
        Device device2 = device;
        long nativeAddEmptyRow = OsObject.createRow(table);
        map.put(device, nativeAddEmptyRow);
        Table.nativeSetLong(nativePtr, columnInfo.userNoIndex, nativeAddEmptyRow, device2.realmGet$userNo(), false);
        String realmGet$deviceId = device2.realmGet$deviceId();
        long columnIndex = columnInfo.deviceIdIndex;
        if (realmGet$deviceId != null) {
            Table.nativeSetString(nativePtr, columnIndex, nativeAddEmptyRow, realmGet$deviceId, false);
        } else {
            Table.nativeSetNull(nativePtr, columnIndex, nativeAddEmptyRow, false);
        }
        String realmGet$deviceName = device2.realmGet$deviceName();
        columnIndex = columnInfo.deviceNameIndex;
        if (realmGet$deviceName != null) {
            Table.nativeSetString(nativePtr, columnIndex, nativeAddEmptyRow, realmGet$deviceName, false);
        } else {
            Table.nativeSetNull(nativePtr, columnIndex, nativeAddEmptyRow, false);
        }
        // The realmGet$deviceId variable is reused from here on to hold the deviceType and then
        // the regDate value, so it no longer means deviceId.
        realmGet$deviceId = device2.realmGet$deviceType();
        columnIndex = columnInfo.deviceTypeIndex;
        if (realmGet$deviceId != null) {
            Table.nativeSetString(nativePtr, columnIndex, nativeAddEmptyRow, realmGet$deviceId, false);
        } else {
            Table.nativeSetNull(nativePtr, columnIndex, nativeAddEmptyRow, false);
        }
        realmGet$deviceId = device2.realmGet$regDate();
        columnIndex = columnInfo.regDateIndex;
        if (realmGet$deviceId != null) {
            Table.nativeSetString(nativePtr, columnIndex, nativeAddEmptyRow, realmGet$deviceId, false);
        } else {
            Table.nativeSetNull(nativePtr, columnIndex, nativeAddEmptyRow, false);
        }
        return nativeAddEmptyRow;
    }

    /**
     * Bulk form of insertOrUpdate: it shares one table lookup across the iterator, skips objects
     * already in the map, and writes nulls explicitly as the single-object form does.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> it, Map<RealmModel, Long> map) {
        Table table = realm.getTable(Device.class);
        long nativePtr = table.getNativePtr();
        ColumnInfo columnInfo = (ColumnInfo) realm.getSchema().getColumnInfo(Device.class);
        while (it.hasNext()) {
            DeviceRealmInterface deviceRealmInterface = (Device) it.next();
            if (!map.containsKey(deviceRealmInterface)) {
                if (deviceRealmInterface instanceof RealmObjectProxy) {
                    RealmObjectProxy realmObjectProxy = (RealmObjectProxy) deviceRealmInterface;
                    // Already managed by this Realm: reuse its row
                    if (realmObjectProxy.realmGet$proxyState().getRealm$realm() != null && realmObjectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        ((Map) map).put(deviceRealmInterface, Long.valueOf(realmObjectProxy.realmGet$proxyState().getRow$realm().getIndex()));
                        continue;
                    }
                }
                long nativeAddEmptyRow = OsObject.createRow(table);
                ((Map) map).put(deviceRealmInterface, Long.valueOf(nativeAddEmptyRow));
                String realmGet$deviceId = deviceRealmInterface.realmGet$deviceId();
                Table.nativeSetLong(nativePtr, columnInfo.userNoIndex, nativeAddEmptyRow, deviceRealmInterface.realmGet$userNo(), false);
                long columnIndex = columnInfo.deviceIdIndex;
                if (realmGet$deviceId != null) {
                    Table.nativeSetString(nativePtr, columnIndex, nativeAddEmptyRow, realmGet$deviceId, false);
                } else {
                    Table.nativeSetNull(nativePtr, columnIndex, nativeAddEmptyRow, false);
                }
                String realmGet$deviceName = deviceRealmInterface.realmGet$deviceName();
                columnIndex = columnInfo.deviceNameIndex;
                if (realmGet$deviceName != null) {
                    Table.nativeSetString(nativePtr, columnIndex, nativeAddEmptyRow, realmGet$deviceName, false);
                } else {
                    Table.nativeSetNull(nativePtr, columnIndex, nativeAddEmptyRow, false);
                }
                // From here the realmGet$deviceId variable holds deviceType and then regDate, as
                // in the single-object form.
                realmGet$deviceId = deviceRealmInterface.realmGet$deviceType();
                columnIndex = columnInfo.deviceTypeIndex;
                if (realmGet$deviceId != null) {
                    Table.nativeSetString(nativePtr, columnIndex, nativeAddEmptyRow, realmGet$deviceId, false);
                } else {
                    Table.nativeSetNull(nativePtr, columnIndex, nativeAddEmptyRow, false);
                }
                realmGet$deviceId = deviceRealmInterface.realmGet$regDate();
                columnIndex = columnInfo.regDateIndex;
                if (realmGet$deviceId != null) {
                    Table.nativeSetString(nativePtr, columnIndex, nativeAddEmptyRow, realmGet$deviceId, false);
                } else {
                    Table.nativeSetNull(nativePtr, columnIndex, nativeAddEmptyRow, false);
                }
            }
        }
    }

    /**
     * Loads the thread-local object context with the realm, row and Device column info, then
     * builds the proxy. realm$injectObjectContext reads that same context, so it must be set
     * first. Clearing it afterwards keeps the next object built on this thread from picking up
     * this row.
     */
    public static DeviceRealmProxy newProxyInstance(BaseRealm baseRealm, Row realmRow) {
        BaseRealm.RealmObjectContext realmObjectContext = BaseRealm.objectContext.get();
        realmObjectContext.set(baseRealm, realmRow, baseRealm.getSchema().getColumnInfo(Device.class), false, Collections.emptyList());
        DeviceRealmProxy deviceRealmProxy = new DeviceRealmProxy();
        realmObjectContext.clear();
        return deviceRealmProxy;
    }

    /**
     * Two proxies are equal when they share realm path, table name and row index, so two wrappers
     * of the same row compare equal. A plain Device is never equal to a proxy, because the classes
     * must match exactly.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || DeviceRealmProxy.class != obj.getClass()) {
            return false;
        }
        DeviceRealmProxy deviceRealmProxy = (DeviceRealmProxy) obj;
        String path = this.proxyState.getRealm$realm().getPath();
        String path2 = deviceRealmProxy.proxyState.getRealm$realm().getPath();
        if (path == null ? path2 != null : !path.equals(path2)) {
            return false;
        }
        path = this.proxyState.getRow$realm().getTable().getName();
        path2 = deviceRealmProxy.proxyState.getRow$realm().getTable().getName();
        if (path == null ? path2 != null : !path.equals(path2)) {
            return false;
        }
        return this.proxyState.getRow$realm().getIndex() == deviceRealmProxy.proxyState.getRow$realm().getIndex();
    }

    /**
     * Hashes the same three values equals compares, starting from 527 (17 × 31). For a null path,
     * a null table name and row index 5, this gives ((527 × 31) × 31) + 5 = 506452. The long index
     * is folded to an int by XOR-ing its high and low halves, so index 2^32 + 3 contributes 2.
     */
    @Override
    public int hashCode() {
        String path = this.proxyState.getRealm$realm().getPath();
        String nativeGetTableName = this.proxyState.getRow$realm().getTable().getName();
        long index = this.proxyState.getRow$realm().getIndex();
        return (((((527 + (path != null ? path.hashCode() : 0)) * 31) + (nativeGetTableName != null ? nativeGetTableName.hashCode() : 0)) * 31) + ((int) (index ^ (index >>> 32))));
    }

    /**
     * Runs its setup at most once: when proxyState is already set, the call does nothing, so a
     * later context cannot rebind a proxy to another row.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState == null) {
            BaseRealm.RealmObjectContext realmObjectContext = BaseRealm.objectContext.get();
            this.columnInfo = (ColumnInfo) realmObjectContext.getColumnInfo();
            this.proxyState = new ProxyState<>(this);
            this.proxyState.setRealm$realm(realmObjectContext.getRealm());
            this.proxyState.setRow$realm(realmObjectContext.getRow());
            this.proxyState.setAcceptDefaultValue$realm(realmObjectContext.getAcceptDefaultValue());
            this.proxyState.setExcludeFields$realm(realmObjectContext.getExcludeFields());
        }
    }

    /**
     * Each getter calls checkIfValid on the realm before reading, so reading through a closed or
     * invalid realm throws rather than returning stale data.
     */
    @Override
    public String realmGet$deviceId() {
        this.proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getString(this.columnInfo.deviceIdIndex);
    }

    @Override
    public String realmGet$deviceName() {
        this.proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getString(this.columnInfo.deviceNameIndex);
    }

    @Override
    public String realmGet$deviceType() {
        this.proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getString(this.columnInfo.deviceTypeIndex);
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return this.proxyState;
    }

    @Override
    public String realmGet$regDate() {
        this.proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getString(this.columnInfo.regDateIndex);
    }

    /**
     * The column holds a long and the value is narrowed to int, so a stored value outside the int
     * range comes back truncated.
     */
    @Override
    public int realmGet$userNo() {
        this.proxyState.getRealm$realm().checkIfValid();
        return (int) this.proxyState.getRow$realm().getLong(this.columnInfo.userNoIndex);
    }

    /**
     * Each string setter works in one of three modes. Once construction has finished, it checks
     * the realm and writes to the row. During construction with default values accepted, it writes
     * through the table with the final flag set to true. During construction without that
     * permission, the call is silently ignored. Null is rejected in both writing modes.
     */
    @Override
    public void realmSet$deviceId(String str) {
        if (!this.proxyState.isUnderConstruction()) {
            this.proxyState.getRealm$realm().checkIfValid();
            if (str == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'deviceId' to null.");
            }
            this.proxyState.getRow$realm().setString(this.columnInfo.deviceIdIndex, str);
        } else if (this.proxyState.getAcceptDefaultValue$realm()) {
            Row row$realm = this.proxyState.getRow$realm();
            if (str == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'deviceId' to null.");
            }
            row$realm.getTable().setString(this.columnInfo.deviceIdIndex, row$realm.getIndex(), str, true);
        }
    }

    @Override
    public void realmSet$deviceName(String str) {
        if (!this.proxyState.isUnderConstruction()) {
            this.proxyState.getRealm$realm().checkIfValid();
            if (str == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'deviceName' to null.");
            }
            this.proxyState.getRow$realm().setString(this.columnInfo.deviceNameIndex, str);
        } else if (this.proxyState.getAcceptDefaultValue$realm()) {
            Row row$realm = this.proxyState.getRow$realm();
            if (str == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'deviceName' to null.");
            }
            row$realm.getTable().setString(this.columnInfo.deviceNameIndex, row$realm.getIndex(), str, true);
        }
    }

    @Override
    public void realmSet$deviceType(String str) {
        if (!this.proxyState.isUnderConstruction()) {
            this.proxyState.getRealm$realm().checkIfValid();
            if (str == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'deviceType' to null.");
            }
            this.proxyState.getRow$realm().setString(this.columnInfo.deviceTypeIndex, str);
        } else if (this.proxyState.getAcceptDefaultValue$realm()) {
            Row row$realm = this.proxyState.getRow$realm();
            if (str == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'deviceType' to null.");
            }
            row$realm.getTable().setString(this.columnInfo.deviceTypeIndex, row$realm.getIndex(), str, true);
        }
    }

    @Override
    public void realmSet$regDate(String str) {
        if (!this.proxyState.isUnderConstruction()) {
            this.proxyState.getRealm$realm().checkIfValid();
            if (str == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'regDate' to null.");
            }
            this.proxyState.getRow$realm().setString(this.columnInfo.regDateIndex, str);
        } else if (this.proxyState.getAcceptDefaultValue$realm()) {
            Row row$realm = this.proxyState.getRow$realm();
            if (str == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'regDate' to null.");
            }
            row$realm.getTable().setString(this.columnInfo.regDateIndex, row$realm.getIndex(), str, true);
        }
    }

    /**
     * Works like the string setters but has no null check, since int is primitive; a value set
     * while under construction without default acceptance is dropped.
     */
    @Override
    public void realmSet$userNo(int value) {
        if (!this.proxyState.isUnderConstruction()) {
            this.proxyState.getRealm$realm().checkIfValid();
            this.proxyState.getRow$realm().setLong(this.columnInfo.userNoIndex, value);
        } else if (this.proxyState.getAcceptDefaultValue$realm()) {
            Row row$realm = this.proxyState.getRow$realm();
            row$realm.getTable().setLong(this.columnInfo.userNoIndex, row$realm.getIndex(), value, true);
        }
    }

    /**
     * Checks validity first, so a deleted or closed object prints "Invalid object" instead of
     * throwing from a getter. Otherwise the output looks like Device =
     * proxy[{userNo:7},{deviceId:abc},{deviceName:x},{deviceType:y},{regDate:z}].
     */
    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Device = proxy[");
        stringBuilder.append("{userNo:");
        stringBuilder.append(realmGet$userNo());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{deviceId:");
        stringBuilder.append(realmGet$deviceId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{deviceName:");
        stringBuilder.append(realmGet$deviceName());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{deviceType:");
        stringBuilder.append(realmGet$deviceType());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{regDate:");
        stringBuilder.append(realmGet$regDate());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }
}
