/*
 * Maps the SyncInfo model onto one row of a Realm table named "SyncInfo" and moves data between
 * that row, unmanaged SyncInfo objects and JSON. The nested column-index holder looks up the
 * twenty column keys by name once per schema. The proxy's getters and setters read and write the
 * bound row through those keys. A proxy becomes usable only after a thread-local object context
 * holding the realm, row and column info is set and the constructor runs, so each method that
 * creates a proxy sets that context, constructs, and clears it in that order. The static copy,
 * insert, update and JSON methods find rows by the string primary key "pk" and then fill the other
 * columns.
 */
package h.c;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.quavolio.ebook.fourth.db.data.SyncInfo;

import app.db.proxy.BaseRealm;
import io.realm.ImportFlag;
import io.realm.ProxyState;
import io.realm.Realm;
import io.realm.RealmFieldType;
import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.exceptions.RealmException;
import app.db.proxy.ColumnInfo;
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
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Managed view of a SyncInfo row. It overrides the model's accessors so that reads and writes go
 * to the database row held in proxyState instead of Java fields. It also supplies the static
 * helpers the Realm runtime calls to copy, insert, detach and parse objects of this type.
 */
public class h1 extends SyncInfo
    implements RealmObjectProxy, i1 {

    /**
     * Holds the column key of each SyncInfo column in the current schema. The accessors, builders
     * and native setters below address the row through these fields, so a column added here must
     * also be resolved in the schema constructor and carried over in copy(ColumnInfo, ColumnInfo).
     */
    public static final class a extends ColumnInfo {
        /**
         * Each of the twenty long fields holds a column key returned by addColumnDetails, not a
         * value of the row. Each field is named after the column it addresses, followed by
         * "Index".
         */
        public long syncEbookList_seqIndex;
        public long syncEbookList_favorIndex;
        public long syncEbookList_lastReadPercentIndex;
        public long syncEbookList_finishReadIndex;
        public long syncEbookList_finishReadCountIndex;
        public long syncEbookList_finishReadDateIndex;
        public long syncEbookList_statusCdIndex;
        public long syncEbookList_regDtIndex;
        public long syncLastPage_seqIndex;
        public long syncLastPage_syncTypeIndex;
        public long syncLastPage_chapterNoIndex;
        public long syncLastPage_startPathIndex;
        public long syncLastPage_startOffsetIndex;
        public long syncLastPage_statusCdIndex;
        public long syncLastPage_regDtIndex;
        public long syncStatusList_syncLastPage_lastUpdateDateIndex;
        public long syncStatusList_lastReadPercent_lastUpdateDateIndex;
        public long syncStatusList_favor_lastUpdateDateIndex;
        public long syncStatusList_finishReadDate_lastUpdateDateIndex;
        /**
         * Key of the primary-key column; the lookups in createOrUpdateUsingJsonObject,
         * copyOrUpdate, insert and insertOrUpdate search this column with findFirstString.
         */
        public long pkIndex;
        /**
         * Highest column index reported by the schema. It is passed to OsObjectBuilder in copy and
         * update so the builder can hold a slot for every column.
         */
        public long maxColumnIndexValue;

        /**
         * Looks up every column key from the schema's "SyncInfo" object. super(20) sizes the base
         * storage for the twenty columns registered here, so the count must change together with
         * the list of addColumnDetails calls.
         */
        public a(OsSchemaInfo schemaInfo) {
            super(20);
            // The name must equal the one used in createExpectedObjectSchemaInfo and
            // getSimpleClassName, otherwise the lookup targets another object schema or none.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("SyncInfo");
            this.syncEbookList_seqIndex = addColumnDetails("syncEbookList_seq", "syncEbookList_seq", objectSchemaInfo);
            this.syncEbookList_favorIndex = addColumnDetails("syncEbookList_favor", "syncEbookList_favor", objectSchemaInfo);
            this.syncEbookList_lastReadPercentIndex = addColumnDetails("syncEbookList_lastReadPercent", "syncEbookList_lastReadPercent", objectSchemaInfo);
            this.syncEbookList_finishReadIndex = addColumnDetails("syncEbookList_finishRead", "syncEbookList_finishRead", objectSchemaInfo);
            this.syncEbookList_finishReadCountIndex = addColumnDetails("syncEbookList_finishReadCount", "syncEbookList_finishReadCount", objectSchemaInfo);
            this.syncEbookList_finishReadDateIndex = addColumnDetails("syncEbookList_finishReadDate", "syncEbookList_finishReadDate", objectSchemaInfo);
            this.syncEbookList_statusCdIndex = addColumnDetails("syncEbookList_statusCd", "syncEbookList_statusCd", objectSchemaInfo);
            this.syncEbookList_regDtIndex = addColumnDetails("syncEbookList_regDt", "syncEbookList_regDt", objectSchemaInfo);
            this.syncLastPage_seqIndex = addColumnDetails("syncLastPage_seq", "syncLastPage_seq", objectSchemaInfo);
            this.syncLastPage_syncTypeIndex = addColumnDetails("syncLastPage_syncType", "syncLastPage_syncType", objectSchemaInfo);
            this.syncLastPage_chapterNoIndex = addColumnDetails("syncLastPage_chapterNo", "syncLastPage_chapterNo", objectSchemaInfo);
            this.syncLastPage_startPathIndex = addColumnDetails("syncLastPage_startPath", "syncLastPage_startPath", objectSchemaInfo);
            this.syncLastPage_startOffsetIndex = addColumnDetails("syncLastPage_startOffset", "syncLastPage_startOffset", objectSchemaInfo);
            this.syncLastPage_statusCdIndex = addColumnDetails("syncLastPage_statusCd", "syncLastPage_statusCd", objectSchemaInfo);
            this.syncLastPage_regDtIndex = addColumnDetails("syncLastPage_regDt", "syncLastPage_regDt", objectSchemaInfo);
            this.syncStatusList_syncLastPage_lastUpdateDateIndex = addColumnDetails("syncStatusList_syncLastPage_lastUpdateDate", "syncStatusList_syncLastPage_lastUpdateDate", objectSchemaInfo);
            this.syncStatusList_lastReadPercent_lastUpdateDateIndex = addColumnDetails("syncStatusList_lastReadPercent_lastUpdateDate", "syncStatusList_lastReadPercent_lastUpdateDate", objectSchemaInfo);
            this.syncStatusList_favor_lastUpdateDateIndex = addColumnDetails("syncStatusList_favor_lastUpdateDate", "syncStatusList_favor_lastUpdateDate", objectSchemaInfo);
            this.syncStatusList_finishReadDate_lastUpdateDateIndex = addColumnDetails("syncStatusList_finishReadDate_lastUpdateDate", "syncStatusList_finishReadDate_lastUpdateDate", objectSchemaInfo);
            // Both the internal and the Java-side name are "pk", matching the primary key declared
            // in createExpectedObjectSchemaInfo.
            this.pkIndex = addColumnDetails("pk", "pk", objectSchemaInfo);
            // Read after all columns are added; it describes the object schema as a whole, not a
            // single column.
            this.maxColumnIndexValue = objectSchemaInfo.getMaxColumnIndex();
        }

        /**
         * Copy constructor used by copy(boolean). The base class copies its own state with the
         * mutability flag, then copy(src, this) duplicates the column keys held in this subclass.
         */
        public a(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        public final ColumnInfo copy(boolean mutable) {
            return new a(this, mutable);
        }

        /**
         * Both arguments are cast to this holder type, so passing column info of another model
         * throws ClassCastException. Every key and maxColumnIndexValue are carried across, leaving
         * the destination an exact duplicate of the source.
         */
        @Override
        public final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final a src = (a) rawSrc;
            final a dst = (a) rawDst;
            dst.syncEbookList_seqIndex = src.syncEbookList_seqIndex;
            dst.syncEbookList_favorIndex = src.syncEbookList_favorIndex;
            dst.syncEbookList_lastReadPercentIndex = src.syncEbookList_lastReadPercentIndex;
            dst.syncEbookList_finishReadIndex = src.syncEbookList_finishReadIndex;
            dst.syncEbookList_finishReadCountIndex = src.syncEbookList_finishReadCountIndex;
            dst.syncEbookList_finishReadDateIndex = src.syncEbookList_finishReadDateIndex;
            dst.syncEbookList_statusCdIndex = src.syncEbookList_statusCdIndex;
            dst.syncEbookList_regDtIndex = src.syncEbookList_regDtIndex;
            dst.syncLastPage_seqIndex = src.syncLastPage_seqIndex;
            dst.syncLastPage_syncTypeIndex = src.syncLastPage_syncTypeIndex;
            dst.syncLastPage_chapterNoIndex = src.syncLastPage_chapterNoIndex;
            dst.syncLastPage_startPathIndex = src.syncLastPage_startPathIndex;
            dst.syncLastPage_startOffsetIndex = src.syncLastPage_startOffsetIndex;
            dst.syncLastPage_statusCdIndex = src.syncLastPage_statusCdIndex;
            dst.syncLastPage_regDtIndex = src.syncLastPage_regDtIndex;
            dst.syncStatusList_syncLastPage_lastUpdateDateIndex = src.syncStatusList_syncLastPage_lastUpdateDateIndex;
            dst.syncStatusList_lastReadPercent_lastUpdateDateIndex = src.syncStatusList_lastReadPercent_lastUpdateDateIndex;
            dst.syncStatusList_favor_lastUpdateDateIndex = src.syncStatusList_favor_lastUpdateDateIndex;
            dst.syncStatusList_finishReadDate_lastUpdateDateIndex = src.syncStatusList_finishReadDate_lastUpdateDateIndex;
            dst.pkIndex = src.pkIndex;
            dst.maxColumnIndexValue = src.maxColumnIndexValue;
        }
    }

    /**
     * Built once when the class initializes and returned as is by getExpectedObjectSchemaInfo, so
     * every caller shares one schema description.
     */
    public static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Set by realm$injectObjectContext from the thread-local context; the accessors read their
     * column keys from here.
     */
    public a columnInfo;
    /**
     * Holds the realm, the bound row and the construction flags. It is null until
     * realm$injectObjectContext runs, and the accessors, equals, hashCode and realmGet$proxyState
     * all read it.
     */
    public ProxyState<SyncInfo> proxyState;

    /**
     * The constructor expects realm$injectObjectContext to have filled proxyState from the
     * thread-local context beforehand. setConstructionFinished ends the construction phase, during
     * which setters follow the default-value rules instead of writing through the validity check.
     */
    public h1() {
        proxyState.setConstructionFinished();
    }

    /**
     * Copies the realm, row, column info, default-value flag and excluded fields out of
     * BaseRealm.objectContext into this proxy. Callers set that context just before constructing
     * an h1 and clear it afterwards, as newProxyInstance does. The early return keeps a second
     * call from replacing state already in place.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }

        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (a) context.getColumnInfo();
        this.proxyState = new ProxyState<SyncInfo>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // The accept-default-value flag decides whether setters called during construction write
        // to the row. Every creator in this class passes false when binding to an existing row, so
        // initial field values of SyncInfo cannot overwrite stored data.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Getters of this kind first check that the owning realm is still valid, then read the cell by
     * column key. Integers are stored as long and narrowed with a cast, so a stored 4294967297
     * would come back as 1.
     */
    @Override
    public int realmGet$syncEbookList_seq() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.syncEbookList_seqIndex);
    }

    /**
     * Setters of this kind share one shape. While the proxy is under construction they either drop
     * the value, when default values are not accepted, or write it through the table with the
     * default flag set. Once construction has finished they check realm validity and write
     * straight to the row.
     */
    @Override
    public void realmSet$syncEbookList_seq(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            // Passing true marks the value as a default, as opposed to a value set explicitly
            // after construction.
            row.getTable().setLong(columnInfo.syncEbookList_seqIndex, row.getIndex(), value, true);
            return;
        }

        // The validity check runs before the write so that an invalid realm raises an error
        // instead of the row being touched.
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.syncEbookList_seqIndex, value);
    }

    @Override
    public int realmGet$syncEbookList_favor() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.syncEbookList_favorIndex);
    }

    @Override
    public void realmSet$syncEbookList_favor(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.syncEbookList_favorIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.syncEbookList_favorIndex, value);
    }

    /**
     * Same pattern as the integer getters, but it reads a double column, so no narrowing takes
     * place.
     */
    @Override
    public double realmGet$syncEbookList_lastReadPercent() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getDouble(columnInfo.syncEbookList_lastReadPercentIndex);
    }

    @Override
    public void realmSet$syncEbookList_lastReadPercent(double value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setDouble(columnInfo.syncEbookList_lastReadPercentIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setDouble(columnInfo.syncEbookList_lastReadPercentIndex, value);
    }

    @Override
    public int realmGet$syncEbookList_finishRead() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.syncEbookList_finishReadIndex);
    }

    @Override
    public void realmSet$syncEbookList_finishRead(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.syncEbookList_finishReadIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.syncEbookList_finishReadIndex, value);
    }

    @Override
    public int realmGet$syncEbookList_finishReadCount() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.syncEbookList_finishReadCountIndex);
    }

    @Override
    public void realmSet$syncEbookList_finishReadCount(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.syncEbookList_finishReadCountIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.syncEbookList_finishReadCountIndex, value);
    }

    /**
     * For nullable string columns a null cell is returned as null; toString prints such a value as
     * the text "null".
     */
    @Override
    public String realmGet$syncEbookList_finishReadDate() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.syncEbookList_finishReadDateIndex);
    }

    /**
     * This column is nullable, so null is stored as a null cell in both branches rather than
     * rejected. The construction branch still returns early when defaults are not accepted.
     */
    @Override
    public void realmSet$syncEbookList_finishReadDate(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.syncEbookList_finishReadDateIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.syncEbookList_finishReadDateIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.syncEbookList_finishReadDateIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.syncEbookList_finishReadDateIndex, value);
    }

    @Override
    public String realmGet$syncEbookList_statusCd() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.syncEbookList_statusCdIndex);
    }

    @Override
    public void realmSet$syncEbookList_statusCd(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.syncEbookList_statusCdIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.syncEbookList_statusCdIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.syncEbookList_statusCdIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.syncEbookList_statusCdIndex, value);
    }

    @Override
    public String realmGet$syncEbookList_regDt() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.syncEbookList_regDtIndex);
    }

    @Override
    public void realmSet$syncEbookList_regDt(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.syncEbookList_regDtIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.syncEbookList_regDtIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.syncEbookList_regDtIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.syncEbookList_regDtIndex, value);
    }

    @Override
    public int realmGet$syncLastPage_seq() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.syncLastPage_seqIndex);
    }

    @Override
    public void realmSet$syncLastPage_seq(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.syncLastPage_seqIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.syncLastPage_seqIndex, value);
    }

    @Override
    public int realmGet$syncLastPage_syncType() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.syncLastPage_syncTypeIndex);
    }

    @Override
    public void realmSet$syncLastPage_syncType(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.syncLastPage_syncTypeIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.syncLastPage_syncTypeIndex, value);
    }

    @Override
    public int realmGet$syncLastPage_chapterNo() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.syncLastPage_chapterNoIndex);
    }

    @Override
    public void realmSet$syncLastPage_chapterNo(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.syncLastPage_chapterNoIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.syncLastPage_chapterNoIndex, value);
    }

    @Override
    public String realmGet$syncLastPage_startPath() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.syncLastPage_startPathIndex);
    }

    /**
     * Unlike the nullable string setters, this column is declared required in
     * createExpectedObjectSchemaInfo. Null is therefore rejected with IllegalArgumentException in
     * both branches, including during construction once defaults are accepted.
     */
    @Override
    public void realmSet$syncLastPage_startPath(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'syncLastPage_startPath' to null.");
            }
            row.getTable().setString(columnInfo.syncLastPage_startPathIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'syncLastPage_startPath' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.syncLastPage_startPathIndex, value);
    }

    @Override
    public int realmGet$syncLastPage_startOffset() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.syncLastPage_startOffsetIndex);
    }

    @Override
    public void realmSet$syncLastPage_startOffset(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.syncLastPage_startOffsetIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.syncLastPage_startOffsetIndex, value);
    }

    @Override
    public String realmGet$syncLastPage_statusCd() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.syncLastPage_statusCdIndex);
    }

    /**
     * Required column like syncLastPage_startPath: null raises IllegalArgumentException instead of
     * being stored.
     */
    @Override
    public void realmSet$syncLastPage_statusCd(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'syncLastPage_statusCd' to null.");
            }
            row.getTable().setString(columnInfo.syncLastPage_statusCdIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'syncLastPage_statusCd' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.syncLastPage_statusCdIndex, value);
    }

    @Override
    public String realmGet$syncLastPage_regDt() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.syncLastPage_regDtIndex);
    }

    /**
     * Third required string column; the same null check applies in the construction branch and in
     * the normal branch.
     */
    @Override
    public void realmSet$syncLastPage_regDt(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'syncLastPage_regDt' to null.");
            }
            row.getTable().setString(columnInfo.syncLastPage_regDtIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'syncLastPage_regDt' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.syncLastPage_regDtIndex, value);
    }

    @Override
    public String realmGet$syncStatusList_syncLastPage_lastUpdateDate() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.syncStatusList_syncLastPage_lastUpdateDateIndex);
    }

    @Override
    public void realmSet$syncStatusList_syncLastPage_lastUpdateDate(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.syncStatusList_syncLastPage_lastUpdateDateIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.syncStatusList_syncLastPage_lastUpdateDateIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.syncStatusList_syncLastPage_lastUpdateDateIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.syncStatusList_syncLastPage_lastUpdateDateIndex, value);
    }

    @Override
    public String realmGet$syncStatusList_lastReadPercent_lastUpdateDate() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.syncStatusList_lastReadPercent_lastUpdateDateIndex);
    }

    @Override
    public void realmSet$syncStatusList_lastReadPercent_lastUpdateDate(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.syncStatusList_lastReadPercent_lastUpdateDateIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.syncStatusList_lastReadPercent_lastUpdateDateIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.syncStatusList_lastReadPercent_lastUpdateDateIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.syncStatusList_lastReadPercent_lastUpdateDateIndex, value);
    }

    @Override
    public String realmGet$syncStatusList_favor_lastUpdateDate() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.syncStatusList_favor_lastUpdateDateIndex);
    }

    @Override
    public void realmSet$syncStatusList_favor_lastUpdateDate(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.syncStatusList_favor_lastUpdateDateIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.syncStatusList_favor_lastUpdateDateIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.syncStatusList_favor_lastUpdateDateIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.syncStatusList_favor_lastUpdateDateIndex, value);
    }

    @Override
    public String realmGet$syncStatusList_finishReadDate_lastUpdateDate() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.syncStatusList_finishReadDate_lastUpdateDateIndex);
    }

    @Override
    public void realmSet$syncStatusList_finishReadDate_lastUpdateDate(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.syncStatusList_finishReadDate_lastUpdateDateIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.syncStatusList_finishReadDate_lastUpdateDateIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.syncStatusList_finishReadDate_lastUpdateDateIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.syncStatusList_finishReadDate_lastUpdateDateIndex, value);
    }

    /**
     * Returns the primary key read from the row; the schema declares this column required.
     */
    @Override
    public String realmGet$pk() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.pkIndex);
    }

    /**
     * The primary key is fixed once the row exists. During construction the call is ignored, since
     * the key was supplied when the row was created; afterwards it throws RealmException after the
     * validity check.
     */
    @Override
    public void realmSet$pk(String value) {
        if (proxyState.isUnderConstruction()) {
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        throw new RealmException("Primary key field 'pk' cannot be changed after object was created.");
    }

    /**
     * Exposes the proxy state so the static helpers can test whether an object is managed, and by
     * which realm and row.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Returns the shared schema description built at class initialization instead of building a
     * new one on each call.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Creates the column-key holder for the given schema; the keys are looked up once here and
     * then read by the accessors of proxies bound to that schema.
     */
    public static a createColumnInfo(OsSchemaInfo schemaInfo) {
        return new a(schemaInfo);
    }

    /**
     * Name of the table and object schema used by the lookups in this class.
     */
    public static String getSimpleClassName() {
        return "SyncInfo";
    }

    /**
     * Declares the twenty persisted properties and no computed ones. Each call passes the name,
     * type, primary-key flag, indexed flag and required flag. The integer and double columns are
     * required, seven string columns are optional, the three syncLastPage string columns are
     * required, and "pk" is a required, indexed primary key.
     */
    public static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("SyncInfo", 20, 0);
        builder.addPersistedProperty("syncEbookList_seq", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("syncEbookList_favor", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("syncEbookList_lastReadPercent", RealmFieldType.DOUBLE, false, false, true);
        builder.addPersistedProperty("syncEbookList_finishRead", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("syncEbookList_finishReadCount", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("syncEbookList_finishReadDate", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("syncEbookList_statusCd", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("syncEbookList_regDt", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("syncLastPage_seq", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("syncLastPage_syncType", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("syncLastPage_chapterNo", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("syncLastPage_startPath", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("syncLastPage_startOffset", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("syncLastPage_statusCd", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("syncLastPage_regDt", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("syncStatusList_syncLastPage_lastUpdateDate", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("syncStatusList_lastReadPercent_lastUpdateDate", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("syncStatusList_favor_lastUpdateDate", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("syncStatusList_finishReadDate_lastUpdateDate", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("pk", RealmFieldType.STRING, true, true, true);
        return builder.build();
    }

    /**
     * Builds or updates a managed SyncInfo from a JSONObject. With update true it first searches
     * for a row whose pk equals the JSON value and binds a proxy to it; otherwise, or when nothing
     * matches, it creates a row keyed by the JSON pk. Only keys present in the JSON are then
     * written, so absent keys keep the row's current or default values. A JSON null for an integer
     * or double field throws IllegalArgumentException, and for a required string field the setter
     * throws.
     */
    public static SyncInfo createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // No fields are excluded, so createObjectInternal applies default values to every column.
        final List<String> excludeFields = Collections.<String> emptyList();
        h1 obj = null;
        if (update) {
            Table table = realm.getTable(SyncInfo.class);
            final a columnInfo = (a) realm.getSchema().getColumnInfo(SyncInfo.class);
            long pkColumnIndex = columnInfo.pkIndex;
            // Starts as NO_MATCH so that a null pk, which is never searched, falls through to
            // creating a new row.
            long rowIndex = Table.NO_MATCH;
            // JSONObject.isNull also returns true when the key is missing, so a missing "pk" skips
            // the search as well and is rejected further down.
            if (!json.isNull("pk")) {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("pk"));
            }
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // The context is filled just before the constructor runs because the
                    // constructor takes its row and column info from it. Passing false stops the
                    // model's default values from overwriting the found row.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(SyncInfo.class), false, Collections.<String> emptyList());
                    obj = new h1();
                } finally {
                    // Clearing in finally keeps a failed construction from leaving this row in the
                    // thread's context for the next proxy created on the thread.
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false or no row matched. A key present with JSON null creates a
        // row whose pk is null; a missing key is rejected before any row is created.
        if (obj == null) {
            if (json.has("pk")) {
                if (json.isNull("pk")) {
                    obj = (h1) realm.createObjectInternal(SyncInfo.class, null, true, excludeFields);
                } else {
                    obj = (h1) realm.createObjectInternal(SyncInfo.class, json.getString("pk"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'pk'.");
            }
        }
        // From here the setters run on a proxy whose construction has finished, so each write
        // checks realm validity and targets the row chosen above. Example:
        // {"pk":"k1","syncEbookList_seq":3} with update true and an existing row "k1" changes only
        // syncEbookList_seq, to 3.
        final i1 objProxy = obj;
        if (json.has("syncEbookList_seq")) {
            if (json.isNull("syncEbookList_seq")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'syncEbookList_seq' to null.");
            } else {
                objProxy.realmSet$syncEbookList_seq(json.getInt("syncEbookList_seq"));
            }
        }
        if (json.has("syncEbookList_favor")) {
            if (json.isNull("syncEbookList_favor")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'syncEbookList_favor' to null.");
            } else {
                objProxy.realmSet$syncEbookList_favor(json.getInt("syncEbookList_favor"));
            }
        }
        if (json.has("syncEbookList_lastReadPercent")) {
            if (json.isNull("syncEbookList_lastReadPercent")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'syncEbookList_lastReadPercent' to null.");
            } else {
                objProxy.realmSet$syncEbookList_lastReadPercent(json.getDouble("syncEbookList_lastReadPercent"));
            }
        }
        if (json.has("syncEbookList_finishRead")) {
            if (json.isNull("syncEbookList_finishRead")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'syncEbookList_finishRead' to null.");
            } else {
                objProxy.realmSet$syncEbookList_finishRead(json.getInt("syncEbookList_finishRead"));
            }
        }
        if (json.has("syncEbookList_finishReadCount")) {
            if (json.isNull("syncEbookList_finishReadCount")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'syncEbookList_finishReadCount' to null.");
            } else {
                objProxy.realmSet$syncEbookList_finishReadCount(json.getInt("syncEbookList_finishReadCount"));
            }
        }
        if (json.has("syncEbookList_finishReadDate")) {
            if (json.isNull("syncEbookList_finishReadDate")) {
                objProxy.realmSet$syncEbookList_finishReadDate(null);
            } else {
                objProxy.realmSet$syncEbookList_finishReadDate(json.getString("syncEbookList_finishReadDate"));
            }
        }
        if (json.has("syncEbookList_statusCd")) {
            if (json.isNull("syncEbookList_statusCd")) {
                objProxy.realmSet$syncEbookList_statusCd(null);
            } else {
                objProxy.realmSet$syncEbookList_statusCd(json.getString("syncEbookList_statusCd"));
            }
        }
        if (json.has("syncEbookList_regDt")) {
            if (json.isNull("syncEbookList_regDt")) {
                objProxy.realmSet$syncEbookList_regDt(null);
            } else {
                objProxy.realmSet$syncEbookList_regDt(json.getString("syncEbookList_regDt"));
            }
        }
        if (json.has("syncLastPage_seq")) {
            if (json.isNull("syncLastPage_seq")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'syncLastPage_seq' to null.");
            } else {
                objProxy.realmSet$syncLastPage_seq(json.getInt("syncLastPage_seq"));
            }
        }
        if (json.has("syncLastPage_syncType")) {
            if (json.isNull("syncLastPage_syncType")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'syncLastPage_syncType' to null.");
            } else {
                objProxy.realmSet$syncLastPage_syncType(json.getInt("syncLastPage_syncType"));
            }
        }
        if (json.has("syncLastPage_chapterNo")) {
            if (json.isNull("syncLastPage_chapterNo")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'syncLastPage_chapterNo' to null.");
            } else {
                objProxy.realmSet$syncLastPage_chapterNo(json.getInt("syncLastPage_chapterNo"));
            }
        }
        if (json.has("syncLastPage_startPath")) {
            if (json.isNull("syncLastPage_startPath")) {
                objProxy.realmSet$syncLastPage_startPath(null);
            } else {
                objProxy.realmSet$syncLastPage_startPath(json.getString("syncLastPage_startPath"));
            }
        }
        if (json.has("syncLastPage_startOffset")) {
            if (json.isNull("syncLastPage_startOffset")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'syncLastPage_startOffset' to null.");
            } else {
                objProxy.realmSet$syncLastPage_startOffset(json.getInt("syncLastPage_startOffset"));
            }
        }
        if (json.has("syncLastPage_statusCd")) {
            if (json.isNull("syncLastPage_statusCd")) {
                objProxy.realmSet$syncLastPage_statusCd(null);
            } else {
                objProxy.realmSet$syncLastPage_statusCd(json.getString("syncLastPage_statusCd"));
            }
        }
        if (json.has("syncLastPage_regDt")) {
            if (json.isNull("syncLastPage_regDt")) {
                objProxy.realmSet$syncLastPage_regDt(null);
            } else {
                objProxy.realmSet$syncLastPage_regDt(json.getString("syncLastPage_regDt"));
            }
        }
        if (json.has("syncStatusList_syncLastPage_lastUpdateDate")) {
            if (json.isNull("syncStatusList_syncLastPage_lastUpdateDate")) {
                objProxy.realmSet$syncStatusList_syncLastPage_lastUpdateDate(null);
            } else {
                objProxy.realmSet$syncStatusList_syncLastPage_lastUpdateDate(json.getString("syncStatusList_syncLastPage_lastUpdateDate"));
            }
        }
        if (json.has("syncStatusList_lastReadPercent_lastUpdateDate")) {
            if (json.isNull("syncStatusList_lastReadPercent_lastUpdateDate")) {
                objProxy.realmSet$syncStatusList_lastReadPercent_lastUpdateDate(null);
            } else {
                objProxy.realmSet$syncStatusList_lastReadPercent_lastUpdateDate(json.getString("syncStatusList_lastReadPercent_lastUpdateDate"));
            }
        }
        if (json.has("syncStatusList_favor_lastUpdateDate")) {
            if (json.isNull("syncStatusList_favor_lastUpdateDate")) {
                objProxy.realmSet$syncStatusList_favor_lastUpdateDate(null);
            } else {
                objProxy.realmSet$syncStatusList_favor_lastUpdateDate(json.getString("syncStatusList_favor_lastUpdateDate"));
            }
        }
        if (json.has("syncStatusList_finishReadDate_lastUpdateDate")) {
            if (json.isNull("syncStatusList_finishReadDate_lastUpdateDate")) {
                objProxy.realmSet$syncStatusList_finishReadDate_lastUpdateDate(null);
            } else {
                objProxy.realmSet$syncStatusList_finishReadDate_lastUpdateDate(json.getString("syncStatusList_finishReadDate_lastUpdateDate"));
            }
        }
        return obj;
    }

    /**
     * Streams one JSON object into a new unmanaged SyncInfo, then copies it into the realm. Keys
     * are matched by exact name in any order, unknown keys are skipped, and a key that appears
     * twice takes its last value. Integer and double fields reject JSON null, while nullable
     * string fields accept it. The primary key must appear, even as null; otherwise
     * IllegalArgumentException is thrown after the whole object has been read.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static SyncInfo createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        // A plain SyncInfo rather than a proxy; it becomes managed only in the copyToRealm call at
        // the end.
        SyncInfo obj = new SyncInfo();
        reader.beginObject();
        boolean jsonHasPrimaryKey = false;
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("syncEbookList_seq")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is consumed before throwing, so the reader has moved past the
                    // value when the exception propagates.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'syncEbookList_seq' to null.");
                } else {
                    obj.realmSet$syncEbookList_seq(reader.nextInt());
                }
            } else if (name.equals("syncEbookList_favor")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'syncEbookList_favor' to null.");
                } else {
                    obj.realmSet$syncEbookList_favor(reader.nextInt());
                }
            } else if (name.equals("syncEbookList_lastReadPercent")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'syncEbookList_lastReadPercent' to null.");
                } else {
                    obj.realmSet$syncEbookList_lastReadPercent(reader.nextDouble());
                }
            } else if (name.equals("syncEbookList_finishRead")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'syncEbookList_finishRead' to null.");
                } else {
                    obj.realmSet$syncEbookList_finishRead(reader.nextInt());
                }
            } else if (name.equals("syncEbookList_finishReadCount")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'syncEbookList_finishReadCount' to null.");
                } else {
                    obj.realmSet$syncEbookList_finishReadCount(reader.nextInt());
                }
            } else if (name.equals("syncEbookList_finishReadDate")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.realmSet$syncEbookList_finishReadDate(null);
                } else {
                    obj.realmSet$syncEbookList_finishReadDate(reader.nextString());
                }
            } else if (name.equals("syncEbookList_statusCd")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.realmSet$syncEbookList_statusCd(null);
                } else {
                    obj.realmSet$syncEbookList_statusCd(reader.nextString());
                }
            } else if (name.equals("syncEbookList_regDt")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.realmSet$syncEbookList_regDt(null);
                } else {
                    obj.realmSet$syncEbookList_regDt(reader.nextString());
                }
            } else if (name.equals("syncLastPage_seq")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'syncLastPage_seq' to null.");
                } else {
                    obj.realmSet$syncLastPage_seq(reader.nextInt());
                }
            } else if (name.equals("syncLastPage_syncType")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'syncLastPage_syncType' to null.");
                } else {
                    obj.realmSet$syncLastPage_syncType(reader.nextInt());
                }
            } else if (name.equals("syncLastPage_chapterNo")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'syncLastPage_chapterNo' to null.");
                } else {
                    obj.realmSet$syncLastPage_chapterNo(reader.nextInt());
                }
            } else if (name.equals("syncLastPage_startPath")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.realmSet$syncLastPage_startPath(null);
                } else {
                    obj.realmSet$syncLastPage_startPath(reader.nextString());
                }
            } else if (name.equals("syncLastPage_startOffset")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'syncLastPage_startOffset' to null.");
                } else {
                    obj.realmSet$syncLastPage_startOffset(reader.nextInt());
                }
            } else if (name.equals("syncLastPage_statusCd")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.realmSet$syncLastPage_statusCd(null);
                } else {
                    obj.realmSet$syncLastPage_statusCd(reader.nextString());
                }
            } else if (name.equals("syncLastPage_regDt")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.realmSet$syncLastPage_regDt(null);
                } else {
                    obj.realmSet$syncLastPage_regDt(reader.nextString());
                }
            } else if (name.equals("syncStatusList_syncLastPage_lastUpdateDate")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.realmSet$syncStatusList_syncLastPage_lastUpdateDate(null);
                } else {
                    obj.realmSet$syncStatusList_syncLastPage_lastUpdateDate(reader.nextString());
                }
            } else if (name.equals("syncStatusList_lastReadPercent_lastUpdateDate")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.realmSet$syncStatusList_lastReadPercent_lastUpdateDate(null);
                } else {
                    obj.realmSet$syncStatusList_lastReadPercent_lastUpdateDate(reader.nextString());
                }
            } else if (name.equals("syncStatusList_favor_lastUpdateDate")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.realmSet$syncStatusList_favor_lastUpdateDate(null);
                } else {
                    obj.realmSet$syncStatusList_favor_lastUpdateDate(reader.nextString());
                }
            } else if (name.equals("syncStatusList_finishReadDate_lastUpdateDate")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.realmSet$syncStatusList_finishReadDate_lastUpdateDate(null);
                } else {
                    obj.realmSet$syncStatusList_finishReadDate_lastUpdateDate(reader.nextString());
                }
            } else if (name.equals("pk")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    // This calls SyncInfo's own setter on the plain object, so the proxy's rule
                    // that the key cannot change after creation does not come into play.
                    obj.realmSet$pk(null);
                } else {
                    obj.realmSet$pk(reader.nextString());
                }
                // Set whether the value was a string or null, so a JSON "pk": null passes the
                // presence check below.
                jsonHasPrimaryKey = true;
            } else {
                // Unrecognized keys are skipped whole, nested objects or arrays included, so extra
                // fields in the input do not fail the parse.
                reader.skipValue();
            }
        }
        reader.endObject();
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'pk'.");
        }
        // copyToRealm is the non-updating path: it creates a new row from the parsed values
        // instead of updating a row that already has this pk.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns a managed SyncInfo equivalent to object. A proxy already belonging to a realm at the
     * same path is returned unchanged, and one from a realm on another thread is rejected. A hit
     * in cache returns the earlier result, so one source object does not produce two rows within a
     * single operation. With update true the pk column is searched: a match leads to update,
     * otherwise copy creates a new row.
     */
    public static SyncInfo copyOrUpdate(Realm realm, a columnInfo, SyncInfo object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Unmanaged SyncInfo instances, and proxies whose realm is null, skip these checks and go
        // on to be copied.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm();
            // Managed objects are bound to their thread, so copying from another thread's realm is
            // refused instead of reading that realm's row here.
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            // The same path means the object is already stored in this realm, so no copy is made.
            // Objects of a realm at another path fall through and are copied.
            if (otherRealm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (SyncInfo) cachedRealmObject;
        }

        h1 realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(SyncInfo.class);
            long pkColumnIndex = columnInfo.pkIndex;
            // The source's pk is the search key. findFirstString yields NO_MATCH when no row
            // carries it, which turns the call into a plain copy.
            long rowIndex = table.findFirstString(pkColumnIndex, object.realmGet$pk());
            if (rowIndex == Table.NO_MATCH) {
                canUpdate = false;
            } else {
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String>emptyList());
                    realmObject = new h1();
                    // The proxy is cached before update runs, so any later lookup of the same
                    // source during the operation returns this row.
                    cache.put(object, realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }

        // canUpdate is true only when update was requested and a matching row was found; update
        // then overwrites that row, otherwise copy creates a new one.
        return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Creates a new row holding all twenty values of newObject, primary key included, through one
     * OsObjectBuilder, then wraps the row in a fresh proxy. The cache check at the start returns
     * an earlier copy of the same source instead of inserting it twice.
     */
    public static SyncInfo copy(Realm realm, a columnInfo, SyncInfo newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (SyncInfo) cachedRealmObject;
        }

        // Values are read through the source's accessors, so newObject may be an unmanaged
        // SyncInfo or a proxy from another realm.
        i1 realmObjectSource = newObject;
        Table table = realm.getTable(SyncInfo.class);
        // The builder is sized by maxColumnIndexValue and receives the import flags that govern
        // how it writes the values.
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);
        builder.addInteger(columnInfo.syncEbookList_seqIndex, realmObjectSource.realmGet$syncEbookList_seq());
        builder.addInteger(columnInfo.syncEbookList_favorIndex, realmObjectSource.realmGet$syncEbookList_favor());
        builder.addDouble(columnInfo.syncEbookList_lastReadPercentIndex, realmObjectSource.realmGet$syncEbookList_lastReadPercent());
        builder.addInteger(columnInfo.syncEbookList_finishReadIndex, realmObjectSource.realmGet$syncEbookList_finishRead());
        builder.addInteger(columnInfo.syncEbookList_finishReadCountIndex, realmObjectSource.realmGet$syncEbookList_finishReadCount());
        builder.addString(columnInfo.syncEbookList_finishReadDateIndex, realmObjectSource.realmGet$syncEbookList_finishReadDate());
        builder.addString(columnInfo.syncEbookList_statusCdIndex, realmObjectSource.realmGet$syncEbookList_statusCd());
        builder.addString(columnInfo.syncEbookList_regDtIndex, realmObjectSource.realmGet$syncEbookList_regDt());
        builder.addInteger(columnInfo.syncLastPage_seqIndex, realmObjectSource.realmGet$syncLastPage_seq());
        builder.addInteger(columnInfo.syncLastPage_syncTypeIndex, realmObjectSource.realmGet$syncLastPage_syncType());
        builder.addInteger(columnInfo.syncLastPage_chapterNoIndex, realmObjectSource.realmGet$syncLastPage_chapterNo());
        builder.addString(columnInfo.syncLastPage_startPathIndex, realmObjectSource.realmGet$syncLastPage_startPath());
        builder.addInteger(columnInfo.syncLastPage_startOffsetIndex, realmObjectSource.realmGet$syncLastPage_startOffset());
        builder.addString(columnInfo.syncLastPage_statusCdIndex, realmObjectSource.realmGet$syncLastPage_statusCd());
        builder.addString(columnInfo.syncLastPage_regDtIndex, realmObjectSource.realmGet$syncLastPage_regDt());
        builder.addString(columnInfo.syncStatusList_syncLastPage_lastUpdateDateIndex, realmObjectSource.realmGet$syncStatusList_syncLastPage_lastUpdateDate());
        builder.addString(columnInfo.syncStatusList_lastReadPercent_lastUpdateDateIndex, realmObjectSource.realmGet$syncStatusList_lastReadPercent_lastUpdateDate());
        builder.addString(columnInfo.syncStatusList_favor_lastUpdateDateIndex, realmObjectSource.realmGet$syncStatusList_favor_lastUpdateDate());
        builder.addString(columnInfo.syncStatusList_finishReadDate_lastUpdateDateIndex, realmObjectSource.realmGet$syncStatusList_finishReadDate_lastUpdateDate());
        builder.addString(columnInfo.pkIndex, realmObjectSource.realmGet$pk());

        // createNewObject inserts the row with all collected values at once; newProxyInstance then
        // binds a proxy to it through the thread-local context.
        h1 realmObject = newProxyInstance(realm, builder.createNewObject());
        // Recording the new proxy lets later lookups in the same operation reuse it instead of
        // creating a duplicate row.
        cache.put(newObject, realmObject);

        return realmObject;
    }

    /**
     * Writes object into the table through native setters without building a proxy, and returns
     * the row index. A proxy already in this realm just returns its own row index. Otherwise a new
     * row is created for the pk, and an existing row with the same pk raises the duplicate-key
     * exception. Null strings are skipped, so those cells keep the value the new row was created
     * with.
     */
    public static long insert(Realm realm, SyncInfo object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getIndex();
            }
        }
        Table table = realm.getTable(SyncInfo.class);
        // The raw table pointer lets the static native calls below write cells without creating
        // Row or proxy objects.
        long tableNativePtr = table.getNativePtr();
        a columnInfo = (a) realm.getSchema().getColumnInfo(SyncInfo.class);
        long pkColumnIndex = columnInfo.pkIndex;
        String primaryKeyValue = ((i1) object).realmGet$pk();
        long rowIndex = Table.NO_MATCH;
        // A null key is not searched; rowIndex stays NO_MATCH and a row with a null primary key is
        // created.
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        } else {
            // insert does not overwrite rows: a second object with pk "k1" when "k1" already
            // exists ends here instead of updating the row.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The row index is cached before the columns are filled, mapping the source object to its
        // row for the rest of the operation.
        cache.put(object, rowIndex);
        // The final false marks each value as explicitly set rather than as a default.
        Table.nativeSetLong(tableNativePtr, columnInfo.syncEbookList_seqIndex, rowIndex, ((i1) object).realmGet$syncEbookList_seq(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.syncEbookList_favorIndex, rowIndex, ((i1) object).realmGet$syncEbookList_favor(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.syncEbookList_lastReadPercentIndex, rowIndex, ((i1) object).realmGet$syncEbookList_lastReadPercent(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.syncEbookList_finishReadIndex, rowIndex, ((i1) object).realmGet$syncEbookList_finishRead(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.syncEbookList_finishReadCountIndex, rowIndex, ((i1) object).realmGet$syncEbookList_finishReadCount(), false);
        // Nullable string columns are written only when non-null; a null leaves the cell as it was
        // when the row was created.
        String realmGet$syncEbookList_finishReadDate = ((i1) object).realmGet$syncEbookList_finishReadDate();
        if (realmGet$syncEbookList_finishReadDate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.syncEbookList_finishReadDateIndex, rowIndex, realmGet$syncEbookList_finishReadDate, false);
        }
        String realmGet$syncEbookList_statusCd = ((i1) object).realmGet$syncEbookList_statusCd();
        if (realmGet$syncEbookList_statusCd != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.syncEbookList_statusCdIndex, rowIndex, realmGet$syncEbookList_statusCd, false);
        }
        String realmGet$syncEbookList_regDt = ((i1) object).realmGet$syncEbookList_regDt();
        if (realmGet$syncEbookList_regDt != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.syncEbookList_regDtIndex, rowIndex, realmGet$syncEbookList_regDt, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.syncLastPage_seqIndex, rowIndex, ((i1) object).realmGet$syncLastPage_seq(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.syncLastPage_syncTypeIndex, rowIndex, ((i1) object).realmGet$syncLastPage_syncType(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.syncLastPage_chapterNoIndex, rowIndex, ((i1) object).realmGet$syncLastPage_chapterNo(), false);
        String realmGet$syncLastPage_startPath = ((i1) object).realmGet$syncLastPage_startPath();
        if (realmGet$syncLastPage_startPath != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.syncLastPage_startPathIndex, rowIndex, realmGet$syncLastPage_startPath, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.syncLastPage_startOffsetIndex, rowIndex, ((i1) object).realmGet$syncLastPage_startOffset(), false);
        String realmGet$syncLastPage_statusCd = ((i1) object).realmGet$syncLastPage_statusCd();
        if (realmGet$syncLastPage_statusCd != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.syncLastPage_statusCdIndex, rowIndex, realmGet$syncLastPage_statusCd, false);
        }
        String realmGet$syncLastPage_regDt = ((i1) object).realmGet$syncLastPage_regDt();
        if (realmGet$syncLastPage_regDt != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.syncLastPage_regDtIndex, rowIndex, realmGet$syncLastPage_regDt, false);
        }
        String realmGet$syncStatusList_syncLastPage_lastUpdateDate = ((i1) object).realmGet$syncStatusList_syncLastPage_lastUpdateDate();
        if (realmGet$syncStatusList_syncLastPage_lastUpdateDate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.syncStatusList_syncLastPage_lastUpdateDateIndex, rowIndex, realmGet$syncStatusList_syncLastPage_lastUpdateDate, false);
        }
        String realmGet$syncStatusList_lastReadPercent_lastUpdateDate = ((i1) object).realmGet$syncStatusList_lastReadPercent_lastUpdateDate();
        if (realmGet$syncStatusList_lastReadPercent_lastUpdateDate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.syncStatusList_lastReadPercent_lastUpdateDateIndex, rowIndex, realmGet$syncStatusList_lastReadPercent_lastUpdateDate, false);
        }
        String realmGet$syncStatusList_favor_lastUpdateDate = ((i1) object).realmGet$syncStatusList_favor_lastUpdateDate();
        if (realmGet$syncStatusList_favor_lastUpdateDate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.syncStatusList_favor_lastUpdateDateIndex, rowIndex, realmGet$syncStatusList_favor_lastUpdateDate, false);
        }
        String realmGet$syncStatusList_finishReadDate_lastUpdateDate = ((i1) object).realmGet$syncStatusList_finishReadDate_lastUpdateDate();
        if (realmGet$syncStatusList_finishReadDate_lastUpdateDate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.syncStatusList_finishReadDate_lastUpdateDateIndex, rowIndex, realmGet$syncStatusList_finishReadDate_lastUpdateDate, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insert. Objects already in cache are skipped, and proxies from this realm only
     * record their existing row index. Every other object gets a new row, filled as in the
     * single-object insert. A pk already in the table, including one inserted earlier in this
     * batch by another object, throws.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        // Table, pointer, column info and pk key are fetched once and reused for every object from
        // the iterator.
        Table table = realm.getTable(SyncInfo.class);
        long tableNativePtr = table.getNativePtr();
        a columnInfo = (a) realm.getSchema().getColumnInfo(SyncInfo.class);
        long pkColumnIndex = columnInfo.pkIndex;
        SyncInfo object = null;
        while (objects.hasNext()) {
            object = (SyncInfo) objects.next();
            // An object already recorded in cache, whether earlier in this batch or before it, is
            // not inserted again.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy) {
                    RealmObjectProxy proxy = (RealmObjectProxy) object;
                    if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        // The row index is recorded so callers can still map the object to its
                        // row, then the loop moves on without writing.
                        cache.put(object, proxy.realmGet$proxyState().getRow$realm().getIndex());
                        continue;
                    }
                }
                String primaryKeyValue = ((i1) object).realmGet$pk();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                } else {
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.syncEbookList_seqIndex, rowIndex, ((i1) object).realmGet$syncEbookList_seq(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.syncEbookList_favorIndex, rowIndex, ((i1) object).realmGet$syncEbookList_favor(), false);
                Table.nativeSetDouble(tableNativePtr, columnInfo.syncEbookList_lastReadPercentIndex, rowIndex, ((i1) object).realmGet$syncEbookList_lastReadPercent(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.syncEbookList_finishReadIndex, rowIndex, ((i1) object).realmGet$syncEbookList_finishRead(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.syncEbookList_finishReadCountIndex, rowIndex, ((i1) object).realmGet$syncEbookList_finishReadCount(), false);
                String realmGet$syncEbookList_finishReadDate = ((i1) object).realmGet$syncEbookList_finishReadDate();
                if (realmGet$syncEbookList_finishReadDate != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.syncEbookList_finishReadDateIndex, rowIndex, realmGet$syncEbookList_finishReadDate, false);
                }
                String realmGet$syncEbookList_statusCd = ((i1) object).realmGet$syncEbookList_statusCd();
                if (realmGet$syncEbookList_statusCd != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.syncEbookList_statusCdIndex, rowIndex, realmGet$syncEbookList_statusCd, false);
                }
                String realmGet$syncEbookList_regDt = ((i1) object).realmGet$syncEbookList_regDt();
                if (realmGet$syncEbookList_regDt != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.syncEbookList_regDtIndex, rowIndex, realmGet$syncEbookList_regDt, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.syncLastPage_seqIndex, rowIndex, ((i1) object).realmGet$syncLastPage_seq(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.syncLastPage_syncTypeIndex, rowIndex, ((i1) object).realmGet$syncLastPage_syncType(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.syncLastPage_chapterNoIndex, rowIndex, ((i1) object).realmGet$syncLastPage_chapterNo(), false);
                String realmGet$syncLastPage_startPath = ((i1) object).realmGet$syncLastPage_startPath();
                if (realmGet$syncLastPage_startPath != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.syncLastPage_startPathIndex, rowIndex, realmGet$syncLastPage_startPath, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.syncLastPage_startOffsetIndex, rowIndex, ((i1) object).realmGet$syncLastPage_startOffset(), false);
                String realmGet$syncLastPage_statusCd = ((i1) object).realmGet$syncLastPage_statusCd();
                if (realmGet$syncLastPage_statusCd != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.syncLastPage_statusCdIndex, rowIndex, realmGet$syncLastPage_statusCd, false);
                }
                String realmGet$syncLastPage_regDt = ((i1) object).realmGet$syncLastPage_regDt();
                if (realmGet$syncLastPage_regDt != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.syncLastPage_regDtIndex, rowIndex, realmGet$syncLastPage_regDt, false);
                }
                String realmGet$syncStatusList_syncLastPage_lastUpdateDate = ((i1) object).realmGet$syncStatusList_syncLastPage_lastUpdateDate();
                if (realmGet$syncStatusList_syncLastPage_lastUpdateDate != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.syncStatusList_syncLastPage_lastUpdateDateIndex, rowIndex, realmGet$syncStatusList_syncLastPage_lastUpdateDate, false);
                }
                String realmGet$syncStatusList_lastReadPercent_lastUpdateDate = ((i1) object).realmGet$syncStatusList_lastReadPercent_lastUpdateDate();
                if (realmGet$syncStatusList_lastReadPercent_lastUpdateDate != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.syncStatusList_lastReadPercent_lastUpdateDateIndex, rowIndex, realmGet$syncStatusList_lastReadPercent_lastUpdateDate, false);
                }
                String realmGet$syncStatusList_favor_lastUpdateDate = ((i1) object).realmGet$syncStatusList_favor_lastUpdateDate();
                if (realmGet$syncStatusList_favor_lastUpdateDate != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.syncStatusList_favor_lastUpdateDateIndex, rowIndex, realmGet$syncStatusList_favor_lastUpdateDate, false);
                }
                String realmGet$syncStatusList_finishReadDate_lastUpdateDate = ((i1) object).realmGet$syncStatusList_finishReadDate_lastUpdateDate();
                if (realmGet$syncStatusList_finishReadDate_lastUpdateDate != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.syncStatusList_finishReadDate_lastUpdateDateIndex, rowIndex, realmGet$syncStatusList_finishReadDate_lastUpdateDate, false);
                }
            }
        }
    }

    /**
     * Like insert, but an existing row with the same pk is reused and overwritten instead of
     * raising an error. Null strings are written as explicit nulls, so a value stored earlier is
     * cleared rather than kept.
     */
    public static long insertOrUpdate(Realm realm, SyncInfo object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getIndex();
            }
        }
        Table table = realm.getTable(SyncInfo.class);
        long tableNativePtr = table.getNativePtr();
        a columnInfo = (a) realm.getSchema().getColumnInfo(SyncInfo.class);
        long pkColumnIndex = columnInfo.pkIndex;
        String primaryKeyValue = ((i1) object).realmGet$pk();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // With no existing row a new one is created; with a match the found row index is kept and
        // every column below is rewritten.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.syncEbookList_seqIndex, rowIndex, ((i1) object).realmGet$syncEbookList_seq(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.syncEbookList_favorIndex, rowIndex, ((i1) object).realmGet$syncEbookList_favor(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.syncEbookList_lastReadPercentIndex, rowIndex, ((i1) object).realmGet$syncEbookList_lastReadPercent(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.syncEbookList_finishReadIndex, rowIndex, ((i1) object).realmGet$syncEbookList_finishRead(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.syncEbookList_finishReadCountIndex, rowIndex, ((i1) object).realmGet$syncEbookList_finishReadCount(), false);
        String realmGet$syncEbookList_finishReadDate = ((i1) object).realmGet$syncEbookList_finishReadDate();
        if (realmGet$syncEbookList_finishReadDate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.syncEbookList_finishReadDateIndex, rowIndex, realmGet$syncEbookList_finishReadDate, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.syncEbookList_finishReadDateIndex, rowIndex, false);
        }
        String realmGet$syncEbookList_statusCd = ((i1) object).realmGet$syncEbookList_statusCd();
        if (realmGet$syncEbookList_statusCd != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.syncEbookList_statusCdIndex, rowIndex, realmGet$syncEbookList_statusCd, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.syncEbookList_statusCdIndex, rowIndex, false);
        }
        String realmGet$syncEbookList_regDt = ((i1) object).realmGet$syncEbookList_regDt();
        if (realmGet$syncEbookList_regDt != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.syncEbookList_regDtIndex, rowIndex, realmGet$syncEbookList_regDt, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.syncEbookList_regDtIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.syncLastPage_seqIndex, rowIndex, ((i1) object).realmGet$syncLastPage_seq(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.syncLastPage_syncTypeIndex, rowIndex, ((i1) object).realmGet$syncLastPage_syncType(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.syncLastPage_chapterNoIndex, rowIndex, ((i1) object).realmGet$syncLastPage_chapterNo(), false);
        String realmGet$syncLastPage_startPath = ((i1) object).realmGet$syncLastPage_startPath();
        if (realmGet$syncLastPage_startPath != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.syncLastPage_startPathIndex, rowIndex, realmGet$syncLastPage_startPath, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.syncLastPage_startPathIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.syncLastPage_startOffsetIndex, rowIndex, ((i1) object).realmGet$syncLastPage_startOffset(), false);
        String realmGet$syncLastPage_statusCd = ((i1) object).realmGet$syncLastPage_statusCd();
        if (realmGet$syncLastPage_statusCd != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.syncLastPage_statusCdIndex, rowIndex, realmGet$syncLastPage_statusCd, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.syncLastPage_statusCdIndex, rowIndex, false);
        }
        String realmGet$syncLastPage_regDt = ((i1) object).realmGet$syncLastPage_regDt();
        if (realmGet$syncLastPage_regDt != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.syncLastPage_regDtIndex, rowIndex, realmGet$syncLastPage_regDt, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.syncLastPage_regDtIndex, rowIndex, false);
        }
        String realmGet$syncStatusList_syncLastPage_lastUpdateDate = ((i1) object).realmGet$syncStatusList_syncLastPage_lastUpdateDate();
        if (realmGet$syncStatusList_syncLastPage_lastUpdateDate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.syncStatusList_syncLastPage_lastUpdateDateIndex, rowIndex, realmGet$syncStatusList_syncLastPage_lastUpdateDate, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.syncStatusList_syncLastPage_lastUpdateDateIndex, rowIndex, false);
        }
        String realmGet$syncStatusList_lastReadPercent_lastUpdateDate = ((i1) object).realmGet$syncStatusList_lastReadPercent_lastUpdateDate();
        if (realmGet$syncStatusList_lastReadPercent_lastUpdateDate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.syncStatusList_lastReadPercent_lastUpdateDateIndex, rowIndex, realmGet$syncStatusList_lastReadPercent_lastUpdateDate, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.syncStatusList_lastReadPercent_lastUpdateDateIndex, rowIndex, false);
        }
        String realmGet$syncStatusList_favor_lastUpdateDate = ((i1) object).realmGet$syncStatusList_favor_lastUpdateDate();
        if (realmGet$syncStatusList_favor_lastUpdateDate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.syncStatusList_favor_lastUpdateDateIndex, rowIndex, realmGet$syncStatusList_favor_lastUpdateDate, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.syncStatusList_favor_lastUpdateDateIndex, rowIndex, false);
        }
        String realmGet$syncStatusList_finishReadDate_lastUpdateDate = ((i1) object).realmGet$syncStatusList_finishReadDate_lastUpdateDate();
        if (realmGet$syncStatusList_finishReadDate_lastUpdateDate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.syncStatusList_finishReadDate_lastUpdateDateIndex, rowIndex, realmGet$syncStatusList_finishReadDate_lastUpdateDate, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.syncStatusList_finishReadDate_lastUpdateDateIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate. Each object not already in cache is matched to a row by pk,
     * and the row is created if absent. All columns are then rewritten, with nulls written
     * explicitly. Proxies already in this realm only have their row index recorded.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(SyncInfo.class);
        long tableNativePtr = table.getNativePtr();
        a columnInfo = (a) realm.getSchema().getColumnInfo(SyncInfo.class);
        long pkColumnIndex = columnInfo.pkIndex;
        SyncInfo object = null;
        while (objects.hasNext()) {
            object = (SyncInfo) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy) {
                    RealmObjectProxy proxy = (RealmObjectProxy) object;
                    if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, proxy.realmGet$proxyState().getRow$realm().getIndex());
                        continue;
                    }
                }
                // If two objects in the batch share a non-null pk, the second finds the row
                // created for the first and overwrites its columns.
                String primaryKeyValue = ((i1) object).realmGet$pk();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                }
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.syncEbookList_seqIndex, rowIndex, ((i1) object).realmGet$syncEbookList_seq(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.syncEbookList_favorIndex, rowIndex, ((i1) object).realmGet$syncEbookList_favor(), false);
                Table.nativeSetDouble(tableNativePtr, columnInfo.syncEbookList_lastReadPercentIndex, rowIndex, ((i1) object).realmGet$syncEbookList_lastReadPercent(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.syncEbookList_finishReadIndex, rowIndex, ((i1) object).realmGet$syncEbookList_finishRead(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.syncEbookList_finishReadCountIndex, rowIndex, ((i1) object).realmGet$syncEbookList_finishReadCount(), false);
                String realmGet$syncEbookList_finishReadDate = ((i1) object).realmGet$syncEbookList_finishReadDate();
                if (realmGet$syncEbookList_finishReadDate != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.syncEbookList_finishReadDateIndex, rowIndex, realmGet$syncEbookList_finishReadDate, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.syncEbookList_finishReadDateIndex, rowIndex, false);
                }
                String realmGet$syncEbookList_statusCd = ((i1) object).realmGet$syncEbookList_statusCd();
                if (realmGet$syncEbookList_statusCd != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.syncEbookList_statusCdIndex, rowIndex, realmGet$syncEbookList_statusCd, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.syncEbookList_statusCdIndex, rowIndex, false);
                }
                String realmGet$syncEbookList_regDt = ((i1) object).realmGet$syncEbookList_regDt();
                if (realmGet$syncEbookList_regDt != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.syncEbookList_regDtIndex, rowIndex, realmGet$syncEbookList_regDt, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.syncEbookList_regDtIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.syncLastPage_seqIndex, rowIndex, ((i1) object).realmGet$syncLastPage_seq(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.syncLastPage_syncTypeIndex, rowIndex, ((i1) object).realmGet$syncLastPage_syncType(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.syncLastPage_chapterNoIndex, rowIndex, ((i1) object).realmGet$syncLastPage_chapterNo(), false);
                String realmGet$syncLastPage_startPath = ((i1) object).realmGet$syncLastPage_startPath();
                if (realmGet$syncLastPage_startPath != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.syncLastPage_startPathIndex, rowIndex, realmGet$syncLastPage_startPath, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.syncLastPage_startPathIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.syncLastPage_startOffsetIndex, rowIndex, ((i1) object).realmGet$syncLastPage_startOffset(), false);
                String realmGet$syncLastPage_statusCd = ((i1) object).realmGet$syncLastPage_statusCd();
                if (realmGet$syncLastPage_statusCd != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.syncLastPage_statusCdIndex, rowIndex, realmGet$syncLastPage_statusCd, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.syncLastPage_statusCdIndex, rowIndex, false);
                }
                String realmGet$syncLastPage_regDt = ((i1) object).realmGet$syncLastPage_regDt();
                if (realmGet$syncLastPage_regDt != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.syncLastPage_regDtIndex, rowIndex, realmGet$syncLastPage_regDt, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.syncLastPage_regDtIndex, rowIndex, false);
                }
                String realmGet$syncStatusList_syncLastPage_lastUpdateDate = ((i1) object).realmGet$syncStatusList_syncLastPage_lastUpdateDate();
                if (realmGet$syncStatusList_syncLastPage_lastUpdateDate != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.syncStatusList_syncLastPage_lastUpdateDateIndex, rowIndex, realmGet$syncStatusList_syncLastPage_lastUpdateDate, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.syncStatusList_syncLastPage_lastUpdateDateIndex, rowIndex, false);
                }
                String realmGet$syncStatusList_lastReadPercent_lastUpdateDate = ((i1) object).realmGet$syncStatusList_lastReadPercent_lastUpdateDate();
                if (realmGet$syncStatusList_lastReadPercent_lastUpdateDate != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.syncStatusList_lastReadPercent_lastUpdateDateIndex, rowIndex, realmGet$syncStatusList_lastReadPercent_lastUpdateDate, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.syncStatusList_lastReadPercent_lastUpdateDateIndex, rowIndex, false);
                }
                String realmGet$syncStatusList_favor_lastUpdateDate = ((i1) object).realmGet$syncStatusList_favor_lastUpdateDate();
                if (realmGet$syncStatusList_favor_lastUpdateDate != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.syncStatusList_favor_lastUpdateDateIndex, rowIndex, realmGet$syncStatusList_favor_lastUpdateDate, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.syncStatusList_favor_lastUpdateDateIndex, rowIndex, false);
                }
                String realmGet$syncStatusList_finishReadDate_lastUpdateDate = ((i1) object).realmGet$syncStatusList_finishReadDate_lastUpdateDate();
                if (realmGet$syncStatusList_finishReadDate_lastUpdateDate != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.syncStatusList_finishReadDate_lastUpdateDateIndex, rowIndex, realmGet$syncStatusList_finishReadDate_lastUpdateDate, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.syncStatusList_finishReadDate_lastUpdateDateIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Produces an unmanaged SyncInfo holding the current values of realmObject. Beyond maxDepth,
     * or for a null input, null is returned. cache maps each source to its copy and the smallest
     * depth at which it was reached. A source met again at the same or a greater depth reuses that
     * copy, and one met at a smaller depth is refilled.
     */
    public static SyncInfo createDetachedCopy(SyncInfo realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Example: called with currentDepth 1 and maxDepth 0, this test returns null without
        // touching cache.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        SyncInfo unmanagedObject;
        if (cachedObject != null) {
            // Reuse the cached copy, refilling it when it is reached at a smaller depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (SyncInfo) cachedObject.object;
            }
            // Example: a source first copied at depth 2 and now reached at depth 1 keeps its
            // cached instance, its minDepth becomes 1, and its fields are written again below.
            unmanagedObject = (SyncInfo) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            unmanagedObject = new SyncInfo();
            // The copy is cached before its fields are filled, so any path that reaches the same
            // source again during the copy finds this instance.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        // Each value is read from the managed source and written through the setters of the
        // unmanaged copy.
        i1 unmanagedCopy = (i1) unmanagedObject;
        i1 realmSource = (i1) realmObject;
        unmanagedCopy.realmSet$syncEbookList_seq(realmSource.realmGet$syncEbookList_seq());
        unmanagedCopy.realmSet$syncEbookList_favor(realmSource.realmGet$syncEbookList_favor());
        unmanagedCopy.realmSet$syncEbookList_lastReadPercent(realmSource.realmGet$syncEbookList_lastReadPercent());
        unmanagedCopy.realmSet$syncEbookList_finishRead(realmSource.realmGet$syncEbookList_finishRead());
        unmanagedCopy.realmSet$syncEbookList_finishReadCount(realmSource.realmGet$syncEbookList_finishReadCount());
        unmanagedCopy.realmSet$syncEbookList_finishReadDate(realmSource.realmGet$syncEbookList_finishReadDate());
        unmanagedCopy.realmSet$syncEbookList_statusCd(realmSource.realmGet$syncEbookList_statusCd());
        unmanagedCopy.realmSet$syncEbookList_regDt(realmSource.realmGet$syncEbookList_regDt());
        unmanagedCopy.realmSet$syncLastPage_seq(realmSource.realmGet$syncLastPage_seq());
        unmanagedCopy.realmSet$syncLastPage_syncType(realmSource.realmGet$syncLastPage_syncType());
        unmanagedCopy.realmSet$syncLastPage_chapterNo(realmSource.realmGet$syncLastPage_chapterNo());
        unmanagedCopy.realmSet$syncLastPage_startPath(realmSource.realmGet$syncLastPage_startPath());
        unmanagedCopy.realmSet$syncLastPage_startOffset(realmSource.realmGet$syncLastPage_startOffset());
        unmanagedCopy.realmSet$syncLastPage_statusCd(realmSource.realmGet$syncLastPage_statusCd());
        unmanagedCopy.realmSet$syncLastPage_regDt(realmSource.realmGet$syncLastPage_regDt());
        unmanagedCopy.realmSet$syncStatusList_syncLastPage_lastUpdateDate(realmSource.realmGet$syncStatusList_syncLastPage_lastUpdateDate());
        unmanagedCopy.realmSet$syncStatusList_lastReadPercent_lastUpdateDate(realmSource.realmGet$syncStatusList_lastReadPercent_lastUpdateDate());
        unmanagedCopy.realmSet$syncStatusList_favor_lastUpdateDate(realmSource.realmGet$syncStatusList_favor_lastUpdateDate());
        unmanagedCopy.realmSet$syncStatusList_finishReadDate_lastUpdateDate(realmSource.realmGet$syncStatusList_finishReadDate_lastUpdateDate());
        // The pk is set through the setter of the unmanaged copy, not through the proxy's setter,
        // which would reject the change.
        unmanagedCopy.realmSet$pk(realmSource.realmGet$pk());

        return unmanagedObject;
    }

    /**
     * Binds a new proxy to row. The context is set first because the constructor reads it, and
     * cleared right after so the next construction on this thread does not pick up this row.
     * Defaults are not accepted, so the model's initial values cannot overwrite the row.
     */
    public static h1 newProxyInstance(BaseRealm realm, Row row) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(SyncInfo.class), false, Collections.<String>emptyList());
        h1 obj = new h1();
        objectContext.clear();
        return obj;
    }

    /**
     * Overwrites the existing row behind realmObject with every value of newObject, primary key
     * included, and returns realmObject. The builder writes all twenty columns in one
     * updateExistingObject call, so a null nullable string in newObject clears the stored value.
     */
    public static SyncInfo update(Realm realm, a columnInfo, SyncInfo realmObject, SyncInfo newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        i1 realmObjectSource = newObject;
        Table table = realm.getTable(SyncInfo.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);
        builder.addInteger(columnInfo.syncEbookList_seqIndex, realmObjectSource.realmGet$syncEbookList_seq());
        builder.addInteger(columnInfo.syncEbookList_favorIndex, realmObjectSource.realmGet$syncEbookList_favor());
        builder.addDouble(columnInfo.syncEbookList_lastReadPercentIndex, realmObjectSource.realmGet$syncEbookList_lastReadPercent());
        builder.addInteger(columnInfo.syncEbookList_finishReadIndex, realmObjectSource.realmGet$syncEbookList_finishRead());
        builder.addInteger(columnInfo.syncEbookList_finishReadCountIndex, realmObjectSource.realmGet$syncEbookList_finishReadCount());
        builder.addString(columnInfo.syncEbookList_finishReadDateIndex, realmObjectSource.realmGet$syncEbookList_finishReadDate());
        builder.addString(columnInfo.syncEbookList_statusCdIndex, realmObjectSource.realmGet$syncEbookList_statusCd());
        builder.addString(columnInfo.syncEbookList_regDtIndex, realmObjectSource.realmGet$syncEbookList_regDt());
        builder.addInteger(columnInfo.syncLastPage_seqIndex, realmObjectSource.realmGet$syncLastPage_seq());
        builder.addInteger(columnInfo.syncLastPage_syncTypeIndex, realmObjectSource.realmGet$syncLastPage_syncType());
        builder.addInteger(columnInfo.syncLastPage_chapterNoIndex, realmObjectSource.realmGet$syncLastPage_chapterNo());
        builder.addString(columnInfo.syncLastPage_startPathIndex, realmObjectSource.realmGet$syncLastPage_startPath());
        builder.addInteger(columnInfo.syncLastPage_startOffsetIndex, realmObjectSource.realmGet$syncLastPage_startOffset());
        builder.addString(columnInfo.syncLastPage_statusCdIndex, realmObjectSource.realmGet$syncLastPage_statusCd());
        builder.addString(columnInfo.syncLastPage_regDtIndex, realmObjectSource.realmGet$syncLastPage_regDt());
        builder.addString(columnInfo.syncStatusList_syncLastPage_lastUpdateDateIndex, realmObjectSource.realmGet$syncStatusList_syncLastPage_lastUpdateDate());
        builder.addString(columnInfo.syncStatusList_lastReadPercent_lastUpdateDateIndex, realmObjectSource.realmGet$syncStatusList_lastReadPercent_lastUpdateDate());
        builder.addString(columnInfo.syncStatusList_favor_lastUpdateDateIndex, realmObjectSource.realmGet$syncStatusList_favor_lastUpdateDate());
        builder.addString(columnInfo.syncStatusList_finishReadDate_lastUpdateDateIndex, realmObjectSource.realmGet$syncStatusList_finishReadDate_lastUpdateDate());
        // The pk written here equals the one copyOrUpdate searched with, so updateExistingObject
        // addresses the row found there.
        builder.addString(columnInfo.pkIndex, realmObjectSource.realmGet$pk());

        builder.updateExistingObject();
        return realmObject;
    }

    /**
     * Two proxies are equal when they point to the same row: same realm path, same table name and
     * same row index. Field values are not compared, so two proxies obtained separately for one
     * row are equal, while two rows with identical values are not.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact runtime class is compared, so an unmanaged SyncInfo is never equal to a proxy.
        if (o == null || h1.class != o.getClass()) return false;

        h1 aSyncInfo = (h1)o;

        // Both paths are read through each proxy's realm, so both proxies must be bound to a realm
        // for this comparison.
        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aSyncInfo.proxyState.getRealm$realm().getPath();
        // Null-tolerant comparison: two null paths count as equal, one null and one non-null as
        // different.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aSyncInfo.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.getRow$realm().getIndex() != aSyncInfo.proxyState.getRow$realm().getIndex()) {
            return false;
        }

        return true;
    }

    /**
     * Combines the same three values that equals compares, using seed 17 and multiplier 31, so
     * equal proxies produce equal hashes.
     */
    @Override
    public int hashCode() {
        int result = 17;
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The long row index is folded to an int by XORing its high half into its low half. For
        // index 0x100000002 the high half is 1, giving 0x100000003, whose int value is 3.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Renders each column in schema order as {name:value} pairs joined by commas inside "SyncInfo
     * = proxy[...]". For an object that is no longer valid it returns "Invalid object" without
     * reading any cell.
     */
    @Override
    public String toString() {
        // Checking validity first keeps the accessors' checkIfValid from failing inside toString.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("SyncInfo = proxy[");
        stringBuilder.append("{syncEbookList_seq:");
        stringBuilder.append(realmGet$syncEbookList_seq());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{syncEbookList_favor:");
        stringBuilder.append(realmGet$syncEbookList_favor());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{syncEbookList_lastReadPercent:");
        stringBuilder.append(realmGet$syncEbookList_lastReadPercent());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{syncEbookList_finishRead:");
        stringBuilder.append(realmGet$syncEbookList_finishRead());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{syncEbookList_finishReadCount:");
        stringBuilder.append(realmGet$syncEbookList_finishReadCount());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{syncEbookList_finishReadDate:");
        // Nullable columns are printed with an explicit "null" text when the cell is null.
        stringBuilder.append(realmGet$syncEbookList_finishReadDate() != null ? realmGet$syncEbookList_finishReadDate() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{syncEbookList_statusCd:");
        stringBuilder.append(realmGet$syncEbookList_statusCd() != null ? realmGet$syncEbookList_statusCd() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{syncEbookList_regDt:");
        stringBuilder.append(realmGet$syncEbookList_regDt() != null ? realmGet$syncEbookList_regDt() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{syncLastPage_seq:");
        stringBuilder.append(realmGet$syncLastPage_seq());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{syncLastPage_syncType:");
        stringBuilder.append(realmGet$syncLastPage_syncType());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{syncLastPage_chapterNo:");
        stringBuilder.append(realmGet$syncLastPage_chapterNo());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{syncLastPage_startPath:");
        // Required string column, appended directly without the null substitution used for the
        // optional columns.
        stringBuilder.append(realmGet$syncLastPage_startPath());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{syncLastPage_startOffset:");
        stringBuilder.append(realmGet$syncLastPage_startOffset());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{syncLastPage_statusCd:");
        stringBuilder.append(realmGet$syncLastPage_statusCd());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{syncLastPage_regDt:");
        stringBuilder.append(realmGet$syncLastPage_regDt());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{syncStatusList_syncLastPage_lastUpdateDate:");
        stringBuilder.append(realmGet$syncStatusList_syncLastPage_lastUpdateDate() != null ? realmGet$syncStatusList_syncLastPage_lastUpdateDate() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{syncStatusList_lastReadPercent_lastUpdateDate:");
        stringBuilder.append(realmGet$syncStatusList_lastReadPercent_lastUpdateDate() != null ? realmGet$syncStatusList_lastReadPercent_lastUpdateDate() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{syncStatusList_favor_lastUpdateDate:");
        stringBuilder.append(realmGet$syncStatusList_favor_lastUpdateDate() != null ? realmGet$syncStatusList_favor_lastUpdateDate() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{syncStatusList_finishReadDate_lastUpdateDate:");
        stringBuilder.append(realmGet$syncStatusList_finishReadDate_lastUpdateDate() != null ? realmGet$syncStatusList_finishReadDate_lastUpdateDate() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{pk:");
        // The primary key is the last pair; the closing bracket follows it.
        stringBuilder.append(realmGet$pk());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

}
