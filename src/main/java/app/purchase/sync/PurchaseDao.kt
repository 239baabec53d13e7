/*
 * Reads and writes Purchase records in Realm for the purchase list, shelves, series and set
 * groupings, sync and download state. Most read methods get a Realm from RealmRepo.realm() and
 * fall back to null, zero or an empty list when there is none. List methods build conditions
 * through filterQuery, usually via filterPurchaseNoMetaQuery, and order the result with the
 * private sort. They can then drop expired rentals, depending on the KEY_HIDE_RENT_EXPIRE
 * preference, and getResultByViewType folds series and set children into their meta rows. Write
 * methods run transaction objects or lambdas through executeTransaction on a default Realm closed
 * by use, or through executeTransactionAsync with callbacks that close the calling realm.
 */
package app.purchase.sync

import app.bookclub.PurchaseListViewModel
import app.constants.AppConstants
import app.data.model.DataRepositories
import app.preference.PreferenceManager2
import app.download.list.DownloadItem
import app.purchase.filter.ContentsType
import app.purchase.filter.DownloadType
import app.purchase.filter.OrderType
import app.purchase.filter.PurchaseFilter
import app.purchase.filter.ReadingStatus
import app.purchase.filter.ViewType
import app.purchase.sort.PurchaseSort
import app.purchase.sort.SortType
import app.util2.RentExpiryChecker
import app.util2.isAllDownloaded
import app.util2.isModified
import app.util2.isSeries
import app.util2.isSet
import app.widget.list.ListWidgetProvider
import com.quavolio.ebook.fourth.BravoApp
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.Shelf
import com.quavolio.ebook.fourth.db.data.SyncInfo
import com.quavolio.ebook.fourth.db.repo.android.realm.RealmRepo
import io.realm.Case
import io.realm.Realm
import io.realm.RealmQuery
import io.realm.RealmResults
import io.realm.Sort
import java.text.SimpleDateFormat
import java.util.Date
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

class PurchaseDao {

    /**
     * Realm field names used in every query and sort. Each must match a persisted Purchase
     * property, and the two dotted names reach through the syncInfo link. Realm rejects an unknown
     * field name when the query is built, so renaming a model property means changing the constant
     * here.
     */
    companion object {
        const val USER_NO = "userNo"
        const val PURCHASE_STATUS_CD = "purchaseStatusCd"
        const val CATEGORY_NO = "categoryNo"
        const val SALE_TYPE = "saleType"
        const val RENT_END_DATE = "rentEndDate"
        const val IS_DOWNLOAD = "isDownload"
        const val DOWNLOAD_DATE = "downloadDate"
        const val CONTENTS_TYPE = "contentsType"
        const val LAST_READ_PERCENT = "syncInfo.syncEbookList_lastReadPercent"
        const val FINISH_READ = "syncInfo.syncEbookList_finishRead"
        const val SERIES_CODE = "seriesCode"
        const val PRODUCT_CODE = "productCode"
        const val IS_SERIES_META = "isSeriesMeta"
        const val IS_SET_META = "isSetMeta"
        const val SERIAL_NUMBER = "serialNumber"
        const val TITLE = "title"
        const val AUTHOR_NAME = "authorName"
        const val PUBLISH_NAME = "publishingName"
        const val PK = "pk"
        const val PRODUCT_TYPE = "productType"
        const val ORDER_DATE = "orderDate"
        const val IS_FAVORITE = "isFavorite"
        const val FAVORITE_DATE = "favoriteDate"
        const val LAST_READ_DATE = "lastReadDate"
        const val SORT_RENT_PRIORITY = "sortRentPriority"
        const val PURCHASE_LIST_SEQ = "purchaseListSeq"
        const val EBOOK_CODE = "ebookCode"
        const val CONFIRM_CONTENTS_MODIFY = "confirmContentsModify"
        const val CONTENTS_MOD_DATE = "contentsModDate"
        const val IS_LOCK = "isLock"
        const val SELLER_ORDER_CD = "sellerOrderCd"
        const val EBOOK_LIST = "ebookList"
        const val SERIES_LIST = "seriesList"
        const val EBOOK_ID = "ebookId"
    }

    /**
     * Returns every stored row, including series and set meta rows and rows with status "D". The
     * result is null only when RealmRepo has no Realm.
     */
    fun all(): List<Purchase>? {
        val realm = RealmRepo.realm()
        return realm?.where(Purchase::class.java)?.findAll()
    }

    /**
     * Same rows as all(), ordered by the private sort. For TITLE and AUTHOR the order stays as
     * Realm returned it, because sort() leaves those two types untouched.
     */
    @Suppress("TYPE_INFERENCE_ONLY_INPUT_TYPES_WARNING")
    fun all(sort: PurchaseSort): List<Purchase>? {
        val realm = RealmRepo.realm()
        val result = realm?.where(Purchase::class.java)?.findAll()
        return result?.let {
            sort(it, sort)
        }
    }

    /**
     * Finds the first book-club purchase of one user for one ebook code. If several rows match,
     * this query does not fix which of them comes first.
     */
    fun getBookClubPurchase(userNo: Int, ebookCode: Int): Purchase? {
        return RealmRepo.realm()
            ?.where(Purchase::class.java)
            ?.equalTo(USER_NO, userNo)
            ?.equalTo(SALE_TYPE, AppConstants.SALE_TYPE_BOOK_CLUB)
            ?.equalTo(EBOOK_CODE, ebookCode)
            ?.findFirst()
    }

    /**
     * Returns every row sharing the seller order code, across all users and sale types.
     */
    fun getPurchasebySellerOrderCd(sellerOrderCd: String): List<Purchase>? {
        return RealmRepo.realm()
            ?.where(Purchase::class.java)
            ?.equalTo(SELLER_ORDER_CD, sellerOrderCd)
            ?.findAll()
    }

