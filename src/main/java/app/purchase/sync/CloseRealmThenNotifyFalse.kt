/*
 * On transaction failure, closes the Realm first and then reports false to the completion
 * callback.
 */
package app.purchase.sync

import io.realm.Realm

class CloseRealmThenNotifyFalse(
        private val realm: Realm, private val completion: (Boolean) -> Unit
) : Realm.Transaction.OnError {

    override fun onError(e: Throwable) {
        realm.close()
        completion(false)
    }
}
