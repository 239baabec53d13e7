/*
 * Chapter entry: id, href, title and depth fixed; timing and play flag mutable.
 */
package app.audio.ui

data class AudioTocItem(
    val id: Int,
    val href: String,
    val title: String,
    val depth: Int,
    var curTime: Int,
    var playStartTime: Int,
    var duration: Int,
    var isPlay: Boolean
)