    /**
     * Turns a flat, already filtered and sorted list into the rows the list screen shows, plus a
     * book count and an all-downloaded flag. In NORMAL view the input passes through unchanged. In
     * other views each series child is replaced by its series meta and each set child by its set
     * meta, once per (code, userNo), at the position of the first child met. searchText is not
     * read here.
     */
    fun getResultByViewType(searchText: String?, purchaseFilter: PurchaseFilter,
                            result: List<Purchase>, sort: PurchaseSort): Triple<List<Purchase>, Int, Boolean> {

        val items = mutableListOf<Purchase>()
        // Both meta maps are loaded once per call from the default Realm, so the loop below does
        // hash lookups instead of one query per row.
        val setMetas = getSetMetaMap()
        val seriesMetas = getSeriesMetaMap()
        // These maps record which meta rows were already emitted. The key pairs the code with
        // userNo, so a series owned by two accounts yields two meta rows.
        val hasSeries = mutableMapOf<Pair<Int, Int>, Boolean>()
        val hasSet = mutableMapOf<Pair<Int, Int>, Boolean>()
        // NORMAL view returns before the download check, so its third value is always false
        // whatever the download state.
        if(purchaseFilter.viewType== ViewType.NORMAL){
            return Triple(result, result.size, false)
        }
        // The count is taken before grouping. For example, three children of one series plus one
        // standalone book give a count of 4, while items ends up with 2 rows.
        val count = result.size

        // The flag stays true only if every rental that has not expired is downloaded. Expired
        // rentals are ignored, and an empty list keeps it true.
        var allDownloaded = true
        result.forEach { purchase ->
            if (allDownloaded && !RentExpiryChecker.isRentExpire(purchase) && !purchase.isDownload) {
                allDownloaded = false
            }
            // 시리즈/세트의 자식은 해당 메타로 한 번만 묶어서 보여준다.
            when {
                isSeries(purchase) -> {
                    val key = Pair(purchase.seriesCode, purchase.userNo)
                    // A child whose meta row is missing from the map is dropped instead of being
                    // shown on its own.
                    seriesMetas.get(key)?.let {
                        if (hasSeries[key] != true) {
                            hasSeries[key] = true
                            items.add(it)
                        }
                    }
                }
                isSet(purchase) -> {
                    val key = Pair(purchase.productCode, purchase.userNo)
                    setMetas.get(key)?.let {
                        if (hasSet[key] != true) {
                            hasSet[key] = true
                            items.add(it)
                        }
                    }
                }
                else -> items.add(purchase)
            }
        }

        // TITLE and AUTHOR are sorted here because sort() leaves them unordered and grouping adds
        // meta rows. Every other sort type keeps the Realm order of the first child of each group.
        return when (sort.sortType) {
            SortType.TITLE -> {
                val sortedResult = items.sortedWith(TitleComparator())
                Triple(sortedResult, count, allDownloaded)
            }
            SortType.AUTHOR -> {
                val sortedResult = items.sortedWith(AuthorComparator())
                Triple(sortedResult, count, allDownloaded)
            }

            else -> {
                Triple(items, count, allDownloaded)
            }
        }
    }

    /**
     * Maps (seriesCode, userNo) to the series meta row. If two metas share a key, the later one
     * overwrites the earlier. The realm defaults to RealmRepo.realm(), and a null realm gives an
     * empty map.
     */
    fun getSeriesMetaMap(realm: Realm? = RealmRepo.realm()): Map<Pair<Int, Int>, Purchase> {
        val map = mutableMapOf<Pair<Int, Int>, Purchase>()
        realm?.where(Purchase::class.java)?.equalTo(IS_SERIES_META, true)?.findAll()?.forEach {
            val key = Pair(it.seriesCode, it.userNo)
            map[key] = it
        }
        return map
    }

    /**
     * Set counterpart of getSeriesMetaMap, keyed by (productCode, userNo), with the same overwrite
     * and null rules.
     */
    fun getSetMetaMap(realm: Realm? = RealmRepo.realm()): Map<Pair<Int, Int>, Purchase> {
        val map = mutableMapOf<Pair<Int, Int>, Purchase>()
        realm?.where(Purchase::class.java)?.equalTo(IS_SET_META, true)?.findAll()?.forEach {
            val key = Pair(it.productCode, it.userNo)
            map[key] = it
        }
        return map
    }

    /**
     * Not limited to a user, so when several accounts are stored the first matching meta may
     * belong to any of them.
     */
    fun getSeriesMeta(seriesCode: Int): Purchase? {
        return RealmRepo.realm()?.where(Purchase::class.java)?.equalTo(IS_SERIES_META, true)
            ?.equalTo(SERIES_CODE, seriesCode)?.findFirst()
    }

    /**
     * Returns the children of a series for all users, excluding the meta row itself. Rows with
     * status "D" are included.
     */
    fun getSeriesChild(seriesCode: Int): List<Purchase>? {
        return RealmRepo.realm()?.where(Purchase::class.java)?.equalTo(SERIES_CODE, seriesCode)?.notEqualTo(IS_SERIES_META, true)?.findAll()
    }

    fun getSetMeta(productCode: Int): Purchase? {
        return RealmRepo.realm()?.where(Purchase::class.java)?.equalTo(IS_SET_META, true)
            ?.equalTo(PRODUCT_CODE, productCode)?.findFirst()
    }

    /**
     * Set children are rows with the product code that belong to no series (seriesCode 0), so a
     * book that also sits in a series is listed under the series only.
     */
    fun getSetChild(productCode: Int): List<Purchase>? {
        return RealmRepo.realm()?.where(Purchase::class.java)?.equalTo(PRODUCT_CODE, productCode)?.equalTo(
            SERIES_CODE, 0)?.notEqualTo(IS_SET_META, true)?.findAll()
    }

    /**
     * Looks up the previous volume of the same series and returns a list because several users or
     * sale types may own it. For example, serialNumber 5 looks up 4. No user or status condition
     * applies.
     */
    fun getPrevSeries(seriesCode: Int, serialNumber: Int): List<Purchase>? {
        return RealmRepo.realm()?.where(Purchase::class.java)?.equalTo(SERIES_CODE, seriesCode)?.equalTo(
            IS_SERIES_META, false)?.equalTo(SERIAL_NUMBER, serialNumber - 1)?.findAll()
    }

    /**
     * Counterpart of getPrevSeries that looks up serialNumber + 1.
     */
    fun getNextSeries(seriesCode: Int, serialNumber: Int): List<Purchase>? {
        return RealmRepo.realm()?.where(Purchase::class.java)?.equalTo(SERIES_CODE, seriesCode)?.equalTo(
            IS_SERIES_META, false)?.equalTo(SERIAL_NUMBER, serialNumber + 1)?.findAll()
    }

    /**
     * Returns the orderDate of the user's top row when sorted descending on that field, or an
     * empty string when the user has no rows or there is no Realm.
     */
    fun getLastOrderDate(userNo: Int): String {
        return RealmRepo.realm()?.where(Purchase::class.java)
            ?.equalTo(USER_NO, userNo)
            ?.sort(ORDER_DATE, Sort.DESCENDING)
            ?.findFirst()
            ?.orderDate ?: ""
    }

