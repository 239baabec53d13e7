package com.quavolio.ebook.fourth.db.data

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date

/** A search word of one search screen (type); the same word searched again replaces its row. */
open class SearchHistory : RealmObject() {
    @PrimaryKey
    var pk: String = ""
    var title: String = ""
    var type: Int = 0
    var date: Date? = null

    fun setPrimaryKey() {
        pk = "$type,$title"
    }
}
