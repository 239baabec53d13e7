/*
 * Saves edits to an existing question on click. Once checkDefaultValue passes, it fills an update
 * request from the form and view model and sends it through the view model. On the main thread,
 * success finishes the activity through UpdateSuccessConsumer and an error shows a toast through
 * UpdateErrorConsumer.
 */
package com.quavolio.ebook.fourth.ui.setting.qa

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import app.constants.ViewIds
import com.quavolio.ebook.fourth.api.request.ReqUpdateMyQaDetail
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.jvm.internal.Ref

class UpdateClickListener(
    private val activity: QaWriteActivity,
    private val aplNo: Ref.IntRef
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (activity.checkDefaultValue()) {
            activity.apply {
                qaViewModel.updateMyQaDetail(ReqUpdateMyQaDetail().apply {
                    // The question number is read from the shared IntRef at click time, so a value
                    // stored there after this listener was built is still used.
                    this.aplNo = this@UpdateClickListener.aplNo.element
                    ordNo = qaViewModel.orderData.value?.oderNo ?: 0
                    aplTtl = findViewById<EditText>(ViewIds.et_qa_title).text.toString()
                    aplDesc = findViewById<EditText>(ViewIds.et_qa_content).text.toString()
                    // A missing type or order selection falls back to "46" and 0, as in the insert
                    // request; email and phone are sent only when their boxes are ticked.
                    aplGb = qaViewModel.qaType.value?.value ?: "46"
                    aplEml =
                        if (findViewById<CheckBox>(ViewIds.cb_qa_email).isChecked) findViewById<EditText>(
                            ViewIds.et_qa_email
                        ).text.toString() else ""
                    aplMobNo =
                        if (findViewById<CheckBox>(ViewIds.cb_qa_phone).isChecked) findViewById<EditText>(
                            ViewIds.et_qa_phone
                        ).text.toString() else ""
                })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        UpdateSuccessConsumer(activity), UpdateErrorConsumer(activity)
                    )
            }
        }
    }
}
