/*
 * Callable action that shows a confirmation dialog and starts downloading everything only when the
 * user accepts it.
 */
package com.quavolio.ebook.fourth.ui.bookshelf.purchase

import app.constants.StringIds
import app.ui.DialogHelper

class DownloadAllAction(private val activity: ShelfPurchaseListActivity) : ()->Unit {

	override fun invoke() {
		DialogHelper.showAlertDialog(activity, StringIds.download_all_msg) {
			if(it) {
				activity.viewModel.downloadAll()
			}
		}
	}
}
