package com.quavolio.ebook.fourth.ui.setting.qa

/** A question sent (and its files uploaded): the form closes, as for an edit; the list reloads on resume. */
typealias InsertSuccessConsumer = UpdateSuccessConsumer