    /**
     * Excludes series and set meta rows, then applies the shared filter with no link prefix and no
     * favorite condition. The query is changed in place and also returned, so callers may ignore
     * the return value.
     */
    private fun filterPurchaseNoMetaQuery(realmQuery: RealmQuery<Purchase>,
                                          purchaseFilter: PurchaseFilter,
                                          searchText: String?,
                                          userNo: Int, categoryNo: String?): RealmQuery<Purchase> {

        realmQuery.equalTo(IS_SERIES_META, false).equalTo(IS_SET_META, false)
        return filterQuery(realmQuery, null, purchaseFilter, searchText, userNo, categoryNo, false)
    }

    /**
     * Adds the common conditions, ANDed, to the query. When parent is set, it prefixes every field
     * so the same rules test linked objects, for example "ebookList.userNo". Status "D" is always
     * excluded. userNo -2 skips the user condition. With the READING filter, the user condition
     * also admits every AccountType user number.
     */
    private fun filterQuery(query: RealmQuery<Purchase>, parent: String?,
                            purchaseFilter: PurchaseFilter, searchText: String?, userNo: Int, categoryNo: String?,
                            isFavorite: Boolean): RealmQuery<Purchase> {
        val realmPrefix = parent?.let { "$it." } ?: ""
        query.notEqualTo(realmPrefix+PURCHASE_STATUS_CD, "D")
        // userNo == -2 이면 사용자 조건을 걸지 않는다.
        if (userNo != -2) {
            if (purchaseFilter.readingType == ReadingStatus.READING) {
                val searchList = mutableListOf<Int>()
                searchList.addAll(PurchaseListViewModel.AccountType.values().map {it.userNo})
                searchList.add(userNo)

                // The in() condition sits in its own group so it joins the later conditions as a
                // single term.
                query.beginGroup().`in`(realmPrefix+USER_NO, searchList.toTypedArray()).endGroup()
            } else{
                query.equalTo(realmPrefix+USER_NO, userNo)
            }
        }
        // categoryNo matches as a prefix, so "12" matches both "12" and "1203". A null or empty
        // value adds no category condition.
        if (!categoryNo.isNullOrEmpty()) {
            query.beginsWith(realmPrefix+CATEGORY_NO, "$categoryNo")
        }
        if (isFavorite) {
            query.equalTo(realmPrefix+IS_FAVORITE, true)
        }
        when (purchaseFilter.orderType) {
            OrderType.ALL -> {
            }
            // BUY means an order sale with an empty rent end date. An order that carries a
            // rentEndDate is counted under RENT instead.
            OrderType.BUY -> query.equalTo(realmPrefix+SALE_TYPE, AppConstants.SALE_TYPE_ORDER).isEmpty(realmPrefix+RENT_END_DATE)
            // RENT matches rental sales, or order sales that carry a rent end date. The outer
            // group keeps this OR from absorbing conditions appended afterwards.
            OrderType.RENT -> query.beginGroup()
                .equalTo(realmPrefix+SALE_TYPE, AppConstants.SALE_TYPE_RENT).or()
                .beginGroup().equalTo(realmPrefix+SALE_TYPE,
                    AppConstants.SALE_TYPE_ORDER
                ).isNotEmpty(realmPrefix+RENT_END_DATE).endGroup()
                .endGroup()
            OrderType.BOOKCLUB -> query.equalTo(realmPrefix+SALE_TYPE, AppConstants.SALE_TYPE_BOOK_CLUB)
        }

        when (purchaseFilter.downloadType) {
            DownloadType.ALL -> {
            }
            DownloadType.DOWNLOAD -> query.equalTo(realmPrefix+IS_DOWNLOAD, true)
            DownloadType.NOT_DOWNLOAD -> query.equalTo(realmPrefix+IS_DOWNLOAD, false)
        }
        when (purchaseFilter.contentsType) {
            ContentsType.ALL -> {
            }
            ContentsType.EPUB -> query.beginGroup()
                .equalTo(realmPrefix+CONTENTS_TYPE, AppConstants.CONTENT_TYPE_EPUB)
                .or().equalTo(realmPrefix+CONTENTS_TYPE, AppConstants.CONTENT_TYPE_EPUB_KPC)
                .or().equalTo(realmPrefix+CONTENTS_TYPE, AppConstants.CONTENT_TYPE_EPUB_LWD)
                .endGroup()

            // PDF uses contains rather than equality, so any contents type string that includes
            // the PDF constant matches.
            ContentsType.PDF -> query.contains(realmPrefix+CONTENTS_TYPE, AppConstants.CONTENT_TYPE_PDF)
            ContentsType.COMIC -> query.beginGroup()
                .equalTo(realmPrefix+CONTENTS_TYPE, AppConstants.CONTENT_TYPE_COMIC)
                .or().equalTo(realmPrefix+CONTENTS_TYPE, AppConstants.CONTENT_TYPE_CPUB)
                .or().equalTo(realmPrefix+CONTENTS_TYPE, AppConstants.CONTENT_TYPE_USER_ZIP)
                .endGroup()

            ContentsType.AUDIO -> query.equalTo(realmPrefix+CONTENTS_TYPE, AppConstants.CONTENT_TYPE_AUDIO)

        }
        // finishRead: 0 = 읽는 중, 1 = 다 읽음
        when (purchaseFilter.readingType) {

            ReadingStatus.ALL -> {
            }
            // READING keeps only rows whose synced finishRead is 0, while NOT_DONE_YET keeps every
            // row whose value is anything but 1.
            ReadingStatus.READING -> {
                query.equalTo(
                    realmPrefix+FINISH_READ,
                    0
                )
            }
            ReadingStatus.NOT_DONE_YET -> {
                query.notEqualTo(
                    realmPrefix+FINISH_READ,
                    1
                )
            }
        }
        // Each space-separated word must appear, ignoring case, in the title, author or publisher.
        // Words are ANDed, and empty words from doubled spaces are skipped. For example, "cat
        // mouse" needs both words somewhere in those three fields.
        if (!searchText.isNullOrEmpty()) {
            val split = searchText.split(" ")
            for (text in split) {
                if (text.isNotEmpty()) {
                    query.beginGroup()
                        .contains(realmPrefix+TITLE, text, Case.INSENSITIVE).or()
                        .contains(realmPrefix+AUTHOR_NAME, text, Case.INSENSITIVE).or()
                        .contains(realmPrefix+PUBLISH_NAME, text, Case.INSENSITIVE)
                        .endGroup()
                }
            }
        }


        return query
    }

