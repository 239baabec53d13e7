/*
 * Binds the ViewerSetting model to a Realm table. The nested column-info type looks up each
 * persisted field's column index in the schema, and the proxy's realmGet$ and realmSet$ accessors
 * read and write the bound row through proxyState. Static helpers move data the other way: they
 * build or refresh rows from JSON objects and streams, copy unmanaged objects in (copy,
 * copyOrUpdate, update), bulk-insert by primary key (insert, insertOrUpdate) and copy rows back
 * out (createDetachedCopy). Proxies take their Realm, row and column info from the thread-local
 * BaseRealm.objectContext, so each construction site fills that context right before calling the
 * constructor and clears it afterwards.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.quavolio.ebook.fourth.db.data.Purchase;
import com.quavolio.ebook.fourth.db.data.ViewerSetting;

import app.util.UtilsKt;

import io.realm.RealmFieldType;
import io.realm.exceptions.RealmException;
import app.db.proxy.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import app.db.proxy.RealmObjectProxy;
import app.db.proxy.RealmObjectProxy.CacheData;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Managed proxy for one ViewerSetting row. Its columnInfo and proxyState fields are filled by
 * realm$injectObjectContext, so an instance can only be used once that method has run with a
 * populated object context on the current thread.
 */
public class l1 extends ViewerSetting implements RealmObjectProxy, m1 {

    /**
     * Column-index table for the ViewerSetting schema. It holds one long per persisted field,
     * looked up by name when built from an OsSchemaInfo and copied field by field otherwise.
     * Accessors and static helpers index rows through these values instead of resolving column
     * names on each call.
     */
    public static final class a extends ColumnInfo {
        public long themeIndex;
        public long keepBookStyleIndex;
        public long fontSizeIndex;
        public long lineHeightIndex;
        public long textMarginIndex;
        public long paragraphMarginIndex;
        public long paragraphIndentIndex;
        public long textAlignIndex;
        public long fontFamilyIndex;
        public long brightnessIndex;
        public long contrastIndex;
        public long ebookIdIndex;
        /**
         * Column of the link to a Purchase row. It is read with isNullLink and getLink, and
         * written with setLink, nullifyLink or nativeSetLink.
         */
        public long ownerIndex;
        /**
         * Primary-key column. It is also the column that findFirstString and nativeFindFirstString
         * search when matching an incoming object to an existing row.
         */
        public long pkIndex;
        /**
         * Highest column index in the stored ViewerSetting schema. copy and update pass it to each
         * OsObjectBuilder they create.
         */
        public long maxColumnIndexValue;

        public a(OsSchemaInfo schemaInfo) {
            // The 14 here matches the number of addColumnDetails calls below and the
            // persisted-property count given to the schema builder in
            // createExpectedObjectSchemaInfo. Adding or removing a field means changing all three
            // together.
            super(14);
            // Looks up the stored schema of the table named ViewerSetting. Each addColumnDetails
            // call then returns the index of the named column in that schema.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("ViewerSetting");
            this.themeIndex = addColumnDetails("theme", "theme", objectSchemaInfo);
            this.keepBookStyleIndex = addColumnDetails("keepBookStyle", "keepBookStyle", objectSchemaInfo);
            this.fontSizeIndex = addColumnDetails("fontSize", "fontSize", objectSchemaInfo);
            this.lineHeightIndex = addColumnDetails("lineHeight", "lineHeight", objectSchemaInfo);
            this.textMarginIndex = addColumnDetails("textMargin", "textMargin", objectSchemaInfo);
            this.paragraphMarginIndex = addColumnDetails("paragraphMargin", "paragraphMargin", objectSchemaInfo);
            this.paragraphIndentIndex = addColumnDetails("paragraphIndent", "paragraphIndent", objectSchemaInfo);
            this.textAlignIndex = addColumnDetails("textAlign", "textAlign", objectSchemaInfo);
            this.fontFamilyIndex = addColumnDetails("fontFamily", "fontFamily", objectSchemaInfo);
            this.brightnessIndex = addColumnDetails("brightness", "brightness", objectSchemaInfo);
            this.contrastIndex = addColumnDetails("contrast", "contrast", objectSchemaInfo);
            this.ebookIdIndex = addColumnDetails("ebookId", "ebookId", objectSchemaInfo);
            this.ownerIndex = addColumnDetails("owner", "owner", objectSchemaInfo);
            this.pkIndex = addColumnDetails("pk", "pk", objectSchemaInfo);
            this.maxColumnIndexValue = objectSchemaInfo.getMaxColumnIndex();
        }

        /**
         * Copy constructor used by copy(boolean). The superclass records the mutability flag, and
         * copy(src, this) then transfers every index from the source.
         */
        public a(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        public final ColumnInfo copy(boolean mutable) {
            return new a(this, mutable);
        }

        @Override
        public final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            a src = (a) rawSrc;
            a dst = (a) rawDst;
            dst.themeIndex = src.themeIndex;
            dst.keepBookStyleIndex = src.keepBookStyleIndex;
            dst.fontSizeIndex = src.fontSizeIndex;
            dst.lineHeightIndex = src.lineHeightIndex;
            dst.textMarginIndex = src.textMarginIndex;
            dst.paragraphMarginIndex = src.paragraphMarginIndex;
            dst.paragraphIndentIndex = src.paragraphIndentIndex;
            dst.textAlignIndex = src.textAlignIndex;
            dst.fontFamilyIndex = src.fontFamilyIndex;
            dst.brightnessIndex = src.brightnessIndex;
            dst.contrastIndex = src.contrastIndex;
            dst.ebookIdIndex = src.ebookIdIndex;
            dst.ownerIndex = src.ownerIndex;
            dst.pkIndex = src.pkIndex;
            dst.maxColumnIndexValue = src.maxColumnIndexValue;
        }
    }

    /**
     * Built once when the class loads. getExpectedObjectSchemaInfo hands out this same instance on
     * every call.
     */
    public static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Assigned only in realm$injectObjectContext from the context's column info. Every accessor
     * indexes the row through it.
     */
    public a columnInfo;
    /**
     * Holds the Realm, the row, the construction flag, the default-value flag and the excluded
     * field names. It is null until realm$injectObjectContext runs, and that method's early return
     * depends on this.
     */
    public ProxyState<ViewerSetting> proxyState;

