package com.quavolio.ebook.fourth.db.data

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/** A bookmark, highlight or memo in a book (ebookId), with its sync state (statusCd, syncType, seq). */
open class Annotation : RealmObject() {
    var annotationId: String = ""
    var type: Int = 0
    var ebookId: String = ""
    var seq: Int = 0
    var syncType: Int = 0
    var statusCd: String = ""
    var chapterNo: Int = 0
    var percent: Int = 0
    var startPath: String = ""
    var endPath: String = ""
    var startOffset: Int = 0
    var endOffset: Int = 0
    var backColor: String = ""
    var selectedText: String = ""
    var memo: String? = null
    var ezpdfAnnotation: String? = null
    var regDt: String = ""
    var startXPath: String = ""
    var endXPath: String = ""
    var lastUpdateDate: String = ""
    var pageNo: Int = 0
    @PrimaryKey
    var pk: String = ""

    /** The row is found by its annotationId (the lookups by pk pass an annotationId). */
    fun setPrimaryKey() {
        pk = annotationId
    }
}