    /**
     * Builds an unexecuted query for the list screen. In SERIES view it ORs three groups, each
     * filtered with its own prefix: books with seriesCode 0 and productType 0, rows whose linked
     * ebookList entries have seriesCode 0, and series metas whose seriesList entries pass the
     * filter. Other views exclude meta rows and filter directly. hasBookClub is not read.
     */
    fun filter(realm: Realm, purchaseFilter: PurchaseFilter, searchText: String?,
               userNo: Int, categoryNo: String?, isFavorite: Boolean, limit: Long,
               hasBookClub: Boolean?): RealmQuery<Purchase> {
        val query = realm.where(Purchase::class.java)
        if (purchaseFilter.viewType == ViewType.SERIES) {
            // 일반 책 + 시리즈에 속하지 않은 ebookList + 시리즈 메타
            query.beginGroup().equalTo(SERIES_CODE, 0).equalTo(PRODUCT_TYPE, 0)
                .let {
                    filterQuery(it, null, purchaseFilter, searchText, userNo, categoryNo, isFavorite)
                        .endGroup().or()
                        .beginGroup().equalTo("$EBOOK_LIST.$SERIES_CODE", 0)
                        .let {
                            filterQuery(it, EBOOK_LIST, purchaseFilter, searchText, userNo, categoryNo, isFavorite)
                                .endGroup()
                        }.or()
                        .beginGroup().equalTo(IS_SERIES_META, true)
                        .let {
                            filterQuery(it, SERIES_LIST, purchaseFilter, searchText, userNo, categoryNo, isFavorite)
                                .endGroup()
                        }
                }
        } else {
            query.equalTo(IS_SERIES_META, false).equalTo(IS_SET_META, false
            ).let {
                filterQuery(it, null, purchaseFilter, searchText, userNo, categoryNo, isFavorite)
            }
        }
        // A limit of zero or less means no cap.
        if (limit > 0) {
            query.limit(limit)
        }
        return query
    }

    /**
     * Picks the first row matching ebook code, sale type and user. A null sellerOrderCd leaves the
     * seller order unconstrained rather than requiring a null value.
     */
    fun getPurchase(ebookCode: Int, sellerOrderCd: String?, saleType: Int, userNo: Int): Purchase? {
        return RealmRepo.realm()?.where(Purchase::class.java)
            ?.equalTo(EBOOK_CODE, ebookCode)
            ?.equalTo(SALE_TYPE, saleType)
            ?.equalTo(USER_NO, userNo)
            ?.let {
                if (sellerOrderCd != null) {
                    it.equalTo(SELLER_ORDER_CD, sellerOrderCd)
                } else it
            }
            ?.findFirst()
    }

    /**
     * Main list load: filter non-meta rows, cap, sort, optionally drop expired rentals, then group
     * by view type. It returns (list, count, allDownloaded), or (null, 0, false) when there is no
     * Realm.
     */
    fun getPurchase(purchaseFilter: PurchaseFilter,
                    sort: PurchaseSort, searchText: String?,
                    userNo: Int, categoryNo: String?,
                    limit: Long): Triple<List<Purchase>?, Int, Boolean> {

        return RealmRepo.realm()?.let {
            val realmQuery = it.where(Purchase::class.java)
            filterPurchaseNoMetaQuery(realmQuery, purchaseFilter, searchText, userNo, categoryNo)

            // The cap applies before the expired-rental filter, so fewer than limit rows can come
            // back.
            if (limit > 0) {
                realmQuery.limit(limit)
            }
            // When the preference is true, which is the default, expired rentals are removed after
            // sorting. filterNot yields a plain list, which no longer updates live as RealmResults
            // would.
            val includeBookClub = PreferenceManager2.getBoolean("KEY_HIDE_RENT_EXPIRE", true)

            val result =
                if (includeBookClub) {
                    sort(realmQuery.findAll(), sort).filterNot { purchase ->
                        RentExpiryChecker.isRentExpire(purchase)
                    }
                } else {
                    sort(realmQuery.findAll(), sort)
                }
            // In NORMAL view the count is the size after the expired-rental filter. In other views
            // getResultByViewType counts that same filtered list before grouping.
            when(purchaseFilter.viewType==ViewType.NORMAL){
                true -> Triple(result, result.size, false)
                else -> getResultByViewType(searchText, purchaseFilter, result, sort)
            }


        } ?: kotlin.run {
            Triple(null, 0, false)
        }
    }

    /**
     * Returns new RealmResults ordered by the sort type, where each later key only breaks ties
     * among the earlier ones. For example, ORDER_DESC puts the newest orderDate first, orders
     * equal dates by lastReadDate descending, and so on down to author name.
     */
    private fun sort(result: RealmResults<Purchase>, purchaseSort: PurchaseSort): RealmResults<Purchase> {
        return when (purchaseSort.sortType) {
            SortType.SERIES_ASC -> result.sort(SERIAL_NUMBER, Sort.ASCENDING)
            SortType.SERIES_DESC -> result.sort(SERIAL_NUMBER, Sort.DESCENDING)
            SortType.ORDER_DESC -> result.sort(
                arrayOf(
                    ORDER_DATE,
                    LAST_READ_DATE,
                    SORT_RENT_PRIORITY,
                    RENT_END_DATE,
                    DOWNLOAD_DATE,
                    TITLE,
                    AUTHOR_NAME
                ),
                arrayOf(
                    Sort.DESCENDING,
                    Sort.DESCENDING,
                    Sort.DESCENDING,
                    Sort.ASCENDING,
                    Sort.DESCENDING,
                    Sort.ASCENDING,
                    Sort.ASCENDING
                )
            )

            // Only the first key's direction differs from ORDER_DESC; the tie-breakers are
            // identical.
            SortType.ORDER_ASC -> result.sort(
                arrayOf(
                    ORDER_DATE,
                    LAST_READ_DATE,
                    SORT_RENT_PRIORITY,
                    RENT_END_DATE,
                    DOWNLOAD_DATE,
                    TITLE,
                    AUTHOR_NAME
                ),
                arrayOf(
                    Sort.ASCENDING,
                    Sort.DESCENDING,
                    Sort.DESCENDING,
                    Sort.ASCENDING,
                    Sort.DESCENDING,
                    Sort.ASCENDING,
                    Sort.ASCENDING
                )
            )
            SortType.READ_DATE -> result.sort(
                arrayOf(
                    LAST_READ_DATE,
                    ORDER_DATE,
                    SORT_RENT_PRIORITY,
                    RENT_END_DATE,
                    DOWNLOAD_DATE,
                    TITLE,
                    AUTHOR_NAME
                ),
                arrayOf(
                    Sort.DESCENDING,
                    Sort.DESCENDING,
                    Sort.DESCENDING,
                    Sort.ASCENDING,
                    Sort.DESCENDING,
                    Sort.ASCENDING,
                    Sort.ASCENDING
                )
            )

            // Orders by highest rent priority first, then the earliest rent end date, then the
            // order-date tie-breakers.
            SortType.RENT_LIMIT -> result.sort(
                arrayOf(
                    SORT_RENT_PRIORITY,
                    RENT_END_DATE,
                    ORDER_DATE,
                    LAST_READ_DATE,
                    DOWNLOAD_DATE,
                    TITLE,
                    AUTHOR_NAME
                ),
                arrayOf(
                    Sort.DESCENDING,
                    Sort.ASCENDING,
                    Sort.DESCENDING,
                    Sort.DESCENDING,
                    Sort.DESCENDING,
                    Sort.ASCENDING,
                    Sort.ASCENDING
                )
            )
            SortType.DOWNLOAD_DATE -> result.sort(DOWNLOAD_DATE, Sort.DESCENDING)
            // 제목, 저자 정렬은 getResultByViewType 에서 처리한다.
            SortType.TITLE -> result
            SortType.AUTHOR -> result
            SortType.FAVORITE_DATE -> result.sort(
                FAVORITE_DATE,
                Sort.DESCENDING
            )
            // The READING sort uses only two keys, so rows equal on both keep Realm's order.
            SortType.READING -> result.sort(
                arrayOf(
                    LAST_READ_DATE,
                    ORDER_DATE
                ),
                arrayOf(
                    Sort.DESCENDING,
                    Sort.DESCENDING
                )
            )
        }
    }

