/*
 * Submits a new question on click. Once checkDefaultValue passes, it builds an insert request from
 * the form fields and view model and sends it through the view model. On the main thread the
 * result goes to InsertSuccessConsumer and any error to InsertErrorConsumer.
 */
package com.quavolio.ebook.fourth.ui.setting.qa

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import app.constants.ViewIds
import com.quavolio.ebook.fourth.api.request.ReqInsertMyQaDetail
import io.reactivex.android.schedulers.AndroidSchedulers

class InsertClickListener(private val activity: QaWriteActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (activity.checkDefaultValue()) {
            activity.apply {
                qaViewModel.insertMyQaDetail(ReqInsertMyQaDetail().apply {
                    aplTtl = findViewById<EditText>(ViewIds.et_qa_title).text.toString()
                    aplDesc = findViewById<EditText>(ViewIds.et_qa_content).text.toString()
                    // With no order selected the order number falls back to 0, and with no type
                    // selected the type code falls back to "46".
                    ordNo = qaViewModel.orderData.value?.oderNo ?: 0
                    aplGb = qaViewModel.qaType.value?.value ?: "46"
                    // Email and phone are sent only when their checkboxes are ticked; an unticked
                    // box sends an empty string even if its field holds text.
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
                        InsertSuccessConsumer(
                            activity
                        ), InsertErrorConsumer(
                            activity
                        )
                    )
            }
        }
    }
}
