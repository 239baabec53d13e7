package com.quavolio.ebook.fourth.db.data

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/** An article of the help / notice board (blogType tells which board). */
open class BlogArt : RealmObject() {
    var blogType: Int = 0
    var artContent: String = ""
    var artReadCnt: Int = 0
    var artRegDate: String = ""
    var artSeqNo: Int = 0
    var artTitle: String = ""
    @PrimaryKey
    var pk: String = ""
}
