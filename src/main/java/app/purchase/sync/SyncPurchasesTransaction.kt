package app.purchase.sync

import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.Shelf
import com.quavolio.ebook.fourth.db.data.SyncInfo
import io.realm.Realm
import io.realm.RealmResults

object SyncPurchasesTransaction : Realm.Transaction {

    override fun execute(realm: Realm) {
        //SyncInfo 중 pk의 첫 값이 0이 아닌 데이터만 추출
        val resultA: RealmResults<SyncInfo> = realm.where(SyncInfo::class.java).findAll()
        val purchaseList = ArrayList<SyncInfo>()
        resultA.forEach {
            val split = it.pk.split(",")
            // A pk whose first field is "0" is dropped. An empty pk splits to [""] and is kept.
            if (split[0] != "0") {
                purchaseList.add(it)
            }
        }
        //pk에서 세 번째와 여섯 번째 값을 제거한 뒤 SyncInfo 데이터 재구축
        val fixMap = HashMap<String, SyncInfo>()
        // Detached copies let pk be rewritten without touching stored rows before they are
        // deleted.
        val newSyncInfo = realm.copyFromRealm(purchaseList)
        newSyncInfo.forEach {
            // Drops the third and sixth fields, e.g. "a,b,c,d,e,f,g" becomes "a,b,d,e,g". The
            // first SyncInfo per new pk wins.
            val ebookCode = it.pk.split(',').filterIndexed { index, _ -> index != 2 && index != 5 }.joinToString(",")
            it.pk = ebookCode
            if (fixMap[ebookCode] == null) {
                fixMap[ebookCode] = it
            }
        }
        realm.where(SyncInfo::class.java).findAll().deleteAllFromRealm()
        realm.insertOrUpdate(newSyncInfo)
        //새로운 SyncInfo의 pk 값으로 Purchase 데이터 재구축 - 셋트 아이템 데이터도 포함
        val resultB: RealmResults<Purchase> = realm.where(Purchase::class.java).findAll()
        val allPurchase: MutableList<Purchase> = ArrayList()
        // Detached copies are still readable after resultB is deleted below.
        allPurchase.addAll(realm.copyFromRealm(resultB))
        val purchaseHashMap = HashMap<String, Purchase>()
        allPurchase.forEach {
            it.ebookCode = if (it.isSeriesMeta) it.seriesCode else it.ebookCode
            // Null sellerOrderCd leaves an empty field, e.g. "12,34,1,,7".
            val newSyncPK = "${it.ebookCode},${it.productCode},${it.saleType},${it.sellerOrderCd
                    ?: ""},${it.userNo}"
            val syncInfo = fixMap[newSyncPK] ?: SyncInfo().apply { pk = newSyncPK }
            it.syncInfo = syncInfo
            it.pk = newSyncPK
            //기존의 Purchase 데이터에서 시리즈 코드가 0인 경우를 대비하여 처리하는 부분
            when {
                purchaseHashMap[newSyncPK] == null -> {
                    purchaseHashMap[newSyncPK] = it
                }
                it.seriesCode != 0 -> {
                    purchaseHashMap[newSyncPK]?.seriesCode = it.seriesCode
                }
                else -> {
                    it.seriesCode = purchaseHashMap[newSyncPK]?.seriesCode ?: 0
                    purchaseHashMap[newSyncPK] = it
                }
            }
        }
        //컬랙션에 담겨진 상품들의 pk값을 새로운 pk 형식으로 만들어 두고 컬랙션을 비움.
        val resultC: RealmResults<Shelf> = realm.where(Shelf::class.java).findAll()
        val shelfMap = HashMap<String, ArrayList<String>>()
        resultC.forEach { shelf ->
            shelfMap[shelf.pk] = ArrayList<String>().let { list ->
                shelf.purchases.forEach {
                    // Same key format as the rebuilt Purchase pk, so shelf entries can be matched
                    // after reinsertion.
                    val ebookCode = if (it.isSeriesMeta) it.seriesCode else it.ebookCode
                    list.add("$ebookCode,${it.productCode},${it.saleType},${it.sellerOrderCd
                            ?: ""},${it.userNo}")
                }
                // Links are cleared before the old purchases are deleted.
                shelf.purchases.clear()
                list
            }
        }
        //기존 Purchase 데이터를 지운 뒤 재구축한 데이터를 저장
        resultB.deleteAllFromRealm()
        realm.insertOrUpdate(allPurchase)
        //새 pk로 매칭되는 Purchase를 각 컬랙션에 다시 추가
        resultC.forEach { shelf ->
            val tmpList: ArrayList<Purchase> = ArrayList()
            shelfMap[shelf.pk]?.apply {
                forEach {
                    purchaseHashMap[it]?.let { purchase ->
                        tmpList.add(purchase)
                    }
                }
            }
            // Entries whose rebuilt pk matches no purchase are dropped from the shelf.
            shelf.purchases.addAll(tmpList)
        }
    }
}