    /**
     * get child purchases of the given series or set meta
     */
    fun getChildPurchase(purchase: Purchase, purchaseFilter: PurchaseFilter, sort: PurchaseSort,
                         searchText: String?, userNo: Int, categoryNo: String, onlyDownload: Boolean = false): Triple<List<Purchase>?, Int, Boolean> {
        // Series metas match children by seriesCode. Set metas match by productCode among rows
        // with no series, mirroring getSetChild. onlyDownload keeps downloaded rows only. The
        // third value comes from isAllDownloaded on the final list, not from the rule in
        // getResultByViewType. With no Realm the result is (null, 0, false).
        return RealmRepo.realm()?.let { realm ->
            val isSeries = purchase.isSeriesMeta
            var query = realm.where(Purchase::class.java)
            if (isSeries) {
                query = query.equalTo(SERIES_CODE, purchase.seriesCode)
            } else {
                // RealmQuery conditions change the query object itself, so this branch still
                // constrains query without reassigning it.
                query
                    .equalTo(PRODUCT_CODE, purchase.productCode)
                    .equalTo(SERIES_CODE, 0)
            }
            if(onlyDownload){
                query = query.equalTo(IS_DOWNLOAD, true)
            }
            query = filterPurchaseNoMetaQuery(query, purchaseFilter, searchText, userNo, categoryNo)
            val includeBookClub = PreferenceManager2.getBoolean("KEY_HIDE_RENT_EXPIRE", true)
            val list = query.findAll()
            val result = if (includeBookClub) {
                sort(result = list, purchaseSort = sort).filterNot {
                    RentExpiryChecker.isRentExpire(it)
                }
            } else {
                sort(result = list, purchaseSort = sort)
            }
            // The count here is the number of children left after the expired-rental filter.
            Triple(result, result.size, isAllDownloaded(result))
        } ?: Triple(null, 0, false)

    }

    /**
     * Same child selection as getChildPurchase, restricted to rows not downloaded. It returns the
     * sorted RealmResults without the expired-rental filter, or null when there is no Realm.
     */
    fun getChildPurchaseNotDownloaded(purchase: Purchase, purchaseFilter: PurchaseFilter, sort: PurchaseSort,
                                      searchText: String?, userNo: Int, categoryNo: String): List<Purchase>? {
        return RealmRepo.realm()?.let { realm ->
            val isSeries = purchase.isSeriesMeta
            var query = realm.where(Purchase::class.java)
            if (isSeries) {
                query = query.equalTo(SERIES_CODE, purchase.seriesCode)
            } else {
                query
                    .equalTo(PRODUCT_CODE, purchase.productCode)
                    .equalTo(SERIES_CODE, 0)
            }
            query = query.equalTo(IS_DOWNLOAD, false)
            filterPurchaseNoMetaQuery(query, purchaseFilter, searchText, userNo, categoryNo).findAll().let { list ->
                sort(list, sort)
            }
        }
    }

    /**
     * The favorites list is the filter() query with isFavorite, ORed with favorite series and set
     * meta rows. Realm binds AND tighter than OR, so the meta groups skip filter()'s user, status
     * and search conditions. The limit set inside filter() still caps the whole result. Returns an
     * empty list when there is no Realm.
     */
    fun getFavoritePurchase(purchaseFilter: PurchaseFilter, sort: PurchaseSort,
                          searchText: String?, userNo: Int, categoryNo: String,
                          isFavorite: Boolean, limit: Long): List<Purchase> {
        return RealmRepo.realm()?.let { realm ->
            val query = filter(realm, purchaseFilter, searchText, userNo, categoryNo, isFavorite, limit, null).or()
                .beginGroup()
                .equalTo(IS_SERIES_META, true).equalTo(IS_FAVORITE, true)
                .endGroup().or().beginGroup().equalTo(IS_SET_META, true).equalTo(IS_FAVORITE, true).endGroup()

            val includeBookClub = PreferenceManager2.getBoolean("KEY_HIDE_RENT_EXPIRE", true)

            if (includeBookClub) {
                sort(query.findAll(), sort).filterNot { purchase ->
                    RentExpiryChecker.isRentExpire(purchase)
                }
            } else {
                query.findAll().let {
                    sort(it, sort)
                }
            }

        } ?: emptyList()
    }

    /**
     * Returns the user's unlocked non-meta rows with the default filter and sort, grouped by
     * getResultByViewType under a default PurchaseFilter, keeping only the list. Returns null when
     * there is no Realm.
     */
    fun getPurchaseNotLock(userNo: Int): List<Purchase>? {
        return RealmRepo.realm()?.let { realm ->
            val query = realm.where(Purchase::class.java).equalTo(IS_LOCK, false)
            // The returned query is not needed because the conditions were added to query in
            // place.
            filterPurchaseNoMetaQuery(query, PurchaseFilter(), null, userNo, null)

            val purchaseSort = PurchaseSort()

            val result = sort(query.findAll(), purchaseSort)

            getResultByViewType(null, PurchaseFilter(), result, purchaseSort).first

        }
    }

