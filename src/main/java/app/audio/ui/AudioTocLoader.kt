/*
 * Turns a book's table of contents into a flat list of timed chapter entries, taking each length
 * from a time in parentheses at the end of its title. parse() uses a lazily opened controller,
 * converts each TocEntry or NavPoint into an AudioTocItem and appends it to data.
 */
package app.audio.ui

import app.audio.EpubController
import app.epub.annotation.ContentSource
import com.quavolio.ebook.fourth.BravoApp
import app.audio.NavPoint
import app.audio.TocEntry

class AudioTocLoader(
    private val path: String,
    private val client: ContentSource?
) {
    /**
     * The setup calls short-circuit, so MakeObjVersion runs only when all four checks before it
     * return true; the controller is used either way.
     */
    private val controller by lazy {
        EpubController(
            BravoApp.getInstance(),
            path,
            false,
            "",
            "",
            "",
            "",
            "",
            client
        ).apply {
            if (CheckMimeType() && ParseBaseData() && FileOrdering() && ParseExtra())
                MakeObjVersion(client)
        }

    }

    /**
     * Each id is the list size when the item is added, so ids match positions.
     */
    val data = mutableListOf<AudioTocItem>()

    fun parse() {
        // Clearing first stops a repeated parse() from appending a second copy.
        data.clear()
        // If this result is not a List, the safe cast below yields null and data stays empty.
        val tocList = controller.getTocList()
        var preTocModel: AudioTocItem? = null
        val opfPath = controller.Package.getOPFpath()
        // 재생 시간이 있는 항목은 이전 항목의 종료 시점부터 시작하고, 없는 항목은 직전 시작 시간을 그대로 사용
        var audioStartTime = 0
        (tocList as? List<Any>)?.forEach {
            val tocModel = when (it) {
                is TocEntry -> {
                    val src = "$opfPath/${it.Content}"
                    // Example: "Intro(1:30)" gives title "Intro" (text before the last "(") and
                    // time text "1:30)", closing parenthesis included.
                    val tocItems = it.Text.split("(")
                    val chapterTitle = if (tocItems.size > 1)
                        it.Text.substring(0, it.Text.lastIndexOf("("))
                    else
                        it.Text
                    val chapterTime = if (tocItems.size > 1)
                        it.Text.split("(")[tocItems.size - 1]
                    else
                        ""

                    val audioPlayTime: Int
                    if (chapterTime != "") {
                        audioPlayTime = TimeUtils.stringParseTimeData(chapterTime) * 1000
                        if (preTocModel != null)
                            // A timed item starts where the previous added item ends, e.g. start 0
                            // plus duration 60000 gives 60000; the first item keeps 0.
                            audioStartTime = (preTocModel!!.duration + preTocModel!!.playStartTime)
                    } else {
                        audioPlayTime = 0
                    }
                    AudioTocItem(
                        data.size,
                        src,
                        chapterTitle,
                        it.depth,
                        0,
                        audioStartTime,
                        audioPlayTime,
                        false
                    )
                }

                is NavPoint -> {
                    // Same parsing as the TocEntry branch; only the path comes from href rather
                    // than Content.
                    val src = "$opfPath/${it.href}"
                    val tocItems = it.Text.split("(")
                    val chapterTitle = if (tocItems.size > 1)
                        it.Text.substring(0, it.Text.lastIndexOf("("))
                    else
                        it.Text
                    val chapterTime = if (tocItems.size > 1)
                        it.Text.split("(")[tocItems.size - 1]
                    else
                        ""

                    val audioPlayTime: Int
                    if (chapterTime != "") {
                        audioPlayTime = TimeUtils.stringParseTimeData(chapterTime) * 1000
                        if (preTocModel != null)
                            audioStartTime = (preTocModel!!.duration + preTocModel!!.playStartTime)
                    } else {
                        audioPlayTime = 0
                    }
                    AudioTocItem(
                        data.size,
                        src,
                        chapterTitle,
                        it.depth,
                        0,
                        audioStartTime,
                        audioPlayTime,
                        false
                    )
                }

                else -> null
            }
            // Unknown entry types were mapped to null and are skipped here, so they use no id.
            tocModel?.let {
                preTocModel = it
                data.add(tocModel)
            }
        }
    }
}
