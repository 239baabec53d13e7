/*
 * Each change of the current file index refreshes every playlist row, then posts a scroll to the
 * current row to run later on the UI queue.
 */
package com.quavolio.ebook.fourth.ui.viewer.audio

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.constants.ViewIds

class CurrFileObserver<T>(val activity: BDBAudioTocActivity) :
  Observer<Int?> {

  override fun onChanged(integer: Int?) {
    activity.findViewById<RecyclerView>(ViewIds.PlayListView).adapter?.notifyDataSetChanged()
    activity.findViewById<RecyclerView>(ViewIds.PlayListView)
      .post(ScrollToCurrentRunnable(this))
  }
}