    /**
     * Selects downloaded, non-deleted rows of the user that have a non-empty contentsModDate and
     * no confirmation. isModified then decides which of these count as changed.
     */
    fun getModifiedPurchase(userNo: Int): List<Purchase>? {
        return RealmRepo.realm()?.let { realm ->
            realm.where(Purchase::class.java)
                .equalTo(USER_NO, userNo)
                .notEqualTo(PURCHASE_STATUS_CD, "D")
                .equalTo(IS_DOWNLOAD, true)
                .isNotNull(CONTENTS_MOD_DATE)
                .isNotEmpty(CONTENTS_MOD_DATE)
                .notEqualTo(CONFIRM_CONTENTS_MODIFY, true)
                .findAll()?.let {list ->
                    list.filter {
                        isModified(it)
                    }
                }
        }
    }

    /**
     * Counts every row of the user, including meta rows and rows with status "D". Returns 0 when
     * there is no Realm.
     */
    fun purchaseCount(userNo: Int): Int {
        return RealmRepo.realm()?.let { realm ->
            realm.where(Purchase::class.java).equalTo(USER_NO, userNo).count().toInt()
        } ?: 0
    }

    /**
     * Counts non-meta series children that pass the filter, after dropping expired rentals when
     * the preference is true. Returns 0 when there is no Realm.
     */
    fun seriesChildrenCount(seriesCode: Int, purchaseFilter: PurchaseFilter, searchText: String?,
                            userNo: Int, categoryNo: String, onlyDownload: Boolean = false):Int{
        return RealmRepo.realm()?.let { realm ->
            val query = realm.where(Purchase::class.java).equalTo(SERIES_CODE, seriesCode).
                let {
                    when(onlyDownload){
                        true -> it.equalTo(IS_DOWNLOAD, true)
                        false->it
                    }
                }
            val filtered = filterPurchaseNoMetaQuery(query, purchaseFilter, searchText, userNo, categoryNo)
            if (PreferenceManager2.getBoolean("KEY_HIDE_RENT_EXPIRE", true)) {
                filtered.findAll().filterNot { purchase ->
                    RentExpiryChecker.isRentExpire(purchase)
                }.toList().size
            } else {
                filtered.findAll().size
            }
        } ?: 0
    }

    /**
     * Set counterpart of seriesChildrenCount; only rows with seriesCode 0 are counted.
     */
    fun setChildrenCount(productCode:Int, purchaseFilter: PurchaseFilter, searchText: String?,
                               userNo: Int, categoryNo: String, onlyDownload: Boolean = false):Int{
        return RealmRepo.realm()?.let { realm ->
            val query = realm.where(Purchase::class.java)
                .equalTo(SERIES_CODE, 0)
                .equalTo(PRODUCT_CODE, productCode).
                let {
                    when(onlyDownload){
                        true -> it.equalTo(IS_DOWNLOAD, true)
                        false->it
                    }
                }
            val filtered = filterPurchaseNoMetaQuery(query, purchaseFilter, searchText, userNo, categoryNo)
            if (PreferenceManager2.getBoolean("KEY_HIDE_RENT_EXPIRE", true)) {
                filtered.findAll().filterNot { purchase ->
                    RentExpiryChecker.isRentExpire(purchase)
                }.toList().size
            } else {
                filtered.findAll().size
            }
        } ?: 0
    }

    /**
     * Keys every row of the given realm by pk; if two rows share a pk, the later one replaces the
     * earlier.
     */
    fun allMap(realm: Realm): HashMap<String, Purchase> {
        val map = hashMapOf<String, Purchase>()
        realm.where(Purchase::class.java)?.findAll()?.forEach {
            map[it.pk] = it
        }
        return map
    }

    /**
     * Keys every row from the RealmRepo realm by a concatenation of product code, ebook code, user
     * number, a fixed text, sale type and seller order code. When two rows produce the same text,
     * the later one is kept.
     */
    fun allLegacyPkMap(): HashMap<String, Purchase> {
        val map = hashMapOf<String, Purchase>()
        all()?.forEach {
            map["${it.productCode}${it.ebookCode}${it.userNo}keph_yes24${it.saleType}${it.sellerOrderCd}"] = it
        }
        return map
    }

