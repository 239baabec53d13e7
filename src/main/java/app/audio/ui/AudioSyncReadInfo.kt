package app.audio.ui

/**
 * A synced reading position: device, date, percent, chapter and start path. The texts are null
 * for a book never read (LastRead leaves them unset).
 */
data class AudioSyncReadInfo(
    val deviceName: String?,
    val date: String?,
    val percent: Double,
    val chapterNo: Int,
    val startPath: String?
)
