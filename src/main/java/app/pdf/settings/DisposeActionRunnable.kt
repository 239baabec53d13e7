package app.pdf.settings

import app.util3.Holder
import udk.android.reader.pdf.PDF
import udk.android.reader.pdf.action.Action
import annotation.Annotation2 as Annotation

/**
 * annotation의 dispose 액션 실행
 * @param pdf PDF
 * @param holder Holder (대상 annotation을 담은 객체)
 */
class DisposeActionRunnable(private val pdf: PDF,
                                                 private val holder: Holder<*>
                    ) : Runnable {
  override fun run() {
    // holder.value must hold an Annotation, or the cast throws ClassCastException.
    pdf.actionService.executeDisposeAction(Action.fromAnnotation(pdf, holder.value as Annotation, null), null)
  }
}
