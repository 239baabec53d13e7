package com.quavolio.ebook.fourth.db.data

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/** A viewer font: built in (fontPosType 0, a path under the app) or downloadable (1, a url; path once downloaded). */
open class Font : RealmObject() {
    var fontName: String = ""
    @PrimaryKey
    var fontFamily: String = ""
    var fontPosType: Int = 0
    var url: String = ""
    var path: String = ""
}
