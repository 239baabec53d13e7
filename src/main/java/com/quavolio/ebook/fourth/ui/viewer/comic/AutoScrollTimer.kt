/*
 * A countdown for comic auto-scroll that writes the remaining milliseconds into the view model on
 * each tick. When it ends, it moves to the main thread, loads more pages, sets the stored time to
 * zero and restarts the fragment's timer with that zero.
 */
package com.quavolio.ebook.fourth.ui.viewer.comic

import android.os.CountDownTimer
import app.audio.content.CpubViewerViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AutoScrollTimer(
  private val cpubViewModel: CpubViewerViewModel,
  millisInFuture: Long,
  countDownInterval: Long,
  private val fragment: ComicMainFragment,
  private val time: Int
) : CountDownTimer(millisInFuture, countDownInterval) {
  override fun onFinish() {
    CoroutineScope(Dispatchers.Main).launch {
      delay(1)
      fragment.loadBitmapMore()
      cpubViewModel.autoScrollTime = 0
      fragment.startTimer(cpubViewModel.autoScrollTime)
    }
  }

  override fun onTick(millisUntilFinished: Long) {
    cpubViewModel.autoScrollTime = millisUntilFinished
  }

}
