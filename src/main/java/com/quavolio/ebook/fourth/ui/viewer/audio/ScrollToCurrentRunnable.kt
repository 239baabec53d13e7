package com.quavolio.ebook.fourth.ui.viewer.audio

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import app.constants.ViewIds

// Scrolls the outer container so that the row of the current file comes into view.
class ScrollToCurrentRunnable(private val observer: CurrFileObserver<*>) :
  Runnable {
  override fun run() {
    val rcY = observer.activity.findViewById<RecyclerView>(
      ViewIds.PlayListView
    ).y
    // A row's y is relative to the list, so the list's own offset inside the scroll container is
    // added to it.
    val y = rcY + observer.activity.findViewById<RecyclerView>(
      ViewIds.PlayListView
    ).getChildAt(observer.activity.vm.currFileIndex.value!!).y
    observer.activity.findViewById<NestedScrollView>(ViewIds.AudioTocScrollContainer)
      .smoothScrollTo(0, y.toInt())
  }
}
