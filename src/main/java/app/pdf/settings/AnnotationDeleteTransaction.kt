/*
 * Marks the stored annotation whose name matches the given annotation data as pending deletion for
 * sync inside a Realm transaction, and stamps its last update time; the Realm object itself is not
 * removed here.
 */
package app.pdf.settings

import app.constants.AppConstants
import app.data.model.DataRepositories
import io.realm.Realm
import pdf.annotation.AnnotationData
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Annotation 삭제 트렌젝션 객체
 * @param annotationData AnnotationData - 삭제할 annotation 데이터
 *     저장된 annotation이 없으면 아무것도 하지 않는다
 */
class AnnotationDeleteTransaction(private val annotationData: AnnotationData) : Realm.Transaction {
  override fun execute(realm: Realm) {
    val annotation = DataRepositories.getAnnotation().selectAnnotation(annotationData.name, realm)
    // When no stored annotation matches the name, the transaction writes nothing.
    if (annotation != null) {
      with(annotation) {
        statusCd = AppConstants.KEY_SYNC_STATUS_DELETE
        // Formatted with the device's default locale and time zone, as a 24-hour timestamp.
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val currentDate = formatter.format(Date(System.currentTimeMillis()))
        lastUpdateDate = currentDate
      }
    }
  }
}
