/*
 * On a successful commit, closes the Realm first and then reports true to the completion callback.
 */
package app.purchase.sync

import io.realm.Realm

class CloseRealmThenNotifyTrue(
        private val realm: Realm, private val completion: (Boolean) -> Unit
) : Realm.Transaction.OnSuccess {

    override fun onSuccess() {
        realm.close()
        completion(true)
    }
}
