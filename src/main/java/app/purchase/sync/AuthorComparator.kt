/*
 * Orders purchases by author name, using compareValues so null names sort before any non-null
 * name.
 */
package app.purchase.sync

import com.quavolio.ebook.fourth.db.data.Purchase

/**
 * 저자 순
 * */
class AuthorComparator : Comparator<Purchase> {

    override fun compare(left: Purchase, right: Purchase): Int =
            compareValues(left.authorName, right.authorName)
}