    /**
     * Opens its own default Realm, closed by use, and returns false if the transaction throws for
     * any reason.
     */
    fun insertPurchase(purchase: Purchase): Boolean {
        return try {
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction(InsertPurchaseTransaction(purchase))
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Runs the book-club sync synchronously on the caller's realm. It always returns true, and any
     * exception reaches the caller.
     */
    fun renewBookclub(map: HashMap<String, Purchase>, realm: Realm): Boolean {
        realm.executeTransaction(SyncBookClubPurchases(map))
        return true
    }

    /**
     * Writes the reading position asynchronously on a background realm. A missing SyncInfo is
     * created with pk as its key. The status is set to the update constant, the sync type to 1,
     * and lastReadDate is written to both objects. On success the calling realm is closed and
     * widgets are told; on error it is only closed. No row with pk means no change.
     */
    fun renewLastReadInfo(pk: String, chapterNo: Int, startPath: String, percent:Double, lastReadDate: String) {
        val realm = RealmRepo.realm()
        realm?.executeTransactionAsync({ bgRealm ->
            select(pk, bgRealm)?.apply {
                if (this.syncInfo == null) {
                    this.syncInfo = bgRealm.createObject(SyncInfo::class.java, pk)
                }
                this.syncInfo?.syncLastPage_chapterNo = chapterNo
                this.syncInfo?.syncLastPage_startPath = startPath
                this.syncInfo?.syncLastPage_statusCd = AppConstants.KEY_SYNC_STATUS_UPDATE
                this.syncInfo?.syncLastPage_syncType = 1
                this.syncInfo?.syncEbookList_lastReadPercent = percent
                this.syncInfo?.syncStatusList_lastReadPercent_lastUpdateDate = lastReadDate
                this.lastReadDate = lastReadDate
            }
        }, {
            CloseRealmOnSuccess(realm).onSuccess()
            // Once written, the placed home-screen widgets show the new progress.
            ListWidgetProvider.progressChanged(BravoApp.instance)
        }, CloseRealmOnError(realm))
    }

    /**
     * Inserts or updates the whole list in one synchronous transaction. It returns false only when
     * no Realm is available.
     */
    fun renew(list: List<Purchase>): Boolean {
        RealmRepo.realm()?.let { realm ->
            realm.executeTransaction(InsertPurchaseList(list))
            return true
        } ?: return false
    }

    /**
     * Runs SyncPurchasesTransaction asynchronously, closes the realm, and then calls completion
     * with true on success or false on error. When there is no Realm, completion is never called.
     */
    fun migPk(completion: (Boolean) -> Unit) {
        val realm = RealmRepo.realm()
        realm?.executeTransactionAsync(SyncPurchasesTransaction, CloseRealmThenNotifyTrue(realm = realm, completion = completion), CloseRealmThenNotifyFalse(realm = realm, completion = completion))
    }


    /**
     * Returns every row with the ebookId on the given realm; several rows may share one id.
     */
    fun getPurchaseList(ebookid: String, realm: Realm): List<Purchase>{
        return realm.where(Purchase::class.java).equalTo(EBOOK_ID, ebookid).findAll()
    }

    fun renew(map: HashMap<String, Purchase>, realm: Realm): Boolean{
        realm.executeTransaction(InsertPurchaseMapValues(map))
        return true
    }

    /**
     * Selects downloaded, non-deleted, non-meta rows whose downloaded rent end date differs from
     * the current one and whose rent end date has not passed. Equal dates short-circuit, so no
     * parsing happens for them. Otherwise rentEndDate is parsed with a 12-hour pattern carrying an
     * AM/PM marker, and text that does not fit makes parse throw.
     */
    fun getNeedRenewAuthPurchase(realm: Realm): List<Purchase>{
        return realm.where(Purchase::class.java)
            .notEqualTo(IS_SERIES_META, true)
            .notEqualTo(IS_SET_META, true)
            .notEqualTo(PURCHASE_STATUS_CD, "D")
            .equalTo(IS_DOWNLOAD, true)
            .findAll().filter {purchase ->
                !(purchase.downloadedRentEndDate == purchase.rentEndDate
                        || DateTime.now().isAfter(DateTime.parse(purchase.rentEndDate,
                    DateTimeFormat.forPattern("yyyy-MM-dd a hh:mm:ss"))))
            }
    }

    /**
     * Runs DeleteCompletedPurchases synchronously on the caller's realm.
     */
    fun removePurchaseStausD(realm: Realm){
        realm.executeTransaction(DeleteCompletedPurchases)
    }

    /**
     * Returns the non-meta rows with status "D" on the given realm.
     */
    fun getNeedRemovePurchase(realm: Realm): List<Purchase>{
        return realm.where(Purchase::class.java)
            .notEqualTo(IS_SERIES_META, true)
            .notEqualTo(IS_SET_META, true)
            .equalTo(PURCHASE_STATUS_CD, "D")
            .findAll()
    }

    /**
     * ExpireRentedPurchases fills removes during the transaction, and that list is returned. With
     * a null realm the list stays empty.
     */
    fun updateSortRentPriority(realm: Realm? = RealmRepo.realm()): List<Purchase>{
        val removes = arrayListOf<Purchase>()
        realm?.executeTransaction(ExpireRentedPurchases(removes))
        return removes
    }

    /**
     * Returns true in every case, including when no row has the pk.
     */
    fun updateDownloadedRentEndDate(pk: String, downloadedRentEndDate: String): Boolean{
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction(object: Realm.Transaction{
                override fun execute(realm: Realm) {
                    select(pk, realm)?.let {
                        it.downloadedRentEndDate = downloadedRentEndDate
                    }
                }
            })
        }
        return true
    }

    /**
     * Sets both rent end dates to the same value, so getNeedRenewAuthPurchase stops selecting the
     * row afterwards.
     */
    fun updateRentEndDate(pk: String, rentEndDate: String) {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction(object: Realm.Transaction{
                override fun execute(realm: Realm) {
                    select(pk)?.apply {
                        this.rentEndDate = rentEndDate
                        this.downloadedRentEndDate = rentEndDate
                    }
                }
            })
        }
    }

    /**
     * Clears the download state of one row. It changes managed fields, so it must run inside a
     * write transaction.
     */
    private fun doDelete(p: Purchase){
        p.apply {
            isDownload = false
            downloadDate = ""
            savePath = ""
        }
    }

