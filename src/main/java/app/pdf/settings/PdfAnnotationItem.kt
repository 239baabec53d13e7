package app.pdf.settings

/**
 * memo and ezpdfAnnotation may be null; the other fields never are.
 */
data class PdfAnnotationItem(
  /** 저장된 위치 */
  val chapterNo: Int,
  /** 텍스트 */
  val memo: String?,
  /** annotation id */
  val annotationId: String,
  /** 최신 업데이트 날짜 */
  val regDt: String,
  /** 진짜 값 */
  val ezpdfAnnotation: String?,
  /** 색상 타입 */
  val backColor: String,
  /** 타입 */
  val type: Int
)
