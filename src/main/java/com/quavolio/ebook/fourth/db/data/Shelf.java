package com.quavolio.ebook.fourth.db.data;

import app.constants.BookSource;
import app.constants.DrawableRes;
import app.util2.CommonUtil;

import app.db.proxy.g1;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import app.db.proxy.RealmObjectProxy;

import java.util.UUID;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata(bv = {1, 0, 3}, d1 = {"\u00006\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\u0002\b\r\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0010\b\n\u0002\b\u0011\b\u0016\u0018\u00002\u00020\u00012\u00020\u0002B)\b\u0016\u0012\u0006\u0010\u000f\u001a\u00020\u0003\u0012\u0006\u0010+\u001a\u00020\u0003\u0012\u0006\u0010\t\u001a\u00020\b\u0012\u0006\u0010(\u001a\u00020\u001e\u00a2\u0006\u0004\b,\u0010-B\u0007\u00a2\u0006\u0004\b,\u0010.J\u0015\u0010\u0006\u001a\u00020\u00052\u0006\u0010\u0004\u001a\u00020\u0003\u00a2\u0006\u0004\b\u0006\u0010\u0007R\"\u0010\t\u001a\u00020\b8\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b\t\u0010\n\u001a\u0004\b\u000b\u0010\f\"\u0004\b\r\u0010\u000eR\"\u0010\u000f\u001a\u00020\u00038\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b\u000f\u0010\u0010\u001a\u0004\b\u0011\u0010\u0012\"\u0004\b\u0013\u0010\u0007R\"\u0010\u0004\u001a\u00020\u00038\u0006@\u0006X\u0087\u000e\u00a2\u0006\u0012\n\u0004\b\u0004\u0010\u0010\u001a\u0004\b\u0014\u0010\u0012\"\u0004\b\u0015\u0010\u0007R(\u0010\u0018\u001a\b\u0012\u0004\u0012\u00020\u00170\u00168\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b\u0018\u0010\u0019\u001a\u0004\b\u001a\u0010\u001b\"\u0004\b\u001c\u0010\u001dR\"\u0010\u001f\u001a\u00020\u001e8\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b\u001f\u0010 \u001a\u0004\b!\u0010\"\"\u0004\b#\u0010$R\"\u0010%\u001a\u00020\u00038\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b%\u0010\u0010\u001a\u0004\b&\u0010\u0012\"\u0004\b'\u0010\u0007R\"\u0010(\u001a\u00020\u001e8\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b(\u0010 \u001a\u0004\b)\u0010\"\"\u0004\b*\u0010$\u00a8\u0006/"}, d2 = {"Lcom/quavolio/ebook/fourth/db/data/Shelf;", "Lh/c/g1;", "Lh/c/i0;", "", "pk", "", "setPrimaryKey", "(Ljava/lang/String;)V", "", "lock", "Z", "getLock", "()Z", "setLock", "(Z)V", "name", "Ljava/lang/String;", "getName", "()Ljava/lang/String;", "setName", "getPk", "setPk", "Lio/realm/RealmList;", "Lcom/quavolio/ebook/fourth/db/data/Purchase;", "purchases", "Lio/realm/RealmList;", "getPurchases", "()Lio/realm/RealmList;", "setPurchases", "(Lio/realm/RealmList;)V", "", "sequence", "I", "getSequence", "()I", "setSequence", "(I)V", "thumbnailPath", "getThumbnailPath", "setThumbnailPath", "type", "getType", "setType", "imageUri", "<init>", "(Ljava/lang/String;Ljava/lang/String;ZI)V", "()V", "app_release"}, k = 1, mv = {1, 1, 15})
public class Shelf extends RealmObject implements g1 {
    public boolean lock;
    public String name;
    @PrimaryKey
    public String pk;
    public RealmList<Purchase> purchases;
    public int sequence;
    public String thumbnailPath;
    public int type;

    public Shelf() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        String uuid = UUID.randomUUID().toString();
        Intrinsics.checkExpressionValueIsNotNull(uuid, "UUID.randomUUID().toString()");
        realmSet$pk(uuid);
        realmSet$name("");
        String uri = CommonUtil.INSTANCE.getUriToDrawable(DrawableRes.gradient_01).toString();
        Intrinsics.checkExpressionValueIsNotNull(uri, "Util.getUriToDrawable(R.\u2026e.gradient_01).toString()");
        realmSet$thumbnailPath(uri);
        realmSet$type(BookSource.PURCHASE.getType());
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
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$name(name);
        realmSet$thumbnailPath(imageUri);
        realmSet$lock(lock);
        realmSet$type(type);
    }

    public final void setPrimaryKey(String pk) {
        Intrinsics.checkParameterIsNotNull(pk, "pk");
        realmSet$pk(pk);
    }
}
