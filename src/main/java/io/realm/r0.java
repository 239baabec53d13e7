/*
 * Maps the Annotation model onto rows of the Realm table "Annotation". Each r0 instance is a
 * managed proxy whose getters and setters read and write 22 columns through a Row, using column
 * indices resolved once into the nested class a. A proxy is wired to its row by a thread-local
 * handshake: the caller fills BaseRealm.objectContext, constructs r0, then clears the context, and
 * realm$injectObjectContext copies those values into proxyState. The static methods bring data in
 * from JSONObject, JsonReader and unmanaged instances, and use the string primary key pk to choose
 * between creating, rejecting or overwriting a row.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.quavolio.ebook.fourth.db.data.Annotation;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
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
 * An r0 stands for one stored row rather than for a set of values. Every accessor goes through
 * proxyState and columnInfo, so an instance is usable only after realm$injectObjectContext has
 * filled both. Identity is defined by realm path, table name and row index, as equals and hashCode
 * below show.
 */
public class r0 extends Annotation
        implements RealmObjectProxy, s0 {

    /**
     * Caches one column index per persisted field so that accessors and the static writers never
     * look a column up by name. All indices are resolved against the schema of the realm actually
     * opened. Copies are made field by field through the copy overload instead of being shared
     * between mutable and immutable snapshots.
     */
    public static final class a extends ColumnInfo {
        public long annotationIdIndex;
        public long typeIndex;
        public long ebookIdIndex;
        public long seqIndex;
        public long syncTypeIndex;
        public long statusCdIndex;
        public long chapterNoIndex;
        public long percentIndex;
        public long startPathIndex;
        public long endPathIndex;
        public long startOffsetIndex;
        public long endOffsetIndex;
        public long backColorIndex;
        public long selectedTextIndex;
        public long memoIndex;
        public long ezpdfAnnotationIndex;
        public long regDtIndex;
        public long startXPathIndex;
        public long endXPathIndex;
        public long lastUpdateDateIndex;
        public long pageNoIndex;
        public long pkIndex;
        /**
         * Highest column index in the table schema, not a count of this class's fields. copy and
         * update size their OsObjectBuilder with it, so it must be resolved together with the
         * per-field indices or the builder may be too small for the columns it is asked to fill.
         */
        public long maxColumnIndexValue;

        /**
         * super(22) matches the 22 addColumnDetails calls below, one per persisted field. Each
         * call maps a Java field name to its internal column name (identical here) and returns the
         * index the accessors will use. A new field needs an entry here, in the copy overload and
         * in createExpectedObjectSchemaInfo, and all three counts of 22 must move together.
         */
        public a(OsSchemaInfo schemaInfo) {
            super(22);
            // Looks the class up under the name "Annotation", which is also what
            // getSimpleClassName returns and what the expected-schema builder registers, so the
            // three names must stay identical.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("Annotation");
            this.annotationIdIndex = addColumnDetails("annotationId", "annotationId", objectSchemaInfo);
            this.typeIndex = addColumnDetails("type", "type", objectSchemaInfo);
            this.ebookIdIndex = addColumnDetails("ebookId", "ebookId", objectSchemaInfo);
            this.seqIndex = addColumnDetails("seq", "seq", objectSchemaInfo);
            this.syncTypeIndex = addColumnDetails("syncType", "syncType", objectSchemaInfo);
            this.statusCdIndex = addColumnDetails("statusCd", "statusCd", objectSchemaInfo);
            this.chapterNoIndex = addColumnDetails("chapterNo", "chapterNo", objectSchemaInfo);
            this.percentIndex = addColumnDetails("percent", "percent", objectSchemaInfo);
            this.startPathIndex = addColumnDetails("startPath", "startPath", objectSchemaInfo);
            this.endPathIndex = addColumnDetails("endPath", "endPath", objectSchemaInfo);
            this.startOffsetIndex = addColumnDetails("startOffset", "startOffset", objectSchemaInfo);
            this.endOffsetIndex = addColumnDetails("endOffset", "endOffset", objectSchemaInfo);
            this.backColorIndex = addColumnDetails("backColor", "backColor", objectSchemaInfo);
            this.selectedTextIndex = addColumnDetails("selectedText", "selectedText", objectSchemaInfo);
            this.memoIndex = addColumnDetails("memo", "memo", objectSchemaInfo);
            this.ezpdfAnnotationIndex = addColumnDetails("ezpdfAnnotation", "ezpdfAnnotation", objectSchemaInfo);
            this.regDtIndex = addColumnDetails("regDt", "regDt", objectSchemaInfo);
            this.startXPathIndex = addColumnDetails("startXPath", "startXPath", objectSchemaInfo);
            this.endXPathIndex = addColumnDetails("endXPath", "endXPath", objectSchemaInfo);
            this.lastUpdateDateIndex = addColumnDetails("lastUpdateDate", "lastUpdateDate", objectSchemaInfo);
            this.pageNoIndex = addColumnDetails("pageNo", "pageNo", objectSchemaInfo);
            this.pkIndex = addColumnDetails("pk", "pk", objectSchemaInfo);
            // Read from the live schema after the fields above, so it reflects the real table even
            // if that table holds more columns than this class maps.
            this.maxColumnIndexValue = objectSchemaInfo.getMaxColumnIndex();
        }

        /**
         * Serves copy(boolean): the superclass constructor receives the source and the mutability
         * flag, and the copy overload then fills every index, because the superclass does not know
         * this class's fields.
         */
        public a(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        /**
         * Returns a separate object, so changes to the copy's indices never reach this instance or
         * the other way round.
         */
        @Override
        public final ColumnInfo copy(boolean mutable) {
            return new a(this, mutable);
        }

        /**
         * Both arguments are cast to a, so column info of another model class makes this throw
         * ClassCastException. Any field left off this list keeps Java's default of 0 in a copy
         * made by the constructor above, which would point an accessor at the first column.
         */
        @Override
        public final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final a src = (a) rawSrc;
            final a dst = (a) rawDst;
            dst.annotationIdIndex = src.annotationIdIndex;
            dst.typeIndex = src.typeIndex;
            dst.ebookIdIndex = src.ebookIdIndex;
            dst.seqIndex = src.seqIndex;
            dst.syncTypeIndex = src.syncTypeIndex;
            dst.statusCdIndex = src.statusCdIndex;
            dst.chapterNoIndex = src.chapterNoIndex;
            dst.percentIndex = src.percentIndex;
            dst.startPathIndex = src.startPathIndex;
            dst.endPathIndex = src.endPathIndex;
            dst.startOffsetIndex = src.startOffsetIndex;
            dst.endOffsetIndex = src.endOffsetIndex;
            dst.backColorIndex = src.backColorIndex;
            dst.selectedTextIndex = src.selectedTextIndex;
            dst.memoIndex = src.memoIndex;
            dst.ezpdfAnnotationIndex = src.ezpdfAnnotationIndex;
            dst.regDtIndex = src.regDtIndex;
            dst.startXPathIndex = src.startXPathIndex;
            dst.endXPathIndex = src.endXPathIndex;
            dst.lastUpdateDateIndex = src.lastUpdateDateIndex;
            dst.pageNoIndex = src.pageNoIndex;
            dst.pkIndex = src.pkIndex;
            dst.maxColumnIndexValue = src.maxColumnIndexValue;
        }
    }

    /**
     * Built once when the class is loaded and then handed out unchanged by
     * getExpectedObjectSchemaInfo, so every caller shares one schema object.
     */
    public static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Assigned only inside realm$injectObjectContext from the thread-local context; all accessors
     * and equals-related code read column indices through it.
     */
    public a columnInfo;
    /**
     * Remains null until realm$injectObjectContext runs. After that it holds the realm, the row,
     * the accept-default flag and the excluded fields for this proxy.
     */
    public ProxyState<Annotation> proxyState;

    /**
     * Ends the construction phase. From here on every setter takes its second branch, which checks
     * the realm and writes straight to the Row, instead of the under-construction branch that can
     * silently drop the value.
     */
    public r0() {
        proxyState.setConstructionFinished();
    }

    /**
     * Copies realm, row, column info, default flag and excluded fields from the thread-local
     * context into this proxy. Returning early when proxyState is already set makes repeat calls
     * harmless, so a wired proxy is never rebound. The context must hold the target row before the
     * proxy is constructed, which is why newProxyInstance, copyOrUpdate and
     * createOrUpdateUsingJsonObject set it immediately before new r0() and clear it afterwards.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast assumes the context carries Annotation column info; every caller in this file
        // passes the info for Annotation.class, so the cast holds there.
        this.columnInfo = (a) context.getColumnInfo();

        proxyState = new ProxyState<Annotation>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // Each place in this file that builds a proxy passes false here. A setter called while
        // that proxy is still under construction therefore returns without writing anything.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * checkIfValid comes first and throws when the realm is closed or used from another thread.
     * Only then is the column read through its cached index. The string comes straight from the
     * row on every call; the proxy keeps no copy.
     */
    @SuppressWarnings("cast")
    public String realmGet$annotationId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.annotationIdIndex);
    }

    /**
     * There are two paths. While under construction, the value is written through Table with the
     * default flag true, and only if default values are accepted. Afterwards the realm is
     * validated and the Row is written directly. Both paths reject null before writing, because
     * annotationId is declared required.
     */
    public void realmSet$annotationId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'annotationId' to null.");
            }
            // The trailing true marks this write as a default value rather than an explicit
            // assignment; the post-construction path passes no such flag.
            row.getTable().setString(columnInfo.annotationIdIndex, row.getIndex(), value, true);
            return;
        }


        // Validity is checked before the null check, so on a closed realm a null argument reports
        // the closed realm rather than the null.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'annotationId' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.annotationIdIndex, value);

    }

    /**
     * Integer columns are stored as long and narrowed here with an int cast. A stored 4294967301
     * (2^32 + 5) would read back as 5, but every write in this file starts from an int, so values
     * it stores round-trip exactly.
     */
    @SuppressWarnings("cast")
    public int realmGet$type() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.typeIndex);
    }

    /**
     * A primitive int cannot be null, so the required check the string setters perform is absent.
     * The value widens to long without change; for example, -1 is stored as -1.
     */
    public void realmSet$type(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.typeIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.typeIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$ebookId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.ebookIdIndex);
    }

    /**
     * ebookId follows the same required-string rule as annotationId: a null argument throws on
     * both paths, including during construction when default values are accepted.
     */
    public void realmSet$ebookId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'ebookId' to null.");
            }
            row.getTable().setString(columnInfo.ebookIdIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'ebookId' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.ebookIdIndex, value);
    }

    @SuppressWarnings("cast")
    public int realmGet$seq() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.seqIndex);
    }

    /**
     * No ordering or uniqueness is enforced on seq; two annotations may share a value, and the
     * table accepts it.
     */
    public void realmSet$seq(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.seqIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.seqIndex, value);
    }

    @SuppressWarnings("cast")
    public int realmGet$syncType() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.syncTypeIndex);
    }

    public void realmSet$syncType(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.syncTypeIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.syncTypeIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$statusCd() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.statusCdIndex);
    }

    /**
     * statusCd is required, so a null coming from JSON or from a caller fails here, not later in
     * storage.
     */
    public void realmSet$statusCd(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'statusCd' to null.");
            }
            row.getTable().setString(columnInfo.statusCdIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'statusCd' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.statusCdIndex, value);
    }

    @SuppressWarnings("cast")
    public int realmGet$chapterNo() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.chapterNoIndex);
    }

    /**
     * No range check is applied; any int, including 0 or a negative number, is stored as given.
     */
    public void realmSet$chapterNo(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.chapterNoIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.chapterNoIndex, value);
    }

    @SuppressWarnings("cast")
    public int realmGet$percent() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.percentIndex);
    }

    /**
     * No bound is enforced despite the name; 150 or -3 would be stored unchanged.
     */
    public void realmSet$percent(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.percentIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.percentIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$startPath() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.startPathIndex);
    }

    /**
     * startPath and endPath are set independently; nothing here checks that they describe a
     * consistent range.
     */
    public void realmSet$startPath(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'startPath' to null.");
            }
            row.getTable().setString(columnInfo.startPathIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'startPath' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.startPathIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$endPath() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.endPathIndex);
    }

    public void realmSet$endPath(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'endPath' to null.");
            }
            row.getTable().setString(columnInfo.endPathIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'endPath' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.endPathIndex, value);
    }

    @SuppressWarnings("cast")
    public int realmGet$startOffset() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.startOffsetIndex);
    }

    /**
     * startOffset is not compared against endOffset, so a caller can store a start greater than
     * the end.
     */
    public void realmSet$startOffset(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.startOffsetIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.startOffsetIndex, value);
    }

    @SuppressWarnings("cast")
    public int realmGet$endOffset() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.endOffsetIndex);
    }

    public void realmSet$endOffset(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.endOffsetIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.endOffsetIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$backColor() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.backColorIndex);
    }

    /**
     * backColor is stored as an opaque required string; its format is not inspected.
     */
    public void realmSet$backColor(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'backColor' to null.");
            }
            row.getTable().setString(columnInfo.backColorIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'backColor' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.backColorIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$selectedText() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.selectedTextIndex);
    }

    /**
     * selectedText is required, so an empty selection must be passed as an empty string rather
     * than null.
     */
    public void realmSet$selectedText(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'selectedText' to null.");
            }
            row.getTable().setString(columnInfo.selectedTextIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'selectedText' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.selectedTextIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$memo() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.memoIndex);
    }

    /**
     * memo is one of only two nullable columns. A null argument clears the cell with setNull
     * instead of throwing, and while under construction the null is written with the default flag
     * like any other value.
     */
    public void realmSet$memo(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.memoIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.memoIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.memoIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.memoIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$ezpdfAnnotation() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.ezpdfAnnotationIndex);
    }

    /**
     * Handled exactly like memo: null is stored with setNull on either path, which makes this the
     * other column where clearing a value is allowed.
     */
    public void realmSet$ezpdfAnnotation(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.ezpdfAnnotationIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.ezpdfAnnotationIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.ezpdfAnnotationIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.ezpdfAnnotationIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$regDt() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.regDtIndex);
    }

    /**
     * regDt is a required string, so a null throws on both paths; the text is stored as given,
     * without parsing.
     */
    public void realmSet$regDt(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'regDt' to null.");
            }
            row.getTable().setString(columnInfo.regDtIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'regDt' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.regDtIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$startXPath() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.startXPathIndex);
    }

    /**
     * startXPath and endXPath are stored alongside startPath and endPath; each of the four is
     * checked for null separately.
     */
    public void realmSet$startXPath(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'startXPath' to null.");
            }
            row.getTable().setString(columnInfo.startXPathIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'startXPath' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.startXPathIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$endXPath() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.endXPathIndex);
    }

    public void realmSet$endXPath(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'endXPath' to null.");
            }
            row.getTable().setString(columnInfo.endXPathIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'endXPath' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.endXPathIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$lastUpdateDate() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.lastUpdateDateIndex);
    }

    /**
     * lastUpdateDate is not refreshed automatically by any write in this class; it changes only
     * when this setter or a bulk writer sets it.
     */
    public void realmSet$lastUpdateDate(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'lastUpdateDate' to null.");
            }
            row.getTable().setString(columnInfo.lastUpdateDateIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'lastUpdateDate' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.lastUpdateDateIndex, value);
    }

    @SuppressWarnings("cast")
    public int realmGet$pageNo() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.pageNoIndex);
    }

    /**
     * pageNo is the last integer column. As with the others, any int is accepted without a range
     * check.
     */
    public void realmSet$pageNo(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.pageNoIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.pageNoIndex, value);
    }

    /**
     * Reads the primary key column. Because realmSet$pk never writes after construction, the value
     * seen here is the one the row was created with.
     */
    @SuppressWarnings("cast")
    public String realmGet$pk() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.pkIndex);
    }

    /**
     * After construction, every call checks the realm and then throws RealmException, even if the
     * new value equals the current one. The key is therefore fixed at creation, and giving an
     * annotation a different pk means creating a new object.
     */
    public void realmSet$pk(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        throw new RealmException("Primary key field 'pk' cannot be changed after object was created.");
    }

    /**
     * Static helpers in this file use this accessor to recognise a managed object and to reach its
     * realm and row.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hands out the schema built at class load; it describes the fields this class expects, not
     * necessarily the live table.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Resolves indices against the given realm's schema, so the indices match the opened file
     * rather than the expected schema above.
     */
    public static a createColumnInfo(OsSchemaInfo schemaInfo) {
        return new a(schemaInfo);
    }

    /**
     * Must equal the table name used in createExpectedObjectSchemaInfo and in the constructor of
     * a.
     */
    public static String getSimpleClassName() {
        return "Annotation";
    }

    /**
     * Declares 22 persisted and 0 computed properties. The addPersistedProperty flags are, in
     * order, primary key, indexed and required. Only pk is primary key and indexed, and only memo
     * and ezpdfAnnotation are not required, which is why their setters accept null while all other
     * string setters throw.
     */
    public static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Annotation", 22, 0);
        builder.addPersistedProperty("annotationId", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("type", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("ebookId", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("seq", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("syncType", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("statusCd", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("chapterNo", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("percent", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("startPath", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("endPath", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("startOffset", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("endOffset", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("backColor", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("selectedText", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("memo", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("ezpdfAnnotation", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("regDt", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("startXPath", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("endXPath", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("lastUpdateDate", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("pageNo", RealmFieldType.INTEGER, false, false, true);
        // pk is both the primary key and indexed, which supports the findFirstString lookups on pk
        // that every update and insert path in this file relies on.
        builder.addPersistedProperty("pk", RealmFieldType.STRING, true, true, true);
        return builder.build();
    }


    /**
     * Applies one JSONObject to an Annotation. With update true it first looks for a row whose pk
     * matches and wraps it in a proxy. Otherwise, or when nothing matches, it creates a new object
     * with that key. Keys absent from the JSON leave their columns as they were, so a partial
     * object updates only the fields it names.
     */
    public static Annotation createOrUpdateUsingJsonObject(Realm realm, JSONObject json,
        boolean update)
        throws JSONException {
        // No fields are excluded on this path; the empty list is passed to createObjectInternal as
        // is.
        final List<String> excludeFields = Collections.<String> emptyList();
        Annotation obj = null;
        if (update) {
            Table table = realm.getTable(Annotation.class);
            a columnInfo = (a) realm.getSchema().getColumnInfo(Annotation.class);
            long pkColumnIndex = columnInfo.pkIndex;
            long rowIndex = Table.NO_MATCH;
            // org.json's isNull is true both for a JSON null and for a missing key, so in either
            // case rowIndex stays NO_MATCH and control falls through to the creation step.
            if (!json.isNull("pk")) {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("pk"));
            }
            if (rowIndex != Table.NO_MATCH) {
                // The proxy reads its row from this thread-local context while it is being
                // constructed. The context is therefore set immediately before new r0() and
                // cleared in finally, so a failed construction cannot leave a stale row bound for
                // the next proxy built on this thread.
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(Annotation.class), false, Collections.<String> emptyList());
                    obj = new r0();
                } finally {
                    objectContext.clear();
                }
            }
        }
        if (obj == null) {
            // has separates a missing key from an explicit null. A missing pk throws, while a null
            // pk is passed on as a null key to createObjectInternal.
            if (json.has("pk")) {
                if (json.isNull("pk")) {
                    obj = (r0) realm.createObjectInternal(Annotation.class, null, true, excludeFields);
                } else {
                    obj = (r0) realm.createObjectInternal(Annotation.class, json.getString("pk"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'pk'.");
            }
        }
        // For string fields a JSON null is handed to the setter as null. On a finished proxy that
        // setter throws for every required column, so in practice only memo and ezpdfAnnotation
        // accept null from JSON.
        if (json.has("annotationId")) {
            if (json.isNull("annotationId")) {
                ((s0) obj).realmSet$annotationId(null);
            } else {
                ((s0) obj).realmSet$annotationId((String) json.getString("annotationId"));
            }
        }
        // Integer columns cannot hold null, so a JSON null is rejected here before the setter is
        // reached. getInt converts numeric values: 3.9 becomes 3, and a numeric string such as "7"
        // becomes 7.
        if (json.has("type")) {
            if (json.isNull("type")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'type' to null.");
            } else {
                ((s0) obj).realmSet$type((int) json.getInt("type"));
            }
        }
        if (json.has("ebookId")) {
            if (json.isNull("ebookId")) {
                ((s0) obj).realmSet$ebookId(null);
            } else {
                ((s0) obj).realmSet$ebookId((String) json.getString("ebookId"));
            }
        }
        if (json.has("seq")) {
            if (json.isNull("seq")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'seq' to null.");
            } else {
                ((s0) obj).realmSet$seq((int) json.getInt("seq"));
            }
        }
        // An exception raised here leaves any columns already set above in place on the object,
        // since fields are applied one at a time in this order.
        if (json.has("syncType")) {
            if (json.isNull("syncType")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'syncType' to null.");
            } else {
                ((s0) obj).realmSet$syncType((int) json.getInt("syncType"));
            }
        }
        if (json.has("statusCd")) {
            if (json.isNull("statusCd")) {
                ((s0) obj).realmSet$statusCd(null);
            } else {
                ((s0) obj).realmSet$statusCd((String) json.getString("statusCd"));
            }
        }
        if (json.has("chapterNo")) {
            if (json.isNull("chapterNo")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'chapterNo' to null.");
            } else {
                ((s0) obj).realmSet$chapterNo((int) json.getInt("chapterNo"));
            }
        }
        if (json.has("percent")) {
            if (json.isNull("percent")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'percent' to null.");
            } else {
                ((s0) obj).realmSet$percent((int) json.getInt("percent"));
            }
        }
        if (json.has("startPath")) {
            if (json.isNull("startPath")) {
                ((s0) obj).realmSet$startPath(null);
            } else {
                ((s0) obj).realmSet$startPath((String) json.getString("startPath"));
            }
        }
        if (json.has("endPath")) {
            if (json.isNull("endPath")) {
                ((s0) obj).realmSet$endPath(null);
            } else {
                ((s0) obj).realmSet$endPath((String) json.getString("endPath"));
            }
        }
        // startOffset and endOffset are read independently; JSON may supply one without the other.
        if (json.has("startOffset")) {
            if (json.isNull("startOffset")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'startOffset' to null.");
            } else {
                ((s0) obj).realmSet$startOffset((int) json.getInt("startOffset"));
            }
        }
        if (json.has("endOffset")) {
            if (json.isNull("endOffset")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'endOffset' to null.");
            } else {
                ((s0) obj).realmSet$endOffset((int) json.getInt("endOffset"));
            }
        }
        if (json.has("backColor")) {
            if (json.isNull("backColor")) {
                ((s0) obj).realmSet$backColor(null);
            } else {
                ((s0) obj).realmSet$backColor((String) json.getString("backColor"));
            }
        }
        if (json.has("selectedText")) {
            if (json.isNull("selectedText")) {
                ((s0) obj).realmSet$selectedText(null);
            } else {
                ((s0) obj).realmSet$selectedText((String) json.getString("selectedText"));
            }
        }
        // One of the two fields where a JSON null actually stores null instead of raising an
        // exception.
        if (json.has("memo")) {
            if (json.isNull("memo")) {
                ((s0) obj).realmSet$memo(null);
            } else {
                ((s0) obj).realmSet$memo((String) json.getString("memo"));
            }
        }
        if (json.has("ezpdfAnnotation")) {
            if (json.isNull("ezpdfAnnotation")) {
                ((s0) obj).realmSet$ezpdfAnnotation(null);
            } else {
                ((s0) obj).realmSet$ezpdfAnnotation((String) json.getString("ezpdfAnnotation"));
            }
        }
        if (json.has("regDt")) {
            if (json.isNull("regDt")) {
                ((s0) obj).realmSet$regDt(null);
            } else {
                ((s0) obj).realmSet$regDt((String) json.getString("regDt"));
            }
        }
        if (json.has("startXPath")) {
            if (json.isNull("startXPath")) {
                ((s0) obj).realmSet$startXPath(null);
            } else {
                ((s0) obj).realmSet$startXPath((String) json.getString("startXPath"));
            }
        }
        if (json.has("endXPath")) {
            if (json.isNull("endXPath")) {
                ((s0) obj).realmSet$endXPath(null);
            } else {
                ((s0) obj).realmSet$endXPath((String) json.getString("endXPath"));
            }
        }
        if (json.has("lastUpdateDate")) {
            if (json.isNull("lastUpdateDate")) {
                ((s0) obj).realmSet$lastUpdateDate(null);
            } else {
                ((s0) obj).realmSet$lastUpdateDate((String) json.getString("lastUpdateDate"));
            }
        }
        // pageNo is the last field applied. There is no pk block, because the key was fixed when
        // the row was found or created above.
        if (json.has("pageNo")) {
            if (json.isNull("pageNo")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'pageNo' to null.");
            } else {
                ((s0) obj).realmSet$pageNo((int) json.getInt("pageNo"));
            }
        }
        // Returns either the proxy around the existing row or the newly created object; in both
        // cases the fields named in the JSON have already been written.
        return obj;
    }

    /**
     * Reads a single JSON object into a fresh unmanaged Annotation and only then copies it into
     * the realm, so nothing is stored unless the whole object parses. The annotation reflects that
     * android.util.JsonReader exists from API 11 onward. Unlike the JSONObject path, this always
     * ends in copyToRealm and never looks for an existing row to update.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static Annotation createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        final Annotation obj = new Annotation();
        // Set as soon as a "pk" name is seen, even when its value is null; only a missing key
        // fails the later check.
        boolean foundPrimaryKey = false;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("annotationId")) {
                // peek chooses between reading the value and consuming a null token. skipValue in
                // the null branch advances past the null, so the next nextName call lands on the
                // following key.
                if (reader.peek() != JsonToken.NULL) {
                    ((s0) obj).realmSet$annotationId((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((s0) obj).realmSet$annotationId(null);
                }
            } else if (name.equals("type")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((s0) obj).realmSet$type((int) reader.nextInt());
                } else {
                    // A null for an integer field aborts the whole import with
                    // IllegalArgumentException; the realm has not been written to at this point.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'type' to null.");
                }
            } else if (name.equals("ebookId")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((s0) obj).realmSet$ebookId((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((s0) obj).realmSet$ebookId(null);
                }
            } else if (name.equals("seq")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((s0) obj).realmSet$seq((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'seq' to null.");
                }
            } else if (name.equals("syncType")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((s0) obj).realmSet$syncType((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'syncType' to null.");
                }
            } else if (name.equals("statusCd")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((s0) obj).realmSet$statusCd((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((s0) obj).realmSet$statusCd(null);
                }
            } else if (name.equals("chapterNo")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((s0) obj).realmSet$chapterNo((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'chapterNo' to null.");
                }
            } else if (name.equals("percent")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((s0) obj).realmSet$percent((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'percent' to null.");
                }
            } else if (name.equals("startPath")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((s0) obj).realmSet$startPath((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((s0) obj).realmSet$startPath(null);
                }
            } else if (name.equals("endPath")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((s0) obj).realmSet$endPath((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((s0) obj).realmSet$endPath(null);
                }
            } else if (name.equals("startOffset")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((s0) obj).realmSet$startOffset((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'startOffset' to null.");
                }
            } else if (name.equals("endOffset")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((s0) obj).realmSet$endOffset((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'endOffset' to null.");
                }
            } else if (name.equals("backColor")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((s0) obj).realmSet$backColor((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((s0) obj).realmSet$backColor(null);
                }
            } else if (name.equals("selectedText")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((s0) obj).realmSet$selectedText((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((s0) obj).realmSet$selectedText(null);
                }
            } else if (name.equals("memo")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((s0) obj).realmSet$memo((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((s0) obj).realmSet$memo(null);
                }
            } else if (name.equals("ezpdfAnnotation")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((s0) obj).realmSet$ezpdfAnnotation((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((s0) obj).realmSet$ezpdfAnnotation(null);
                }
            } else if (name.equals("regDt")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((s0) obj).realmSet$regDt((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((s0) obj).realmSet$regDt(null);
                }
            } else if (name.equals("startXPath")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((s0) obj).realmSet$startXPath((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((s0) obj).realmSet$startXPath(null);
                }
            } else if (name.equals("endXPath")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((s0) obj).realmSet$endXPath((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((s0) obj).realmSet$endXPath(null);
                }
            } else if (name.equals("lastUpdateDate")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((s0) obj).realmSet$lastUpdateDate((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((s0) obj).realmSet$lastUpdateDate(null);
                }
            } else if (name.equals("pageNo")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((s0) obj).realmSet$pageNo((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'pageNo' to null.");
                }
            } else if (name.equals("pk")) {
                // pk is read like the other strings, but it also flips foundPrimaryKey, whatever
                // its value.
                if (reader.peek() != JsonToken.NULL) {
                    ((s0) obj).realmSet$pk((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((s0) obj).realmSet$pk(null);
                }
                foundPrimaryKey = true;
            } else {
                // Unknown names are skipped together with their entire value, nested objects
                // included, so extra keys in the stream are tolerated.
                reader.skipValue();
            }
        }
        // endObject runs before the primary-key check, so a missing pk is reported only after the
        // whole object has been consumed from the reader.
        reader.endObject();
        // Example: a stream {"type":1,"memo":null} parses without error but reaches this point
        // with foundPrimaryKey false and throws.
        if (!foundPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'pk'.");
        }
        // The returned value is the managed result of copyToRealm, not obj; later changes to obj
        // do not reach the realm.
        return realm.copyToRealm(obj);
    }

    /**
     * Entry point for putting an Annotation into this realm. Managed objects already in this realm
     * file come back unchanged, and objects from a realm on another thread are rejected. Objects
     * already handled in this operation come back from cache. Otherwise, when update is true and a
     * row with the same pk exists, that row is overwritten through update; in every other case a
     * new row is made through copy.
     */
    public static Annotation copyOrUpdate(Realm realm, a columnInfo, Annotation object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy realmObjectProxy = (RealmObjectProxy) object;
            // Only proxies attached to a realm are checked here; a proxy without a realm is
            // treated like an unmanaged object and copied.
            if (realmObjectProxy.realmGet$proxyState().getRealm$realm() != null) {
                final BaseRealm otherRealm = realmObjectProxy.realmGet$proxyState().getRealm$realm();
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // Same thread and same file means the object already lives here, so it is returned
                // as is. A different file on the same thread continues on to a copy.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // cache maps each source object to its managed counterpart within one operation, so an
        // object reached twice yields the same result rather than two rows.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Annotation) cachedRealmObject;
        }
        Annotation realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(Annotation.class);
            long pkColumnIndex = columnInfo.pkIndex;
            // The key is read through the source's own getter, so for a managed source from
            // another file this reads that file's row.
            String value = (String) ((s0) object).realmGet$pk();
            long rowIndex = table.findFirstString(pkColumnIndex, value);
            if (rowIndex == Table.NO_MATCH) {
                // No row has this key, so a new row is created even though update was requested.
                canUpdate = false;
            } else {
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new r0();
                    // The proxy is cached under the source object before update runs, so a
                    // repeated reference during the update resolves to this same proxy.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }
        if (canUpdate) {
            // update overwrites every column of the found row from the source and returns the
            // proxy built above.
            return update(realm, columnInfo, realmObject, object, cache, flags);
        } else {
            return copy(realm, columnInfo, object, update, cache, flags);
        }
    }

    /**
     * Creates one new row carrying all 22 values of newObject in a single builder step and returns
     * a fresh proxy for it. A source already present in cache returns its earlier copy, so no
     * second row is created for it.
     */
    public static Annotation copy(Realm realm, a columnInfo, Annotation newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Annotation) cachedRealmObject;
        }

        Table table = realm.getTable(Annotation.class);
        // The builder is sized from maxColumnIndexValue so that each add call can place its value
        // at that column's index.
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);

        // Add all non-"object reference" fields
        builder.addString(columnInfo.annotationIdIndex, ((s0) newObject).realmGet$annotationId());
        builder.addInteger(columnInfo.typeIndex, ((s0) newObject).realmGet$type());
        builder.addString(columnInfo.ebookIdIndex, ((s0) newObject).realmGet$ebookId());
        builder.addInteger(columnInfo.seqIndex, ((s0) newObject).realmGet$seq());
        builder.addInteger(columnInfo.syncTypeIndex, ((s0) newObject).realmGet$syncType());
        builder.addString(columnInfo.statusCdIndex, ((s0) newObject).realmGet$statusCd());
        builder.addInteger(columnInfo.chapterNoIndex, ((s0) newObject).realmGet$chapterNo());
        builder.addInteger(columnInfo.percentIndex, ((s0) newObject).realmGet$percent());
        builder.addString(columnInfo.startPathIndex, ((s0) newObject).realmGet$startPath());
        builder.addString(columnInfo.endPathIndex, ((s0) newObject).realmGet$endPath());
        builder.addInteger(columnInfo.startOffsetIndex, ((s0) newObject).realmGet$startOffset());
        builder.addInteger(columnInfo.endOffsetIndex, ((s0) newObject).realmGet$endOffset());
        builder.addString(columnInfo.backColorIndex, ((s0) newObject).realmGet$backColor());
        builder.addString(columnInfo.selectedTextIndex, ((s0) newObject).realmGet$selectedText());
        builder.addString(columnInfo.memoIndex, ((s0) newObject).realmGet$memo());
        builder.addString(columnInfo.ezpdfAnnotationIndex, ((s0) newObject).realmGet$ezpdfAnnotation());
        builder.addString(columnInfo.regDtIndex, ((s0) newObject).realmGet$regDt());
        builder.addString(columnInfo.startXPathIndex, ((s0) newObject).realmGet$startXPath());
        builder.addString(columnInfo.endXPathIndex, ((s0) newObject).realmGet$endXPath());
        builder.addString(columnInfo.lastUpdateDateIndex, ((s0) newObject).realmGet$lastUpdateDate());
        builder.addInteger(columnInfo.pageNoIndex, ((s0) newObject).realmGet$pageNo());
        // pk is added together with the other values, so the row already has its key when it is
        // created, and realmSet$pk's ban on later changes never comes into play.
        builder.addString(columnInfo.pkIndex, ((s0) newObject).realmGet$pk());

        // Create the underlying object and cache it
        Row row = builder.createNewObject();
        // newProxyInstance binds the proxy to the new row through the thread-local context.
        r0 realmObjectCopy = newProxyInstance(realm, row);
        cache.put(newObject, realmObjectCopy);

        return realmObjectCopy;
    }

    /**
     * Low-level insert that writes through static native calls without building proxies and
     * returns the row index. A non-null pk that already exists makes it throw. A null pk skips the
     * lookup and goes straight to createRowWithPrimaryKey. Null strings are not written, so those
     * columns keep whatever the new row was created with.
     */
    public static long insert(Realm realm, Annotation object, Map<RealmModel, Long> cache) {
        // A managed object already in this realm file is not copied. Its own row index is returned
        // and nothing is added to cache.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(Annotation.class);
        // Fetched once and reused for every native call in this method, instead of asking the
        // table again for each column.
        long tableNativePtr = table.getNativePtr();
        a columnInfo = (a) realm.getSchema().getColumnInfo(Annotation.class);
        long pkColumnIndex = columnInfo.pkIndex;
        String primaryKeyValue = ((s0) object).realmGet$pk();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        } else {
            // An existing key raises an exception rather than being overwritten; this is the one
            // point where insert and insertOrUpdate differ in how they find a row.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The row index is cached before the columns are filled, so the mapping is recorded even
        // if a later column write fails.
        cache.put(object, rowIndex);
        String realmGet$annotationId = ((s0) object).realmGet$annotationId();
        if (realmGet$annotationId != null) {
            // The trailing false marks an explicit write, not a default value.
            Table.nativeSetString(tableNativePtr, columnInfo.annotationIdIndex, rowIndex, realmGet$annotationId, false);
        }
        // Integer columns are written unconditionally because an int always has a value; 0 is
        // stored as 0, not skipped.
        Table.nativeSetLong(tableNativePtr, columnInfo.typeIndex, rowIndex, ((s0) object).realmGet$type(), false);
        String realmGet$ebookId = ((s0) object).realmGet$ebookId();
        if (realmGet$ebookId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.ebookIdIndex, rowIndex, realmGet$ebookId, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.seqIndex, rowIndex, ((s0) object).realmGet$seq(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.syncTypeIndex, rowIndex, ((s0) object).realmGet$syncType(), false);
        String realmGet$statusCd = ((s0) object).realmGet$statusCd();
        if (realmGet$statusCd != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.statusCdIndex, rowIndex, realmGet$statusCd, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.chapterNoIndex, rowIndex, ((s0) object).realmGet$chapterNo(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.percentIndex, rowIndex, ((s0) object).realmGet$percent(), false);
        String realmGet$startPath = ((s0) object).realmGet$startPath();
        if (realmGet$startPath != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.startPathIndex, rowIndex, realmGet$startPath, false);
        }
        String realmGet$endPath = ((s0) object).realmGet$endPath();
        if (realmGet$endPath != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.endPathIndex, rowIndex, realmGet$endPath, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.startOffsetIndex, rowIndex, ((s0) object).realmGet$startOffset(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.endOffsetIndex, rowIndex, ((s0) object).realmGet$endOffset(), false);
        String realmGet$backColor = ((s0) object).realmGet$backColor();
        if (realmGet$backColor != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.backColorIndex, rowIndex, realmGet$backColor, false);
        }
        String realmGet$selectedText = ((s0) object).realmGet$selectedText();
        if (realmGet$selectedText != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.selectedTextIndex, rowIndex, realmGet$selectedText, false);
        }
        String realmGet$memo = ((s0) object).realmGet$memo();
        if (realmGet$memo != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.memoIndex, rowIndex, realmGet$memo, false);
        }
        String realmGet$ezpdfAnnotation = ((s0) object).realmGet$ezpdfAnnotation();
        if (realmGet$ezpdfAnnotation != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.ezpdfAnnotationIndex, rowIndex, realmGet$ezpdfAnnotation, false);
        }
        String realmGet$regDt = ((s0) object).realmGet$regDt();
        if (realmGet$regDt != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.regDtIndex, rowIndex, realmGet$regDt, false);
        }
        String realmGet$startXPath = ((s0) object).realmGet$startXPath();
        if (realmGet$startXPath != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.startXPathIndex, rowIndex, realmGet$startXPath, false);
        }
        String realmGet$endXPath = ((s0) object).realmGet$endXPath();
        if (realmGet$endXPath != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.endXPathIndex, rowIndex, realmGet$endXPath, false);
        }
        String realmGet$lastUpdateDate = ((s0) object).realmGet$lastUpdateDate();
        if (realmGet$lastUpdateDate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.lastUpdateDateIndex, rowIndex, realmGet$lastUpdateDate, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.pageNoIndex, rowIndex, ((s0) object).realmGet$pageNo(), false);
        return rowIndex;
    }

    /**
     * Iterator form of insert. The table, its pointer and column info are fetched once for all
     * elements. Objects already in cache are skipped, so the same instance is inserted only once,
     * and a managed object from this file is cached with its row index instead of being copied.
     * Every element is cast to Annotation, so any other model class in the iterator causes a
     * ClassCastException.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(Annotation.class);
        long tableNativePtr = table.getNativePtr();
        a columnInfo = (a) realm.getSchema().getColumnInfo(Annotation.class);
        long pkColumnIndex = columnInfo.pkIndex;
        RealmModel object = null;
        while (objects.hasNext()) {
            object = (Annotation) objects.next();
            // Relies on the map's key comparison; for proxies that means equals by path, table and
            // row, so two proxies of the same row count as one.
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                continue;
            }
            String primaryKeyValue = ((s0) object).realmGet$pk();
            long rowIndex = Table.NO_MATCH;
            if (primaryKeyValue != null) {
                rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
            }
            if (rowIndex == Table.NO_MATCH) {
                rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
            } else {
                // A duplicate key ends the loop with an exception; elements before it have already
                // been written by earlier passes of this loop.
                Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
            }
            cache.put(object, rowIndex);
            String realmGet$annotationId = ((s0) object).realmGet$annotationId();
            if (realmGet$annotationId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.annotationIdIndex, rowIndex, realmGet$annotationId, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.typeIndex, rowIndex, ((s0) object).realmGet$type(), false);
            String realmGet$ebookId = ((s0) object).realmGet$ebookId();
            if (realmGet$ebookId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.ebookIdIndex, rowIndex, realmGet$ebookId, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.seqIndex, rowIndex, ((s0) object).realmGet$seq(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.syncTypeIndex, rowIndex, ((s0) object).realmGet$syncType(), false);
            String realmGet$statusCd = ((s0) object).realmGet$statusCd();
            if (realmGet$statusCd != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.statusCdIndex, rowIndex, realmGet$statusCd, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.chapterNoIndex, rowIndex, ((s0) object).realmGet$chapterNo(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.percentIndex, rowIndex, ((s0) object).realmGet$percent(), false);
            String realmGet$startPath = ((s0) object).realmGet$startPath();
            if (realmGet$startPath != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.startPathIndex, rowIndex, realmGet$startPath, false);
            }
            String realmGet$endPath = ((s0) object).realmGet$endPath();
            if (realmGet$endPath != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.endPathIndex, rowIndex, realmGet$endPath, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.startOffsetIndex, rowIndex, ((s0) object).realmGet$startOffset(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.endOffsetIndex, rowIndex, ((s0) object).realmGet$endOffset(), false);
            String realmGet$backColor = ((s0) object).realmGet$backColor();
            if (realmGet$backColor != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.backColorIndex, rowIndex, realmGet$backColor, false);
            }
            String realmGet$selectedText = ((s0) object).realmGet$selectedText();
            if (realmGet$selectedText != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.selectedTextIndex, rowIndex, realmGet$selectedText, false);
            }
            String realmGet$memo = ((s0) object).realmGet$memo();
            if (realmGet$memo != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.memoIndex, rowIndex, realmGet$memo, false);
            }
            String realmGet$ezpdfAnnotation = ((s0) object).realmGet$ezpdfAnnotation();
            if (realmGet$ezpdfAnnotation != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.ezpdfAnnotationIndex, rowIndex, realmGet$ezpdfAnnotation, false);
            }
            String realmGet$regDt = ((s0) object).realmGet$regDt();
            if (realmGet$regDt != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.regDtIndex, rowIndex, realmGet$regDt, false);
            }
            String realmGet$startXPath = ((s0) object).realmGet$startXPath();
            if (realmGet$startXPath != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.startXPathIndex, rowIndex, realmGet$startXPath, false);
            }
            String realmGet$endXPath = ((s0) object).realmGet$endXPath();
            if (realmGet$endXPath != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.endXPathIndex, rowIndex, realmGet$endXPath, false);
            }
            String realmGet$lastUpdateDate = ((s0) object).realmGet$lastUpdateDate();
            if (realmGet$lastUpdateDate != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.lastUpdateDateIndex, rowIndex, realmGet$lastUpdateDate, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.pageNoIndex, rowIndex, ((s0) object).realmGet$pageNo(), false);
        }
    }

    /**
     * Like insert, except that an existing row with the same pk is reused and overwritten instead
     * of rejected. In addition, every string column is written even when null, so the row ends up
     * matching the object field for field instead of keeping old values where the object holds
     * null.
     */
    public static long insertOrUpdate(Realm realm, Annotation object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(Annotation.class);
        long tableNativePtr = table.getNativePtr();
        a columnInfo = (a) realm.getSchema().getColumnInfo(Annotation.class);
        long pkColumnIndex = columnInfo.pkIndex;
        String primaryKeyValue = ((s0) object).realmGet$pk();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // Only a missing key creates a row; a found index is reused, and all the columns below
        // overwrite it.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        String realmGet$annotationId = ((s0) object).realmGet$annotationId();
        if (realmGet$annotationId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.annotationIdIndex, rowIndex, realmGet$annotationId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.annotationIdIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.typeIndex, rowIndex, ((s0) object).realmGet$type(), false);
        String realmGet$ebookId = ((s0) object).realmGet$ebookId();
        if (realmGet$ebookId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.ebookIdIndex, rowIndex, realmGet$ebookId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.ebookIdIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.seqIndex, rowIndex, ((s0) object).realmGet$seq(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.syncTypeIndex, rowIndex, ((s0) object).realmGet$syncType(), false);
        String realmGet$statusCd = ((s0) object).realmGet$statusCd();
        if (realmGet$statusCd != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.statusCdIndex, rowIndex, realmGet$statusCd, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.statusCdIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.chapterNoIndex, rowIndex, ((s0) object).realmGet$chapterNo(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.percentIndex, rowIndex, ((s0) object).realmGet$percent(), false);
        String realmGet$startPath = ((s0) object).realmGet$startPath();
        if (realmGet$startPath != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.startPathIndex, rowIndex, realmGet$startPath, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.startPathIndex, rowIndex, false);
        }
        String realmGet$endPath = ((s0) object).realmGet$endPath();
        if (realmGet$endPath != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.endPathIndex, rowIndex, realmGet$endPath, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.endPathIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.startOffsetIndex, rowIndex, ((s0) object).realmGet$startOffset(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.endOffsetIndex, rowIndex, ((s0) object).realmGet$endOffset(), false);
        String realmGet$backColor = ((s0) object).realmGet$backColor();
        if (realmGet$backColor != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.backColorIndex, rowIndex, realmGet$backColor, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.backColorIndex, rowIndex, false);
        }
        String realmGet$selectedText = ((s0) object).realmGet$selectedText();
        if (realmGet$selectedText != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.selectedTextIndex, rowIndex, realmGet$selectedText, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.selectedTextIndex, rowIndex, false);
        }
        String realmGet$memo = ((s0) object).realmGet$memo();
        if (realmGet$memo != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.memoIndex, rowIndex, realmGet$memo, false);
        } else {
            // Writing null here, rather than skipping as insert does, clears a memo that an
            // earlier version of the row held.
            Table.nativeSetNull(tableNativePtr, columnInfo.memoIndex, rowIndex, false);
        }
        String realmGet$ezpdfAnnotation = ((s0) object).realmGet$ezpdfAnnotation();
        if (realmGet$ezpdfAnnotation != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.ezpdfAnnotationIndex, rowIndex, realmGet$ezpdfAnnotation, false);
        } else {
            // The same clearing applies to ezpdfAnnotation, the other nullable column.
            Table.nativeSetNull(tableNativePtr, columnInfo.ezpdfAnnotationIndex, rowIndex, false);
        }
        String realmGet$regDt = ((s0) object).realmGet$regDt();
        if (realmGet$regDt != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.regDtIndex, rowIndex, realmGet$regDt, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.regDtIndex, rowIndex, false);
        }
        String realmGet$startXPath = ((s0) object).realmGet$startXPath();
        if (realmGet$startXPath != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.startXPathIndex, rowIndex, realmGet$startXPath, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.startXPathIndex, rowIndex, false);
        }
        String realmGet$endXPath = ((s0) object).realmGet$endXPath();
        if (realmGet$endXPath != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.endXPathIndex, rowIndex, realmGet$endXPath, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.endXPathIndex, rowIndex, false);
        }
        String realmGet$lastUpdateDate = ((s0) object).realmGet$lastUpdateDate();
        if (realmGet$lastUpdateDate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.lastUpdateDateIndex, rowIndex, realmGet$lastUpdateDate, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.lastUpdateDateIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.pageNoIndex, rowIndex, ((s0) object).realmGet$pageNo(), false);
        return rowIndex;
    }

    /**
     * Iterator form of insertOrUpdate, with the same cache skipping and same-file shortcut as the
     * bulk insert. Existing rows are overwritten column by column, and no element is rejected for
     * a duplicate key.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(Annotation.class);
        long tableNativePtr = table.getNativePtr();
        a columnInfo = (a) realm.getSchema().getColumnInfo(Annotation.class);
        long pkColumnIndex = columnInfo.pkIndex;
        RealmModel object = null;
        while (objects.hasNext()) {
            object = (Annotation) objects.next();
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                continue;
            }
            String primaryKeyValue = ((s0) object).realmGet$pk();
            long rowIndex = Table.NO_MATCH;
            if (primaryKeyValue != null) {
                rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
            }
            // A row is created only when no match exists; for a repeated key the later element
            // overwrites what an earlier one wrote.
            if (rowIndex == Table.NO_MATCH) {
                rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
            }
            cache.put(object, rowIndex);
            String realmGet$annotationId = ((s0) object).realmGet$annotationId();
            if (realmGet$annotationId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.annotationIdIndex, rowIndex, realmGet$annotationId, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.annotationIdIndex, rowIndex, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.typeIndex, rowIndex, ((s0) object).realmGet$type(), false);
            String realmGet$ebookId = ((s0) object).realmGet$ebookId();
            if (realmGet$ebookId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.ebookIdIndex, rowIndex, realmGet$ebookId, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.ebookIdIndex, rowIndex, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.seqIndex, rowIndex, ((s0) object).realmGet$seq(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.syncTypeIndex, rowIndex, ((s0) object).realmGet$syncType(), false);
            String realmGet$statusCd = ((s0) object).realmGet$statusCd();
            if (realmGet$statusCd != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.statusCdIndex, rowIndex, realmGet$statusCd, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.statusCdIndex, rowIndex, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.chapterNoIndex, rowIndex, ((s0) object).realmGet$chapterNo(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.percentIndex, rowIndex, ((s0) object).realmGet$percent(), false);
            String realmGet$startPath = ((s0) object).realmGet$startPath();
            if (realmGet$startPath != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.startPathIndex, rowIndex, realmGet$startPath, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.startPathIndex, rowIndex, false);
            }
            String realmGet$endPath = ((s0) object).realmGet$endPath();
            if (realmGet$endPath != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.endPathIndex, rowIndex, realmGet$endPath, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.endPathIndex, rowIndex, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.startOffsetIndex, rowIndex, ((s0) object).realmGet$startOffset(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.endOffsetIndex, rowIndex, ((s0) object).realmGet$endOffset(), false);
            String realmGet$backColor = ((s0) object).realmGet$backColor();
            if (realmGet$backColor != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.backColorIndex, rowIndex, realmGet$backColor, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.backColorIndex, rowIndex, false);
            }
            String realmGet$selectedText = ((s0) object).realmGet$selectedText();
            if (realmGet$selectedText != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.selectedTextIndex, rowIndex, realmGet$selectedText, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.selectedTextIndex, rowIndex, false);
            }
            String realmGet$memo = ((s0) object).realmGet$memo();
            if (realmGet$memo != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.memoIndex, rowIndex, realmGet$memo, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.memoIndex, rowIndex, false);
            }
            String realmGet$ezpdfAnnotation = ((s0) object).realmGet$ezpdfAnnotation();
            if (realmGet$ezpdfAnnotation != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.ezpdfAnnotationIndex, rowIndex, realmGet$ezpdfAnnotation, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.ezpdfAnnotationIndex, rowIndex, false);
            }
            String realmGet$regDt = ((s0) object).realmGet$regDt();
            if (realmGet$regDt != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.regDtIndex, rowIndex, realmGet$regDt, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.regDtIndex, rowIndex, false);
            }
            String realmGet$startXPath = ((s0) object).realmGet$startXPath();
            if (realmGet$startXPath != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.startXPathIndex, rowIndex, realmGet$startXPath, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.startXPathIndex, rowIndex, false);
            }
            String realmGet$endXPath = ((s0) object).realmGet$endXPath();
            if (realmGet$endXPath != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.endXPathIndex, rowIndex, realmGet$endXPath, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.endXPathIndex, rowIndex, false);
            }
            String realmGet$lastUpdateDate = ((s0) object).realmGet$lastUpdateDate();
            if (realmGet$lastUpdateDate != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.lastUpdateDateIndex, rowIndex, realmGet$lastUpdateDate, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.lastUpdateDateIndex, rowIndex, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.pageNoIndex, rowIndex, ((s0) object).realmGet$pageNo(), false);
        }
    }

    /**
     * Builds a proxy for an existing row. The context is set before new r0() because the proxy
     * reads it during construction, and it is cleared afterwards so objects created later on this
     * thread are not bound to this row.
     */
    public static r0 newProxyInstance(BaseRealm realm, Row row) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(Annotation.class), false, Collections.<String> emptyList());
        r0 obj = new r0();
        objectContext.clear();
        return obj;
    }

    /**
     * Returns an unmanaged Annotation holding the current column values of realmObject. A null
     * object, or minDepth greater than maxDepth, yields null. The schema holds only string and
     * integer columns, so depth decides only whether a cached copy is reused, never how many
     * fields are copied.
     */
    public static Annotation createDetachedCopy(Annotation realmObject, int minDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        if (minDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        Annotation unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new Annotation();
            // The copy is cached before its fields are filled, keyed by the managed object,
            // together with the depth at which it was made.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(minDepth, unmanagedObject));
        } else {
            // A copy made at the same or a shallower depth can be reused as it is
            if (minDepth >= cachedObject.minDepth) {
                return (Annotation) cachedObject.object;
            }
            // A cached copy made at a deeper level is refilled in place and its recorded depth is
            // lowered, so holders of that instance see the refreshed values. Example: a copy
            // cached at depth 2 and requested at depth 0 fails 0 >= 2, so its fields are copied
            // again and minDepth becomes 0.
            unmanagedObject = (Annotation) cachedObject.object;
            cachedObject.minDepth = minDepth;
        }
        // Every value is read through the managed getter, so the source realm must still be open
        // and on this thread while the copy is made.
        unmanagedObject.realmSet$annotationId(realmObject.realmGet$annotationId());
        unmanagedObject.realmSet$type(realmObject.realmGet$type());
        unmanagedObject.realmSet$ebookId(realmObject.realmGet$ebookId());
        unmanagedObject.realmSet$seq(realmObject.realmGet$seq());
        unmanagedObject.realmSet$syncType(realmObject.realmGet$syncType());
        unmanagedObject.realmSet$statusCd(realmObject.realmGet$statusCd());
        unmanagedObject.realmSet$chapterNo(realmObject.realmGet$chapterNo());
        unmanagedObject.realmSet$percent(realmObject.realmGet$percent());
        unmanagedObject.realmSet$startPath(realmObject.realmGet$startPath());
        unmanagedObject.realmSet$endPath(realmObject.realmGet$endPath());
        unmanagedObject.realmSet$startOffset(realmObject.realmGet$startOffset());
        unmanagedObject.realmSet$endOffset(realmObject.realmGet$endOffset());
        unmanagedObject.realmSet$backColor(realmObject.realmGet$backColor());
        unmanagedObject.realmSet$selectedText(realmObject.realmGet$selectedText());
        unmanagedObject.realmSet$memo(realmObject.realmGet$memo());
        unmanagedObject.realmSet$ezpdfAnnotation(realmObject.realmGet$ezpdfAnnotation());
        unmanagedObject.realmSet$regDt(realmObject.realmGet$regDt());
        unmanagedObject.realmSet$startXPath(realmObject.realmGet$startXPath());
        unmanagedObject.realmSet$endXPath(realmObject.realmGet$endXPath());
        unmanagedObject.realmSet$lastUpdateDate(realmObject.realmGet$lastUpdateDate());
        unmanagedObject.realmSet$pageNo(realmObject.realmGet$pageNo());
        unmanagedObject.realmSet$pk(realmObject.realmGet$pk());
        return unmanagedObject;
    }

    /**
     * Writes every column of newObject over the row behind realmObject in one updateExistingObject
     * call, then returns realmObject, which now reflects the new values. pk is added as well;
     * since copyOrUpdate found this row by that key, the stored value stays the same.
     */
    public static Annotation update(Realm realm, a columnInfo, Annotation realmObject, Annotation newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        Table table = realm.getTable(Annotation.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);

        // Add all non-"object reference" fields
        builder.addString(columnInfo.annotationIdIndex, ((s0) newObject).realmGet$annotationId());
        builder.addInteger(columnInfo.typeIndex, ((s0) newObject).realmGet$type());
        builder.addString(columnInfo.ebookIdIndex, ((s0) newObject).realmGet$ebookId());
        builder.addInteger(columnInfo.seqIndex, ((s0) newObject).realmGet$seq());
        builder.addInteger(columnInfo.syncTypeIndex, ((s0) newObject).realmGet$syncType());
        builder.addString(columnInfo.statusCdIndex, ((s0) newObject).realmGet$statusCd());
        builder.addInteger(columnInfo.chapterNoIndex, ((s0) newObject).realmGet$chapterNo());
        builder.addInteger(columnInfo.percentIndex, ((s0) newObject).realmGet$percent());
        builder.addString(columnInfo.startPathIndex, ((s0) newObject).realmGet$startPath());
        builder.addString(columnInfo.endPathIndex, ((s0) newObject).realmGet$endPath());
        builder.addInteger(columnInfo.startOffsetIndex, ((s0) newObject).realmGet$startOffset());
        builder.addInteger(columnInfo.endOffsetIndex, ((s0) newObject).realmGet$endOffset());
        builder.addString(columnInfo.backColorIndex, ((s0) newObject).realmGet$backColor());
        builder.addString(columnInfo.selectedTextIndex, ((s0) newObject).realmGet$selectedText());
        builder.addString(columnInfo.memoIndex, ((s0) newObject).realmGet$memo());
        builder.addString(columnInfo.ezpdfAnnotationIndex, ((s0) newObject).realmGet$ezpdfAnnotation());
        builder.addString(columnInfo.regDtIndex, ((s0) newObject).realmGet$regDt());
        builder.addString(columnInfo.startXPathIndex, ((s0) newObject).realmGet$startXPath());
        builder.addString(columnInfo.endXPathIndex, ((s0) newObject).realmGet$endXPath());
        builder.addString(columnInfo.lastUpdateDateIndex, ((s0) newObject).realmGet$lastUpdateDate());
        builder.addInteger(columnInfo.pageNoIndex, ((s0) newObject).realmGet$pageNo());
        builder.addString(columnInfo.pkIndex, ((s0) newObject).realmGet$pk());

        // Nothing reaches the row until this call; the add calls above only stage values in the
        // builder.
        builder.updateExistingObject();
        return realmObject;
    }

    /**
     * Two proxies are equal when they share realm file path, table name and row index; field
     * values are never compared. Any other class, including an unmanaged Annotation, is unequal,
     * because getClass must be exactly r0.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || r0.class != o.getClass()) return false;

        r0 aAnnotation = (r0) o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aAnnotation.proxyState.getRealm$realm().getPath();
        // The null-aware comparison counts two null paths as equal and a single null as unequal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aAnnotation.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Row indices are compared last, after path and table name have matched.
        return proxyState.getRow$realm().getIndex() == aAnnotation.proxyState.getRow$realm().getIndex();
    }

    /**
     * Combines path, table name and row index with the 17 and 31 scheme, so proxies that are equal
     * under equals also hash equally. The long index is folded by xoring its halves: index 5 gives
     * 5, while index 4294967297 (2^32 + 1) xor 1 gives 2^32, whose int cast is 0.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        // Start value 17 and multiplier 31 spread the three parts; swapping path and table name
        // would give a different hash.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Returns "Invalid object" for a proxy whose object is no longer valid, without calling any
     * getter. A valid proxy yields text such as Annotation =
     * proxy[{annotationId:A1},{type:2},...,{pk:K1}], with the fields in schema order.
     */
    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Annotation = proxy[");
        stringBuilder.append("{annotationId:");
        stringBuilder.append(realmGet$annotationId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{type:");
        stringBuilder.append(realmGet$type());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ebookId:");
        stringBuilder.append(realmGet$ebookId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{seq:");
        stringBuilder.append(realmGet$seq());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{syncType:");
        stringBuilder.append(realmGet$syncType());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{statusCd:");
        stringBuilder.append(realmGet$statusCd());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chapterNo:");
        stringBuilder.append(realmGet$chapterNo());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{percent:");
        stringBuilder.append(realmGet$percent());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{startPath:");
        stringBuilder.append(realmGet$startPath());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{endPath:");
        stringBuilder.append(realmGet$endPath());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{startOffset:");
        stringBuilder.append(realmGet$startOffset());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{endOffset:");
        stringBuilder.append(realmGet$endOffset());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{backColor:");
        stringBuilder.append(realmGet$backColor());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{selectedText:");
        stringBuilder.append(realmGet$selectedText());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{memo:");
        // memo and ezpdfAnnotation may be null. Appending the literal "null" gives the same text
        // StringBuilder would print for a null String. This line also closes the memo entry and
        // opens ezpdfAnnotation, and the next line does the same for regDt.
        stringBuilder.append(realmGet$memo() != null ? realmGet$memo() : "null").append("}").append(",").append("{ezpdfAnnotation:");
        stringBuilder.append(realmGet$ezpdfAnnotation() != null ? realmGet$ezpdfAnnotation() : "null").append("}").append(",").append("{regDt:");
        stringBuilder.append(realmGet$regDt());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{startXPath:");
        stringBuilder.append(realmGet$startXPath());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{endXPath:");
        stringBuilder.append(realmGet$endXPath());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lastUpdateDate:");
        stringBuilder.append(realmGet$lastUpdateDate());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{pageNo:");
        stringBuilder.append(realmGet$pageNo());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{pk:");
        stringBuilder.append(realmGet$pk());
        stringBuilder.append("}");
        // The closing bracket matches the "proxy[" opened when the builder was created.
        stringBuilder.append("]");
        return stringBuilder.toString();
    }


}
