package app.audio.ui

/**
 * A synced reading position: device, date, percent, chapter and start path.
 */
data class AudioSyncReadInfo(
    val deviceName: String,
    val date: String,
    val percent: Double,
    val chapterNo: Int,
    val startPath: String
)
