package com.quavolio.ebook.fourth.db.data

import app.data.model.HelpType
import com.quavolio.ebook.fourth.api.response.ResBlogArtList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/** An article of the help / notice board (blogType tells which board). */
open class BlogArt : RealmObject {
    var blogType: Int = 0
    var artContent: String = ""
    var artReadCnt: Int = 0
    var artRegDate: String = ""
    var artSeqNo: Int = 0
    var artTitle: String = ""
    @PrimaryKey
    var pk: String = ""

    constructor()

    /** An article of the board [type] as the article list answers it; the key joins the board and the article. */
    constructor(type: HelpType, item: ResBlogArtList.BlogArt) {
        blogType = type.type
        artSeqNo = item.artNo
        artTitle = item.title ?: ""
        artRegDate = item.regDts ?: ""
        artContent = item.content ?: ""
        pk = "${type.type},${item.artNo}"
    }
}
