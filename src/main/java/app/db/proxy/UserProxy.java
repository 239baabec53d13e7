/*
 * Binds the User model to a Realm table: every field is read from and written to a native row
 * through column indexes resolved once per schema into UserColumnInfo. A proxy gets its row from
 * the thread's object context, which newProxyInstance fills around construction and
 * realm$injectObjectContext copies into columnInfo and proxyState. Static helpers bring data in:
 * two JSON readers, copy and copyOrUpdate through OsObjectBuilder, and the insert and
 * insertOrUpdate families that write rows with native setters keyed by a shared cache map.
 * createDetachedCopy copies a row back into a plain User, and hashCode and equals identify a proxy
 * by Realm path, table name and row index.
 */
package app.db.proxy;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.quavolio.ebook.fourth.db.data.User;

import app.util.UtilsKt;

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
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Managed form of User: each realmGet$/realmSet$ pair goes to the row held in proxyState instead
 * of to Java fields, so a UserProxy is usable only once its context has been injected and only
 * while its Realm is valid for the calling thread.
 */
public class UserProxy extends User
    implements RealmObjectProxy, UserProxyInterface {

    /**
     * Maps each of the 17 persisted User properties to its column index in the open schema. The
     * indexes are looked up once and then reused by every getter, setter, copy and insert, so they
     * must come from the same schema as the table the row belongs to.
     */
    public static final class UserColumnInfo extends ColumnInfo {
        /**
         * Each ...Index field holds the key returned by addColumnDetails for the property with the
         * same stem; a value means something only for the schema it was read from.
         */
        public long userIdIndex;
        public long userNoIndex;
        public long storeIdIndex;
        public long auth_TokenIndex;
        public long user_NmIndex;
        public long user_Lvl_CodeIndex;
        public long user_Lvl_NmIndex;
        public long user_SexIndex;
        public long user_AgeIndex;
        public long user_Age_GroupIndex;
        public long user_Addr_CodeIndex;
        public long user_Addr_NmIndex;
        public long last_Ord_DtsIndex;
        public long goods_NmIndex;
        public long bookClub_Str_DtsIndex;
        public long bookClub_End_DtsIndex;
        public long use_YnIndex;
        /**
         * Highest column index of the User object schema; copy hands it to OsObjectBuilder as the
         * upper bound of the column indexes it will receive.
         */
        public long maxColumnIndexValue;

        /**
         * Reads the live schema for the class "User" and records where each property lives. The 17
         * passed up is the number of columns to track and matches the 17 addColumnDetails calls,
         * so adding a persisted field means raising this count too.
         */
        public UserColumnInfo(OsSchemaInfo schemaInfo) {
            super(17);
            // The lookup uses the literal "User", the same name createExpectedObjectSchemaInfo and
            // getSimpleClassName use; renaming it in one place only would break the match.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("User");
            // The Java field name and the internal column name are the same string, so each stored
            // column carries the field's own name.
            this.userIdIndex = this.addColumnDetails("userId", "userId", objectSchemaInfo);
            this.userNoIndex = this.addColumnDetails("userNo", "userNo", objectSchemaInfo);
            this.storeIdIndex = this.addColumnDetails("storeId", "storeId", objectSchemaInfo);
            this.auth_TokenIndex = this.addColumnDetails("auth_Token", "auth_Token", objectSchemaInfo);
            this.user_NmIndex = this.addColumnDetails("user_Nm", "user_Nm", objectSchemaInfo);
            this.user_Lvl_CodeIndex = this.addColumnDetails("user_Lvl_Code", "user_Lvl_Code", objectSchemaInfo);
            this.user_Lvl_NmIndex = this.addColumnDetails("user_Lvl_Nm", "user_Lvl_Nm", objectSchemaInfo);
            this.user_SexIndex = this.addColumnDetails("user_Sex", "user_Sex", objectSchemaInfo);
            this.user_AgeIndex = this.addColumnDetails("user_Age", "user_Age", objectSchemaInfo);
            this.user_Age_GroupIndex = this.addColumnDetails("user_Age_Group", "user_Age_Group", objectSchemaInfo);
            this.user_Addr_CodeIndex = this.addColumnDetails("user_Addr_Code", "user_Addr_Code", objectSchemaInfo);
            this.user_Addr_NmIndex = this.addColumnDetails("user_Addr_Nm", "user_Addr_Nm", objectSchemaInfo);
            this.last_Ord_DtsIndex = this.addColumnDetails("last_Ord_Dts", "last_Ord_Dts", objectSchemaInfo);
            this.goods_NmIndex = this.addColumnDetails("goods_Nm", "goods_Nm", objectSchemaInfo);
            this.bookClub_Str_DtsIndex = this.addColumnDetails("bookClub_Str_Dts", "bookClub_Str_Dts", objectSchemaInfo);
            this.bookClub_End_DtsIndex = this.addColumnDetails("bookClub_End_Dts", "bookClub_End_Dts", objectSchemaInfo);
            this.use_YnIndex = this.addColumnDetails("use_Yn", "use_Yn", objectSchemaInfo);
            // Taken from the object schema itself rather than counted from the calls above.
            this.maxColumnIndexValue = objectSchemaInfo.getMaxColumnIndex();
        }

        /**
         * Used by copy(boolean): the base class records the mutability flag, then copy(src, this)
         * brings over every index so the new instance answers the same lookups.
         */
        public UserColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            this.copy(src, this);
        }

        /**
         * Returns a separate UserColumnInfo holding the same indexes; mutable is only passed
         * through to the base class.
         */
        public final ColumnInfo copy(boolean mutable) {
            return new UserColumnInfo(this, mutable);
        }

        /**
         * Overwrites every index field of rawDst, maxColumnIndexValue included, with those of
         * rawSrc. Both arguments must really be UserColumnInfo instances, or the casts below throw
         * ClassCastException.
         */
        public final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            UserColumnInfo src = (UserColumnInfo)rawSrc;
            UserColumnInfo dst = (UserColumnInfo)rawDst;
            dst.userIdIndex = src.userIdIndex;
            dst.userNoIndex = src.userNoIndex;
            dst.storeIdIndex = src.storeIdIndex;
            dst.auth_TokenIndex = src.auth_TokenIndex;
            dst.user_NmIndex = src.user_NmIndex;
            dst.user_Lvl_CodeIndex = src.user_Lvl_CodeIndex;
            dst.user_Lvl_NmIndex = src.user_Lvl_NmIndex;
            dst.user_SexIndex = src.user_SexIndex;
            dst.user_AgeIndex = src.user_AgeIndex;
            dst.user_Age_GroupIndex = src.user_Age_GroupIndex;
            dst.user_Addr_CodeIndex = src.user_Addr_CodeIndex;
            dst.user_Addr_NmIndex = src.user_Addr_NmIndex;
            dst.last_Ord_DtsIndex = src.last_Ord_DtsIndex;
            dst.goods_NmIndex = src.goods_NmIndex;
            dst.bookClub_Str_DtsIndex = src.bookClub_Str_DtsIndex;
            dst.bookClub_End_DtsIndex = src.bookClub_End_DtsIndex;
            dst.use_YnIndex = src.use_YnIndex;
            dst.maxColumnIndexValue = src.maxColumnIndexValue;
        }
    }

    /**
     * Built once when the class loads and shared by every caller of getExpectedObjectSchemaInfo.
     */
    public static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    /**
     * Column indexes for this proxy's schema; null until realm$injectObjectContext runs, and every
     * accessor dereferences it.
     */
    public UserColumnInfo columnInfo;
    /**
     * Holds the Realm, row, default-value flag and excluded fields for this object; a null value
     * is also how realm$injectObjectContext tells that injection has not happened yet.
     */
    public ProxyState<User> proxyState;

    /**
     * Marks the proxy state as finished constructing; from then on the setters skip their
     * default-value branch and take the checked path.
     */
    public UserProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * On the first call, copies the thread's object context into this proxy: the column info, a
     * new ProxyState bound to this object, and the Realm, row, default-value flag and excluded
     * fields the context carries. Any later call returns at once, so the state set the first time
     * stays.
     */
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }

        // objectContext is a per-thread holder that newProxyInstance sets just before construction
        // and clears just after, so this read finds the intended row only inside that window.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // Cast because the context keeps column info as the base type; a context prepared for
        // another model class would fail here with ClassCastException.
        this.columnInfo = (UserColumnInfo)context.getColumnInfo();
        this.proxyState = new ProxyState<User>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Gives the static helpers below access to the state, which they use to ask which Realm and
     * row an object belongs to.
     */
    public ProxyState<?> realmGet$proxyState() {
        return this.proxyState;
    }

    /**
     * String getters read straight from the native row at the column resolved in columnInfo.
     * checkIfValid runs first, so a closed Realm or a call from the wrong thread raises an error
     * before the row is touched. Every String getter below repeats these two steps.
     */
    public String realmGet$userId() {
        this.proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getString(this.columnInfo.userIdIndex);
    }

    /**
     * Setters have two paths. While the object is still being built, they write only if the
     * context accepts default values, and then through the row's table using the row index; once
     * it is built, they check the Realm and write through the row itself. Null is rejected on both
     * paths because the column is declared required.
     */
    public void realmSet$userId(String value) {
        // True until setConstructionFinished is called on this state.
        if (this.proxyState.isUnderConstruction()) {
            // When default values are not accepted, a value assigned during construction is
            // dropped without error, so it cannot overwrite what the row already holds.
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = this.proxyState.getRow$realm();
            // Checked before writing because createExpectedObjectSchemaInfo declares this column
            // required.
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'userId' to null.");
            } else {
                // The trailing true marks this as a default-value write, the only kind this branch
                // makes.
                row.getTable().setString(this.columnInfo.userIdIndex, row.getIndex(), value, true);
            }
        } else {
            // A built object may be read or written only while its Realm is valid for this thread;
            // this check runs before both the null test and the write.
            this.proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'userId' to null.");
            }
            this.proxyState.getRow$realm().setString(this.columnInfo.userIdIndex, value);
        }
    }

    /**
     * Integer columns hold 64-bit values, and the getter narrows them to int by keeping the low 32
     * bits: a stored 4294967297 (2^32 + 1) would come back as 1. Values written through this class
     * start as int, so they round-trip unchanged.
     */
    public int realmGet$userNo() {
        this.proxyState.getRealm$realm().checkIfValid();
        return (int)this.proxyState.getRow$realm().getLong(this.columnInfo.userNoIndex);
    }

    /**
     * Same two-path scheme as the String setters but with no null check, since an int cannot be
     * null; the value is widened to long, so -5 is stored as -5.
     */
    public void realmSet$userNo(int value) {
        if (this.proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = this.proxyState.getRow$realm();
            row.getTable().setLong(this.columnInfo.userNoIndex, row.getIndex(), (long)value, true);
        } else {
            this.proxyState.getRealm$realm().checkIfValid();
            this.proxyState.getRow$realm().setLong(this.columnInfo.userNoIndex, (long)value);
        }
    }

    /**
     * storeId follows the userId pattern: validity check first, then a plain string read with no
     * conversion.
     */
    public String realmGet$storeId() {
        this.proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getString(this.columnInfo.storeIdIndex);
    }

    /**
     * storeId rejects null on both paths, matching its required column; an empty string is
     * accepted like any other value.
     */
    public void realmSet$storeId(String value) {
        if (this.proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = this.proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'storeId' to null.");
            } else {
                row.getTable().setString(this.columnInfo.storeIdIndex, row.getIndex(), value, true);
            }
        } else {
            this.proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'storeId' to null.");
            }
            this.proxyState.getRow$realm().setString(this.columnInfo.storeIdIndex, value);
        }
    }

    /**
     * auth_Token is read like the other string columns, returned exactly as stored.
     */
    public String realmGet$auth_Token() {
        this.proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getString(this.columnInfo.auth_TokenIndex);
    }

    /**
     * Nothing here changes the token: whatever string the caller passes is what the column holds.
     */
    public void realmSet$auth_Token(String value) {
        if (this.proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = this.proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'auth_Token' to null.");
            } else {
                row.getTable().setString(this.columnInfo.auth_TokenIndex, row.getIndex(), value, true);
            }
        } else {
            this.proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'auth_Token' to null.");
            }
            this.proxyState.getRow$realm().setString(this.columnInfo.auth_TokenIndex, value);
        }
    }

    /**
     * user_Nm, user_Lvl_Code, user_Lvl_Nm and user_Sex below are independent string columns; no
     * getter derives one from another.
     */
    public String realmGet$user_Nm() {
        this.proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getString(this.columnInfo.user_NmIndex);
    }

    public void realmSet$user_Nm(String value) {
        if (this.proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = this.proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'user_Nm' to null.");
            } else {
                row.getTable().setString(this.columnInfo.user_NmIndex, row.getIndex(), value, true);
            }
        } else {
            this.proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'user_Nm' to null.");
            }
            this.proxyState.getRow$realm().setString(this.columnInfo.user_NmIndex, value);
        }
    }

    public String realmGet$user_Lvl_Code() {
        this.proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getString(this.columnInfo.user_Lvl_CodeIndex);
    }

    /**
     * user_Lvl_Code and user_Lvl_Nm are stored separately, so setting one leaves the other
     * unchanged.
     */
    public void realmSet$user_Lvl_Code(String value) {
        if (this.proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = this.proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'user_Lvl_Code' to null.");
            } else {
                row.getTable().setString(this.columnInfo.user_Lvl_CodeIndex, row.getIndex(), value, true);
            }
        } else {
            this.proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'user_Lvl_Code' to null.");
            }
            this.proxyState.getRow$realm().setString(this.columnInfo.user_Lvl_CodeIndex, value);
        }
    }

    public String realmGet$user_Lvl_Nm() {
        this.proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getString(this.columnInfo.user_Lvl_NmIndex);
    }

    public void realmSet$user_Lvl_Nm(String value) {
        if (this.proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = this.proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'user_Lvl_Nm' to null.");
            } else {
                row.getTable().setString(this.columnInfo.user_Lvl_NmIndex, row.getIndex(), value, true);
            }
        } else {
            this.proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'user_Lvl_Nm' to null.");
            }
            this.proxyState.getRow$realm().setString(this.columnInfo.user_Lvl_NmIndex, value);
        }
    }

    public String realmGet$user_Sex() {
        this.proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getString(this.columnInfo.user_SexIndex);
    }

    public void realmSet$user_Sex(String value) {
        if (this.proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = this.proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'user_Sex' to null.");
            } else {
                row.getTable().setString(this.columnInfo.user_SexIndex, row.getIndex(), value, true);
            }
        } else {
            this.proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'user_Sex' to null.");
            }
            this.proxyState.getRow$realm().setString(this.columnInfo.user_SexIndex, value);
        }
    }

    /**
     * user_Age is narrowed from long to int in the same way as userNo.
     */
    public int realmGet$user_Age() {
        this.proxyState.getRealm$realm().checkIfValid();
        return (int)this.proxyState.getRow$realm().getLong(this.columnInfo.user_AgeIndex);
    }

    /**
     * No range check is applied, so a negative age or any other int is stored as given.
     */
    public void realmSet$user_Age(int value) {
        if (this.proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = this.proxyState.getRow$realm();
            row.getTable().setLong(this.columnInfo.user_AgeIndex, row.getIndex(), (long)value, true);
        } else {
            this.proxyState.getRealm$realm().checkIfValid();
            this.proxyState.getRow$realm().setLong(this.columnInfo.user_AgeIndex, (long)value);
        }
    }

    /**
     * Nothing in this class derives user_Age_Group from user_Age; each is stored and read on its
     * own.
     */
    public int realmGet$user_Age_Group() {
        this.proxyState.getRealm$realm().checkIfValid();
        return (int)this.proxyState.getRow$realm().getLong(this.columnInfo.user_Age_GroupIndex);
    }

    /**
     * Written independently of user_Age; changing one leaves the other untouched.
     */
    public void realmSet$user_Age_Group(int value) {
        if (this.proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = this.proxyState.getRow$realm();
            row.getTable().setLong(this.columnInfo.user_Age_GroupIndex, row.getIndex(), (long)value, true);
        } else {
            this.proxyState.getRealm$realm().checkIfValid();
            this.proxyState.getRow$realm().setLong(this.columnInfo.user_Age_GroupIndex, (long)value);
        }
    }

    /**
     * user_Addr_Code and user_Addr_Nm are two separate required string columns.
     */
    public String realmGet$user_Addr_Code() {
        this.proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getString(this.columnInfo.user_Addr_CodeIndex);
    }

    public void realmSet$user_Addr_Code(String value) {
        if (this.proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = this.proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'user_Addr_Code' to null.");
            } else {
                row.getTable().setString(this.columnInfo.user_Addr_CodeIndex, row.getIndex(), value, true);
            }
        } else {
            this.proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'user_Addr_Code' to null.");
            }
            this.proxyState.getRow$realm().setString(this.columnInfo.user_Addr_CodeIndex, value);
        }
    }

    public String realmGet$user_Addr_Nm() {
        this.proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getString(this.columnInfo.user_Addr_NmIndex);
    }

    public void realmSet$user_Addr_Nm(String value) {
        if (this.proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = this.proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'user_Addr_Nm' to null.");
            } else {
                row.getTable().setString(this.columnInfo.user_Addr_NmIndex, row.getIndex(), value, true);
            }
        } else {
            this.proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'user_Addr_Nm' to null.");
            }
            this.proxyState.getRow$realm().setString(this.columnInfo.user_Addr_NmIndex, value);
        }
    }

    /**
     * last_Ord_Dts is kept as text and nothing here parses it, so any string the caller stores
     * comes back unchanged.
     */
    public String realmGet$last_Ord_Dts() {
        this.proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getString(this.columnInfo.last_Ord_DtsIndex);
    }

    public void realmSet$last_Ord_Dts(String value) {
        if (this.proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = this.proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'last_Ord_Dts' to null.");
            } else {
                row.getTable().setString(this.columnInfo.last_Ord_DtsIndex, row.getIndex(), value, true);
            }
        } else {
            this.proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'last_Ord_Dts' to null.");
            }
            this.proxyState.getRow$realm().setString(this.columnInfo.last_Ord_DtsIndex, value);
        }
    }

    public String realmGet$goods_Nm() {
        this.proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getString(this.columnInfo.goods_NmIndex);
    }

    public void realmSet$goods_Nm(String value) {
        if (this.proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = this.proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'goods_Nm' to null.");
            } else {
                row.getTable().setString(this.columnInfo.goods_NmIndex, row.getIndex(), value, true);
            }
        } else {
            this.proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'goods_Nm' to null.");
            }
            this.proxyState.getRow$realm().setString(this.columnInfo.goods_NmIndex, value);
        }
    }

    public String realmGet$bookClub_Str_Dts() {
        this.proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getString(this.columnInfo.bookClub_Str_DtsIndex);
    }

    /**
     * bookClub_Str_Dts and bookClub_End_Dts are separate text columns; no order between the two
     * values is checked.
     */
    public void realmSet$bookClub_Str_Dts(String value) {
        if (this.proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = this.proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'bookClub_Str_Dts' to null.");
            } else {
                row.getTable().setString(this.columnInfo.bookClub_Str_DtsIndex, row.getIndex(), value, true);
            }
        } else {
            this.proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'bookClub_Str_Dts' to null.");
            }
            this.proxyState.getRow$realm().setString(this.columnInfo.bookClub_Str_DtsIndex, value);
        }
    }

    public String realmGet$bookClub_End_Dts() {
        this.proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getString(this.columnInfo.bookClub_End_DtsIndex);
    }

    public void realmSet$bookClub_End_Dts(String value) {
        if (this.proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = this.proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'bookClub_End_Dts' to null.");
            } else {
                row.getTable().setString(this.columnInfo.bookClub_End_DtsIndex, row.getIndex(), value, true);
            }
        } else {
            this.proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'bookClub_End_Dts' to null.");
            }
            this.proxyState.getRow$realm().setString(this.columnInfo.bookClub_End_DtsIndex, value);
        }
    }

    /**
     * use_Yn is an ordinary string column; nothing here limits it to particular values.
     */
    public String realmGet$use_Yn() {
        this.proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getString(this.columnInfo.use_YnIndex);
    }

    public void realmSet$use_Yn(String value) {
        if (this.proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = this.proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'use_Yn' to null.");
            } else {
                row.getTable().setString(this.columnInfo.use_YnIndex, row.getIndex(), value, true);
            }
        } else {
            this.proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'use_Yn' to null.");
            }
            this.proxyState.getRow$realm().setString(this.columnInfo.use_YnIndex, value);
        }
    }

    /**
     * Describes the table this class expects: 17 persisted properties and no computed ones. Each
     * property passes false for primary key and for indexed and true for required, which matches
     * every String setter rejecting null. With no primary key, copy and the insert methods locate
     * nothing by key and simply add rows.
     */
    public static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("User", 17, 0);
        builder.addPersistedProperty("userId", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("userNo", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("storeId", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("auth_Token", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("user_Nm", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("user_Lvl_Code", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("user_Lvl_Nm", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("user_Sex", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("user_Age", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("user_Age_Group", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("user_Addr_Code", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("user_Addr_Nm", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("last_Ord_Dts", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("goods_Nm", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("bookClub_Str_Dts", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("bookClub_End_Dts", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("use_Yn", RealmFieldType.STRING, false, false, true);
        // The result is what getExpectedObjectSchemaInfo hands out through the static field.
        return builder.build();
    }

    /**
     * Returns the instance built at class load, so every call yields the same object.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Resolves column indexes against the given schema; indexes from one schema are not reused for
     * another, so this runs once per schema.
     */
    public static UserColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new UserColumnInfo(schemaInfo);
    }

    /**
     * Table class name, the same literal used by the schema builder and the column lookup.
     */
    public static String getSimpleClassName() {
        return "User";
    }

    /**
     * Creates a new managed User and copies every key present in json onto it through the proxy
     * setters. An absent key leaves the column as created. A null for a String key is passed to
     * the setter, and a null for an int key throws IllegalArgumentException here, before any
     * setter runs. Keys are handled in fixed order, so an exception on a later key stops after the
     * earlier ones were already written.
     */
    public static User createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        // The object is created before any key is read; the fields are then written one at a time
        // onto this new object.
        User obj = realm.createObjectInternal(User.class, true, Collections.<String>emptyList());
        // has() decides whether the field is touched at all; isNull() then separates an explicit
        // JSON null from a real value.
        if (json.has("userId")) {
            if (json.isNull("userId")) {
                ((UserProxyInterface) obj).realmSet$userId(null);
            } else {
                ((UserProxyInterface) obj).realmSet$userId(json.getString("userId"));
            }
        }
        // An int column has no null form, so an explicit null for userNo is refused here instead
        // of being handed on.
        if (json.has("userNo")) {
            if (json.isNull("userNo")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'userNo' to null.");
            } else {
                ((UserProxyInterface) obj).realmSet$userNo((int) json.getInt("userNo"));
            }
        }
        if (json.has("storeId")) {
            if (json.isNull("storeId")) {
                ((UserProxyInterface) obj).realmSet$storeId(null);
            } else {
                ((UserProxyInterface) obj).realmSet$storeId(json.getString("storeId"));
            }
        }
        if (json.has("auth_Token")) {
            if (json.isNull("auth_Token")) {
                ((UserProxyInterface) obj).realmSet$auth_Token(null);
            } else {
                ((UserProxyInterface) obj).realmSet$auth_Token(json.getString("auth_Token"));
            }
        }
        if (json.has("user_Nm")) {
            if (json.isNull("user_Nm")) {
                ((UserProxyInterface) obj).realmSet$user_Nm(null);
            } else {
                ((UserProxyInterface) obj).realmSet$user_Nm(json.getString("user_Nm"));
            }
        }
        if (json.has("user_Lvl_Code")) {
            if (json.isNull("user_Lvl_Code")) {
                ((UserProxyInterface) obj).realmSet$user_Lvl_Code(null);
            } else {
                ((UserProxyInterface) obj).realmSet$user_Lvl_Code(json.getString("user_Lvl_Code"));
            }
        }
        if (json.has("user_Lvl_Nm")) {
            if (json.isNull("user_Lvl_Nm")) {
                ((UserProxyInterface) obj).realmSet$user_Lvl_Nm(null);
            } else {
                ((UserProxyInterface) obj).realmSet$user_Lvl_Nm(json.getString("user_Lvl_Nm"));
            }
        }
        if (json.has("user_Sex")) {
            if (json.isNull("user_Sex")) {
                ((UserProxyInterface) obj).realmSet$user_Sex(null);
            } else {
                ((UserProxyInterface) obj).realmSet$user_Sex(json.getString("user_Sex"));
            }
        }
        // user_Age follows the userNo rule: present and null throws, present with a value is
        // stored, absent is skipped.
        if (json.has("user_Age")) {
            if (json.isNull("user_Age")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'user_Age' to null.");
            } else {
                ((UserProxyInterface) obj).realmSet$user_Age((int) json.getInt("user_Age"));
            }
        }
        // user_Age_Group uses the same rule as user_Age and userNo.
        if (json.has("user_Age_Group")) {
            if (json.isNull("user_Age_Group")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'user_Age_Group' to null.");
            } else {
                ((UserProxyInterface) obj).realmSet$user_Age_Group((int) json.getInt("user_Age_Group"));
            }
        }
        if (json.has("user_Addr_Code")) {
            if (json.isNull("user_Addr_Code")) {
                ((UserProxyInterface) obj).realmSet$user_Addr_Code(null);
            } else {
                ((UserProxyInterface) obj).realmSet$user_Addr_Code(json.getString("user_Addr_Code"));
            }
        }
        if (json.has("user_Addr_Nm")) {
            if (json.isNull("user_Addr_Nm")) {
                ((UserProxyInterface) obj).realmSet$user_Addr_Nm(null);
            } else {
                ((UserProxyInterface) obj).realmSet$user_Addr_Nm(json.getString("user_Addr_Nm"));
            }
        }
        if (json.has("last_Ord_Dts")) {
            if (json.isNull("last_Ord_Dts")) {
                ((UserProxyInterface) obj).realmSet$last_Ord_Dts(null);
            } else {
                ((UserProxyInterface) obj).realmSet$last_Ord_Dts(json.getString("last_Ord_Dts"));
            }
        }
        if (json.has("goods_Nm")) {
            if (json.isNull("goods_Nm")) {
                ((UserProxyInterface) obj).realmSet$goods_Nm(null);
            } else {
                ((UserProxyInterface) obj).realmSet$goods_Nm(json.getString("goods_Nm"));
            }
        }
        if (json.has("bookClub_Str_Dts")) {
            if (json.isNull("bookClub_Str_Dts")) {
                ((UserProxyInterface) obj).realmSet$bookClub_Str_Dts(null);
            } else {
                ((UserProxyInterface) obj).realmSet$bookClub_Str_Dts(json.getString("bookClub_Str_Dts"));
            }
        }
        if (json.has("bookClub_End_Dts")) {
            if (json.isNull("bookClub_End_Dts")) {
                ((UserProxyInterface) obj).realmSet$bookClub_End_Dts(null);
            } else {
                ((UserProxyInterface) obj).realmSet$bookClub_End_Dts(json.getString("bookClub_End_Dts"));
            }
        }
        // Last key examined; keys in json other than these 17 are ignored, since only named keys
        // are looked up.
        if (json.has("use_Yn")) {
            if (json.isNull("use_Yn")) {
                ((UserProxyInterface) obj).realmSet$use_Yn(null);
            } else {
                ((UserProxyInterface) obj).realmSet$use_Yn(json.getString("use_Yn"));
            }
        }
        // Returns the object created at the start, now holding every value json supplied.
        return obj;
    }

    /**
     * Streams one JSON object into a plain User and copies it into the Realm in a single step at
     * the end. The realm argument is not used until copyToRealm, after the closing brace has been
     * read, so a parse error thrown inside the loop happens before that call.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static User createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        User obj = new User();
        // beginObject requires the reader to be at the start of an object; JsonReader throws on
        // any other token.
        reader.beginObject();
        while (reader.hasNext()) {
            // Each name is compared against the 17 known keys in turn, and the first match decides
            // how its value is consumed.
            String name = reader.nextName();
            if (name.equals("userId")) {
                // A JSON null still has to be consumed with skipValue; otherwise the next nextName
                // would meet the null instead of a name.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((UserProxyInterface) obj).realmSet$userId(null);
                } else {
                    ((UserProxyInterface) obj).realmSet$userId(reader.nextString());
                }
            } else if (name.equals("userNo")) {
                if (reader.peek() == JsonToken.NULL) {
                    // For an int field a null is an error: the helper receives the reader and the
                    // message, and the exception it returns is thrown, ending the parse.
                    throw UtilsKt.skipAndCreateException(reader,"Trying to set non-nullable field 'userNo' to null.");
                } else {
                    ((UserProxyInterface) obj).realmSet$userNo((int) reader.nextInt());
                }
            } else if (name.equals("storeId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((UserProxyInterface) obj).realmSet$storeId(null);
                } else {
                    ((UserProxyInterface) obj).realmSet$storeId(reader.nextString());
                }
            } else if (name.equals("auth_Token")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((UserProxyInterface) obj).realmSet$auth_Token(null);
                } else {
                    ((UserProxyInterface) obj).realmSet$auth_Token(reader.nextString());
                }
            } else if (name.equals("user_Nm")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((UserProxyInterface) obj).realmSet$user_Nm(null);
                } else {
                    ((UserProxyInterface) obj).realmSet$user_Nm(reader.nextString());
                }
            } else if (name.equals("user_Lvl_Code")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((UserProxyInterface) obj).realmSet$user_Lvl_Code(null);
                } else {
                    ((UserProxyInterface) obj).realmSet$user_Lvl_Code(reader.nextString());
                }
            } else if (name.equals("user_Lvl_Nm")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((UserProxyInterface) obj).realmSet$user_Lvl_Nm(null);
                } else {
                    ((UserProxyInterface) obj).realmSet$user_Lvl_Nm(reader.nextString());
                }
            } else if (name.equals("user_Sex")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((UserProxyInterface) obj).realmSet$user_Sex(null);
                } else {
                    ((UserProxyInterface) obj).realmSet$user_Sex(reader.nextString());
                }
            } else if (name.equals("user_Age")) {
                if (reader.peek() == JsonToken.NULL) {
                    // Same handling as userNo: a null age ends the parse with an exception.
                    throw UtilsKt.skipAndCreateException(reader, "Trying to set non-nullable field 'user_Age' to null.");
                } else {
                    ((UserProxyInterface) obj).realmSet$user_Age((int) reader.nextInt());
                }
            } else if (name.equals("user_Age_Group")) {
                if (reader.peek() == JsonToken.NULL) {
                    throw UtilsKt.skipAndCreateException(reader, "Trying to set non-nullable field 'user_Age_Group' to null.");
                } else {
                    ((UserProxyInterface) obj).realmSet$user_Age_Group((int) reader.nextInt());
                }
            } else if (name.equals("user_Addr_Code")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((UserProxyInterface) obj).realmSet$user_Addr_Code(null);
                } else {
                    ((UserProxyInterface) obj).realmSet$user_Addr_Code(reader.nextString());
                }
            } else if (name.equals("user_Addr_Nm")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((UserProxyInterface) obj).realmSet$user_Addr_Nm(null);
                } else {
                    ((UserProxyInterface) obj).realmSet$user_Addr_Nm(reader.nextString());
                }
            } else if (name.equals("last_Ord_Dts")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((UserProxyInterface) obj).realmSet$last_Ord_Dts(null);
                } else {
                    ((UserProxyInterface) obj).realmSet$last_Ord_Dts(reader.nextString());
                }
            } else if (name.equals("goods_Nm")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((UserProxyInterface) obj).realmSet$goods_Nm(null);
                } else {
                    ((UserProxyInterface) obj).realmSet$goods_Nm(reader.nextString());
                }
            } else if (name.equals("bookClub_Str_Dts")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((UserProxyInterface) obj).realmSet$bookClub_Str_Dts(null);
                } else {
                    ((UserProxyInterface) obj).realmSet$bookClub_Str_Dts(reader.nextString());
                }
            } else if (name.equals("bookClub_End_Dts")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((UserProxyInterface) obj).realmSet$bookClub_End_Dts(null);
                } else {
                    ((UserProxyInterface) obj).realmSet$bookClub_End_Dts(reader.nextString());
                }
            } else if (name.equals("use_Yn")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((UserProxyInterface) obj).realmSet$use_Yn(null);
                } else {
                    ((UserProxyInterface) obj).realmSet$use_Yn(reader.nextString());
                }
            } else {
                // An unknown key has its whole value skipped, nested objects and arrays included,
                // so extra fields in the input do not break the loop.
                reader.skipValue();
            }
        }
        // Consumes the closing brace, leaving the reader positioned just after this object.
        reader.endObject();
        // Returns the managed copy made by copyToRealm, not obj itself, so callers get an object
        // bound to the Realm.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns object itself when it is a proxy already managed by a Realm at the same path on this
     * thread, a copy made earlier when cache has one, and otherwise a new managed copy from copy.
     */
    public static User copyOrUpdate(Realm realm, UserColumnInfo columnInfo, User object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy)object;
            // An unmanaged User has no Realm in its state, so only managed proxies go through the
            // thread and path checks.
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
                // Managed objects are tied to their Realm's thread; copying one from another
                // thread is refused with IllegalArgumentException.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }

                // The same file path means the object already lives in this Realm, so no copy is
                // made and the caller gets the identical instance back.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }

        BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // cache maps source objects to the copies already made during this operation, so an object
        // reached twice yields a single managed row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (User)cachedRealmObject;
        } else {
            return copy(realm, columnInfo, object, update, cache, flags);
        }
    }

    /**
     * Builds one new row from newObject's 17 values in a single OsObjectBuilder pass and wraps it
     * in a fresh proxy. If cache already has a copy for newObject, that copy is returned and no
     * row is added.
     */
    public static User copy(Realm realm, UserColumnInfo columnInfo, User newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (User)cachedRealmObject;
        } else {
            Table table = realm.getTable(User.class);
            // The builder collects values by column index and writes them when createNewObject
            // runs, so the row is created only after all 17 values are in.
            OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);
            builder.addString(columnInfo.userIdIndex, newObject.realmGet$userId());
            // int getters cannot yield null, so the three integer columns always receive a value
            // here.
            builder.addInteger(columnInfo.userNoIndex, newObject.realmGet$userNo());
            builder.addString(columnInfo.storeIdIndex, newObject.realmGet$storeId());
            builder.addString(columnInfo.auth_TokenIndex, newObject.realmGet$auth_Token());
            builder.addString(columnInfo.user_NmIndex, newObject.realmGet$user_Nm());
            builder.addString(columnInfo.user_Lvl_CodeIndex, newObject.realmGet$user_Lvl_Code());
            builder.addString(columnInfo.user_Lvl_NmIndex, newObject.realmGet$user_Lvl_Nm());
            builder.addString(columnInfo.user_SexIndex, newObject.realmGet$user_Sex());
            builder.addInteger(columnInfo.user_AgeIndex, newObject.realmGet$user_Age());
            builder.addInteger(columnInfo.user_Age_GroupIndex, newObject.realmGet$user_Age_Group());
            builder.addString(columnInfo.user_Addr_CodeIndex, newObject.realmGet$user_Addr_Code());
            builder.addString(columnInfo.user_Addr_NmIndex, newObject.realmGet$user_Addr_Nm());
            builder.addString(columnInfo.last_Ord_DtsIndex, newObject.realmGet$last_Ord_Dts());
            builder.addString(columnInfo.goods_NmIndex, newObject.realmGet$goods_Nm());
            builder.addString(columnInfo.bookClub_Str_DtsIndex, newObject.realmGet$bookClub_Str_Dts());
            builder.addString(columnInfo.bookClub_End_DtsIndex, newObject.realmGet$bookClub_End_Dts());
            builder.addString(columnInfo.use_YnIndex, newObject.realmGet$use_Yn());
            // The row is created here, carrying every value collected above.
            Row row = builder.createNewObject();
            // Wraps the new row through the thread context so the returned object reads and writes
            // that row.
            UserProxy managedCopy = newProxyInstance(realm, row);
            // Recorded after creation, so a later lookup for the same source returns this proxy
            // instead of adding a second row.
            cache.put(newObject, managedCopy);
            return managedCopy;
        }
    }

    /**
     * Writes one User as a new row through direct native calls and returns its row index; an
     * object already managed by a Realm at this path just returns its existing index. The index
     * goes into cache before any field is written. A null String field is skipped, leaving that
     * column as the new row has it, while the three int fields are written every time.
     */
    public static long insert(Realm realm, User object, Map<RealmModel, Long> cache) {
        // Three tests in order: the object is a proxy, its state has a Realm, and that Realm's
        // path equals this one; the second test keeps the third from running on an unbound state.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && UtilsKt.getRealmPath((RealmObjectProxy)object).equals(realm.getPath())) {
            return UtilsKt.getRowIndex((RealmObjectProxy)object);
        } else {
            Table table = realm.getTable(User.class);
            // The native table pointer is fetched once and reused by every field write below.
            long tableNativePtr = table.getNativePtr();
            UserColumnInfo columnInfo = (UserColumnInfo)realm.getSchema().getColumnInfo(User.class);
            // createRow adds an empty row and returns its index; every write after this targets
            // that index.
            long rowIndex = OsObject.createRow(table);
            // Cached before the fields are written, so the map already points at the new row while
            // they are being filled.
            cache.put(object, rowIndex);
            String realmGet$userId = ((UserProxyInterface)object).realmGet$userId();
            // A null string is not written at all, whereas insertOrUpdate writes an explicit null
            // in the same case.
            if (realmGet$userId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.userIdIndex, rowIndex, realmGet$userId, false);
            }

            // Integer columns are written unconditionally; the trailing false on each native call
            // marks it as an ordinary write rather than a default value.
            Table.nativeSetLong(tableNativePtr, columnInfo.userNoIndex, rowIndex, (long)((UserProxyInterface)object).realmGet$userNo(), false);
            String realmGet$storeId = ((UserProxyInterface)object).realmGet$storeId();
            if (realmGet$storeId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.storeIdIndex, rowIndex, realmGet$storeId, false);
            }

            String realmGet$auth_Token = ((UserProxyInterface)object).realmGet$auth_Token();
            if (realmGet$auth_Token != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.auth_TokenIndex, rowIndex, realmGet$auth_Token, false);
            }

            String realmGet$user_Nm = ((UserProxyInterface)object).realmGet$user_Nm();
            if (realmGet$user_Nm != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.user_NmIndex, rowIndex, realmGet$user_Nm, false);
            }

            String realmGet$user_Lvl_Code = ((UserProxyInterface)object).realmGet$user_Lvl_Code();
            if (realmGet$user_Lvl_Code != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.user_Lvl_CodeIndex, rowIndex, realmGet$user_Lvl_Code, false);
            }

            String realmGet$user_Lvl_Nm = ((UserProxyInterface)object).realmGet$user_Lvl_Nm();
            if (realmGet$user_Lvl_Nm != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.user_Lvl_NmIndex, rowIndex, realmGet$user_Lvl_Nm, false);
            }

            String realmGet$user_Sex = ((UserProxyInterface)object).realmGet$user_Sex();
            if (realmGet$user_Sex != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.user_SexIndex, rowIndex, realmGet$user_Sex, false);
            }

            Table.nativeSetLong(tableNativePtr, columnInfo.user_AgeIndex, rowIndex, (long)((UserProxyInterface)object).realmGet$user_Age(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.user_Age_GroupIndex, rowIndex, (long)((UserProxyInterface)object).realmGet$user_Age_Group(), false);
            String realmGet$user_Addr_Code = ((UserProxyInterface)object).realmGet$user_Addr_Code();
            if (realmGet$user_Addr_Code != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.user_Addr_CodeIndex, rowIndex, realmGet$user_Addr_Code, false);
            }

            String realmGet$user_Addr_Nm = ((UserProxyInterface)object).realmGet$user_Addr_Nm();
            if (realmGet$user_Addr_Nm != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.user_Addr_NmIndex, rowIndex, realmGet$user_Addr_Nm, false);
            }

            String realmGet$last_Ord_Dts = ((UserProxyInterface)object).realmGet$last_Ord_Dts();
            if (realmGet$last_Ord_Dts != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.last_Ord_DtsIndex, rowIndex, realmGet$last_Ord_Dts, false);
            }

            String realmGet$goods_Nm = ((UserProxyInterface)object).realmGet$goods_Nm();
            if (realmGet$goods_Nm != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.goods_NmIndex, rowIndex, realmGet$goods_Nm, false);
            }

            String realmGet$bookClub_Str_Dts = ((UserProxyInterface)object).realmGet$bookClub_Str_Dts();
            if (realmGet$bookClub_Str_Dts != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.bookClub_Str_DtsIndex, rowIndex, realmGet$bookClub_Str_Dts, false);
            }

            String realmGet$bookClub_End_Dts = ((UserProxyInterface)object).realmGet$bookClub_End_Dts();
            if (realmGet$bookClub_End_Dts != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.bookClub_End_DtsIndex, rowIndex, realmGet$bookClub_End_Dts, false);
            }

            String realmGet$use_Yn = ((UserProxyInterface)object).realmGet$use_Yn();
            if (realmGet$use_Yn != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.use_YnIndex, rowIndex, realmGet$use_Yn, false);
            }

            // Returns the index created by createRow, the same value stored in cache.
            return rowIndex;
        }
    }

    /**
     * Batch form of insert: the table, pointer and column info are resolved once, then each object
     * is handled as in the single version. Objects already in cache are skipped, so a User
     * appearing twice in the iterator gets one row, and a managed object from this Realm is cached
     * under its existing row index without being copied.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(User.class);
        long tableNativePtr = table.getNativePtr();
        UserColumnInfo columnInfo = (UserColumnInfo)realm.getSchema().getColumnInfo(User.class);

        while(objects.hasNext()) {
            // Each element is cast to User, so an iterator carrying another model type fails here
            // with ClassCastException.
            User object = (User)objects.next();
            // Skips repeats within this iterator as well as objects handled by an earlier call
            // that shared the same cache.
            if (!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && UtilsKt.getRealmPath((RealmObjectProxy)object).equals(realm.getPath())) {
                    // A managed object of this Realm maps to its own row, so later references
                    // resolve to it and no row is added.
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                } else {
                    // A new row for each unseen object not managed here; as in the single insert,
                    // its cache entry is made before any field is written.
                    long rowIndex = OsObject.createRow(table);
                    cache.put(object, rowIndex);
                    String realmGet$userId = ((UserProxyInterface)object).realmGet$userId();
                    if (realmGet$userId != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.userIdIndex, rowIndex, realmGet$userId, false);
                    }

                    // As in the single insert, the int columns are written for every new row, null
                    // strings for none.
                    Table.nativeSetLong(tableNativePtr, columnInfo.userNoIndex, rowIndex, (long)((UserProxyInterface)object).realmGet$userNo(), false);
                    String realmGet$storeId = ((UserProxyInterface)object).realmGet$storeId();
                    if (realmGet$storeId != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.storeIdIndex, rowIndex, realmGet$storeId, false);
                    }

                    String realmGet$auth_Token = ((UserProxyInterface)object).realmGet$auth_Token();
                    if (realmGet$auth_Token != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.auth_TokenIndex, rowIndex, realmGet$auth_Token, false);
                    }

                    String realmGet$user_Nm = ((UserProxyInterface)object).realmGet$user_Nm();
                    if (realmGet$user_Nm != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.user_NmIndex, rowIndex, realmGet$user_Nm, false);
                    }

                    String realmGet$user_Lvl_Code = ((UserProxyInterface)object).realmGet$user_Lvl_Code();
                    if (realmGet$user_Lvl_Code != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.user_Lvl_CodeIndex, rowIndex, realmGet$user_Lvl_Code, false);
                    }

                    String realmGet$user_Lvl_Nm = ((UserProxyInterface)object).realmGet$user_Lvl_Nm();
                    if (realmGet$user_Lvl_Nm != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.user_Lvl_NmIndex, rowIndex, realmGet$user_Lvl_Nm, false);
                    }

                    String realmGet$user_Sex = ((UserProxyInterface)object).realmGet$user_Sex();
                    if (realmGet$user_Sex != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.user_SexIndex, rowIndex, realmGet$user_Sex, false);
                    }

                    Table.nativeSetLong(tableNativePtr, columnInfo.user_AgeIndex, rowIndex, (long)((UserProxyInterface)object).realmGet$user_Age(), false);
                    Table.nativeSetLong(tableNativePtr, columnInfo.user_Age_GroupIndex, rowIndex, (long)((UserProxyInterface)object).realmGet$user_Age_Group(), false);
                    String realmGet$user_Addr_Code = ((UserProxyInterface)object).realmGet$user_Addr_Code();
                    if (realmGet$user_Addr_Code != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.user_Addr_CodeIndex, rowIndex, realmGet$user_Addr_Code, false);
                    }

                    String realmGet$user_Addr_Nm = ((UserProxyInterface)object).realmGet$user_Addr_Nm();
                    if (realmGet$user_Addr_Nm != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.user_Addr_NmIndex, rowIndex, realmGet$user_Addr_Nm, false);
                    }

                    String realmGet$last_Ord_Dts = ((UserProxyInterface)object).realmGet$last_Ord_Dts();
                    if (realmGet$last_Ord_Dts != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.last_Ord_DtsIndex, rowIndex, realmGet$last_Ord_Dts, false);
                    }

                    String realmGet$goods_Nm = ((UserProxyInterface)object).realmGet$goods_Nm();
                    if (realmGet$goods_Nm != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.goods_NmIndex, rowIndex, realmGet$goods_Nm, false);
                    }

                    String realmGet$bookClub_Str_Dts = ((UserProxyInterface)object).realmGet$bookClub_Str_Dts();
                    if (realmGet$bookClub_Str_Dts != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.bookClub_Str_DtsIndex, rowIndex, realmGet$bookClub_Str_Dts, false);
                    }

                    String realmGet$bookClub_End_Dts = ((UserProxyInterface)object).realmGet$bookClub_End_Dts();
                    if (realmGet$bookClub_End_Dts != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.bookClub_End_DtsIndex, rowIndex, realmGet$bookClub_End_Dts, false);
                    }

                    String realmGet$use_Yn = ((UserProxyInterface)object).realmGet$use_Yn();
                    if (realmGet$use_Yn != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.use_YnIndex, rowIndex, realmGet$use_Yn, false);
                    }
                }
            }
        }

    }

    /**
     * Same shape as the single insert except for nulls: a null String becomes an explicit
     * nativeSetNull on its column instead of being skipped. A new row is created for every object
     * not already managed by this Realm; no existing row is searched for or reused.
     */
    public static long insertOrUpdate(Realm realm, User object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && UtilsKt.getRealmPath((RealmObjectProxy)object).equals(realm.getPath())) {
            return UtilsKt.getRowIndex((RealmObjectProxy)object);
        } else {
            Table table = realm.getTable(User.class);
            long tableNativePtr = table.getNativePtr();
            UserColumnInfo columnInfo = (UserColumnInfo)realm.getSchema().getColumnInfo(User.class);
            long rowIndex = OsObject.createRow(table);
            // Cached before the writes, as in insert, so the entry exists even while the row is
            // only partly filled.
            cache.put(object, rowIndex);
            String realmGet$userId = ((UserProxyInterface)object).realmGet$userId();
            if (realmGet$userId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.userIdIndex, rowIndex, realmGet$userId, false);
            } else {
                // Where insert leaves the column untouched, this branch writes null into it.
                Table.nativeSetNull(tableNativePtr, columnInfo.userIdIndex, rowIndex, false);
            }

            // The int columns are written the same way as in insert, since they cannot be null.
            Table.nativeSetLong(tableNativePtr, columnInfo.userNoIndex, rowIndex, (long)((UserProxyInterface)object).realmGet$userNo(), false);
            String realmGet$storeId = ((UserProxyInterface)object).realmGet$storeId();
            if (realmGet$storeId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.storeIdIndex, rowIndex, realmGet$storeId, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.storeIdIndex, rowIndex, false);
            }

            String realmGet$auth_Token = ((UserProxyInterface)object).realmGet$auth_Token();
            if (realmGet$auth_Token != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.auth_TokenIndex, rowIndex, realmGet$auth_Token, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.auth_TokenIndex, rowIndex, false);
            }

            String realmGet$user_Nm = ((UserProxyInterface)object).realmGet$user_Nm();
            if (realmGet$user_Nm != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.user_NmIndex, rowIndex, realmGet$user_Nm, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.user_NmIndex, rowIndex, false);
            }

            String realmGet$user_Lvl_Code = ((UserProxyInterface)object).realmGet$user_Lvl_Code();
            if (realmGet$user_Lvl_Code != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.user_Lvl_CodeIndex, rowIndex, realmGet$user_Lvl_Code, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.user_Lvl_CodeIndex, rowIndex, false);
            }

            String realmGet$user_Lvl_Nm = ((UserProxyInterface)object).realmGet$user_Lvl_Nm();
            if (realmGet$user_Lvl_Nm != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.user_Lvl_NmIndex, rowIndex, realmGet$user_Lvl_Nm, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.user_Lvl_NmIndex, rowIndex, false);
            }

            String realmGet$user_Sex = ((UserProxyInterface)object).realmGet$user_Sex();
            if (realmGet$user_Sex != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.user_SexIndex, rowIndex, realmGet$user_Sex, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.user_SexIndex, rowIndex, false);
            }

            Table.nativeSetLong(tableNativePtr, columnInfo.user_AgeIndex, rowIndex, (long)((UserProxyInterface)object).realmGet$user_Age(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.user_Age_GroupIndex, rowIndex, (long)((UserProxyInterface)object).realmGet$user_Age_Group(), false);
            String realmGet$user_Addr_Code = ((UserProxyInterface)object).realmGet$user_Addr_Code();
            if (realmGet$user_Addr_Code != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.user_Addr_CodeIndex, rowIndex, realmGet$user_Addr_Code, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.user_Addr_CodeIndex, rowIndex, false);
            }

            String realmGet$user_Addr_Nm = ((UserProxyInterface)object).realmGet$user_Addr_Nm();
            if (realmGet$user_Addr_Nm != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.user_Addr_NmIndex, rowIndex, realmGet$user_Addr_Nm, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.user_Addr_NmIndex, rowIndex, false);
            }

            String realmGet$last_Ord_Dts = ((UserProxyInterface)object).realmGet$last_Ord_Dts();
            if (realmGet$last_Ord_Dts != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.last_Ord_DtsIndex, rowIndex, realmGet$last_Ord_Dts, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.last_Ord_DtsIndex, rowIndex, false);
            }

            String realmGet$goods_Nm = ((UserProxyInterface)object).realmGet$goods_Nm();
            if (realmGet$goods_Nm != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.goods_NmIndex, rowIndex, realmGet$goods_Nm, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.goods_NmIndex, rowIndex, false);
            }

            String realmGet$bookClub_Str_Dts = ((UserProxyInterface)object).realmGet$bookClub_Str_Dts();
            if (realmGet$bookClub_Str_Dts != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.bookClub_Str_DtsIndex, rowIndex, realmGet$bookClub_Str_Dts, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.bookClub_Str_DtsIndex, rowIndex, false);
            }

            String realmGet$bookClub_End_Dts = ((UserProxyInterface)object).realmGet$bookClub_End_Dts();
            if (realmGet$bookClub_End_Dts != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.bookClub_End_DtsIndex, rowIndex, realmGet$bookClub_End_Dts, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.bookClub_End_DtsIndex, rowIndex, false);
            }

            String realmGet$use_Yn = ((UserProxyInterface)object).realmGet$use_Yn();
            if (realmGet$use_Yn != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.use_YnIndex, rowIndex, realmGet$use_Yn, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.use_YnIndex, rowIndex, false);
            }

            // Returns the new row's index, identical to the value stored in cache.
            return rowIndex;
        }
    }

    /**
     * Batch form of insertOrUpdate with the same cache rules as the batch insert: cached objects
     * are skipped, managed objects of this Realm are cached under their own row index, and every
     * other object gets a new row with nulls written explicitly.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(User.class);
        long tableNativePtr = table.getNativePtr();
        UserColumnInfo columnInfo = (UserColumnInfo)realm.getSchema().getColumnInfo(User.class);

        while(objects.hasNext()) {
            User object = (User)objects.next();
            if (!cache.containsKey(object)) {
                // Same three-part test as in the single version; when it holds, no column is
                // written at all.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && UtilsKt.getRealmPath((RealmObjectProxy)object).equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                } else {
                    // A new row per remaining object, cached before the fields are filled.
                    long rowIndex = OsObject.createRow(table);
                    cache.put(object, rowIndex);
                    String realmGet$userId = ((UserProxyInterface)object).realmGet$userId();
                    if (realmGet$userId != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.userIdIndex, rowIndex, realmGet$userId, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.userIdIndex, rowIndex, false);
                    }

                    Table.nativeSetLong(tableNativePtr, columnInfo.userNoIndex, rowIndex, (long)((UserProxyInterface)object).realmGet$userNo(), false);
                    String realmGet$storeId = ((UserProxyInterface)object).realmGet$storeId();
                    if (realmGet$storeId != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.storeIdIndex, rowIndex, realmGet$storeId, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.storeIdIndex, rowIndex, false);
                    }

                    String realmGet$auth_Token = ((UserProxyInterface)object).realmGet$auth_Token();
                    if (realmGet$auth_Token != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.auth_TokenIndex, rowIndex, realmGet$auth_Token, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.auth_TokenIndex, rowIndex, false);
                    }

                    String realmGet$user_Nm = ((UserProxyInterface)object).realmGet$user_Nm();
                    if (realmGet$user_Nm != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.user_NmIndex, rowIndex, realmGet$user_Nm, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.user_NmIndex, rowIndex, false);
                    }

                    String realmGet$user_Lvl_Code = ((UserProxyInterface)object).realmGet$user_Lvl_Code();
                    if (realmGet$user_Lvl_Code != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.user_Lvl_CodeIndex, rowIndex, realmGet$user_Lvl_Code, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.user_Lvl_CodeIndex, rowIndex, false);
                    }

                    String realmGet$user_Lvl_Nm = ((UserProxyInterface)object).realmGet$user_Lvl_Nm();
                    if (realmGet$user_Lvl_Nm != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.user_Lvl_NmIndex, rowIndex, realmGet$user_Lvl_Nm, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.user_Lvl_NmIndex, rowIndex, false);
                    }

                    String realmGet$user_Sex = ((UserProxyInterface)object).realmGet$user_Sex();
                    if (realmGet$user_Sex != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.user_SexIndex, rowIndex, realmGet$user_Sex, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.user_SexIndex, rowIndex, false);
                    }

                    // Integer columns are written for each new row regardless of the null handling
                    // used for strings.
                    Table.nativeSetLong(tableNativePtr, columnInfo.user_AgeIndex, rowIndex, (long)((UserProxyInterface)object).realmGet$user_Age(), false);
                    Table.nativeSetLong(tableNativePtr, columnInfo.user_Age_GroupIndex, rowIndex, (long)((UserProxyInterface)object).realmGet$user_Age_Group(), false);
                    String realmGet$user_Addr_Code = ((UserProxyInterface)object).realmGet$user_Addr_Code();
                    if (realmGet$user_Addr_Code != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.user_Addr_CodeIndex, rowIndex, realmGet$user_Addr_Code, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.user_Addr_CodeIndex, rowIndex, false);
                    }

                    String realmGet$user_Addr_Nm = ((UserProxyInterface)object).realmGet$user_Addr_Nm();
                    if (realmGet$user_Addr_Nm != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.user_Addr_NmIndex, rowIndex, realmGet$user_Addr_Nm, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.user_Addr_NmIndex, rowIndex, false);
                    }

                    String realmGet$last_Ord_Dts = ((UserProxyInterface)object).realmGet$last_Ord_Dts();
                    if (realmGet$last_Ord_Dts != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.last_Ord_DtsIndex, rowIndex, realmGet$last_Ord_Dts, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.last_Ord_DtsIndex, rowIndex, false);
                    }

                    String realmGet$goods_Nm = ((UserProxyInterface)object).realmGet$goods_Nm();
                    if (realmGet$goods_Nm != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.goods_NmIndex, rowIndex, realmGet$goods_Nm, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.goods_NmIndex, rowIndex, false);
                    }

                    String realmGet$bookClub_Str_Dts = ((UserProxyInterface)object).realmGet$bookClub_Str_Dts();
                    if (realmGet$bookClub_Str_Dts != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.bookClub_Str_DtsIndex, rowIndex, realmGet$bookClub_Str_Dts, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.bookClub_Str_DtsIndex, rowIndex, false);
                    }

                    String realmGet$bookClub_End_Dts = ((UserProxyInterface)object).realmGet$bookClub_End_Dts();
                    if (realmGet$bookClub_End_Dts != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.bookClub_End_DtsIndex, rowIndex, realmGet$bookClub_End_Dts, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.bookClub_End_DtsIndex, rowIndex, false);
                    }

                    String realmGet$use_Yn = ((UserProxyInterface)object).realmGet$use_Yn();
                    if (realmGet$use_Yn != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.use_YnIndex, rowIndex, realmGet$use_Yn, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.use_YnIndex, rowIndex, false);
                    }
                }
            }
        }

    }

    /**
     * Copies a managed User into a new plain User, or refills one made earlier. cache keeps, per
     * source object, the plain copy and the shallowest depth at which it was reached. Returns null
     * when realmObject is null or currentDepth exceeds maxDepth: depth 3 with maxDepth 2 gives
     * null, while depth 2 still copies.
     */
    public static User createDetachedCopy(User realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth <= maxDepth && realmObject != null) {
            CacheData<RealmModel> cachedObject = cache.get(realmObject);
            User unmanagedObject;
            // First visit: the plain object is made and recorded with this depth before any field
            // is copied, so a later visit finds the entry.
            if (cachedObject == null) {
                unmanagedObject = new User();
                cache.put(realmObject, new CacheData<RealmModel>(currentDepth, unmanagedObject));
            } else {
                // If the object was already copied at this depth or a shallower one, that copy is
                // returned unchanged. Example: cached at depth 1 and now reached at 2, so 2 >= 1
                // returns the cached copy without rewriting it.
                if (currentDepth >= cachedObject.minDepth) {
                    return (User)cachedObject.object;
                }

                // Reached at a shallower depth than before, say 0 after 1: the same plain object
                // is reused, its recorded depth lowered to 0, and its fields written again below.
                unmanagedObject = (User)cachedObject.object;
                cachedObject.minDepth = currentDepth;
            }

            ((UserProxyInterface)unmanagedObject).realmSet$userId(((UserProxyInterface)realmObject).realmGet$userId());
            ((UserProxyInterface)unmanagedObject).realmSet$userNo(((UserProxyInterface)realmObject).realmGet$userNo());
            ((UserProxyInterface)unmanagedObject).realmSet$storeId(((UserProxyInterface)realmObject).realmGet$storeId());
            ((UserProxyInterface)unmanagedObject).realmSet$auth_Token(((UserProxyInterface)realmObject).realmGet$auth_Token());
            ((UserProxyInterface)unmanagedObject).realmSet$user_Nm(((UserProxyInterface)realmObject).realmGet$user_Nm());
            ((UserProxyInterface)unmanagedObject).realmSet$user_Lvl_Code(((UserProxyInterface)realmObject).realmGet$user_Lvl_Code());
            ((UserProxyInterface)unmanagedObject).realmSet$user_Lvl_Nm(((UserProxyInterface)realmObject).realmGet$user_Lvl_Nm());
            ((UserProxyInterface)unmanagedObject).realmSet$user_Sex(((UserProxyInterface)realmObject).realmGet$user_Sex());
            ((UserProxyInterface)unmanagedObject).realmSet$user_Age(((UserProxyInterface)realmObject).realmGet$user_Age());
            ((UserProxyInterface)unmanagedObject).realmSet$user_Age_Group(((UserProxyInterface)realmObject).realmGet$user_Age_Group());
            ((UserProxyInterface)unmanagedObject).realmSet$user_Addr_Code(((UserProxyInterface)realmObject).realmGet$user_Addr_Code());
            ((UserProxyInterface)unmanagedObject).realmSet$user_Addr_Nm(((UserProxyInterface)realmObject).realmGet$user_Addr_Nm());
            ((UserProxyInterface)unmanagedObject).realmSet$last_Ord_Dts(((UserProxyInterface)realmObject).realmGet$last_Ord_Dts());
            ((UserProxyInterface)unmanagedObject).realmSet$goods_Nm(((UserProxyInterface)realmObject).realmGet$goods_Nm());
            ((UserProxyInterface)unmanagedObject).realmSet$bookClub_Str_Dts(((UserProxyInterface)realmObject).realmGet$bookClub_Str_Dts());
            ((UserProxyInterface)unmanagedObject).realmSet$bookClub_End_Dts(((UserProxyInterface)realmObject).realmGet$bookClub_End_Dts());
            ((UserProxyInterface)unmanagedObject).realmSet$use_Yn(((UserProxyInterface)realmObject).realmGet$use_Yn());
            // All 17 values have been copied through the setters; every property in the schema is
            // a string or an integer, so there are no links to follow and depth matters only for
            // the cache bookkeeping.
            return unmanagedObject;
        } else {
            return null;
        }
    }

    /**
     * Builds a UserProxy bound to a row: sets the thread's object context to this Realm, this row
     * and User's column info, with default values not accepted and no excluded fields, constructs
     * the proxy, then clears the context. realm$injectObjectContext reads whatever the context
     * holds, so the context must be set before construction and must not stay set for the next
     * object.
     */
    public static UserProxy newProxyInstance(BaseRealm realm, Row row) {
        BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // false here means any value set while the proxy is still under construction is discarded
        // by the setters' acceptDefaultValue check.
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(User.class), false, Collections.<String>emptyList());
        UserProxy obj = new UserProxy();
        // Cleared right after construction, so a later injection on this thread cannot pick up
        // this row.
        objectContext.clear();
        return obj;
    }

    /**
     * Describes the row as "User = proxy[" followed by each field as {name:value}, separated by
     * commas and in schema order; an object that is no longer valid prints "Invalid object"
     * instead.
     */
    public String toString() {
        // Checked first so that no column of an object that is no longer valid is read.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        } else {
            StringBuilder stringBuilder = new StringBuilder("User = proxy[");
            stringBuilder.append("{userId:");
            stringBuilder.append(this.realmGet$userId());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{userNo:");
            stringBuilder.append(this.realmGet$userNo());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{storeId:");
            stringBuilder.append(this.realmGet$storeId());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{auth_Token:");
            stringBuilder.append(this.realmGet$auth_Token());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{user_Nm:");
            stringBuilder.append(this.realmGet$user_Nm());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{user_Lvl_Code:");
            stringBuilder.append(this.realmGet$user_Lvl_Code());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{user_Lvl_Nm:");
            stringBuilder.append(this.realmGet$user_Lvl_Nm());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{user_Sex:");
            stringBuilder.append(this.realmGet$user_Sex());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{user_Age:");
            stringBuilder.append(this.realmGet$user_Age());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{user_Age_Group:");
            stringBuilder.append(this.realmGet$user_Age_Group());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{user_Addr_Code:");
            stringBuilder.append(this.realmGet$user_Addr_Code());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{user_Addr_Nm:");
            stringBuilder.append(this.realmGet$user_Addr_Nm());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{last_Ord_Dts:");
            stringBuilder.append(this.realmGet$last_Ord_Dts());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{goods_Nm:");
            stringBuilder.append(this.realmGet$goods_Nm());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{bookClub_Str_Dts:");
            stringBuilder.append(this.realmGet$bookClub_Str_Dts());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{bookClub_End_Dts:");
            stringBuilder.append(this.realmGet$bookClub_End_Dts());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{use_Yn:");
            stringBuilder.append(this.realmGet$use_Yn());
            // The last field's closing brace and the closing bracket are passed to the helper
            // along with the builder, and the helper's result is returned.
            return UtilsKt.appendStrings(stringBuilder, "}", "]");
        }
    }

    /**
     * Hash built from the Realm path, the table name and the row index, the same three things
     * equals compares, so equal proxies hash alike. It starts at 17 and folds in each part with
     * multiplier 31; a null path or table name counts as 0.
     */
    public int hashCode() {
        String realmName = this.proxyState.getRealm$realm().getPath();
        String tableName = UtilsKt.getTableName(this.proxyState);
        long rowIndex = this.proxyState.getRow$realm().getIndex();
        int result = 17;
        result = 31 * result + (realmName != null ? realmName.hashCode() : 0);
        result = 31 * result + (tableName != null ? tableName.hashCode() : 0);
        // Folds the 64-bit index into 32 bits by XOR of its high and low halves: for index 5 the
        // high half is 0 and the term is 5; for 2^32 + 5 it is 1 ^ 5 = 4.
        result = 31 * result + (int)(rowIndex ^ rowIndex >>> 32);
        return result;
    }

    /**
     * Two proxies are equal only when both are exactly UserProxy, live in Realms with the same
     * path, belong to the same table and point at the same row index. A plain User never equals a
     * proxy because of the exact class check.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null) {
            return false;
        } else if (UserProxy.class != o.getClass()) {
            return false;
        } else {
            UserProxy aUser = (UserProxy)o;
            String path = this.proxyState.getRealm$realm().getPath();
            String otherPath = aUser.proxyState.getRealm$realm().getPath();
            // Null-tolerant comparison: two null paths count as equal, one null and one not as
            // different.
            if (path == null ? otherPath != null : !path.equals(otherPath)) {
                return false;
            } else {
                String tableName = UtilsKt.getTableName(this.proxyState);
                String otherTableName = UtilsKt.getTableName(aUser.proxyState);
                // The table names are compared with the same null-tolerant rule as the paths.
                if (tableName == null ? otherTableName != null : !tableName.equals(otherTableName)) {
                    return false;
                } else {
                    // The same row index in the same table of the same Realm file means the same
                    // stored User.
                    return this.proxyState.getRow$realm().getIndex() == aUser.proxyState.getRow$realm().getIndex();
                }
            }
        }
    }
}
