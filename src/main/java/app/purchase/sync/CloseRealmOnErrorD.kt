/*
 * Closes the given Realm when an asynchronous transaction fails; the error itself is ignored.
 */
package app.purchase.sync

import io.realm.Realm

class CloseRealmOnErrorD(private val realm: Realm) : Realm.Transaction.OnError {

    override fun onError(e: Throwable) {
        realm.close()
    }
}
