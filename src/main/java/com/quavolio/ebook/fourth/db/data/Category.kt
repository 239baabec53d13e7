package com.quavolio.ebook.fourth.db.data

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/** A shop category of the purchase list; a sub-category's number starts with its parent's. */
open class Category : RealmObject() {
    @PrimaryKey
    var categoryNo: String = ""
    var categoryName: String = ""
    var categoryNoLength: Int = 0
}
