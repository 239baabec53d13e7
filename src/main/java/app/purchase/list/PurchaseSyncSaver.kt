/*
 * Saves parsed purchases from map key 1 and categories from key 2 into the Realm opened by
 * PurchaseSyncParser. The sync date is kept only when the purchase renew succeeds, and the Realm
 * is then closed.
 */
package app.purchase.list

import app.data.model.DataRepositories
import app.preference.PreferenceManager2
import com.quavolio.ebook.fourth.db.data.Category
import com.quavolio.ebook.fourth.db.data.Purchase
import io.realm.Realm
import io.reactivex.functions.Function

object PurchaseSyncSaver : Function<Triple<MutableMap<Int, Any>, String, Realm>, Boolean> {
    override fun apply(it: Triple<MutableMap<Int, Any>, String, Realm>): Boolean {
        val result = DataRepositories.purchase.renew(it.first[1] as HashMap<String, Purchase>, realm = it.third)
        DataRepositories.category.renewCategoryList(it.first[2] as List<Category>, it.third)
        //성공한 경우에만 마지막 동기화 시간 보관
        if (result) PreferenceManager2.setString("KEY_PURCHASE_LAST_SYNC_DATE", it.second)

        it.third.close()
        return result
    }
}
