/*
 * When clicked, it deletes the downloaded files that FileUtil picks out from the given purchases.
 * It then passes all of the purchases to DownloadManager.downloadAll, and it closes the dialog.
 */
package com.quavolio.ebook.fourth.ui.purchase

import android.view.View

import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.util.FileUtil

import app.download.list.DownloadManager

import androidx.appcompat.app.AlertDialog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShowModifiedPurchaseClickListener(
    private val purchases: List<Purchase>,
    private val dialog: AlertDialog,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        CoroutineScope(Dispatchers.Main).launch {
            //파일 삭제
            val deletePks = FileUtil.getDeleteItemInfo(purchases)
            // withContext suspends until every deletion on the IO dispatcher is done, so
            // downloadAll starts only after the old files are removed.
            withContext(Dispatchers.IO) {
                deletePks.forEach {
                    FileUtil.doDeleteDownloadFile(it)
                }
            }
            DownloadManager.downloadAll(purchases)
        }
        // This runs right after launch is queued, so the dialog closes before the deletions and
        // downloads finish.
        dialog.dismiss()
    }
}
