/*
 * Provides shelf queries and shelf-editing operations over Realm. Reads use the shared instance
 * from RealmRepo, or one passed in, and return live Realm objects, or null when no instance is
 * available. Each write opens the default Realm instance, runs one of this package's
 * Realm.Transaction classes through executeTransaction, closes the instance via use, and turns any
 * exception into a false result, usually after logging it.
 */
package app.purchase.sync

import app.constants.AppLogger
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.Shelf
import com.quavolio.ebook.fourth.db.repo.android.realm.RealmRepo
import io.realm.Realm

class ShelfRepo {

    /**
     * Delegates to the typed overload with a null type, so shelves of every type are returned.
     */
    fun allShelfList(realm: Realm? = RealmRepo.realm()): List<Shelf>? {
        return allShelfList(null, realm)
    }

    fun allShelfList(type: Int?, realm: Realm? = RealmRepo.realm()): List<Shelf>? {
        // The type filter and the sort change the same query object, so the final findAll returns
        // matching shelves in ascending sequence order; a null realm gives null.
        return realm?.where(Shelf::class.java).let { where ->
            type?.let {
                where?.equalTo("type", it)
            }
            where?.sort("sequence")
            where?.findAll()
        }
    }

    /**
     * Keys each shelf by its pk, so a later shelf with an equal pk overwrites an earlier one; a
     * missing realm yields an empty map.
     */
    fun allShelfMap(realm: Realm? = RealmRepo.realm()): HashMap<String, Shelf> {
        return HashMap<String, Shelf>().apply {
            this@ShelfRepo.allShelfList(realm)?.forEach {
                put(it.pk, it)
            }
        }
    }

    /**
     * Returns true once the transaction commits; executeTransaction cancels the transaction and
     * rethrows on failure, which is caught here and reported as false. The other write methods
     * follow this pattern.
     */
    fun createShelf(shelf: Shelf): Boolean {
        return try {
            Realm.getDefaultInstance().use {
                it.executeTransaction(ShelfCreateTransaction(shelf))
            }
            true
        } catch (e: Exception) {
            AppLogger.e("examplereader", e.toString())
            false
        }
    }

    fun deletePurchaseInShelf(shelf: Shelf, purchase: Purchase): Boolean {
        return try {
            Realm.getDefaultInstance().use {
                it.executeTransaction(PurchaseRemoveTransaction(shelf, purchase))
            }
            true
        } catch (e: Exception) {
            AppLogger.e("examplereader", e.toString())
            false
        }
    }

    /**
     * Unlike the other write methods, this one returns false on failure without logging.
     */
    fun deletePurchaseInShelf(shelf: Shelf, purchaseList: List<Purchase>): Boolean {
        return try {
            Realm.getDefaultInstance().use {
                it.executeTransaction(PurchaseListRemoveTransaction(purchaseList, shelf))
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    fun deleteShelf(shelf: Shelf): Boolean {
        return try {
            Realm.getDefaultInstance().use {
                // The transaction is given the same instance it runs on, so its lookup sees this
                // instance's data.
                it.executeTransaction(ShelfDeleteTransaction(it, shelf))
            }
            true
        } catch (e: Exception) {
            AppLogger.e("examplereader", e.toString())
            false
        }
    }

    /**
     * Passing null deletes all shelves, since the transaction filters by type only when one is
     * given.
     */
    fun deleteShelf(type: Int?): Boolean {
        return try {
            Realm.getDefaultInstance().use {
                it.executeTransaction(ShelfTypeDeleteTransaction(it, type))
            }
            true
        } catch (e: Exception) {
            AppLogger.e("examplereader", e.toString())
            false
        }
    }

    /**
     * Returns the first shelf with the given type, or null if none matches or no realm is
     * available.
     */
    fun getShelf(type: Int, realm: Realm? = RealmRepo.realm()): Shelf? {
        return realm?.where(Shelf::class.java)?.equalTo("type", type)?.findFirst()
    }

    /**
     * Looks up by pk on the shared RealmRepo instance; null when nothing matches or no instance
     * exists.
     */
    fun getShelf(shelfPk: String): Shelf? {
        return RealmRepo.realm()?.let {
            it.where(Shelf::class.java).equalTo("pk", shelfPk).findFirst()
        }
    }

    /**
     * Returns the first shelf whose name equals the argument, using equalTo's default
     * case-sensitive match.
     */
    fun getShelfByName(name: String): Shelf? {
        return RealmRepo.realm()?.let {
            it.where(Shelf::class.java).equalTo("name", name).findFirst()
        }
    }

    /**
     * Queries purchases through their shelves link, matching any purchase linked to a shelf with
     * this pk.
     */
    fun getShelfPurchaseList(shelfPk: String): List<Purchase>? {
        return RealmRepo.realm()?.where(Purchase::class.java)?.equalTo("shelves.pk", shelfPk)?.findAll()
    }

    fun insertPurchaseInShelf(shelf: Shelf, purchase: Purchase): Boolean {
        return try {
            Realm.getDefaultInstance().use {
                it.executeTransaction(PurchaseInsertTransaction(shelf, purchase))
            }
            true
        } catch (e: Exception) {
            AppLogger.e("examplereader", e.toString())
            false
        }
    }

    /**
     * Duplicates are checked against the shelf's contents at the start of the transaction.
     */
    fun insertPurchaseInShelf(shelf: Shelf, purchaseList: List<Purchase>): Boolean {
        return try {
            Realm.getDefaultInstance().use {
                it.executeTransaction(PurchaseListInsertTransaction(shelf, purchaseList))
            }
            true
        } catch (e: Exception) {
            AppLogger.e("examplereader", e.toString())
            false
        }
    }

    /**
     * Exchanges only the two shelves' sequence values; every other shelf keeps its own.
     */
    fun swapShelfIndex(fromShelf: Shelf, toShelf: Shelf): Boolean {
        return try {
            Realm.getDefaultInstance().use {
                it.executeTransaction(ShelfSwapTransaction(fromShelf, toShelf))
            }
            true
        } catch (e: Exception) {
            AppLogger.e("examplereader", e.toString())
            false
        }
    }

    /**
     * Positions are indices into shelf.purchases, passed unchanged to the swap extension.
     */
    fun swapShelfPurchaseIndex(shelf: Shelf, fromPosition: Int, toPosition: Int): Boolean {
        return try {
            Realm.getDefaultInstance().use {
                it.executeTransaction(PurchaseSwapTransaction(shelf, fromPosition, toPosition))
            }
            true
        } catch (e: Exception) {
            AppLogger.e("examplereader", e.toString())
            false
        }
    }

    /**
     * The shelf ends up holding exactly the given list, in its order.
     */
    fun updatePurchaseInShelf(shelf: Shelf, purchaseList: List<Purchase>): Boolean {
        return try {
            Realm.getDefaultInstance().use {
                it.executeTransaction(PurchaseListReplaceTransaction(shelf, purchaseList))
            }
            true
        } catch (e: Exception) {
            AppLogger.e("examplereader", e.toString())
            false
        }
    }

    /**
     * Sets name, thumbnail path and lock, then writes the shelf with insertOrUpdate.
     */
    fun updateShelf(shelf: Shelf, name: String, imageUri: String, lock: Boolean): Boolean {
        return try {
            Realm.getDefaultInstance().use {
                it.executeTransaction(ShelfUpdateTransaction(shelf, name, imageUri, lock))
            }
            true
        } catch (e: Exception) {
            AppLogger.e("examplereader", e.toString())
            false
        }
    }
}
