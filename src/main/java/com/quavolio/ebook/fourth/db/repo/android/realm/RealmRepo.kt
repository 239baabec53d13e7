/*
 * realm() keeps one cached Realm. Each time it opens a new one, it registers a change listener on
 * a query of every class in kinds. A change to any of those results pushes that class's ChangeKind
 * into a subject, and changeObservable returns that subject. The cached instance is reused only
 * while it is open and still uses the default configuration. A new default therefore forces a
 * reopen with new listeners.
 */
package com.quavolio.ebook.fourth.db.repo.android.realm

import app.data.model.ChangeKind
import com.quavolio.ebook.fourth.db.data.Annotation
import com.quavolio.ebook.fourth.db.data.BlogArt
import com.quavolio.ebook.fourth.db.data.Category
import com.quavolio.ebook.fourth.db.data.Device
import com.quavolio.ebook.fourth.db.data.Font
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.db.data.SearchHistory
import com.quavolio.ebook.fourth.db.data.Shelf
import com.quavolio.ebook.fourth.db.data.SyncInfo
import com.quavolio.ebook.fourth.db.data.User
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.realm.Realm
import io.realm.RealmModel
import io.realm.RealmResults

/**
 * The app's shared Realm instance for reads (the stores in DataRepositories query through it), opened again when a
 * caller closed it, and the stream of which kind of data changed after a write.
 */
object RealmRepo {
    private var realm: Realm? = null
    /**
     * A PublishSubject keeps no past events, so a subscriber hears only the changes made after it
     * subscribes.
     */
    private val changes = PublishSubject.create<ChangeKind>()
    /** Held so that their change listeners stay registered. */
    private val watched = mutableListOf<RealmResults<*>>()

    private val kinds: List<Pair<Class<out RealmModel>, ChangeKind>> = listOf(
        Purchase::class.java to ChangeKind.purchase,
        SyncInfo::class.java to ChangeKind.sycnInfo,
        User::class.java to ChangeKind.user,
        Annotation::class.java to ChangeKind.annotation,
        Shelf::class.java to ChangeKind.shelf,
        BlogArt::class.java to ChangeKind.blogart,
        Category::class.java to ChangeKind.category,
        SearchHistory::class.java to ChangeKind.searchHistory,
        Device::class.java to ChangeKind.device,
        Font::class.java to ChangeKind.font
    )

    @Synchronized
    fun realm(): Realm {
        val current = realm
        if (current != null && !current.isClosed && current.configuration == Realm.getDefaultConfiguration()) {
            return current
        }
        if (current != null && !current.isClosed) {
            current.close()
        }
        val opened = Realm.getDefaultInstance()
        realm = opened
        // The old results belong to the instance that was closed or replaced, so they are dropped
        // before the new instance's results are registered.
        watched.clear()
        for ((clazz, kind) in kinds) {
            val results = opened.where(clazz).findAll()
            results.addChangeListener { changes.onNext(kind) }
            watched.add(results)
        }
        return opened
    }

    fun changeObservable(): Observable<ChangeKind> {
        // Calling realm() first makes sure the listeners exist before anyone subscribes to the
        // stream.
        realm()
        return changes
    }
}
