/*
 * Copies an annotation's current type, date, page, color, memo text and full serialized form onto
 * the matching Realm record inside a transaction. It also marks the record as updated for sync and
 * stamps its last update time. When no record matches the name, nothing is written.
 */
package app.pdf.settings

import app.constants.AppConstants
import app.data.model.DataRepositories
import app.util2.DateUtils
import io.realm.Realm
import pdf.annotation.AnnotationData
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Annotation 업데이트 트랜잭션
 * @param annotationData AnnotationData - 업데이트할 annotation 데이터
 */
class AnnotationUpdateTransaction(private val annotationData: AnnotationData) : Realm.Transaction {
  override fun execute(realm: Realm) {
    val annotation = DataRepositories.getAnnotation().selectAnnotation(annotationData.name, realm)
    if (annotation != null) {
      with(annotation) {
        statusCd = AppConstants.KEY_SYNC_STATUS_UPDATE
        type = annotationData.type
        regDt = DateUtils.getPdfDateString(annotationData.date)
        // The incoming page is stored one higher, so page 0 is saved as chapterNo 1.
        chapterNo = annotationData.page + 1
        backColor = annotationData.backColor
        memo = annotationData.contentsText
        // Keeps the whole annotation as its string form, alongside the separate fields above.
        ezpdfAnnotation = annotationData.toString()
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val currentDate = formatter.format(Date(System.currentTimeMillis()))
        lastUpdateDate = currentDate
      }
    }
  }
}
