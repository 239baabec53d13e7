/*
 * A Realm-stored shelf that groups Purchase records under a name, a thumbnail, a lock flag, a type
 * and a sequence, keyed by a string primary key. Public getters and setters go through
 * realmGet$/realmSet$ pairs, which here read and write the plain fields. A RealmObjectProxy
 * subclass can take over storage by overriding those pairs. A new shelf gets a random key, an
 * empty name, a gradient thumbnail, the purchase type and an empty list. The four-argument
 * constructor then overwrites the name, thumbnail, lock and type.
 */
package com.quavolio.ebook.fourth.db.data;

import app.constants.BookSource;
import app.constants.DrawableRes;
import app.util2.CommonUtil;

import app.db.proxy.ShelfRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import app.db.proxy.RealmObjectProxy;

import java.util.UUID;

import kotlin.jvm.internal.Intrinsics;

public class Shelf extends RealmObject implements ShelfRealmProxyInterface {
    public boolean lock;
    public String name;
    @PrimaryKey
    public String pk;
    public RealmList<Purchase> purchases;
    /**
     * Neither constructor sets this, so it stays 0 until setSequence is called. The lock flag
     * likewise starts false unless the four-argument constructor sets it.
     */
    public int sequence;
    public String thumbnailPath;
    public int type;

    public Shelf() {
        // Object context is injected before any field is written, and only for proxy instances.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // A random UUID gives each new shelf its own key unless setPk or setPrimaryKey replaces it
        // later.
        String uuid = UUID.randomUUID().toString();
        Intrinsics.checkExpressionValueIsNotNull(uuid, "UUID.randomUUID().toString()");
        realmSet$pk(uuid);
        realmSet$name("");
        // The default thumbnail is the URI string of the gradient_01 drawable, so thumbnailPath is
        // never null on a fresh shelf.
        String uri = CommonUtil.INSTANCE.getUriToDrawable(DrawableRes.gradient_01).toString();
        Intrinsics.checkExpressionValueIsNotNull(uri, "Util.getUriToDrawable(R.\u2026e.gradient_01).toString()");
        realmSet$thumbnailPath(uri);
        realmSet$type(BookSource.PURCHASE.getType());
        // An empty unmanaged list means getPurchases returns a list rather than null before
        // anything is assigned.
        realmSet$purchases(new RealmList<>());
    }

    public final boolean getLock() {
        return realmGet$lock();
    }

    public final String getName() {
        return realmGet$name();
    }

    public final String getPk() {
        return realmGet$pk();
    }

    public final RealmList<Purchase> getPurchases() {
        return realmGet$purchases();
    }

    public final int getSequence() {
        return realmGet$sequence();
    }

    public final String getThumbnailPath() {
        return realmGet$thumbnailPath();
    }

    public final int getType() {
        return realmGet$type();
    }

    public final void setLock(boolean lock) {
        realmSet$lock(lock);
    }

    /**
     * A null argument makes the parameter check throw before the field changes. The same holds for
     * setPk, setPurchases, setThumbnailPath and setPrimaryKey.
     */
    public final void setName(String name) {
        Intrinsics.checkParameterIsNotNull(name, "<set-?>");
        realmSet$name(name);
    }

    public final void setPk(String pk) {
        Intrinsics.checkParameterIsNotNull(pk, "<set-?>");
        realmSet$pk(pk);
    }

    public final void setPurchases(RealmList<Purchase> purchases) {
        Intrinsics.checkParameterIsNotNull(purchases, "<set-?>");
        realmSet$purchases(purchases);
    }

    public final void setSequence(int sequence) {
        realmSet$sequence(sequence);
    }

    public final void setThumbnailPath(String thumbnailPath) {
        Intrinsics.checkParameterIsNotNull(thumbnailPath, "<set-?>");
        realmSet$thumbnailPath(thumbnailPath);
    }

    public final void setType(int type) {
        realmSet$type(type);
    }

    @Override
    public boolean realmGet$lock() {
        return this.lock;
    }

    @Override
    public String realmGet$name() {
        return this.name;
    }

    @Override
    public String realmGet$pk() {
        return this.pk;
    }

    @Override
    public RealmList realmGet$purchases() {
        return this.purchases;
    }

    @Override
    public int realmGet$sequence() {
        return this.sequence;
    }

    @Override
    public String realmGet$thumbnailPath() {
        return this.thumbnailPath;
    }

    @Override
    public int realmGet$type() {
        return this.type;
    }

    @Override
    public void realmSet$lock(boolean lock) {
        this.lock = lock;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$pk(String pk) {
        this.pk = pk;
    }

    @Override
    public void realmSet$purchases(RealmList purchases) {
        this.purchases = purchases;
    }

    @Override
    public void realmSet$sequence(int sequence) {
        this.sequence = sequence;
    }

    @Override
    public void realmSet$thumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    @Override
    public void realmSet$type(int type) {
        this.type = type;
    }

    public Shelf(String name, String imageUri, boolean lock, int type) {
        this();
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(imageUri, "imageUri");
        // After this() runs, context injection is repeated for proxy instances before the fields
        // are overwritten.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // For example, new Shelf("Novels", uri, true, 2) keeps the UUID key and empty purchases
        // from this() but replaces the name, thumbnail, lock and type.
        realmSet$name(name);
        realmSet$thumbnailPath(imageUri);
        realmSet$lock(lock);
        realmSet$type(type);
    }

    /**
     * This stores the key exactly as setPk does. Only the parameter name reported by a failed null
     * check differs.
     */
    public final void setPrimaryKey(String pk) {
        Intrinsics.checkParameterIsNotNull(pk, "pk");
        realmSet$pk(pk);
    }
}
