/*
 * Posts a close navigation event, then calls repeatTTs when the TTS condition is a Page marked
 * repeat; any exception is silently swallowed.
 */
package app.audio.share

import app.reader.viewer.ViewerViewModel
import app.ui.ReaderEvent

internal fun EpubViewModel.onEndPageForTts() {
    try {
        navigationCommand.value = ReaderEvent.CloseEvent.INSTANCE
        val condition = ttsCondition.value as? ViewerViewModel.TtsCondition.Page
        condition?.let {
            if (it.isRepeat) repeatTTs(it)
        }
    } catch (e: Exception) {
    }
}
