/*
 * Stores e-book annotations (bookmarks, highlights and memos) in Realm, one row per annotation
 * keyed by its primary key and grouped by ebookId. Most edits don't remove rows: they set statusCd
 * to CREATE, UPDATE or DELETE and stamp lastUpdateDate, so pending changes can later be collected
 * with selectUpSyncAnnotation. renew then replaces a book's rows with a fresh list. Writes take
 * one of three forms. Some open the default Realm under use and commit synchronously. Others take
 * an instance from RealmRepo.realm(), run an async transaction and close that instance in both the
 * success and the error callback. Queries that receive a Realm leave its lifecycle to the caller,
 * and the RealmResults they return stay live and bound to it.
 */
package app.purchase.sync

import app.constants.AppConstants
import app.constants.AppConstants.KEY_SYNC_STATUS_CREATE
import app.constants.AppConstants.KEY_SYNC_STATUS_DELETE
import app.constants.AppConstants.KEY_SYNC_STATUS_SYNC
import app.constants.AppConstants.KEY_SYNC_STATUS_UPDATE
import app.constants.SortKey
import app.data.model.AnnotationType
import app.epub.annotation.HighlightData
import app.util2.CommonUtil
import app.util2.RentExpiryChecker
import com.quavolio.ebook.fourth.db.data.Annotation
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.repo.android.realm.RealmRepo
import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.UUID

class AnnotationRepo {
    /**
     * Field names handed to Realm queries as strings, so each must match an Annotation property
     * exactly. DATE maps to regDt (registration time), while UPDATE_DATE is the modification time.
     */
    companion object {
        const val PK = "pk"
        const val EBOOK_ID = "ebookId"
        const val SYNC_TYPE = "syncType"
        const val CHAPTER_NO = "chapterNo"
        const val PERCENT = "percent"
        const val BACK_COLOR = "backColor"
        const val STATUS_CD = "statusCd"
        const val TYPE = "type"
        const val ANNOTATION_ID = "annotationId"
        const val DATE = "regDt"
        const val PAGE_NO = "pageNo"
        const val UPDATE_DATE = "lastUpdateDate"
    }

    /**
     * Hard-deletes every Annotation row of every book, with no DELETE status left behind.
     * deleteAll() runs it asynchronously.
     */
    object DeleteAllTransaction : Realm.Transaction{
        override fun execute(realm: Realm) {
            val all = realm.where(Annotation::class.java).findAll()
            all?.deleteAllFromRealm()
        }

    }

    /**
     * Returns only bookmarks not marked DELETE, via getAnnotationEbookList, or null when no Realm
     * is available.
     */
    fun selectBookmarks(ebookId: String): RealmResults<Annotation>? {
        return getAnnotationEbookList(ebookId, AnnotationType.BOOKMARK.type)
    }

