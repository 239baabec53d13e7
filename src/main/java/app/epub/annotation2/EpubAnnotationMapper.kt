package app.epub.annotation2

import android.text.TextUtils
import app.constants.AppConstants
import app.data.model.BookAnnotationType
import app.data.model.DataRepositories
import app.epub.annotation.AnnotationType
import app.epub.annotation.HighlightData
import com.quavolio.ebook.fourth.db.data.Annotation
import com.quavolio.ebook.fourth.db.data.Purchase
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.ceil

object EpubAnnotationMapper {
    /**
     * Percent is the page's share of totalPages rounded up, e.g. page 37 of 120 gives 30.83,
     * stored as 31. A page past totalPages keeps 0.
     */
    private fun makeBookAnnotation(item: HighlightData, totalPages: Int, ebookId: String): Annotation {
        var percent = 0
        var pageNo = item.PageNo
        if (pageNo < 0) pageNo = 1
        if (pageNo <= totalPages) {
            percent = ceil(
                item.PageNo.div(totalPages.toDouble())
                    .times(100.0)
            ).toInt()
        }

        val ann = Annotation()
        ann.setEbookId(ebookId)
        ann.setPercent(percent)
        ann.setSyncType(item.Version.toInt())
        ann.setAnnotationId(item.AnnotationId)
        ann.setChapterNo(item.SpineId.toInt())
        ann.setType(item.type.ordinal)
        ann.setStartPath(item.StartPosition)
        ann.setEndPath(item.EndPosition)
        ann.setBackColor(item.Color)
        ann.setSelectedText(item.SelectedText)

        ann.setMemo(item.Memo)
        // Bookmarks store their selected text as the memo, replacing item.Memo.
        if (item.type.ordinal == BookAnnotationType.BOOKMARK.type) ann.setMemo(ann.getSelectedText())

        ann.setPageNo(item.PageNo)

        val current: String = getCurrentDateString()
        ann.setLastUpdateDate(current)
        ann.setStartXPath(item.StartXPath)
        ann.setEndXPath(item.EndXPath)

        ann.setStartOffset(item.StartXPathOffset)
        ann.setEndOffset(item.EndXPathOffset)
        ann.setPrimaryKey()

        return ann
    }

    val regx = "#+".toRegex()
    /**
     * The flag is true when normalizing changed the stored color, including a null or empty one.
     */
    fun makeEpubAnnotationItem(ann: Annotation): Pair<HighlightData, Boolean> {
        val item = HighlightData()
        item.type = AnnotationType.fromInteger(ann.getType())
        item.Version = ann.getSyncType().toString()
        item.AnnotationId = ann.getAnnotationId()
        item.SpineId = ann.getChapterNo().toString()
        item.StartPosition = ann.getStartPath()
        item.EndPosition = ann.getEndPath()
        item.Color = ann.getBackColor()
        // A missing color falls back to yellow. Colors other than underline get a leading '#', and
        // runs like "##ff0" collapse to "#ff0".
        if (item.Color.isNullOrEmpty()) {
            item.Color = AppConstants.KEY_COLOR_YELLOW
        }
        if (item.Color != AppConstants.KEY_COLOR_UNDERLINE && item.Color.indexOf("#") != 0) {
            item.Color = "#" + item.Color
        }

        // Collapse repeated '#' into a single one
        item.Color = item.Color!!.replace(regx, "#")

        // True when the stored color had to be normalized
        val colorChanged = ann.getBackColor() != item.Color
        // The flag is computed before trimming, so whitespace-only differences never set it.
        item.Color = item.Color!!.trim()

        item.SelectedText = ann.getSelectedText()
        item.Memo = ann.getMemo()
        // Sync type 0 rows missing either XPath use the start and end paths for both.
        if (ann.getSyncType() == 0 &&
            (TextUtils.isEmpty(ann.getStartXPath()) || TextUtils.isEmpty(ann.getEndXPath()))
        ) {
            item.StartXPath = ann.getStartPath()
            item.EndXPath = ann.getEndPath()
        } else {
            item.StartXPath = ann.getStartXPath()
            item.EndXPath = ann.getEndXPath()
        }
        item.StartXPathOffset = ann.getStartOffset()
        item.EndXPathOffset = ann.getEndOffset()
        return Pair(item, colorChanged)
    }

    /**
     * Local time at second precision. A new formatter is made per call because SimpleDateFormat is
     * not thread-safe.
     */
    private fun getCurrentDateString(): String {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
            Date(
                System.currentTimeMillis()
            )
        )
    }

    fun renewEpubAnnotation(
        purchase: Purchase, item: HighlightData,
        totalPages: Int, StatusCD: String
    ) {
        // Existing records keep seq, status and percent. New ones get seq 0, the given status, and
        // equal registration and update times.
        val dbItem = DataRepositories.annotation.select(item.AnnotationId)
        val newItem = makeBookAnnotation(item, totalPages, purchase.getEbookId().toString())

        if (dbItem == null) {
            newItem.setSeq(0)
            newItem.setStatusCd(StatusCD)
            newItem.setRegDt(getCurrentDateString())
            newItem.setLastUpdateDate(newItem.getRegDt())
        } else {
            newItem.setSeq(dbItem.getSeq())
            newItem.setStatusCd(dbItem.getStatusCd())
            // For sync type 0 the given status wins, and a non-empty stored memo, else stored
            // selected text, overrides the incoming one.
            if (dbItem.getSyncType() == 0) {
                newItem.setStatusCd(StatusCD)
                if (!TextUtils.isEmpty(dbItem.getMemo()))
                    newItem.setMemo(dbItem.getMemo())
                else if (!TextUtils.isEmpty(dbItem.getSelectedText()))
                    newItem.setSelectedText(dbItem.getSelectedText())
            }
            newItem.setPercent(dbItem.getPercent())
        }

        DataRepositories.annotation.insertAnnotation(newItem)
    }

}
