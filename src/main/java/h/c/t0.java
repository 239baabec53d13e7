/*
 * Maps the BlogArt model onto a Realm table with seven columns: three integers, three strings and
 * the string primary key pk. The inner class a resolves each column's index from the schema once.
 * The proxy reads and writes its row in proxyState through those indexes, and checks first that
 * the Realm is still valid. Static helpers bring data in from a JSONObject, from a JsonReader, by
 * copying an unmanaged object (copyOrUpdate, copy, update) or by native column writes (insert,
 * insertOrUpdate); createDetachedCopy copies a row back out into a plain BlogArt. Every new t0()
 * here runs between setting and clearing the shared object context, which holds the realm, row and
 * column info that realm$injectObjectContext reads.
 */
package h.c;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.quavolio.ebook.fourth.db.data.BlogArt;

import io.realm.ImportFlag;
import io.realm.ProxyState;
import io.realm.Realm;
import io.realm.RealmFieldType;
import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.exceptions.RealmException;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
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
 * Managed proxy for one BlogArt row. Each field access goes to the table row through columnInfo
 * and proxyState instead of to Java fields, so values always reflect the database state at the
 * time of the call.
 */
public class t0 extends BlogArt
    implements io.realm.internal.RealmObjectProxy, u0 {

    /**
     * Column index table for BlogArt. Indexes are looked up by property name in the schema rather
     * than fixed, so the proxy keeps working if the column order on disk differs from the
     * declaration order.
     */
    public static final class a extends io.realm.internal.ColumnInfo {
        public long blogTypeIndex;
        public long artContentIndex;
        public long artReadCntIndex;
        public long artRegDateIndex;
        public long artSeqNoIndex;
        public long artTitleIndex;
        public long pkIndex;
        /**
         * Highest column index in the schema; copy and update pass it to OsObjectBuilder so the
         * builder can size its column slots.
         */
        public long maxColumnIndexValue;

        public a(OsSchemaInfo schemaInfo) {
            // The argument is the number of column entries, one for each of the seven properties
            // registered below.
            super(7);
            // The schema entry is looked up by the class name "BlogArt", which matches
            // getSimpleClassName and the builder name in createExpectedObjectSchemaInfo.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("BlogArt");
            this.blogTypeIndex = addColumnDetails("blogType", "blogType", objectSchemaInfo);
            this.artContentIndex = addColumnDetails("artContent", "artContent", objectSchemaInfo);
            this.artReadCntIndex = addColumnDetails("artReadCnt", "artReadCnt", objectSchemaInfo);
            this.artRegDateIndex = addColumnDetails("artRegDate", "artRegDate", objectSchemaInfo);
            this.artSeqNoIndex = addColumnDetails("artSeqNo", "artSeqNo", objectSchemaInfo);
            this.artTitleIndex = addColumnDetails("artTitle", "artTitle", objectSchemaInfo);
            this.pkIndex = addColumnDetails("pk", "pk", objectSchemaInfo);
            // Read after all addColumnDetails calls, so it covers every column registered above.
            this.maxColumnIndexValue = objectSchemaInfo.getMaxColumnIndex();
        }

        /**
         * Copy constructor used by copy(boolean); the super call handles mutability, and copy(src,
         * this) then transfers every index field.
         */
        public a(io.realm.internal.ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        /**
         * Returns a fresh instance with the same indexes, mutable or not as requested.
         */
        @Override
        public final io.realm.internal.ColumnInfo copy(boolean mutable) {
            return new a(this, mutable);
        }

        /**
         * Both arguments must be instances of a, because the casts below throw ClassCastException
         * for any other ColumnInfo subclass.
         */
        @Override
        public final void copy(io.realm.internal.ColumnInfo rawSrc, io.realm.internal.ColumnInfo rawDst) {
            final a src = (a) rawSrc;
            final a dst = (a) rawDst;
            // Every index field plus maxColumnIndexValue is copied; a field added to a but left
            // out here would stay 0 in copies.
            dst.blogTypeIndex = src.blogTypeIndex;
            dst.artContentIndex = src.artContentIndex;
            dst.artReadCntIndex = src.artReadCntIndex;
            dst.artRegDateIndex = src.artRegDateIndex;
            dst.artSeqNoIndex = src.artSeqNoIndex;
            dst.artTitleIndex = src.artTitleIndex;
            dst.pkIndex = src.pkIndex;
            dst.maxColumnIndexValue = src.maxColumnIndexValue;
        }
    }

    /**
     * Built once when the class is initialised and shared by all callers of
     * getExpectedObjectSchemaInfo.
     */
    public static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Column indexes for the row; set by realm$injectObjectContext from the object context.
     */
    public a columnInfo;
    /**
     * Holds the Realm, the row, the acceptDefaultValue flag and the excluded fields for this
     * proxy; null until realm$injectObjectContext has run.
     */
    public ProxyState<BlogArt> proxyState;

    /**
     * Dereferences proxyState, so proxyState must already be filled when this line runs, as
     * realm$injectObjectContext does from the object context. Until setConstructionFinished runs,
     * the setters treat writes as default values.
     */
    public t0() {
        proxyState.setConstructionFinished();
    }

    /**
     * Idempotent: once proxyState exists the method returns at once, so a second call cannot swap
     * the row or column info of a live proxy.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }

        // Reads whatever the caller placed in the shared context with objectContext.set; this is
        // why newProxyInstance, copyOrUpdate and createOrUpdateUsingJsonObject set the context
        // just before new t0().
        final io.realm.BaseRealm.RealmObjectContext context = io.realm.BaseRealm.objectContext.get();
        this.columnInfo = (a) context.getColumnInfo();
        this.proxyState = new ProxyState<BlogArt>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // Controls whether field initialiser values written during construction reach the row;
        // every set call in this file passes false.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$blogType() {
        // Throws if the Realm is closed or used from the wrong thread, before the row is touched.
        proxyState.getRealm$realm().checkIfValid();
        // The column stores a long and the cast keeps only its low 32 bits; for example, a stored
        // value of 4294967297 reads back as 1.
        return (int) proxyState.getRow$realm().getLong(columnInfo.blogTypeIndex);
    }

    @Override
    public void realmSet$blogType(int value) {
        // Under construction, a write comes from a field initialiser. It is ignored unless default
        // values are accepted, and otherwise it is stored through the table with the default flag
        // set to true.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.getRow$realm();
            // Writes through the table with the row index rather than through the row, so the
            // value is marked as a default.
            row.getTable().setLong(columnInfo.blogTypeIndex, row.getIndex(), value, true);
            return;
        }

        // Normal write path after construction: the validity check comes first, then the direct
        // row write.
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.blogTypeIndex, value);
    }

    @Override
    public String realmGet$artContent() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.artContentIndex);
    }

    @Override
    public void realmSet$artContent(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.getRow$realm();
            // The column is required, so null is rejected even when it arrives as a default value
            // during construction.
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'artContent' to null.");
            }
            row.getTable().setString(columnInfo.artContentIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // Rejected after the validity check, so a closed Realm reports that error before the null
        // check does.
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'artContent' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.artContentIndex, value);
    }

    /**
     * Same narrowing from the stored long as in realmGet$blogType.
     */
    @Override
    @SuppressWarnings("cast")
    public int realmGet$artReadCnt() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.artReadCntIndex);
    }

    @Override
    public void realmSet$artReadCnt(int value) {
        // Same default-value rules as realmSet$blogType, but for the read-count column.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.artReadCntIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.artReadCntIndex, value);
    }

    @Override
    public String realmGet$artRegDate() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.artRegDateIndex);
    }

    @Override
    public void realmSet$artRegDate(String value) {
        // Same construction and null rules as realmSet$artContent, applied to the artRegDate
        // column.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'artRegDate' to null.");
            }
            row.getTable().setString(columnInfo.artRegDateIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'artRegDate' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.artRegDateIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$artSeqNo() {
        proxyState.getRealm$realm().checkIfValid();
        // Narrowing read as for the other integer columns.
        return (int) proxyState.getRow$realm().getLong(columnInfo.artSeqNoIndex);
    }

    @Override
    public void realmSet$artSeqNo(int value) {
        // Construction-time writes follow the same default-value rule as the other integer
        // setters.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.artSeqNoIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.artSeqNoIndex, value);
    }

    @Override
    public String realmGet$artTitle() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.artTitleIndex);
    }

    @Override
    public void realmSet$artTitle(String value) {
        // Same construction and null rules as realmSet$artContent, applied to the artTitle column.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'artTitle' to null.");
            }
            row.getTable().setString(columnInfo.artTitleIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'artTitle' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.artTitleIndex, value);
    }

    @Override
    public String realmGet$pk() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.pkIndex);
    }

    /**
     * The primary key is written only when the row is created, so this setter never changes it.
     * During construction the call is silently ignored; afterwards it always throws.
     */
    @Override
    public void realmSet$pk(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // Primary key fields are not allowed to be changed once set.
        proxyState.getRealm$realm().checkIfValid();
        // Reached for every value, null included, once the Realm is valid.
        throw new RealmException("Primary key field 'pk' cannot be changed after object was created.");
    }

    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // A deleted or closed object prints a fixed marker, because the getters below would throw
        // on it.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Output has the form BlogArt = proxy[{blogType:1},{artContent:...},...,{pk:...}], built
        // in column declaration order.
        StringBuilder stringBuilder = new StringBuilder("BlogArt = proxy[");
        stringBuilder.append("{blogType:");
        stringBuilder.append(realmGet$blogType());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{artContent:");
        stringBuilder.append(realmGet$artContent());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{artReadCnt:");
        stringBuilder.append(realmGet$artReadCnt());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{artRegDate:");
        stringBuilder.append(realmGet$artRegDate());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{artSeqNo:");
        stringBuilder.append(realmGet$artSeqNo());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{artTitle:");
        stringBuilder.append(realmGet$artTitle());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{pk:");
        stringBuilder.append(realmGet$pk());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    @Override
    public int hashCode() {
        // Identity is the Realm file path, table name and row index; field values play no part, so
        // equal contents in different rows hash differently.
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        // Standard 31-multiplier combination. With path hash p, table hash t and row 5, the result
        // is 31*(31*(31*17+p)+t)+5, where 31*17 = 527.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into 32 bits by XORing its high half into its low half; an
        // index below 2^32, such as 5, gives 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point at the same row of the same table in the same Realm
     * file, matching the inputs of hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        // An exact class check, so an unmanaged BlogArt never equals a proxy, even with the same
        // field values.
        if (t0.class != o.getClass()) return false;

        t0 aBlogArt = (t0)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aBlogArt.proxyState.getRealm$realm().getPath();
        // Null-safe comparison: two null paths count as equal, and one null path is unequal to any
        // other.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aBlogArt.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The row index is compared last, after the cheaper identity of file and table has
        // matched.
        if (proxyState.getRow$realm().getIndex() != aBlogArt.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

    /**
     * Describes the table this proxy expects, and is checked against or used to create the real
     * schema.
     */
    public static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // Arguments are the class name, the count of persisted properties (7) and the count of
        // computed properties (0).
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("BlogArt", 7, 0);
        // The three flags are primary key, indexed and required; every non-key column is required
        // and neither keyed nor indexed.
        builder.addPersistedProperty("blogType", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("artContent", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("artReadCnt", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("artRegDate", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("artSeqNo", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("artTitle", RealmFieldType.STRING, false, false, true);
        // pk is both the primary key and indexed, and it is required like the others.
        builder.addPersistedProperty("pk", RealmFieldType.STRING, true, true, true);
        return builder.build();
    }

    /**
     * Returns the cached instance rather than building a new one.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Resolves the column indexes against the given schema through the constructor of a.
     */
    @SuppressWarnings("cast")
    public static a createColumnInfo(OsSchemaInfo schemaInfo) {
        return new a(schemaInfo);
    }

    /**
     * Must match the schema name used in the builder and in the lookup by a.
     */
    public static String getSimpleClassName() {
        return "BlogArt";
    }

    /**
     * Builds a managed BlogArt from a JSONObject inside the open transaction. With update true, an
     * existing row with the same pk is reused; otherwise a new row is created. Keys absent from
     * the JSON leave their columns untouched.
     */
    public static BlogArt createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // An empty exclusion list, so createObjectInternal applies every field.
        final List<String> excludeFields = Collections.<String> emptyList();
        t0 obj = null;
        // Update mode looks for an existing row by primary key before it falls back to creating a
        // new one.
        if (update) {
            Table table = realm.getTable(BlogArt.class);
            final a columnInfo = (a) realm.getSchema().getColumnInfo(BlogArt.class);
            long pkColumnIndex = columnInfo.pkIndex;
            long rowIndex = Table.NO_MATCH;
            // A JSON null pk skips the lookup, so rowIndex stays NO_MATCH and a new row is
            // attempted below.
            if (!json.isNull("pk")) {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("pk"));
            }
            // On a match, a proxy is bound to the existing row through the object context; the
            // finally block clears the context even if construction throws.
            if (rowIndex != Table.NO_MATCH) {
                final io.realm.BaseRealm.RealmObjectContext objectContext = io.realm.BaseRealm.objectContext.get();
                try {
                    // acceptDefaultValue is false, so field initialisers cannot overwrite columns
                    // of the existing row.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(BlogArt.class), false, Collections.<String> emptyList());
                    obj = new t0();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false or no row matched. The JSON must carry the pk key, even
        // with a null value.
        if (obj == null) {
            if (json.has("pk")) {
                if (json.isNull("pk")) {
                    // Creates the row with a null primary key; the trailing true accepts default
                    // field values for the new row.
                    obj = (t0) realm.createObjectInternal(BlogArt.class, null, true, excludeFields);
                } else {
                    obj = (t0) realm.createObjectInternal(BlogArt.class, json.getString("pk"), true, excludeFields);
                }
            } else {
                // Thrown when the key is missing altogether, which is different from a key present
                // with a null value.
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'pk'.");
            }
        }
        // A JSON null on an integer column is rejected here, before any setter runs; earlier
        // fields may already be written.
        if (json.has("blogType")) {
            if (json.isNull("blogType")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'blogType' to null.");
            } else {
                ((u0) obj).realmSet$blogType((int) json.getInt("blogType"));
            }
        }
        // A JSON null is passed on to realmSet$artContent, whose null check rejects it with
        // IllegalArgumentException.
        if (json.has("artContent")) {
            if (json.isNull("artContent")) {
                ((u0) obj).realmSet$artContent(null);
            } else {
                ((u0) obj).realmSet$artContent((String) json.getString("artContent"));
            }
        }
        // Same null rejection as blogType, for the read-count column.
        if (json.has("artReadCnt")) {
            if (json.isNull("artReadCnt")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'artReadCnt' to null.");
            } else {
                ((u0) obj).realmSet$artReadCnt((int) json.getInt("artReadCnt"));
            }
        }
        // A null here reaches realmSet$artRegDate, which rejects it.
        if (json.has("artRegDate")) {
            if (json.isNull("artRegDate")) {
                ((u0) obj).realmSet$artRegDate(null);
            } else {
                ((u0) obj).realmSet$artRegDate((String) json.getString("artRegDate"));
            }
        }
        // Same null rejection as blogType, for the sequence-number column.
        if (json.has("artSeqNo")) {
            if (json.isNull("artSeqNo")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'artSeqNo' to null.");
            } else {
                ((u0) obj).realmSet$artSeqNo((int) json.getInt("artSeqNo"));
            }
        }
        // A null here reaches realmSet$artTitle, which rejects it.
        if (json.has("artTitle")) {
            if (json.isNull("artTitle")) {
                ((u0) obj).realmSet$artTitle(null);
            } else {
                ((u0) obj).realmSet$artTitle((String) json.getString("artTitle"));
            }
        }
        // The result is always a managed proxy, either bound to an existing row or newly created.
        return obj;
    }

    /**
     * Streams one JSON object into an unmanaged BlogArt and then copies it into the Realm. Unlike
     * the JSONObject version, this never updates an existing row.
     */
    @SuppressWarnings("cast")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static BlogArt createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        boolean jsonHasPrimaryKey = false;
        // Fields are collected on a plain object first, because the pk is not known until its name
        // appears in the stream, possibly after other fields.
        final BlogArt obj = new BlogArt();
        reader.beginObject();
        // Reads name-value pairs in any order until the closing brace of the object.
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("blogType")) {
                // The null token is consumed before the throw, so the reader is not left pointing
                // at an unread value.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'blogType' to null.");
                } else {
                    ((u0) obj).realmSet$blogType((int) reader.nextInt());
                }
            } else if (name.equals("artContent")) {
                // A null string is read past and passed on to the setter unchanged.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((u0) obj).realmSet$artContent(null);
                } else {
                    ((u0) obj).realmSet$artContent((String) reader.nextString());
                }
            } else if (name.equals("artReadCnt")) {
                // The read-count column gets the same null rejection as blogType.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'artReadCnt' to null.");
                } else {
                    ((u0) obj).realmSet$artReadCnt((int) reader.nextInt());
                }
            } else if (name.equals("artRegDate")) {
                // A null date is read past and passed on to the setter.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((u0) obj).realmSet$artRegDate(null);
                } else {
                    ((u0) obj).realmSet$artRegDate((String) reader.nextString());
                }
            } else if (name.equals("artSeqNo")) {
                // The sequence-number column gets the same null rejection as blogType.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'artSeqNo' to null.");
                } else {
                    ((u0) obj).realmSet$artSeqNo((int) reader.nextInt());
                }
            } else if (name.equals("artTitle")) {
                // A null title is read past and passed on to the setter.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((u0) obj).realmSet$artTitle(null);
                } else {
                    ((u0) obj).realmSet$artTitle((String) reader.nextString());
                }
            } else if (name.equals("pk")) {
                // A null pk still counts as present for the check below.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((u0) obj).realmSet$pk(null);
                } else {
                    ((u0) obj).realmSet$pk((String) reader.nextString());
                }
                // Set whether the value was null or a string, so only a missing key fails the
                // check.
                jsonHasPrimaryKey = true;
            } else {
                // Unknown names are skipped together with their whole value, nested objects
                // included.
                reader.skipValue();
            }
        }
        // Consumes the closing brace, leaving the reader after this object.
        reader.endObject();
        // Checked only after the whole object has been read, so the reader is fully advanced even
        // when this throws.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'pk'.");
        }
        // copyToRealm creates the row; a pk that is already taken is left for copyToRealm to
        // handle.
        return realm.copyToRealm(obj);
    }

    /**
     * Wraps an existing row in a new proxy by handing the row to the constructor through the
     * shared object context.
     */
    public static t0 newProxyInstance(io.realm.BaseRealm realm, io.realm.internal.Row row) {
        // Hand the row to the proxy constructor through the shared object context.
        final io.realm.BaseRealm.RealmObjectContext objectContext = io.realm.BaseRealm.objectContext.get();
        // acceptDefaultValue is false, so the constructor's field initialisers leave the existing
        // row unchanged.
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(BlogArt.class), false, Collections.<String> emptyList());
        t0 obj = new t0();
        // Cleared so that the row and column info left in the context cannot leak into an
        // unrelated construction.
        objectContext.clear();
        return obj;
    }

    /**
     * Entry point for copyToRealm and copyToRealmOrUpdate. A proxy already in this Realm is
     * returned as is, a cached one is reused, and otherwise the object is merged into the row with
     * the same pk (when update is true and such a row exists) or copied into a new row.
     */
    public static BlogArt copyOrUpdate(Realm realm, a columnInfo, BlogArt object, boolean update, Map<RealmModel, io.realm.internal.RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof io.realm.internal.RealmObjectProxy) {
            io.realm.internal.RealmObjectProxy realmObjectProxy = (io.realm.internal.RealmObjectProxy) object;
            // Unmanaged BlogArt instances have no Realm and skip the checks below.
            if (realmObjectProxy.realmGet$proxyState().getRealm$realm() != null) {
                io.realm.BaseRealm otherRealm = realmObjectProxy.realmGet$proxyState().getRealm$realm();
                // Thread identity is compared before the path, so an object from another thread
                // fails even when the Realm file is the same.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other" +
                            " threads cannot be copied into this Realm instance.");
                }
                // Same file and same thread: the object is already managed here, so no copy is
                // made.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final io.realm.BaseRealm.RealmObjectContext objectContext = io.realm.BaseRealm.objectContext.get();
        // The cache maps source objects to proxies already made in this operation, so an object
        // reached twice yields a single row.
        io.realm.internal.RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (BlogArt) cachedRealmObject;
        }

        BlogArt realmObject = null;
        boolean canUpdate = update;
        // canUpdate starts as the caller's flag and drops to false when no row holds this pk.
        if (canUpdate) {
            Table table = realm.getTable(BlogArt.class);
            // Finds the target row by the source object's pk value.
            long rowIndex = table.findFirstString(columnInfo.pkIndex, ((u0) object).realmGet$pk());
            if (rowIndex == Table.NO_MATCH) {
                // No existing row, so the copy branch below creates one, still passing the
                // original update flag.
                canUpdate = false;
            } else {
                try {
                    // The proxy is bound to the found row with default values refused, then cached
                    // before update runs.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new t0();
                    // Cached before the fields are written, so a later lookup of the same source
                    // object during this operation finds this proxy.
                    cache.put(object, (io.realm.internal.RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }

        // update overwrites every column of the found row; copy inserts a new row.
        return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Creates a new row holding all seven columns of newObject and returns its proxy. A cache hit
     * returns the earlier proxy instead.
     */
    public static BlogArt copy(Realm realm, a columnInfo, BlogArt newObject, boolean update, Map<RealmModel, io.realm.internal.RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Guards against creating a second row for a source object already copied in this
        // operation.
        io.realm.internal.RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (BlogArt) cachedRealmObject;
        }

        Table table = realm.getTable(BlogArt.class);
        // All column values are gathered in the builder and then written in one step by
        // createNewObject.
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);
        // Integers are boxed because the builder takes Integer values.
        builder.addInteger(columnInfo.blogTypeIndex, Integer.valueOf(((u0) newObject).realmGet$blogType()));
        builder.addString(columnInfo.artContentIndex, ((u0) newObject).realmGet$artContent());
        builder.addInteger(columnInfo.artReadCntIndex, Integer.valueOf(((u0) newObject).realmGet$artReadCnt()));
        builder.addString(columnInfo.artRegDateIndex, ((u0) newObject).realmGet$artRegDate());
        builder.addInteger(columnInfo.artSeqNoIndex, Integer.valueOf(((u0) newObject).realmGet$artSeqNo()));
        builder.addString(columnInfo.artTitleIndex, ((u0) newObject).realmGet$artTitle());
        // The pk is added like any other column; the builder uses the table's primary key settings
        // when it creates the row.
        builder.addString(columnInfo.pkIndex, ((u0) newObject).realmGet$pk());
        // newProxyInstance wraps the new row through the object context.
        t0 realmObject = newProxyInstance(realm, builder.createNewObject());
        // Keyed by the source object so that copyOrUpdate and copy return this proxy on a repeat
        // visit.
        cache.put(newObject, realmObject);
        return realmObject;
    }

    /**
     * Writes one object straight into the table through native calls without creating a proxy, and
     * returns the row index. A row that already holds the same pk leads to an error through
     * throwDuplicatePrimaryKeyException.
     */
    public static long insert(Realm realm, BlogArt object, Map<RealmModel, Long> cache) {
        // An object already managed by this Realm file is not written again; its existing row
        // index is returned.
        if (object instanceof io.realm.internal.RealmObjectProxy
            && ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
            && ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(BlogArt.class);
        // The native table pointer is fetched once and used for all the column writes below.
        long tableNativePtr = table.getNativePtr();
        final a columnInfo = (a) realm.getSchema().getColumnInfo(BlogArt.class);
        long pkColumnIndex = columnInfo.pkIndex;
        String primaryKeyValue = ((u0) object).realmGet$pk();
        long rowIndex = Table.NO_MATCH;
        // With a null pk the lookup is skipped, and createRowWithPrimaryKey below is called with
        // null.
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // A new row is created only when no row holds this pk; a match goes to the duplicate-key
        // error instead.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The source object is mapped to its row before the columns are filled.
        cache.put(object, rowIndex);
        // The final false argument marks each write as a normal value rather than a default.
        Table.nativeSetLong(tableNativePtr, columnInfo.blogTypeIndex, rowIndex, ((u0) object).realmGet$blogType(), false);
        String realmGet$artContent = ((u0) object).realmGet$artContent();
        // A null string is not written, so the column keeps whatever the row had when
        // createRowWithPrimaryKey made it.
        if (realmGet$artContent != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.artContentIndex, rowIndex, realmGet$artContent, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.artReadCntIndex, rowIndex, ((u0) object).realmGet$artReadCnt(), false);
        String realmGet$artRegDate = ((u0) object).realmGet$artRegDate();
        if (realmGet$artRegDate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.artRegDateIndex, rowIndex, realmGet$artRegDate, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.artSeqNoIndex, rowIndex, ((u0) object).realmGet$artSeqNo(), false);
        String realmGet$artTitle = ((u0) object).realmGet$artTitle();
        if (realmGet$artTitle != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.artTitleIndex, rowIndex, realmGet$artTitle, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insert for one class. The table, pointer and column info are resolved once for
     * all the objects.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(BlogArt.class);
        long tableNativePtr = table.getNativePtr();
        final a columnInfo = (a) realm.getSchema().getColumnInfo(BlogArt.class);
        long pkColumnIndex = columnInfo.pkIndex;
        BlogArt object = null;
        while (objects.hasNext()) {
            object = (BlogArt) objects.next();
            // Objects already in the cache are skipped, so a repeat in the iterator is written
            // only once.
            if(!cache.containsKey(object)) {
                if (object instanceof io.realm.internal.RealmObjectProxy
                    && ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
                    && ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // An object already managed by this Realm file is recorded by its existing row
                    // and not written again.
                    cache.put(object, ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                String primaryKeyValue = ((u0) object).realmGet$pk();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                // As in single insert, a pk that already exists goes to the duplicate-key error.
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                } else {
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.blogTypeIndex, rowIndex, ((u0) object).realmGet$blogType(), false);
                String realmGet$artContent = ((u0) object).realmGet$artContent();
                // Null strings are skipped here too, just as in single insert.
                if (realmGet$artContent != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.artContentIndex, rowIndex, realmGet$artContent, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.artReadCntIndex, rowIndex, ((u0) object).realmGet$artReadCnt(), false);
                String realmGet$artRegDate = ((u0) object).realmGet$artRegDate();
                if (realmGet$artRegDate != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.artRegDateIndex, rowIndex, realmGet$artRegDate, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.artSeqNoIndex, rowIndex, ((u0) object).realmGet$artSeqNo(), false);
                String realmGet$artTitle = ((u0) object).realmGet$artTitle();
                if (realmGet$artTitle != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.artTitleIndex, rowIndex, realmGet$artTitle, false);
                }
            }
        }
    }

    /**
     * Like insert, but a row that already holds the pk is overwritten rather than rejected, and
     * null strings are written as nulls instead of being skipped.
     */
    public static long insertOrUpdate(Realm realm, BlogArt object, Map<RealmModel, Long> cache) {
        if (object instanceof io.realm.internal.RealmObjectProxy
            && ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
            && ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(BlogArt.class);
        long tableNativePtr = table.getNativePtr();
        final a columnInfo = (a) realm.getSchema().getColumnInfo(BlogArt.class);
        long pkColumnIndex = columnInfo.pkIndex;
        String primaryKeyValue = ((u0) object).realmGet$pk();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // With no matching row a new one is created; a match is reused as the write target.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        // Cached before the field writes, as in insert.
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.blogTypeIndex, rowIndex, ((u0) object).realmGet$blogType(), false);
        String realmGet$artContent = ((u0) object).realmGet$artContent();
        if (realmGet$artContent != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.artContentIndex, rowIndex, realmGet$artContent, false);
        } else {
            // Null is written explicitly so that an overwritten row does not keep its old value in
            // this column.
            Table.nativeSetNull(tableNativePtr, columnInfo.artContentIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.artReadCntIndex, rowIndex, ((u0) object).realmGet$artReadCnt(), false);
        String realmGet$artRegDate = ((u0) object).realmGet$artRegDate();
        if (realmGet$artRegDate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.artRegDateIndex, rowIndex, realmGet$artRegDate, false);
        } else {
            // Clears the stored date when the source value is null.
            Table.nativeSetNull(tableNativePtr, columnInfo.artRegDateIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.artSeqNoIndex, rowIndex, ((u0) object).realmGet$artSeqNo(), false);
        String realmGet$artTitle = ((u0) object).realmGet$artTitle();
        if (realmGet$artTitle != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.artTitleIndex, rowIndex, realmGet$artTitle, false);
        } else {
            // Clears the stored title when the source value is null.
            Table.nativeSetNull(tableNativePtr, columnInfo.artTitleIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate with the same overwrite and null rules, applied to each object
     * not yet in the cache.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(BlogArt.class);
        long tableNativePtr = table.getNativePtr();
        final a columnInfo = (a) realm.getSchema().getColumnInfo(BlogArt.class);
        long pkColumnIndex = columnInfo.pkIndex;
        BlogArt object = null;
        while (objects.hasNext()) {
            object = (BlogArt) objects.next();
            // Objects already cached are skipped, so a repeat in the iterator is written once.
            if(!cache.containsKey(object)) {
                if (object instanceof io.realm.internal.RealmObjectProxy
                    && ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
                    && ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                String primaryKeyValue = ((u0) object).realmGet$pk();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                // An existing row with the same pk is reused and overwritten rather than rejected.
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                }
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.blogTypeIndex, rowIndex, ((u0) object).realmGet$blogType(), false);
                String realmGet$artContent = ((u0) object).realmGet$artContent();
                if (realmGet$artContent != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.artContentIndex, rowIndex, realmGet$artContent, false);
                } else {
                    // Null is written explicitly, as in single insertOrUpdate.
                    Table.nativeSetNull(tableNativePtr, columnInfo.artContentIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.artReadCntIndex, rowIndex, ((u0) object).realmGet$artReadCnt(), false);
                String realmGet$artRegDate = ((u0) object).realmGet$artRegDate();
                if (realmGet$artRegDate != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.artRegDateIndex, rowIndex, realmGet$artRegDate, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.artRegDateIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.artSeqNoIndex, rowIndex, ((u0) object).realmGet$artSeqNo(), false);
                String realmGet$artTitle = ((u0) object).realmGet$artTitle();
                if (realmGet$artTitle != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.artTitleIndex, rowIndex, realmGet$artTitle, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.artTitleIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Copies a managed object into a new unmanaged BlogArt, so the copy keeps its values after the
     * Realm closes. Depth limits only matter for linked objects, and this class has no link
     * fields.
     */
    public static BlogArt createDetachedCopy(BlogArt realmObject, int currentDepth, int maxDepth, Map<RealmModel, io.realm.internal.RealmObjectProxy.CacheData<RealmModel>> cache) {
        // A depth past the limit, or a null input, yields null; for example, with maxDepth 0 a
        // call at depth 1 returns null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        io.realm.internal.RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        BlogArt unmanagedObject;
        // First visit: the new object is cached with the depth it was found at, before its fields
        // are filled.
        if (cachedObject == null) {
            unmanagedObject = new BlogArt();
            cache.put(realmObject, new io.realm.internal.RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // Already copied at this depth or shallower, so the earlier copy is returned
                // unchanged.
                return (BlogArt)cachedObject.object;
            }
            // Found again at a shallower depth than before: the same object is refilled and its
            // recorded minDepth lowered. For example, a first visit at depth 2 followed by one at
            // depth 1 refills it and records 1.
            unmanagedObject = (BlogArt)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        ((u0) unmanagedObject).realmSet$blogType(((u0) realmObject).realmGet$blogType());
        ((u0) unmanagedObject).realmSet$artContent(((u0) realmObject).realmGet$artContent());
        ((u0) unmanagedObject).realmSet$artReadCnt(((u0) realmObject).realmGet$artReadCnt());
        ((u0) unmanagedObject).realmSet$artRegDate(((u0) realmObject).realmGet$artRegDate());
        ((u0) unmanagedObject).realmSet$artSeqNo(((u0) realmObject).realmGet$artSeqNo());
        ((u0) unmanagedObject).realmSet$artTitle(((u0) realmObject).realmGet$artTitle());
        ((u0) unmanagedObject).realmSet$pk(((u0) realmObject).realmGet$pk());
        // Every field, pk included, is copied through the unmanaged object's setters.
        return unmanagedObject;
    }

    /**
     * Overwrites every column of the existing row behind realmObject with the values of newObject
     * and returns realmObject. The caller must already have found the row by pk, as copyOrUpdate
     * does.
     */
    public static BlogArt update(Realm realm, a columnInfo, BlogArt realmObject, BlogArt newObject, Map<RealmModel, io.realm.internal.RealmObjectProxy> cache, Set<ImportFlag> flags) {
        Table table = realm.getTable(BlogArt.class);
        // The builder collects the new values so they can all be written to the existing row in
        // one step.
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);
        builder.addInteger(columnInfo.blogTypeIndex, Integer.valueOf(((u0) newObject).realmGet$blogType()));
        builder.addString(columnInfo.artContentIndex, ((u0) newObject).realmGet$artContent());
        builder.addInteger(columnInfo.artReadCntIndex, Integer.valueOf(((u0) newObject).realmGet$artReadCnt()));
        builder.addString(columnInfo.artRegDateIndex, ((u0) newObject).realmGet$artRegDate());
        builder.addInteger(columnInfo.artSeqNoIndex, Integer.valueOf(((u0) newObject).realmGet$artSeqNo()));
        builder.addString(columnInfo.artTitleIndex, ((u0) newObject).realmGet$artTitle());
        // The pk is included, and its value equals the row's pk because the row was found by that
        // value.
        builder.addString(columnInfo.pkIndex, ((u0) newObject).realmGet$pk());
        // Writes the collected values into the row whose key matches; no new row is created here.
        builder.updateExistingObject();
        return realmObject;
    }
}
