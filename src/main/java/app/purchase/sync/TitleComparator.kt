/*
 * Orders purchases by title, using compareValues so null titles sort before any non-null title.
 */
package app.purchase.sync

import com.quavolio.ebook.fourth.db.data.Purchase

/**
 * 제목 순
 * */
class TitleComparator : Comparator<Purchase> {

    override fun compare(left: Purchase, right: Purchase): Int =
            compareValues(left.title, right.title)
}