    public l1() {
        // Ends the construction phase. From here on, every setter skips its default-value branch
        // and writes through the row after validating the Realm instance.
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }

        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (a) context.getColumnInfo();
        this.proxyState = new ProxyState<ViewerSetting>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    public String realmGet$theme() {
        // Each read validates the Realm instance first and then fetches the string at themeIndex
        // from the bound row; a null cell comes back as null.
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.themeIndex);
    }

    @Override
    public void realmSet$theme(String value) {
        // Setters called while the proxy is still under construction keep their value only when
        // the context accepted default values. In that case the value is written straight to the
        // table by row index, and the trailing true marks it as a default.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.themeIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.themeIndex, row.getIndex(), value, true);
            return;
        }

        // After construction a write validates the Realm instance first. A null value then clears
        // the column, and any other string, empty included, is stored unchanged.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.themeIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.themeIndex, value);
    }

    @Override
    public String realmGet$keepBookStyle() {
        // Same validated read as theme, using keepBookStyleIndex.
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.keepBookStyleIndex);
    }

    @Override
    public void realmSet$keepBookStyle(String value) {
        // If defaults are rejected during construction, the value is dropped silently and the
        // column keeps whatever the row was created with.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.keepBookStyleIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.keepBookStyleIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.keepBookStyleIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.keepBookStyleIndex, value);
    }

    @Override
    public String realmGet$fontSize() {
        // fontSize is stored as text, so nothing on this path parses it as a number or checks its
        // range.
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.fontSizeIndex);
    }

    @Override
    public void realmSet$fontSize(String value) {
        // The schema marks this column as not required, so during construction a null value
        // becomes a null default instead of being rejected.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.fontSizeIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.fontSizeIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.fontSizeIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.fontSizeIndex, value);
    }

    @Override
    public String realmGet$lineHeight() {
        // lineHeight is read as a plain string like the other style fields; any numeric meaning is
        // left to the caller.
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.lineHeightIndex);
    }

    @Override
    public void realmSet$lineHeight(String value) {
        // Same two-phase write as the other optional strings: a table-level default write during
        // construction, and a validated row write afterwards.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.lineHeightIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.lineHeightIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.lineHeightIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.lineHeightIndex, value);
    }

    @Override
    public String realmGet$textMargin() {
        // Validated read of the textMargin column.
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.textMarginIndex);
    }

    @Override
    public void realmSet$textMargin(String value) {
        // While under construction, the proxyState flag decides whether this default is written or
        // ignored.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.textMarginIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.textMarginIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.textMarginIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.textMarginIndex, value);
    }

    @Override
    public String realmGet$paragraphMargin() {
        // Validated read of the paragraphMargin column.
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.paragraphMarginIndex);
    }

    @Override
    public void realmSet$paragraphMargin(String value) {
        // paragraphMargin follows the optional-string pattern: null is written as null in both
        // phases.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.paragraphMarginIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.paragraphMarginIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.paragraphMarginIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.paragraphMarginIndex, value);
    }

    @Override
    public String realmGet$paragraphIndent() {
        // Validated read of the paragraphIndent column.
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.paragraphIndentIndex);
    }

    @Override
    public void realmSet$paragraphIndent(String value) {
        // During construction the write uses the table and the row index, because the row has no
        // validated Realm access set up yet.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.paragraphIndentIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.paragraphIndentIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.paragraphIndentIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.paragraphIndentIndex, value);
    }

    @Override
    public String realmGet$textAlign() {
        // textAlign is kept as a free string; this accessor does not restrict it to any set of
        // values.
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.textAlignIndex);
    }

    @Override
    public void realmSet$textAlign(String value) {
        // During construction a default write stores the value, or null, at textAlignIndex for
        // this row.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.textAlignIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.textAlignIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.textAlignIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.textAlignIndex, value);
    }

    @Override
    public String realmGet$fontFamily() {
        // Validated read of the fontFamily column.
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.fontFamilyIndex);
    }

    @Override
    public void realmSet$fontFamily(String value) {
        // The construction branch returns after its table write, so the validity check below runs
        // only for writes made after construction.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.fontFamilyIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.fontFamilyIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.fontFamilyIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.fontFamilyIndex, value);
    }

    @Override
    public String realmGet$brightness() {
        // brightness is stored as text, the same as fontSize.
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.brightnessIndex);
    }

    @Override
    public void realmSet$brightness(String value) {
        // Defaults for brightness are accepted or dropped exactly like those of the other optional
        // strings.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.brightnessIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.brightnessIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.brightnessIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.brightnessIndex, value);
    }

    @Override
    public String realmGet$contrast() {
        // Validated read of the contrast column.
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.contrastIndex);
    }

    @Override
    public void realmSet$contrast(String value) {
        // Construction-phase write for contrast. It is a no-op when defaults are not accepted.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.contrastIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.contrastIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.contrastIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.contrastIndex, value);
    }

    @Override
    public String realmGet$ebookId() {
        // ebookId is required by the schema, so a successful read should not return null for a row
        // written through these setters.
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.ebookIdIndex);
    }

    @Override
    public void realmSet$ebookId(String value) {
        // ebookId is declared required in createExpectedObjectSchemaInfo. Unlike the other string
        // setters, both branches therefore reject null with IllegalArgumentException instead of
        // writing a null cell.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                // Rejected defaults are checked before the null test. A null ebookId during
                // construction is therefore ignored, not thrown, when defaults are not accepted.
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'ebookId' to null.");
            }
            row.getTable().setString(columnInfo.ebookIdIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // Outside construction, the Realm is validated before the null test, so an invalid Realm
        // fails first even when the value is null.
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'ebookId' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.ebookIdIndex, value);
    }

    @Override
    public Purchase realmGet$owner() {
        proxyState.getRealm$realm().checkIfValid();
        // An empty link returns null without touching the Purchase table. Otherwise the linked row
        // index is turned into a Purchase object through the Realm, with no excluded fields.
        if (proxyState.getRow$realm().isNullLink(columnInfo.ownerIndex)) {
            return null;
        }
        return proxyState.getRealm$realm().get(Purchase.class, proxyState.getRow$realm().getLink(columnInfo.ownerIndex), false, Collections.<String>emptyList());
    }

    @Override
    public void realmSet$owner(Purchase value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // Fields on the exclude list are left for a later assignment.
            // createOrUpdateUsingJsonObject adds owner to that list when its JSON carries an
            // owner, so a value set during construction is not copied in only to be replaced.
            if (proxyState.getExcludeFields$realm().contains("owner")) {
                return;
            }
            // A link can only point at a managed row. An unmanaged Purchase is therefore first
            // copied into this proxy's Realm, which must be a Realm instance for the cast to
            // succeed.
            if (value != null) {
                boolean isManaged = RealmObject.isManaged(value);
                if (!isManaged) {
                    value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
                }
            }

            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.ownerIndex);
                return;
            }
            // checkValidObject checks the target before its row index is used for the link.
            proxyState.checkValidObject(value);
            // The link stores the target's row index, as returned by UtilsKt.getRowIndex, and
            // flags it as a default like the other construction-phase writes.
            row.getTable().setLink(columnInfo.ownerIndex, row.getIndex(), UtilsKt.getRowIndex((RealmObjectProxy) value), true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // Outside construction there is no copyToRealm step, so a non-null value must already be a
        // managed object of this Realm to pass checkValidObject.
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.ownerIndex);
            return;
        }
        proxyState.checkValidObject(value);
        // The link target is the row index taken from the value's own proxy state.
        proxyState.getRow$realm().setLink(columnInfo.ownerIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
    }

    @Override
    public String realmGet$pk() {
        // Validated read of the primary-key column.
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.pkIndex);
    }

    @Override
    public void realmSet$pk(String value) {
        // Calls during construction are ignored because the key is fixed when the row is created,
        // for example by createObjectInternal with the JSON pk.
        if (proxyState.isUnderConstruction()) {
            // primary key can't be changed after it is set.
            return;
        }

        // Any call after construction validates the Realm and then always throws, even when the
        // new value equals the current key.
        proxyState.getRealm$realm().checkIfValid();
        throw new RealmException("Primary key field 'pk' cannot be changed after object was created.");
    }

    /**
     * Describes the table Realm expects: 14 persisted properties and no computed ones. For each
     * string property the three flags are primary key, indexed and required, so only ebookId and
     * pk are required, and pk alone is the indexed primary key. owner is a link to the Purchase
     * table.
     */
    public static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("ViewerSetting", 14, 0);
        builder.addPersistedProperty("theme", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("keepBookStyle", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("fontSize", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("lineHeight", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("textMargin", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("paragraphMargin", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("paragraphIndent", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("textAlign", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("fontFamily", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("brightness", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("contrast", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("ebookId", RealmFieldType.STRING, false, false, true);
        builder.addPersistedLinkProperty("owner", RealmFieldType.OBJECT, "Purchase");
        builder.addPersistedProperty("pk", RealmFieldType.STRING, true, true, true);
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Called with the live schema. The result supplies the indexes that every static helper casts
     * back to a.
     */
    public static a createColumnInfo(OsSchemaInfo schemaInfo) {
        return new a(schemaInfo);
    }

    /**
     * Table name used in schema lookups. It must match the name in createExpectedObjectSchemaInfo
     * and in the column-info constructor.
     */
    public static String getSimpleClassName() {
        return "ViewerSetting";
    }

    /**
     * Builds or refreshes a managed ViewerSetting from a JSONObject. With update true, an existing
     * row whose pk equals the JSON pk is wrapped and overwritten; otherwise, or when no row
     * matches, a new row is created with the JSON pk as its key. Absent keys leave their column
     * untouched, explicit JSON nulls write null, and a nested owner is passed to b1.
     */
    public static ViewerSetting createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Capacity 1 because owner is the only field this method ever excludes.
        final ArrayList<String> excludeFields = new ArrayList<String>(1);
        l1 obj = null;
        if (update) {
            Table table = realm.getTable(ViewerSetting.class);
            long pkColumnIndex = ((a) realm.getSchema().getColumnInfo(ViewerSetting.class)).pkIndex;
            long rowIndex = Table.NO_MATCH;
            // isNullLink is not involved here. org.json's isNull is also true for a missing key,
            // so JSON without pk never matches an existing row; it falls through to creation,
            // where the missing key is rejected.
            if (!json.isNull("pk")) {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("pk"));
            }
            if (rowIndex != Table.NO_MATCH) {
                // The constructor reads the thread-local context, so it is filled just before new
                // l1() and cleared in finally even if construction throws. The false flag means
                // constructor defaults are not written into the existing row.
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(ViewerSetting.class), false, Collections.<String> emptyList());
                    obj = new l1();
                } finally {
                    objectContext.clear();
                }
            }
        }

        if (obj == null) {
            // Excluding owner keeps the construction path of realmSet$owner from storing a default
            // owner, because the JSON value is applied further down.
            if (json.has("owner")) {
                excludeFields.add("owner");
            }
            // A new row needs its key when it is created. A JSON null pk creates a row keyed by
            // null, and any other value is read with getString.
            if (json.has("pk")) {
                if (json.isNull("pk")) {
                    obj = (l1) realm.createObjectInternal(ViewerSetting.class, null, true, excludeFields);
                } else {
                    obj = (l1) realm.createObjectInternal(ViewerSetting.class, json.getString("pk"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'pk'.");
            }
        }

        // From here on, a field is set only when its key is present. On update an omitted key
        // keeps the stored value, while a key present with null clears it.
        if (json.has("theme")) {
            if (json.isNull("theme")) {
                obj.realmSet$theme(null);
            } else {
                obj.realmSet$theme(json.getString("theme"));
            }
        }
        if (json.has("keepBookStyle")) {
            if (json.isNull("keepBookStyle")) {
                obj.realmSet$keepBookStyle(null);
            } else {
                obj.realmSet$keepBookStyle(json.getString("keepBookStyle"));
            }
        }
        if (json.has("fontSize")) {
            if (json.isNull("fontSize")) {
                obj.realmSet$fontSize(null);
            } else {
                obj.realmSet$fontSize(json.getString("fontSize"));
            }
        }
        if (json.has("lineHeight")) {
            if (json.isNull("lineHeight")) {
                obj.realmSet$lineHeight(null);
            } else {
                obj.realmSet$lineHeight(json.getString("lineHeight"));
            }
        }
        if (json.has("textMargin")) {
            if (json.isNull("textMargin")) {
                obj.realmSet$textMargin(null);
            } else {
                obj.realmSet$textMargin(json.getString("textMargin"));
            }
        }
        if (json.has("paragraphMargin")) {
            if (json.isNull("paragraphMargin")) {
                obj.realmSet$paragraphMargin(null);
            } else {
                obj.realmSet$paragraphMargin(json.getString("paragraphMargin"));
            }
        }
        if (json.has("paragraphIndent")) {
            if (json.isNull("paragraphIndent")) {
                obj.realmSet$paragraphIndent(null);
            } else {
                obj.realmSet$paragraphIndent(json.getString("paragraphIndent"));
            }
        }
        if (json.has("textAlign")) {
            if (json.isNull("textAlign")) {
                obj.realmSet$textAlign(null);
            } else {
                obj.realmSet$textAlign(json.getString("textAlign"));
            }
        }
        if (json.has("fontFamily")) {
            if (json.isNull("fontFamily")) {
                obj.realmSet$fontFamily(null);
            } else {
                obj.realmSet$fontFamily(json.getString("fontFamily"));
            }
        }
        if (json.has("brightness")) {
            if (json.isNull("brightness")) {
                obj.realmSet$brightness(null);
            } else {
                obj.realmSet$brightness(json.getString("brightness"));
            }
        }
        if (json.has("contrast")) {
            if (json.isNull("contrast")) {
                obj.realmSet$contrast(null);
            } else {
                obj.realmSet$contrast(json.getString("contrast"));
            }
        }
        // ebookId is required, so a JSON null here reaches the setter's null check and throws
        // IllegalArgumentException; the row has already been created or found by that point.
        if (json.has("ebookId")) {
            if (json.isNull("ebookId")) {
                obj.realmSet$ebookId(null);
            } else {
                obj.realmSet$ebookId(json.getString("ebookId"));
            }
        }
        // A nested owner object is built or updated by b1 with the same update flag and then
        // linked. pk is not set here because it was fixed when the row was created or found.
        if (json.has("owner")) {
            if (json.isNull("owner")) {
                obj.realmSet$owner(null);
            } else {
                Purchase ownerObj = b1.createOrUpdateUsingJsonObject(realm, json.getJSONObject("owner"), update);
                obj.realmSet$owner(ownerObj);
            }
        }
        return obj;
    }

    /**
     * Streams one JSON object into an unmanaged ViewerSetting and copies it into the Realm at the
     * end. Keys may come in any order and unknown keys are skipped. pk must appear, though its
     * value may be null, or the method throws after the whole object has been read.
     */
    @TargetApi(11)
    public static ViewerSetting createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        boolean jsonHasPrimaryKey = false;
        final ViewerSetting obj = new ViewerSetting();
        // Each branch peeks before reading, so a JSON null is consumed with skipValue and stored
        // as null instead of making nextString fail.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("theme")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.realmSet$theme(reader.nextString());
                } else {
                    reader.skipValue();
                    obj.realmSet$theme(null);
                }
            } else if (name.equals("keepBookStyle")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.realmSet$keepBookStyle(reader.nextString());
                } else {
                    reader.skipValue();
                    obj.realmSet$keepBookStyle(null);
                }
            } else if (name.equals("fontSize")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.realmSet$fontSize(reader.nextString());
                } else {
                    reader.skipValue();
                    obj.realmSet$fontSize(null);
                }
            } else if (name.equals("lineHeight")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.realmSet$lineHeight(reader.nextString());
                } else {
                    reader.skipValue();
                    obj.realmSet$lineHeight(null);
                }
            } else if (name.equals("textMargin")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.realmSet$textMargin(reader.nextString());
                } else {
                    reader.skipValue();
                    obj.realmSet$textMargin(null);
                }
            } else if (name.equals("paragraphMargin")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.realmSet$paragraphMargin(reader.nextString());
                } else {
                    reader.skipValue();
                    obj.realmSet$paragraphMargin(null);
                }
            } else if (name.equals("paragraphIndent")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.realmSet$paragraphIndent(reader.nextString());
                } else {
                    reader.skipValue();
                    obj.realmSet$paragraphIndent(null);
                }
            } else if (name.equals("textAlign")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.realmSet$textAlign(reader.nextString());
                } else {
                    reader.skipValue();
                    obj.realmSet$textAlign(null);
                }
            } else if (name.equals("fontFamily")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.realmSet$fontFamily(reader.nextString());
                } else {
                    reader.skipValue();
                    obj.realmSet$fontFamily(null);
                }
            } else if (name.equals("brightness")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.realmSet$brightness(reader.nextString());
                } else {
                    reader.skipValue();
                    obj.realmSet$brightness(null);
                }
            } else if (name.equals("contrast")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.realmSet$contrast(reader.nextString());
                } else {
                    reader.skipValue();
                    obj.realmSet$contrast(null);
                }
            } else if (name.equals("ebookId")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.realmSet$ebookId(reader.nextString());
                } else {
                    reader.skipValue();
                    obj.realmSet$ebookId(null);
                }
            } else if (name.equals("owner")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.realmSet$owner(null);
                } else {
                    // b1 consumes the nested object from the same reader before the loop reads the
                    // next name.
                    Purchase ownerObj = b1.createUsingJsonStream(realm, reader);
                    obj.realmSet$owner(ownerObj);
                }
            } else if (name.equals("pk")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.realmSet$pk(reader.nextString());
                } else {
                    reader.skipValue();
                    obj.realmSet$pk(null);
                }
                // This flag is set even for a null pk, so the check below depends on the key being
                // present, not on its value.
                jsonHasPrimaryKey = true;
            } else {
                // Unrecognized keys are skipped together with their whole value, nested objects
                // included.
                reader.skipValue();
            }
        }
        reader.endObject();
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'pk'.");
        }
        // The insert is done by copyToRealm, not an update variant, so this method only ever
        // creates.
        return realm.copyToRealm(obj);
    }

    /**
     * Wraps an existing row in a new proxy by filling the thread-local context for the
     * constructor. acceptDefaultValue is false, so the constructor's defaults do not overwrite the
     * row.
     */
    public static l1 newProxyInstance(BaseRealm realm, Row row) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(ViewerSetting.class), false, Collections.<String>emptyList());
        l1 proxy = new l1();
        objectContext.clear();
        return proxy;
    }

    /**
     * Returns the managed ViewerSetting for object. That is the object itself if a Realm at this
     * path already manages it, or a cached result if the same object was handled earlier in this
     * operation. Otherwise it is the existing row updated in place, when update is true and a row
     * with the same pk exists, or a newly copied row.
     */
    public static ViewerSetting copyOrUpdate(Realm realm, a columnInfo, ViewerSetting object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy cachedRealmObject = (RealmObjectProxy) object;
            if (cachedRealmObject.realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm otherRealm = cachedRealmObject.realmGet$proxyState().getRealm$realm();
                // Managed objects from a Realm on another thread are refused. One from a different
                // file on the same thread falls through and is copied like an unmanaged object.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache is keyed by source object, so repeated or cyclic references resolve to one
        // managed object.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (ViewerSetting) cachedRealmObject;
        } else {
            ViewerSetting realmObject = null;
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(ViewerSetting.class);
                long pkColumnIndex = columnInfo.pkIndex;
                // Looks the row up by the source's pk. With no matching row, canUpdate drops to
                // false and the object is copied instead.
                long rowIndex = table.findFirstString(pkColumnIndex, object.realmGet$pk());
                if (rowIndex == Table.NO_MATCH) {
                    canUpdate = false;
                } else {
                    try {
                        objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String> emptyList());
                        realmObject = new l1();
                        // Cached before update runs, so references to this source that are reached
                        // while its owner is processed resolve to this proxy.
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.clear();
                    }
                }
            }

            // update rewrites the row that was found, while copy creates a new row and passes the
            // original update flag on for nested objects.
            return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
        }
    }

    /**
     * Creates a new row from a source object. All string columns and pk go into one
     * OsObjectBuilder, and createNewObject inserts them together; owner is then linked through the
     * returned proxy.
     */
    public static ViewerSetting copy(Realm realm, a columnInfo, ViewerSetting newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (ViewerSetting) cachedRealmObject;
        } else {
            Table table = realm.getTable(ViewerSetting.class);
            OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);

            builder.addString(columnInfo.themeIndex, newObject.realmGet$theme());
            builder.addString(columnInfo.keepBookStyleIndex, newObject.realmGet$keepBookStyle());
            builder.addString(columnInfo.fontSizeIndex, newObject.realmGet$fontSize());
            builder.addString(columnInfo.lineHeightIndex, newObject.realmGet$lineHeight());
            builder.addString(columnInfo.textMarginIndex, newObject.realmGet$textMargin());
            builder.addString(columnInfo.paragraphMarginIndex, newObject.realmGet$paragraphMargin());
            builder.addString(columnInfo.paragraphIndentIndex, newObject.realmGet$paragraphIndent());
            builder.addString(columnInfo.textAlignIndex, newObject.realmGet$textAlign());
            builder.addString(columnInfo.fontFamilyIndex, newObject.realmGet$fontFamily());
            builder.addString(columnInfo.brightnessIndex, newObject.realmGet$brightness());
            builder.addString(columnInfo.contrastIndex, newObject.realmGet$contrast());
            builder.addString(columnInfo.ebookIdIndex, newObject.realmGet$ebookId());
            builder.addString(columnInfo.pkIndex, newObject.realmGet$pk());

            // The proxy is cached before owner is resolved, so a Purchase graph that refers back
            // to newObject reuses this row instead of copying it again.
            l1 realmObject = newProxyInstance(realm, builder.createNewObject());
            cache.put(newObject, realmObject);

            Purchase ownerObj = newObject.realmGet$owner();
            if (ownerObj != null) {
                // The cache maps source objects to proxies, so a Purchase already handled in this
                // operation is linked directly. Otherwise b1.copyOrUpdate supplies one, using the
                // caller's update flag.
                Purchase cacheownerObj = (Purchase) cache.get(ownerObj);
                if (cacheownerObj != null) {
                    realmObject.realmSet$owner(cacheownerObj);
                } else {
                    realmObject.realmSet$owner(b1.copyOrUpdate(realm, (b1.a) realm.getSchema().getColumnInfo(Purchase.class), ownerObj, update, cache, flags));
                }
            } else {
                // A null owner still goes through the setter, which nullifies the link on the new
                // row.
                realmObject.realmSet$owner(null);
            }
            return realmObject;
        }
    }

    /**
     * Inserts one object without building proxies and returns its row index. An object already
     * managed at this Realm path is not copied; its own row index is returned. A new row is
     * created with pk as its key, and an existing row with the same non-null pk makes
     * throwDuplicatePrimaryKeyException throw.
     */
    public static long insert(Realm realm, ViewerSetting object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy cachedRealmObject = (RealmObjectProxy) object;
            if (cachedRealmObject.realmGet$proxyState().getRealm$realm() != null && UtilsKt.getRealmPath(cachedRealmObject).equals(realm.getPath())) {
                return UtilsKt.getRowIndex(cachedRealmObject);
            }
        }
        Table table = realm.getTable(ViewerSetting.class);
        long tableNativePtr = table.getNativePtr();
        a columnInfo = (a) realm.getSchema().getColumnInfo(ViewerSetting.class);
        long pkColumnIndex = columnInfo.pkIndex;
        String primaryKeyValue = object.realmGet$pk();
        long rowIndex = Table.NO_MATCH;
        // A null pk skips the lookup, so rowIndex stays NO_MATCH and createRowWithPrimaryKey is
        // asked for a row keyed by null.
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Recording the row right after creation lets any later lookup in this shared cache,
        // including the bulk loop's containsKey check, find this object's row.
        cache.put(object, rowIndex);
        // Null strings are skipped rather than written because the row was just created. The
        // trailing false marks these writes as non-default.
        String realmGet$theme = object.realmGet$theme();
        if (realmGet$theme != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.themeIndex, rowIndex, realmGet$theme, false);
        }
        String realmGet$keepBookStyle = object.realmGet$keepBookStyle();
        if (realmGet$keepBookStyle != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.keepBookStyleIndex, rowIndex, realmGet$keepBookStyle, false);
        }
        String realmGet$fontSize = object.realmGet$fontSize();
        if (realmGet$fontSize != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fontSizeIndex, rowIndex, realmGet$fontSize, false);
        }
        String realmGet$lineHeight = object.realmGet$lineHeight();
        if (realmGet$lineHeight != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.lineHeightIndex, rowIndex, realmGet$lineHeight, false);
        }
        String realmGet$textMargin = object.realmGet$textMargin();
        if (realmGet$textMargin != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.textMarginIndex, rowIndex, realmGet$textMargin, false);
        }
        String realmGet$paragraphMargin = object.realmGet$paragraphMargin();
        if (realmGet$paragraphMargin != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.paragraphMarginIndex, rowIndex, realmGet$paragraphMargin, false);
        }
        String realmGet$paragraphIndent = object.realmGet$paragraphIndent();
        if (realmGet$paragraphIndent != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.paragraphIndentIndex, rowIndex, realmGet$paragraphIndent, false);
        }
        String realmGet$textAlign = object.realmGet$textAlign();
        if (realmGet$textAlign != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.textAlignIndex, rowIndex, realmGet$textAlign, false);
        }
        String realmGet$fontFamily = object.realmGet$fontFamily();
        if (realmGet$fontFamily != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fontFamilyIndex, rowIndex, realmGet$fontFamily, false);
        }
        String realmGet$brightness = object.realmGet$brightness();
        if (realmGet$brightness != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.brightnessIndex, rowIndex, realmGet$brightness, false);
        }
        String realmGet$contrast = object.realmGet$contrast();
        if (realmGet$contrast != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.contrastIndex, rowIndex, realmGet$contrast, false);
        }
        String realmGet$ebookId = object.realmGet$ebookId();
        if (realmGet$ebookId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.ebookIdIndex, rowIndex, realmGet$ebookId, false);
        }

        // owner uses a cached row index when there is one; otherwise b1.insert adds the Purchase.
        // A null owner leaves the new row's link empty.
        Purchase ownerObj = object.realmGet$owner();
        if (ownerObj != null) {
            Long cacheownerObj = cache.get(ownerObj);
            if (cacheownerObj == null) {
                cacheownerObj = b1.insert(realm, ownerObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.ownerIndex, rowIndex, cacheownerObj, false);
        }
        return rowIndex;
    }

    /**
     * Bulk form of insert. It resolves the table, native pointer and column info once, then
     * inserts each object that is not yet in the cache. Every element must be a ViewerSetting, or
     * the cast throws ClassCastException.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(ViewerSetting.class);
        long tableNativePtr = table.getNativePtr();
        a columnInfo = (a) realm.getSchema().getColumnInfo(ViewerSetting.class);
        long pkColumnIndex = columnInfo.pkIndex;
        ViewerSetting object = null;
        while (objects.hasNext()) {
            object = (ViewerSetting) objects.next();
            // Objects already recorded, such as repeats in the iterator or rows reached through
            // earlier owner links, are skipped.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy) {
                    RealmObjectProxy cachedRealmObject = (RealmObjectProxy) object;
                    if (cachedRealmObject.realmGet$proxyState().getRealm$realm() != null && UtilsKt.getRealmPath(cachedRealmObject).equals(realm.getPath())) {
                        // A managed object at this path contributes its existing row index and is
                        // not copied.
                        cache.put(object, cachedRealmObject.realmGet$proxyState().getRow$realm().getIndex());
                        continue;
                    }
                }
                String primaryKeyValue = object.realmGet$pk();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                } else {
                    // A duplicate key throws partway through the iteration; objects handled before
                    // it remain inserted.
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$theme = object.realmGet$theme();
                if (realmGet$theme != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.themeIndex, rowIndex, realmGet$theme, false);
                }
                String realmGet$keepBookStyle = object.realmGet$keepBookStyle();
                if (realmGet$keepBookStyle != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.keepBookStyleIndex, rowIndex, realmGet$keepBookStyle, false);
                }
                String realmGet$fontSize = object.realmGet$fontSize();
                if (realmGet$fontSize != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.fontSizeIndex, rowIndex, realmGet$fontSize, false);
                }
                String realmGet$lineHeight = object.realmGet$lineHeight();
                if (realmGet$lineHeight != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.lineHeightIndex, rowIndex, realmGet$lineHeight, false);
                }
                String realmGet$textMargin = object.realmGet$textMargin();
                if (realmGet$textMargin != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.textMarginIndex, rowIndex, realmGet$textMargin, false);
                }
                String realmGet$paragraphMargin = object.realmGet$paragraphMargin();
                if (realmGet$paragraphMargin != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.paragraphMarginIndex, rowIndex, realmGet$paragraphMargin, false);
                }
                String realmGet$paragraphIndent = object.realmGet$paragraphIndent();
                if (realmGet$paragraphIndent != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.paragraphIndentIndex, rowIndex, realmGet$paragraphIndent, false);
                }
                String realmGet$textAlign = object.realmGet$textAlign();
                if (realmGet$textAlign != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.textAlignIndex, rowIndex, realmGet$textAlign, false);
                }
                String realmGet$fontFamily = object.realmGet$fontFamily();
                if (realmGet$fontFamily != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.fontFamilyIndex, rowIndex, realmGet$fontFamily, false);
                }
                String realmGet$brightness = object.realmGet$brightness();
                if (realmGet$brightness != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.brightnessIndex, rowIndex, realmGet$brightness, false);
                }
                String realmGet$contrast = object.realmGet$contrast();
                if (realmGet$contrast != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.contrastIndex, rowIndex, realmGet$contrast, false);
                }
                String realmGet$ebookId = object.realmGet$ebookId();
                if (realmGet$ebookId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.ebookIdIndex, rowIndex, realmGet$ebookId, false);
                }

                Purchase ownerObj = object.realmGet$owner();
                if (ownerObj != null) {
                    Long cacheownerObj = cache.get(ownerObj);
                    if (cacheownerObj == null) {
                        cacheownerObj = b1.insert(realm, ownerObj, cache);
                    }
                    // Same link write as in the single insert, done here through the Table
                    // wrapper.
                    table.setLink(columnInfo.ownerIndex, rowIndex, cacheownerObj, false);
                }
            }
        }
    }

    /**
     * Like insert, except that an existing row with the same pk is reused and overwritten instead
     * of rejected. Because that row may hold older data, every column is written: null strings
     * become null cells and a null owner nullifies the link. The stored row then matches the
     * object field for field.
     */
    public static long insertOrUpdate(Realm realm, ViewerSetting object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy cachedRealmObject = (RealmObjectProxy) object;
            if (cachedRealmObject.realmGet$proxyState().getRealm$realm() != null && UtilsKt.getRealmPath(cachedRealmObject).equals(realm.getPath())) {
                return UtilsKt.getRowIndex(cachedRealmObject);
            }
        }
        Table table = realm.getTable(ViewerSetting.class);
        long tableNativePtr = table.getNativePtr();
        a columnInfo = (a) realm.getSchema().getColumnInfo(ViewerSetting.class);
        long pkColumnIndex = columnInfo.pkIndex;
        String primaryKeyValue = object.realmGet$pk();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // A row is created only when no row matches. A match goes straight on to overwriting its
        // columns.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        String realmGet$theme = object.realmGet$theme();
        if (realmGet$theme != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.themeIndex, rowIndex, realmGet$theme, false);
        } else {
            // The explicit null write clears a value stored earlier in a reused row, which a plain
            // skip would leave in place.
            Table.nativeSetNull(tableNativePtr, columnInfo.themeIndex, rowIndex, false);
        }
        String realmGet$keepBookStyle = object.realmGet$keepBookStyle();
        if (realmGet$keepBookStyle != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.keepBookStyleIndex, rowIndex, realmGet$keepBookStyle, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.keepBookStyleIndex, rowIndex, false);
        }
        String realmGet$fontSize = object.realmGet$fontSize();
        if (realmGet$fontSize != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fontSizeIndex, rowIndex, realmGet$fontSize, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.fontSizeIndex, rowIndex, false);
        }
        String realmGet$lineHeight = object.realmGet$lineHeight();
        if (realmGet$lineHeight != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.lineHeightIndex, rowIndex, realmGet$lineHeight, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.lineHeightIndex, rowIndex, false);
        }
        String realmGet$textMargin = object.realmGet$textMargin();
        if (realmGet$textMargin != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.textMarginIndex, rowIndex, realmGet$textMargin, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.textMarginIndex, rowIndex, false);
        }
        String realmGet$paragraphMargin = object.realmGet$paragraphMargin();
        if (realmGet$paragraphMargin != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.paragraphMarginIndex, rowIndex, realmGet$paragraphMargin, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.paragraphMarginIndex, rowIndex, false);
        }
        String realmGet$paragraphIndent = object.realmGet$paragraphIndent();
        if (realmGet$paragraphIndent != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.paragraphIndentIndex, rowIndex, realmGet$paragraphIndent, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.paragraphIndentIndex, rowIndex, false);
        }
        String realmGet$textAlign = object.realmGet$textAlign();
        if (realmGet$textAlign != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.textAlignIndex, rowIndex, realmGet$textAlign, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.textAlignIndex, rowIndex, false);
        }
        String realmGet$fontFamily = object.realmGet$fontFamily();
        if (realmGet$fontFamily != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fontFamilyIndex, rowIndex, realmGet$fontFamily, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.fontFamilyIndex, rowIndex, false);
        }
        String realmGet$brightness = object.realmGet$brightness();
        if (realmGet$brightness != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.brightnessIndex, rowIndex, realmGet$brightness, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.brightnessIndex, rowIndex, false);
        }
        String realmGet$contrast = object.realmGet$contrast();
        if (realmGet$contrast != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.contrastIndex, rowIndex, realmGet$contrast, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.contrastIndex, rowIndex, false);
        }
        String realmGet$ebookId = object.realmGet$ebookId();
        if (realmGet$ebookId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.ebookIdIndex, rowIndex, realmGet$ebookId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.ebookIdIndex, rowIndex, false);
        }

        Purchase ownerObj = object.realmGet$owner();
        if (ownerObj != null) {
            Long cacheownerObj = cache.get(ownerObj);
            if (cacheownerObj == null) {
                // An owner not yet in the cache is inserted or updated through b1, in line with
                // this method's overwrite behavior.
                cacheownerObj = b1.insertOrUpdate(realm, ownerObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.ownerIndex, rowIndex, cacheownerObj, false);
        } else {
            // Nullifying the link removes an owner that a reused row may already have had.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.ownerIndex, rowIndex);
        }
        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate. Each object gets the same overwrite as in the single form, over
     * one table lookup, and objects already in the cache or already managed at this path are
     * skipped.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(ViewerSetting.class);
        long tableNativePtr = table.getNativePtr();
        a columnInfo = (a) realm.getSchema().getColumnInfo(ViewerSetting.class);
        long pkColumnIndex = columnInfo.pkIndex;
        ViewerSetting object = null;
        while (objects.hasNext()) {
            object = (ViewerSetting) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy) {
                    RealmObjectProxy cachedRealmObject = (RealmObjectProxy) object;
                    if (cachedRealmObject.realmGet$proxyState().getRealm$realm() != null && UtilsKt.getRealmPath(cachedRealmObject).equals(realm.getPath())) {
                        cache.put(object, cachedRealmObject.realmGet$proxyState().getRow$realm().getIndex());
                        // Managed objects at this path only register their row index; their
                        // columns are not rewritten.
                        continue;
                    }
                }
                String primaryKeyValue = object.realmGet$pk();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    // With no matching key a fresh row is created; otherwise the matched row is
                    // overwritten in the steps below.
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$theme = object.realmGet$theme();
                if (realmGet$theme != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.themeIndex, rowIndex, realmGet$theme, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.themeIndex, rowIndex, false);
                }
                String realmGet$keepBookStyle = object.realmGet$keepBookStyle();
                if (realmGet$keepBookStyle != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.keepBookStyleIndex, rowIndex, realmGet$keepBookStyle, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.keepBookStyleIndex, rowIndex, false);
                }
                String realmGet$fontSize = object.realmGet$fontSize();
                if (realmGet$fontSize != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.fontSizeIndex, rowIndex, realmGet$fontSize, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.fontSizeIndex, rowIndex, false);
                }
                String realmGet$lineHeight = object.realmGet$lineHeight();
                if (realmGet$lineHeight != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.lineHeightIndex, rowIndex, realmGet$lineHeight, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.lineHeightIndex, rowIndex, false);
                }
                String realmGet$textMargin = object.realmGet$textMargin();
                if (realmGet$textMargin != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.textMarginIndex, rowIndex, realmGet$textMargin, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.textMarginIndex, rowIndex, false);
                }
                String realmGet$paragraphMargin = object.realmGet$paragraphMargin();
                if (realmGet$paragraphMargin != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.paragraphMarginIndex, rowIndex, realmGet$paragraphMargin, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.paragraphMarginIndex, rowIndex, false);
                }
                String realmGet$paragraphIndent = object.realmGet$paragraphIndent();
                if (realmGet$paragraphIndent != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.paragraphIndentIndex, rowIndex, realmGet$paragraphIndent, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.paragraphIndentIndex, rowIndex, false);
                }
                String realmGet$textAlign = object.realmGet$textAlign();
                if (realmGet$textAlign != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.textAlignIndex, rowIndex, realmGet$textAlign, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.textAlignIndex, rowIndex, false);
                }
                String realmGet$fontFamily = object.realmGet$fontFamily();
                if (realmGet$fontFamily != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.fontFamilyIndex, rowIndex, realmGet$fontFamily, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.fontFamilyIndex, rowIndex, false);
                }
                String realmGet$brightness = object.realmGet$brightness();
                if (realmGet$brightness != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.brightnessIndex, rowIndex, realmGet$brightness, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.brightnessIndex, rowIndex, false);
                }
                String realmGet$contrast = object.realmGet$contrast();
                if (realmGet$contrast != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.contrastIndex, rowIndex, realmGet$contrast, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.contrastIndex, rowIndex, false);
                }
                String realmGet$ebookId = object.realmGet$ebookId();
                if (realmGet$ebookId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.ebookIdIndex, rowIndex, realmGet$ebookId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.ebookIdIndex, rowIndex, false);
                }

                Purchase ownerObj = object.realmGet$owner();
                if (ownerObj != null) {
                    Long cacheownerObj = cache.get(ownerObj);
                    if (cacheownerObj == null) {
                        cacheownerObj = b1.insertOrUpdate(realm, ownerObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.ownerIndex, rowIndex, cacheownerObj, false);
                } else {
                    // Clears any link the matched row held when the incoming object has no owner.
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.ownerIndex, rowIndex);
                }
            }
        }
    }

    /**
     * Copies a managed ViewerSetting into a new unmanaged one, following owner down to maxDepth
     * levels. The cache records each copied source with the shallowest depth at which it was
     * reached. A source met again at the same or a deeper depth returns the earlier copy, while
     * one met at a shallower depth is refilled so its links can go deeper. With maxDepth 0, for
     * example, every string and pk is copied and depth 1 is passed to b1 for owner.
     */
    public static ViewerSetting createDetachedCopy(ViewerSetting realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // A null source, or a depth past maxDepth, yields null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        ViewerSetting unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new ViewerSetting();
            // The copy is cached before its fields are filled, so a cycle through owner that leads
            // back here returns this same instance.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (ViewerSetting)cachedObject.object;
            }
            unmanagedObject = (ViewerSetting)cachedObject.object;
            // Lowering minDepth records that this object now has more depth to spend, and the
            // fields below are copied again.
            cachedObject.minDepth = currentDepth;
        }
        unmanagedObject.realmSet$theme(realmObject.realmGet$theme());
        unmanagedObject.realmSet$keepBookStyle(realmObject.realmGet$keepBookStyle());
        unmanagedObject.realmSet$fontSize(realmObject.realmGet$fontSize());
        unmanagedObject.realmSet$lineHeight(realmObject.realmGet$lineHeight());
        unmanagedObject.realmSet$textMargin(realmObject.realmGet$textMargin());
        unmanagedObject.realmSet$paragraphMargin(realmObject.realmGet$paragraphMargin());
        unmanagedObject.realmSet$paragraphIndent(realmObject.realmGet$paragraphIndent());
        unmanagedObject.realmSet$textAlign(realmObject.realmGet$textAlign());
        unmanagedObject.realmSet$fontFamily(realmObject.realmGet$fontFamily());
        unmanagedObject.realmSet$brightness(realmObject.realmGet$brightness());
        unmanagedObject.realmSet$contrast(realmObject.realmGet$contrast());
        unmanagedObject.realmSet$ebookId(realmObject.realmGet$ebookId());

        // Deep copy of owner
        unmanagedObject.realmSet$owner(
            b1.createDetachedCopy(realmObject.realmGet$owner(), currentDepth + 1, maxDepth, cache));

        // pk is set on the unmanaged copy, whose setter belongs to the model class itself, so this
        // proxy's primary-key restriction does not apply.
        unmanagedObject.realmSet$pk(realmObject.realmGet$pk());
        return unmanagedObject;
    }

    /**
     * Overwrites the row behind realmObject with newObject's values in one updateExistingObject
     * call and returns realmObject. The builder also carries pk, which holds the same key that
     * copyOrUpdate used to find the row.
     */
    public static ViewerSetting update(Realm realm, a columnInfo, ViewerSetting realmObject, ViewerSetting newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        Table table = realm.getTable(ViewerSetting.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);

        builder.addString(columnInfo.themeIndex, newObject.realmGet$theme());
        builder.addString(columnInfo.keepBookStyleIndex, newObject.realmGet$keepBookStyle());
        builder.addString(columnInfo.fontSizeIndex, newObject.realmGet$fontSize());
        builder.addString(columnInfo.lineHeightIndex, newObject.realmGet$lineHeight());
        builder.addString(columnInfo.textMarginIndex, newObject.realmGet$textMargin());
        builder.addString(columnInfo.paragraphMarginIndex, newObject.realmGet$paragraphMargin());
        builder.addString(columnInfo.paragraphIndentIndex, newObject.realmGet$paragraphIndent());
        builder.addString(columnInfo.textAlignIndex, newObject.realmGet$textAlign());
        builder.addString(columnInfo.fontFamilyIndex, newObject.realmGet$fontFamily());
        builder.addString(columnInfo.brightnessIndex, newObject.realmGet$brightness());
        builder.addString(columnInfo.contrastIndex, newObject.realmGet$contrast());
        builder.addString(columnInfo.ebookIdIndex, newObject.realmGet$ebookId());

        Purchase ownerObj = newObject.realmGet$owner();
        if (ownerObj == null) {
            // A null owner is written as null, so updating clears an existing link.
            builder.addNull(columnInfo.ownerIndex);
        } else {
            Purchase cacheownerObj = (Purchase) cache.get(ownerObj);
            if (cacheownerObj != null) {
                builder.addObject(columnInfo.ownerIndex, cacheownerObj);
            } else {
                // The nested owner is always passed with update true, because this path only runs
                // when copyOrUpdate was called with update true and found a matching row.
                builder.addObject(columnInfo.ownerIndex, b1.copyOrUpdate(realm, (b1.a) realm.getSchema().getColumnInfo(Purchase.class), ownerObj, true, cache, flags));
            }
        }

        builder.addString(columnInfo.pkIndex, newObject.realmGet$pk());

        builder.updateExistingObject();
        return realmObject;
    }

    @Override
    public String toString() {
        // Returns a fixed text for a deleted or otherwise invalid object instead of reading its
        // row.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Builds text of the form ViewerSetting =
        // proxy[{theme:value},{keepBookStyle:value},...,{pk:value}]. Each appendAll call is given
        // a value, its closing brace, a comma and the next field's label. owner is shown only as
        // Purchase or null, never its contents.
        StringBuilder stringBuilder = new StringBuilder("ViewerSetting = proxy[");
        stringBuilder.append("{theme:");
        UtilsKt.appendAll(stringBuilder, realmGet$theme() != null ? realmGet$theme() : "null", "}", ",", "{keepBookStyle:");
        UtilsKt.appendAll(stringBuilder, realmGet$keepBookStyle() != null ? realmGet$keepBookStyle() : "null", "}", ",", "{fontSize:");
        UtilsKt.appendAll(stringBuilder, realmGet$fontSize() != null ? realmGet$fontSize() : "null", "}", ",", "{lineHeight:");
        UtilsKt.appendAll(stringBuilder, realmGet$lineHeight() != null ? realmGet$lineHeight() : "null", "}", ",", "{textMargin:");
        UtilsKt.appendAll(stringBuilder, realmGet$textMargin() != null ? realmGet$textMargin() : "null", "}", ",", "{paragraphMargin:");
        UtilsKt.appendAll(stringBuilder, realmGet$paragraphMargin() != null ? realmGet$paragraphMargin() : "null", "}", ",", "{paragraphIndent:");
        UtilsKt.appendAll(stringBuilder, realmGet$paragraphIndent() != null ? realmGet$paragraphIndent() : "null", "}", ",", "{textAlign:");
        UtilsKt.appendAll(stringBuilder, realmGet$textAlign() != null ? realmGet$textAlign() : "null", "}", ",", "{fontFamily:");
        UtilsKt.appendAll(stringBuilder, realmGet$fontFamily() != null ? realmGet$fontFamily() : "null", "}", ",", "{brightness:");
        UtilsKt.appendAll(stringBuilder, realmGet$brightness() != null ? realmGet$brightness() : "null", "}", ",", "{contrast:");
        UtilsKt.appendAll(stringBuilder, realmGet$contrast() != null ? realmGet$contrast() : "null", "}", ",", "{ebookId:");
        // ebookId and pk are appended directly; StringBuilder.append writes a null String as the
        // text null, matching the explicit fallback used for the other fields.
        stringBuilder.append(realmGet$ebookId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{owner:");
        UtilsKt.appendAll(stringBuilder, realmGet$owner() != null ? "Purchase" : "null", "}", ",", "{pk:");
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
        // proxyState is used without a null check, so this needs a proxy whose context has been
        // injected.
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = UtilsKt.getTableName(proxyState);
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class comparison means a plain unmanaged ViewerSetting is never equal to a
        // proxy, even one holding the same values.
        if (o == null || l1.class != o.getClass()) return false;
        l1 aViewerSetting = (l1)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aViewerSetting.proxyState.getRealm$realm().getPath();
        // Null-safe comparison: two null paths count as equal, and a null path never equals a
        // non-null one.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = UtilsKt.getTableName(proxyState);
        String otherTableName = UtilsKt.getTableName(aViewerSetting.proxyState);
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Checked last, after path and table, so matching row indexes in different tables or files
        // do not count as equal.
        if (proxyState.getRow$realm().getIndex() != aViewerSetting.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
