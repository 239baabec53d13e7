/*
 * Converts annotations between the viewer's HighlightData and the database Annotation row.
 * makeEpubAnnotationItem reads a stored row, normalizes its color and reports whether the color
 * changed. renewEpubAnnotation builds a row through makeBookAnnotation, merges it with any
 * existing row looked up by annotation ID, and inserts it through the annotation repository.
 */
package app.epub.annotation2

import android.text.TextUtils
import app.constants.AppConstants
import app.data.model.AnnotationType as BookAnnotationType
import app.data.model.DataRepositories
import app.epub.annotation.AnnotationType
import app.epub.annotation.HighlightData
import com.quavolio.ebook.fourth.db.data.Annotation
import com.quavolio.ebook.fourth.db.data.Purchase
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.ceil

object EpubAnnotationMapper {
    private fun makeBookAnnotation(item: HighlightData, totalPages: Int, ebookId: String): Annotation {
        // Percent is ceil(page / totalPages * 100): page 3 of 7 gives 42.86, stored as 43.
        // Negative pages count as page 1, and pages past totalPages, including every page when
        // totalPages is 0, leave percent at 0.
        var percent = 0
        var pageNo = item.PageNo
        if (pageNo < 0) pageNo = 1
        if (pageNo <= totalPages) {
            percent = ceil(
                pageNo.div(totalPages.toDouble())
                    .times(100.0)
            ).toInt()
        }

        val ann = Annotation()
        ann.ebookId = ebookId
        ann.percent = percent
        ann.syncType = item.Version.toInt()
        ann.annotationId = item.AnnotationId
        ann.chapterNo = item.SpineId.toInt()
        ann.type = item.type.ordinal
        ann.startPath = item.StartPosition
        ann.endPath = item.EndPosition
        ann.backColor = item.Color
        ann.selectedText = item.SelectedText

        ann.memo = item.Memo
        // Bookmarks keep their selected text as the memo, replacing item.Memo.
        if (item.type.ordinal == BookAnnotationType.BOOKMARK.type) ann.memo = ann.selectedText

        // The raw page is stored here, not the value clamped for the percent.
        ann.pageNo = item.PageNo

        val current: String = getCurrentDateString()
        ann.lastUpdateDate = current
        ann.startXPath = item.StartXPath
        ann.endXPath = item.EndXPath

        ann.startOffset = item.StartXPathOffset
        ann.endOffset = item.EndXPathOffset
        ann.setPrimaryKey()

        return ann
    }

    /**
     * Matches any run of one or more '#' characters.
     */
    val regx = "#+".toRegex()
    fun makeEpubAnnotationItem(ann: Annotation): Pair<HighlightData, Boolean> {
        val item = HighlightData()
        item.type = AnnotationType.fromInteger(ann.type)
        item.Version = ann.syncType.toString()
        item.AnnotationId = ann.annotationId
        item.SpineId = ann.chapterNo.toString()
        item.StartPosition = ann.startPath
        item.EndPosition = ann.endPath
        item.Color = ann.backColor
        // Empty becomes the yellow key, a missing leading '#' is added unless the value is the
        // underline key, then '#' runs collapse; "ff0000" and "##ff0000" both become "#ff0000".
        if (item.Color.isNullOrEmpty()) {
            item.Color = AppConstants.KEY_COLOR_YELLOW
        }
        if (item.Color != AppConstants.KEY_COLOR_UNDERLINE && item.Color.indexOf("#") != 0) {
            item.Color = "#" + item.Color
        }

        // Collapse repeated '#' into a single one
        item.Color = item.Color!!.replace(regx, "#")

        // True when the stored color had to be normalized
        val colorChanged = ann.backColor != item.Color
        // Trimming comes after the comparison, so removing whitespace alone does not set
        // colorChanged.
        item.Color = item.Color!!.trim()

        item.SelectedText = ann.selectedText
        item.Memo = ann.memo
        // Rows with syncType 0 that lack either XPath reuse the start and end paths as XPaths.
        if (ann.syncType == 0 &&
            (TextUtils.isEmpty(ann.startXPath) || TextUtils.isEmpty(ann.endXPath))
        ) {
            item.StartXPath = ann.startPath
            item.EndXPath = ann.endPath
        } else {
            item.StartXPath = ann.startXPath
            item.EndXPath = ann.endXPath
        }
        item.StartXPathOffset = ann.startOffset
        item.EndXPathOffset = ann.endOffset
        return Pair(item, colorChanged)
    }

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
        val dbItem = DataRepositories.annotation.select(item.AnnotationId)
        val newItem = makeBookAnnotation(item, totalPages, purchase.ebookId.toString())

        // A new row starts at seq 0 with the given status and one timestamp for both registration
        // and last update.
        if (dbItem == null) {
            newItem.seq = 0
            newItem.statusCd = StatusCD
            newItem.regDt = getCurrentDateString()
            newItem.lastUpdateDate = newItem.regDt
        } else {
            // An existing row keeps its seq, status and percent; with syncType 0 it takes the
            // given status and keeps its stored memo, or its selected text when the memo is empty.
            newItem.seq = dbItem.seq
            newItem.statusCd = dbItem.statusCd
            if (dbItem.syncType == 0) {
                newItem.statusCd = StatusCD
                if (!TextUtils.isEmpty(dbItem.memo))
                    newItem.memo = dbItem.memo
                else if (!TextUtils.isEmpty(dbItem.selectedText))
                    newItem.selectedText = dbItem.selectedText
            }
            newItem.percent = dbItem.percent
        }

        DataRepositories.annotation.insertAnnotation(newItem)
    }

}
