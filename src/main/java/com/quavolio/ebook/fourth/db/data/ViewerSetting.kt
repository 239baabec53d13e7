package com.quavolio.ebook.fourth.db.data

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/** A book's own viewer style (theme, text and page settings), for the book ebookId. */
open class ViewerSetting : RealmObject() {
    var theme: String? = null
    var keepBookStyle: String? = null
    var fontSize: String? = null
    var lineHeight: String? = null
    var textMargin: String? = null
    var paragraphMargin: String? = null
    var paragraphIndent: String? = null
    var textAlign: String? = null
    var fontFamily: String? = null
    var brightness: String? = null
    var contrast: String? = null
    var ebookId: String = ""
    var owner: Purchase? = null
    @PrimaryKey
    var pk: String = ""
}
