package com.quavolio.ebook.fourth.util

import android.content.Context
import android.content.Intent

/**
 * Shares a book from its detail screen: the message (title and author) and a link to the book's
 * page in the shop, found by its goods number, through the system's share sheet.
 */
object ShareHelper {

    /** The shop's goods page; the goods number is appended. The shop's mobile site (see BannerViewModel). */
    var goodsUrl = "https://m.ebookstore.example/Goods/"

    fun share(context: Context, msg: String, title: String?, author: String?, goodsNo: String?) {
        val text = if (goodsNo.isNullOrEmpty()) msg else "$msg\n$goodsUrl$goodsNo"
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, listOfNotNull(title, author).joinToString(" - "))
            putExtra(Intent.EXTRA_TEXT, text)
        }
        context.startActivity(Intent.createChooser(send, title))
    }
}
