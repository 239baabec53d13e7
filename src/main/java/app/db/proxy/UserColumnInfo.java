/*
 * Looks up and holds the Realm column indexes of the "__User" schema object so field accessors can
 * work by index; the schema constructor resolves them once, and the copy members clone them into a
 * mutable or immutable instance.
 */
package app.db.proxy;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;

public final class UserColumnInfo extends ColumnInfo {
    public long roleIndex;
    public long idIndex;
    public long maxColumnIndexValue;

    public UserColumnInfo(OsSchemaInfo info) {
        super(2);
        OsObjectSchemaInfo objectSchemaInfo = info.getObjectSchemaInfo("__User");

        idIndex = this.addColumnDetails("id", "id", objectSchemaInfo);
        roleIndex = this.addColumnDetails("role", "role", objectSchemaInfo);

        // Registers "roles" as a backlink from "__Role"."members"; it has no stored column, so it
        // gets no index field.
        this.addBacklinkDetails(info, "roles", "__Role", "members");
        this.maxColumnIndexValue = objectSchemaInfo.getMaxColumnIndex();
    }

    public UserColumnInfo(ColumnInfo src, boolean mutable) {
        super(src, mutable);
        // The base constructor copies only base details; this copies the subclass index fields.
        copy(src, this);
    }

    @Override
    public final ColumnInfo copy(boolean mutable) {
        return new UserColumnInfo(this, mutable);
    }

    @Override
    public final void copy(ColumnInfo src, ColumnInfo dst) {
        // Either cast throws ClassCastException if given another ColumnInfo subclass.
        final UserColumnInfo srcInfo = (UserColumnInfo) src;
        final UserColumnInfo dstInfo = (UserColumnInfo) dst;
        dstInfo.idIndex = srcInfo.idIndex;
        dstInfo.roleIndex = srcInfo.roleIndex;
        dstInfo.maxColumnIndexValue = srcInfo.maxColumnIndexValue;
    }
}