    // 시리즈, 세트는 자식 책만 다운로드 해제한다.
    fun deleteDownloadFile(purchaseList: List<Purchase>){
        // Removes the given rows from shelf 3 and, for meta rows, their children as well. Download
        // state is cleared on the children and on plain rows, never on the meta rows. The child
        // lookups are not limited to one user.
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction(object: Realm.Transaction {
                override fun execute(realm: Realm) {
                    // 기본 책장
                    val shelf = DataRepositories.shelf.getShelf(3)
                    // This removal covers the meta rows themselves; their children are removed
                    // inside the loop.
                    shelf?.purchases?.removeAll(purchaseList)
                    purchaseList.forEach { p ->
                        if (p.isSeriesMeta) {
                            val children = getSeriesChild(seriesCode = p.seriesCode)
                            children?.let {
                                shelf?.purchases?.removeAll(children)
                                it.forEach {
                                    doDelete(it)
                                }
                            }
                        } else if (p.isSetMeta) {
                            val children = getSetChild(productCode = p.productCode)
                            children?.let {
                                shelf?.purchases?.removeAll(children)
                                it.forEach {
                                    doDelete(it)
                                }
                            }
                        } else {
                            doDelete(p)
                        }
                    }
                }
            })
        }
    }


    /** Marks a finished download and the app version that made it; runs inside the caller's realm. */
    fun setDownloaded(pk: String, version: String, realm: Realm) {
        // Runs a synchronous transaction and does nothing if no row has the pk.
        realm.executeTransaction { select(pk, it)?.apply {
            isDownload = true
            downloadVersion = version
        } }
    }

    /**
     * The transaction receives this DAO and the realm that executes it, along with the job and
     * save path.
     */
    fun updateDownloadStatus(job: DownloadItem, savePath:String) {
        return Realm.getDefaultInstance().use {realm ->
            realm.executeTransaction(MarkDownloadedTransaction(realm, this ,job, savePath))
        }
    }

    /**
     * Returns the first row with the pk from the RealmRepo realm, or null when there is no Realm
     * or no match.
     */
    fun select(pk: String): Purchase? {
        return RealmRepo.realm()?.where(Purchase::class.java)
            ?.equalTo(PK, pk)?.findFirst()
    }

    /**
     * Returns the first row with the ebook id; use getPurchaseList when every matching row is
     * needed.
     */
    fun selectBook(ebookid: String): Purchase?{
        return RealmRepo.realm()?.where(Purchase::class.java)
            ?.equalTo(EBOOK_ID, ebookid)?.findFirst()
    }

    /**
     * Same lookup on a given realm. Transactions use this form so the object returned belongs to
     * the realm being written.
     */
    fun select(pk: String, realm: Realm): Purchase? {
        return realm.where(Purchase::class.java)
            ?.equalTo(PK, pk)?.findFirst()
    }

    /**
     * Any exception is caught and dropped, so a failed transaction leaves the data unchanged with
     * no signal to the caller.
     */
    fun updateRmoveStatus(deleteOutdatedPk: String?){
        try {
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction(MarkPurchasesDeletedBySellerOrder(deleteOutdatedPk))
            }
        } catch (e: Exception){
        }
    }

    /**
     * Hands the pk map and the outdated key to MarkMissingPurchasesDeleted; exceptions are dropped
     * here too.
     */
    fun updateRemoveStatus(pkMap: HashMap<String, Boolean>, deleteOutdatedPk: String?) {
        try {
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction(MarkMissingPurchasesDeleted(deleteOutdatedPk, pkMap))
            }
        } catch (e: Exception){
        }
    }

    /**
     * seriesOrSetCode is passed as purchaseListSeq. Returns false if the transaction throws.
     */
    fun remove(userNo: Int, seriesOrSetCode: Int): Boolean {
        return try {
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction(DeletePurchasesByListSeq(purchaseListSeq = seriesOrSetCode, userNo = userNo))
            }
            true
        } catch (e: Exception){
            false
        }
    }

    /**
     * Runs ConfirmContentsTransaction synchronously on a default Realm closed by use.
     */
    fun updateConfirmContentsModify(purchases: List<Purchase>){
        return Realm.getDefaultInstance().use {realm ->
            realm.executeTransaction(ConfirmContentsTransaction(purchases))
        }
    }

    /**
     * The next four methods share this async pattern. The lambda finds the row with select(pk,
     * bgRealm) on a background realm, and the callbacks close the calling realm on success or
     * error. Nothing runs when there is no Realm.
     */
    fun updateIsLock(pk: String, isLock: Boolean) {
        val realm = RealmRepo.realm()
        realm?.executeTransactionAsync({ bgRealm ->
            select(pk, bgRealm)?.apply {
                this.isLock = isLock
            }
        }, CloseRealmOnSuccess(realm), CloseRealmOnError(realm))
    }

    fun updateIsDoublePage(pk: String, isDualPage: Boolean) {
        val realm = RealmRepo.realm()
        realm?.executeTransactionAsync({ bgRealm ->
            select(pk, bgRealm)?.apply {
                this.doublePage = isDualPage
            }
        }, CloseRealmOnSuccess(realm), CloseRealmOnError(realm))
    }

    fun updateFavorite(pk: String, isFavorite: Boolean) {
        val realm = RealmRepo.realm()
        realm?.executeTransactionAsync({ bgRealm ->
            select(pk, bgRealm)?.apply {
                this.isFavorite = isFavorite
                // The timestamp uses the device's default time zone and locale; the FAVORITE_DATE
                // sort orders by this value.
                this.favoriteDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis()))
            }
        }, CloseRealmOnSuccess(realm), CloseRealmOnError(realm))
    }

    fun updateBookclubEndPopupFlag(pk: String, popupFlag: Boolean) {
        val realm = RealmRepo.realm()
        realm?.executeTransactionAsync({ bgRealm ->
            select(pk, bgRealm)?.apply {
                this.bookClubEndPopupFlag = popupFlag
            }
        }, CloseRealmOnSuccess(realm), CloseRealmOnError(realm))
    }

    /**
     * Runs DeletePurchasesBySaleType synchronously on a default Realm closed by use.
     */
    fun removeAllSaleType(saleType: Int) {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction(DeletePurchasesBySaleType(saleType = saleType))
        }
    }

    /**
     * Runs DeleteOtherUsersTransaction with userNo, synchronously on a default Realm.
     */
    fun deleteAll(userNo: Int) {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction(DeleteOtherUsersTransaction(userNo))
        }
    }

    /**
     * Runs DeletePurchaseTransaction for the given object on a default Realm closed by use.
     */
    fun hidePurchase(purchase: Purchase) {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction(DeletePurchaseTransaction(purchase = purchase))
        }
    }

    /**
     * Runs DeletePurchaseByPk for the given pk on a default Realm closed by use.
     */
    fun removePurchase(pk: String) {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction(DeletePurchaseByPk(pk = pk))
        }
    }

    /**
     * Lists non-meta, non-deleted rows of any user (userNo -2) that match searchText, narrowed to
     * rows on this shelf or in a series or set whose meta is on it. They are then sorted and, when
     * the preference is true, stripped of expired rentals. Returns an empty list when there is no
     * Realm.
     */
    fun getShelfPurchase(shelf: Shelf, sort: PurchaseSort, searchText: String?): List<Purchase> {
        return RealmRepo.realm()?.let { realm ->
            val seriesCodes = mutableListOf<Int>()
            val setProductCodes = mutableListOf<Int>()
            // Meta rows on the shelf are turned into codes, so their children are matched by
            // seriesCode or productCode below.
            shelf.purchases?.forEach {
                when {
                    it.isSeriesMeta -> seriesCodes.add(it.seriesCode)
                    it.isSetMeta -> setProductCodes.add(it.productCode)
                }
            }

            // findAll().where() queries the first results again, so the shelf conditions can be
            // ORed in their own group without mixing with the filter's ANDed terms.
            val query = realm.where(Purchase::class.java)
                .let {
                    filterPurchaseNoMetaQuery(it,
                        PurchaseFilter(),
                        searchText, -2, null
                    )
                }.findAll().where().beginGroup().equalTo("shelves.pk", shelf.pk)
                .or()
                .`in`(SERIES_CODE, seriesCodes.toTypedArray())
                .or().`in`(PRODUCT_CODE, setProductCodes.toTypedArray()).endGroup()
                .findAll()

            val includeBookClub = PreferenceManager2.getBoolean("KEY_HIDE_RENT_EXPIRE", true)
            if (includeBookClub) {
                sort(result = query, purchaseSort = sort).filterNot { purchase ->
                    RentExpiryChecker.isRentExpire(purchase)
                }
            } else {
                sort(result = query, purchaseSort = sort)
            }
        } ?: kotlin.run {
            emptyList()
        }
    }

    /**
     * Returns non-downloaded, non-meta rows that pass the filter, sorted but without the
     * expired-rental filter. Returns null when there is no Realm.
     */
    fun getPurchaseNotDownloaded(purchaseFilter: PurchaseFilter, sort: PurchaseSort, searchText: String?, userNo: Int, categoryNo: String?): List<Purchase>? {
        return RealmRepo.realm()?.let { realm ->
            val query = realm.where(Purchase::class.java).equalTo(IS_DOWNLOAD, false)

            filterPurchaseNoMetaQuery(query, purchaseFilter, searchText, userNo, categoryNo).findAll().let {
                sort(it, sort)
            }

        }
    }
}