    /**
     * Builds a new row in CREATE status with syncType 1 and writes it synchronously. It returns
     * the primary key produced by setPrimaryKey, or null if any step throws. Because
     * insertOrUpdate is used, a row with the same key is overwritten rather than rejected.
     */
    fun insertAnnotation(
        annotationId: String,
        ebookId: String,
        seq: Int,
        type: Int,
        chapterNo: Int,
        percent: Int,
        startPath: String,
        endPath: String,
        color: String?,
        selectedText: String,
        memo: String?,
        xml: String?,
        lastUpdateDate: String?,
        pageNo: Int
    ): String? {
        return try {
            var returnValue = ""
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction {
                    val annotation = Annotation().apply {
                        this.annotationId = annotationId
                        this.type = type
                        this.ebookId = ebookId
                        this.seq = seq
                        this.syncType = 1
                        this.statusCd = KEY_SYNC_STATUS_CREATE
                        this.chapterNo = chapterNo
                        this.percent = percent
                        this.startPath = startPath
                        this.endPath = endPath
                        // Null color and null lastUpdateDate are stored as empty strings, and the
                        // same timestamp serves as both regDt and lastUpdateDate.
                        this.backColor = color ?: ""
                        this.selectedText = selectedText
                        this.memo = memo
                        this.ezpdfAnnotation = xml
                        this.pageNo = pageNo
                        this.regDt = lastUpdateDate ?: ""
                        this.lastUpdateDate = lastUpdateDate ?: ""
                        this.setPrimaryKey()
                        // The key is captured inside the lambda because the Annotation is built
                        // there. If insertOrUpdate then throws, the catch returns null instead.
                        returnValue = pk
                    }
                    realm.insertOrUpdate(annotation)
                }
            }
            returnValue
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Returns true as soon as the async transaction is queued, not when it commits, and false only
     * when RealmRepo.realm() yields nothing. An unknown pk changes nothing but still reports true.
     */
    fun updateColor(annotationId: String, color: String): Boolean {
        RealmRepo.realm()?.let { realm ->
            realm.executeTransactionAsync({
                it.where(Annotation::class.java)
                    .equalTo(PK, annotationId)
                    .findFirst()?.apply {
                        backColor = color
                        // A row still in CREATE stays CREATE, so something never uploaded remains
                        // a create. Every other status becomes UPDATE.
                        statusCd = if(statusCd == KEY_SYNC_STATUS_CREATE) {
                            KEY_SYNC_STATUS_CREATE
                        } else {
                            KEY_SYNC_STATUS_UPDATE
                        }
                        // Fixed-width fields make these strings sort lexicographically in time
                        // order, which the DATE sort in selectAnnotation relies on. The format
                        // uses the default locale and time zone.
                        lastUpdateDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis()))
                    }
            }, {
                realm.close()
            }, {
                realm.close()
            })
                return true
        }
        return false
    }

    /**
     * Recolours a batch in one async transaction, so either all found rows change or none do.
     * Items whose AnnotationId matches no pk are skipped silently.
     */
    fun updateColor(annotationItemList: List<HighlightData>): Boolean {
        RealmRepo.realm()?.let { realm ->
            realm.executeTransactionAsync({
                annotationItemList.forEach { item ->
                    it.where(Annotation::class.java)
                        .equalTo(PK, item.AnnotationId)
                        .findFirst()?.apply {
                            backColor = item.Color
                            statusCd = if(statusCd == KEY_SYNC_STATUS_CREATE) {
                                KEY_SYNC_STATUS_CREATE
                            } else {
                                KEY_SYNC_STATUS_UPDATE
                            }
                            lastUpdateDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis()))
                        }
                }
            }, {
                realm.close()
            }, {
                realm.close()
            })
            return true
        }
        return false
    }

    /**
     * Soft-deletes every row of the given type for a book. The colour filter applies only in some
     * cases: for EPUB it restricts HIGHLIGHT and MEMO, for PDF only HIGHLIGHT. So a PDF call with
     * MEMO marks all memos regardless of backColorArray, and content that is neither EPUB nor PDF
     * is never filtered by colour.
     */
    fun deleteAll(ebookId: String, type: Int, backColorArray: List<String> = ArrayList()
                  , contentType: String? = null, callback: ((Int) -> Unit)? = null) {
        RealmRepo.realm()?.let { realm ->
            realm.executeTransactionAsync({
                it.where(Annotation::class.java).apply {
                    equalTo(EBOOK_ID, ebookId)
                    if (CommonUtil.isEpub(contentType)) {
                        if (type == AnnotationType.HIGHLIGHT.type || type == AnnotationType.MEMO.type) {
                            `in`(BACK_COLOR, backColorArray.toTypedArray())
                        }
                    } else if (CommonUtil.isPdf(contentType)) {
                        if (type == AnnotationType.HIGHLIGHT.type) {
                            `in`(BACK_COLOR, backColorArray.toTypedArray())
                        }
                    }
                    equalTo(TYPE, type)
                }
                    .findAll()?.forEach { item ->
                            item?.apply {
                                statusCd = KEY_SYNC_STATUS_DELETE
                                lastUpdateDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis()))
                            }
                        }
            }, {
                // callback fires only after a successful commit and receives the type that was
                // deleted. The error path just closes the Realm.
                realm.close()
                callback?.invoke(type)
                }, {
                    realm.close()
                }
            )
        }
    }

    /**
     * Physically removes every row, from any book, whose startPath matches. Because nothing is
     * marked DELETE, these rows never appear in selectUpSyncAnnotation afterwards.
     */
    fun deleteAll(startPath: String): Boolean {
        return try {
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction {
                    realm.where(Annotation::class.java)
                        .equalTo("startPath", startPath)
                        .findAll()
                        ?.deleteAllFromRealm()
                }
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Marks as DELETE every syncType-1 row of the book whose chapterNo equals pageIndex exactly,
     * whatever its type. It returns false only if opening the Realm or the transaction throws.
     */
    fun deleteBookmark(purchase: Purchase, pageIndex: Int): Boolean {
        return try {
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction {
                    realm.where(Annotation::class.java)
                        .equalTo(EBOOK_ID, purchase.ebookId)
                       .equalTo(SYNC_TYPE, 1)
                       .equalTo(CHAPTER_NO, pageIndex)
                       .findAll()
                       ?.forEach { annotation ->
                           annotation.apply {
                               statusCd = KEY_SYNC_STATUS_DELETE
                               lastUpdateDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis()))
                           }
                        }
                }
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 전자책 sync 정보를 업데이트한다.
     * @return true : 성공,   false : 에러
     */
    fun updateAnnotationStatus(pk: String, status: String): Boolean {
        // Changes statusCd alone and leaves lastUpdateDate untouched. A pk with no row still
        // returns true.
        return try {
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction {
                    realm.where(Annotation::class.java)
                        .equalTo(PK, pk)
                        .findFirst()
                        ?.apply {
                            statusCd = status
                        }
                }
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 책갈피를 추가한다
     * @return annotation : 성공,   null : 실패
     */
    fun insertBookmark(purchase: Purchase, pageIndex: Int): Annotation? {
        // Page numbers are stored 1-based: pageIndex 0 gives chapterNo 1 and startPath "1". The
        // annotationId is a fresh random UUID, so repeated calls for one page create separate
        // bookmarks.
        val annotation = Annotation().apply {
            annotationId = UUID.randomUUID().toString()
            seq = 0
            ebookId = purchase.ebookId.toString()
            chapterNo = (pageIndex+1)
            statusCd = KEY_SYNC_STATUS_CREATE
            startPath = (pageIndex+1).toString()
            startOffset = 0
            syncType = 1
            type = AnnotationType.BOOKMARK.type
            regDt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis()))
            lastUpdateDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis()))
            setPrimaryKey()
        }
        // Returns the same unmanaged object that was built here, or null if the write failed.
        return insertAnnotation(annotation)
    }

    /**
     * Also returns false when no Realm is available, because getAnnotationEbookList then returns
     * null.
     */
    fun isExistBookmark(ebookId: String): Boolean {
        val bookmark = getAnnotationEbookList(ebookId, AnnotationType.BOOKMARK.type)
        return !bookmark.isNullOrEmpty()
    }

    /**
     * @return 성공 여부
     */
    fun updateMemo(annotationId: String, memo: String, color: String, isChangeType: Boolean): Boolean {
        // Turns the row into a MEMO with the new text and colour. When isChangeType is set, a copy
        // of the old row is kept under a new random pk with status DELETE, and the original is
        // reset to CREATE with seq 0. Example: a synced highlight with isChangeType true leaves a
        // DELETE copy behind and becomes a CREATE memo; with isChangeType false the same row would
        // become UPDATE.
        RealmRepo.realm()?.let { realm ->
            realm.executeTransactionAsync({
                it.where(Annotation::class.java)
                    .equalTo(PK, annotationId)
                    .findFirst()
                    ?.apply {
                        if(isChangeType) {
                            // copyFromRealm detaches the copy, so giving it a new pk leaves the
                            // managed row's key alone. Realm does not allow the primary key of a
                            // managed object to change.
                            val saveAnnotationData = it.copyFromRealm(this)
                            saveAnnotationData.apply {
                                pk = UUID.randomUUID().toString()
                                statusCd = KEY_SYNC_STATUS_DELETE
                                lastUpdateDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis()))
                                it.insertOrUpdate(saveAnnotationData)
                            }

                            // Setting CREATE before the status check below makes that check keep
                            // CREATE rather than turn it into UPDATE.
                            statusCd = KEY_SYNC_STATUS_CREATE
                            seq = 0
                        }
                        type = AnnotationType.MEMO.type
                        this.memo = memo
                        backColor = color
                        statusCd = (if(statusCd == KEY_SYNC_STATUS_CREATE) {
                            KEY_SYNC_STATUS_CREATE
                        } else {
                            KEY_SYNC_STATUS_UPDATE
                        })
                        lastUpdateDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis()))
                    }
            }, {
                realm.close()
            }, {
                realm.close()
            })
            return true
        }
        return false
    }

    /**
     * 오디오북 책갈피를 추가한다
     * @return pk : 성공,   null : 실패
     */
    fun insertAudioBookmark(ebookId: String, seq:Int, chapterNo : Int, title : String, startPath : String, percent : Int): String? {
        // Stores the title as selectedText, with empty endPath, colour and memo, no XML and pageNo
        // 0. RentExpiryChecker.now() supplies both timestamps, and the result is the pk from
        // insertAnnotation or null.
        val annotationId = UUID.randomUUID().toString()
       return insertAnnotation(
           annotationId,
           ebookId,
           seq,
           AnnotationType.BOOKMARK.type,
           chapterNo,
           percent,
           startPath,
           "",
           "",
           title,
           "",
           null,
           RentExpiryChecker.now(),
           0
       )
    }

    /**
     * Deletes every row of the book named by the first element, then inserts the whole list, all
     * in one transaction so no reader sees the book empty. An empty list makes list[0] throw
     * inside the transaction, which executeTransaction cancels before rethrowing.
     */
    fun renew(list: List<Annotation>, realm: Realm): Boolean {
        realm.executeTransaction {
            realm.where(Annotation::class.java)
                .equalTo(EBOOK_ID, list[0].ebookId)
                .findAll()
                ?.deleteAllFromRealm()
            realm.insertOrUpdate(list)
        }
        // Brings the given Realm and its live results up to the state just committed.
        realm.refresh()
        return true
    }

    /**
     * Pending rows of one type: anything in CREATE, UPDATE or DELETE, i.e. not yet in SYNC status.
     * The results are live on the passed Realm, so it must stay open while they are read.
     */
    fun selectUpSyncAnnotation(ebookId: String, type: Int, realm: Realm): List<Annotation> {
        return realm.where(Annotation::class.java)
            .equalTo(EBOOK_ID, ebookId)
            .equalTo(TYPE, type)
            .notEqualTo(STATUS_CD, KEY_SYNC_STATUS_SYNC)
            .findAll()
    }

    /**
     * Highlights and memos of one chapter, excluding bookmarks and rows marked DELETE.
     */
    fun selectAnnotation(ebookId: String, chapterNo: Int, realm: Realm): List<Annotation> {
        return realm.where(Annotation::class.java)
            .equalTo(EBOOK_ID, ebookId)
            .notEqualTo(TYPE, AnnotationType.BOOKMARK.type)
            .notEqualTo(STATUS_CD, KEY_SYNC_STATUS_DELETE)
            .equalTo(CHAPTER_NO, chapterNo)
            .findAll()
    }

    fun selectAnnotation(pk: String, realm: Realm): Annotation? {
        return realm.where(Annotation::class.java)
            .equalTo(PK, pk)
            .findFirst()
    }

    /**
     * Lists a book's non-deleted rows of one type, sorted by order. The colour filter follows the
     * same EPUB/PDF rules as deleteAll. The result is empty only when no Realm is available.
     */
    fun selectAnnotation(
        ebookId: String, order: SortKey, type: Int,
        backColorArray: List<String> = ArrayList(),
        contentType: String?
    ): List<Annotation> {
        // Inside apply, `this` is the SortKey, so the when below dispatches on order and returns
        // straight out of the function.
        order.apply {
            RealmRepo.realm()?.let { realm ->
                val result = realm.where(Annotation::class.java).apply {
                    equalTo(EBOOK_ID, ebookId)
                    notEqualTo(STATUS_CD, KEY_SYNC_STATUS_DELETE)
                    if(CommonUtil.isEpub(contentType)) {
                        if (type == AnnotationType.HIGHLIGHT.type || type == AnnotationType.MEMO.type) {
                            `in`(BACK_COLOR, backColorArray.toTypedArray())
                        }
                    } else if(CommonUtil.isPdf(contentType)) {
                        if (type == AnnotationType.HIGHLIGHT.type) {
                            `in`(BACK_COLOR, backColorArray.toTypedArray())
                        }
                    }
                    equalTo(TYPE, type)

                }.findAll()
                return when(this) {
                    // Newest registration first, with lastUpdateDate breaking ties between equal
                    // regDt strings.
                    SortKey.DATE -> {
                        result.sort(
                            arrayOf(
                                DATE, UPDATE_DATE
                            ),
                            arrayOf(Sort.DESCENDING, Sort.DESCENDING)
                        )
                    }
                    // Reading order: percent first, then pageNo, then chapterNo, all ascending.
                    SortKey.PAGE -> {
                        result.sort(
                            arrayOf(
                                PERCENT, PAGE_NO, CHAPTER_NO
                            ),
                            arrayOf(Sort.ASCENDING, Sort.ASCENDING, Sort.ASCENDING)
                        )
                    }
                }
            }
        }
        return emptyList()
    }

    /**
     * Returns the row with this primary key, or null when it is missing or no Realm is available.
     */
    fun select(pk: String): Annotation? {
        RealmRepo.realm()?.let { realm ->
            return realm.where(Annotation::class.java)
                .equalTo(PK, pk)
                .findFirst()
        }
        return null
    }

    /**
     * Returns every row of the book except those of the given type, including DELETE rows unless
     * excludeDeleted is true.
     */
    fun selectAnnotationIgnoreType(
        ebookId: String?,
        type: Int,
        excludeDeleted: Boolean,
        realm: Realm
    ): List<Annotation>? {
      return realm.where(Annotation::class.java)
          .equalTo(EBOOK_ID, ebookId)
          .notEqualTo(TYPE, type).apply {
              if(excludeDeleted) {
                  notEqualTo(STATUS_CD, KEY_SYNC_STATUS_DELETE)
              }
          }
          .findAll()
    }

    /**
     * Every row for the book, including rows marked DELETE.
     */
    fun selectByEbookId(ebookId: String?): List<Annotation>? {
        RealmRepo.realm()?.let { realm ->
            return realm.where(Annotation::class.java)
                .equalTo(EBOOK_ID, ebookId)
                .findAll()
        }
        return null
    }

    /**
     * Every row of every book, including rows marked DELETE.
     */
    fun all(): RealmResults<Annotation>? {
        RealmRepo.realm()?.let { realm ->
            return realm.where(Annotation::class.java)
                .findAll()
        }
        return null
    }

    /**
     * [AnnotationType] 타입별 조회
     */
    fun getAnnotationEbookList(ebookId: String, type: Int): RealmResults<Annotation>? {
        // Rows of one AnnotationType for a book, skipping those marked DELETE.
        RealmRepo.realm()?.let { realm ->
            return realm.where(Annotation::class.java)
                .equalTo(EBOOK_ID, ebookId)
                .notEqualTo(STATUS_CD, KEY_SYNC_STATUS_DELETE)
                .equalTo(TYPE, type)
                .findAll()
        }
        return null
    }

    /**
     * ebookId 기준 전체 조회
     */
    fun getAnnotationEbookList(ebookId: String): RealmResults<Annotation>? {
        // Unlike the typed overload, this one keeps rows marked DELETE.
        RealmRepo.realm()?.let { realm ->
            return realm.where(Annotation::class.java)
                .equalTo(EBOOK_ID, ebookId)
                .findAll()
        }
        return null
    }

    /**
     * Upserts by primary key and returns the same instance it was given, or null if any exception
     * occurs.
     */
    fun insertAnnotation(annotation: Annotation): Annotation? {
        return try {
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction {
                    it.insertOrUpdate(annotation)
                }
            }
            annotation
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Matches on annotationId, not pk, and marks only the first matching row as DELETE. True means
     * the async transaction was queued, not that a row was found.
     */
    fun delete(annotationId: String): Boolean {
        RealmRepo.realm()?.also { realm ->
            realm.executeTransactionAsync(Realm.Transaction {
                it.where<Annotation>(Annotation::class.java)
                    .equalTo(ANNOTATION_ID, annotationId).findFirst()
                    ?.apply { statusCd = AppConstants.KEY_SYNC_STATUS_DELETE
                        lastUpdateDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
                            java.util.Date(System.currentTimeMillis()) // 현재 시각
                        )
                    }
            }, { realm.close() }, { realm.close() })
            return true
        }
        return false
    }

    /**
     * Removes all annotations of all books asynchronously, without sync status and without a
     * completion callback.
     */
    fun deleteAll() {
        RealmRepo.realm()?.let { realm ->
            realm.executeTransactionAsync(DeleteAllTransaction, {
                realm.close()
            }, {
                realm.close()
            })
        }
    }
}
