// Stands for the accessor interface that Realm's annotation processor generates for Shelf (Shelf implements it).
package app.db.proxy;

import io.realm.RealmList;

public interface ShelfRealmProxyInterface {
    boolean realmGet$lock();

    String realmGet$name();

    String realmGet$pk();

    RealmList realmGet$purchases();

    int realmGet$sequence();

    String realmGet$thumbnailPath();

    int realmGet$type();

    void realmSet$lock(boolean lock);

    void realmSet$name(String name);

    void realmSet$pk(String pk);

    void realmSet$purchases(RealmList purchases);

    void realmSet$sequence(int sequence);

    void realmSet$thumbnailPath(String thumbnailPath);

    void realmSet$type(int type);
}
