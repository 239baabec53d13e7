package com.quavolio.ebook.fourth.ui.setting.qa

/** A question that could not be sent: its message shows and the form stays open, as for an edit. */
typealias InsertErrorConsumer = UpdateErrorConsumer
