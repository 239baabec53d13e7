package app.purchase.sync

import app.constants.AppLogger
import com.quavolio.ebook.fourth.db.data.SearchHistory
import com.quavolio.ebook.fourth.db.repo.android.realm.RealmRepo
import io.realm.Realm
import io.realm.Sort

class SearchHistoryStore {


    /**
     * 검색 키워드(SearchHistory) 데이터 등록
     * @param maxCount 리스트 최대 크기
     * @return 성공 여부
     */
    fun addHistory(text: String, type: Int, maxCount: Int = 10): Boolean {
        // A failure in opening Realm or in the transaction is logged and reported as false, not
        // thrown.
        try {
            // use closes this Realm instance after the transaction, even when the transaction
            // throws.
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction(AddHistoryTransaction(realm, this, text, type, maxCount))
            }
            return true
        } catch (e: Exception) {
            AppLogger.error("yes24ebook", e.toString())
        }
        return false
    }

    /**
     * 전체 검색 키워드(SearchHistory) 데이터 가져오기
     * Realm 인터페이스에서 자동으로 갱신되는 값
     * @return 전체 검색 키워드(SearchHistory) 데이터
     */
    fun allHistory(): List<SearchHistory> {
        // Without an open Realm the caller gets an empty list, never null.
        val realm = RealmRepo.realm()
        if (realm != null) {
            val results = realm.where(SearchHistory::class.java)
            // Newest first, so the last element is the oldest entry, which AddHistoryTransaction
            // relies on when trimming.
            results.sort("date", Sort.DESCENDING)
            return results.findAll()
        }
        return emptyList()
    }

    /**
     * 검색 키워드(SearchHistory) 데이터 가져오기
     * Realm 인터페이스에서 자동으로 갱신되는 값
     * @param type 구분 값
     * @return 구분 값에 해당 하는 검색 키워드(SearchHistory) 데이터
     */
    fun getHistory(type: Int): List<SearchHistory> {
        val realm = RealmRepo.realm()
        if (realm != null) {
            val results = realm.where(SearchHistory::class.java)
            // Only entries whose type equals the argument are returned; an unused type gives an
            // empty list.
            results.equalTo("type", type)
            results.sort("date", Sort.DESCENDING)
            return results.findAll()
        }
        return emptyList()
    }

    /**
     * 모든 검색 키워드(SearchHistory) 데이터 삭제
     * @return 성공 여부
     */
    fun removeAllHistory(): Boolean {
        var success = false
        try {
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction(RemoveAllHistoryTransaction(realm))
            }
            success = true
        } catch (e: Exception) {
            AppLogger.error("yes24ebook", e.toString())
        }
        return success
    }

    /**
     * 검색 키워드(SearchHistory) 데이터 삭제하기
     * @param type 구분 값
     * @return 성공 여부
     */
    fun removeAllHistory(type: Int): Boolean {
        var success = false
        try {
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction(RemoveHistoryTypeTransaction(realm, type))
            }
            success = true
        } catch (e: Exception) {
            AppLogger.error("yes24ebook", e.toString())
        }
        return success
    }

    /**
     * 검색 키워드(SearchHistory) 데이터 삭제하기
     * @param pk 구분 값
     * @return 성공 여부
     */
    fun removeHistory(pk: String): Boolean {
        var success = false
        try {
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction(RemoveHistoryByPkTransaction(realm, pk))
            }
            success = true
        } catch (e: Exception) {
            AppLogger.error("yes24ebook", e.toString())
        }
        return success
    }

}
