/*
 * Closes the given Realm once an asynchronous transaction has committed successfully.
 */
package app.purchase.sync

import io.realm.Realm

class CloseRealmOnSuccessB(private val realm: Realm)
    : Realm.Transaction.OnSuccess {

    override fun onSuccess() {
        realm.close()
    }
}
