/*
 * Waits 500 ms, loads the TOC, flags content ready, titles current page.
 */
package app.audio.share

import kotlinx.coroutines.delay

internal suspend fun EpubViewModel.onReadyContent() {
    delay(500L)
    epubTocModel.setTocArray(epubView?.GetToc())
    isReadyContent.postValue(true)
    setTocTile(currentPage.value ?: 0)
}
