// Stands for Realm's generated-proxy interface (io.realm.internal.RealmObjectProxy, named here as the model classes
// name it). The io.realm stand-in keeps the model objects themselves and makes no proxies, so no object implements it.
package app.db.proxy;

public interface RealmObjectProxy {
    void realm$injectObjectContext();

    io.realm.ProxyState<?> realmGet$proxyState();
}
