package com.quavolio.ebook.fourth.ui.purchase

/**
 * A purchase's sale type as the data store and the web shop's links hold it:
 * AppConstants.SALE_TYPE_ORDER, SALE_TYPE_RENT or SALE_TYPE_BOOK_CLUB.
 */
typealias SaleType = Int
