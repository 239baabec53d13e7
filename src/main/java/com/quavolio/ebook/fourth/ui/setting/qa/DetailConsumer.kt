/*
 * Fills the question form from a fetched detail response. It posts the matching question type and
 * order info to the view model and writes title, content, email and phone into their fields. It
 * also starts a Glide download for each attached file URL, and AttachFileTarget adds each finished
 * file to the attachments.
 */
package com.quavolio.ebook.fourth.ui.setting.qa

import android.widget.CheckBox
import android.widget.EditText
import app.constants.ViewIds
import app.ui.GlideUtils
import app.setting.qa.viewmodel.QaViewModel
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.quavolio.ebook.fourth.BravoApp
import com.quavolio.ebook.fourth.api.response.ResGetMyQaDetail
import io.reactivex.functions.Consumer

internal class DetailConsumer(private val activity: QaWriteActivity) : Consumer<ResGetMyQaDetail> {

    override fun accept(result: ResGetMyQaDetail) {
        // first throws NoSuchElementException if no QaType value equals APL_GB, so an unknown type
        // code stops this consumer before any field is filled.
        QaViewModel.QaType.values().first { it.value == result.APL_GB }.let {
            activity.qaViewModel.qaType.postValue(it)
        }
        with(result) {
            activity.findViewById<EditText>(ViewIds.et_qa_title).setText(APL_TTL)
            activity.qaViewModel.orderData.postValue(QaViewModel.OrderInfo(ORD_ID, ORD_NO))
            activity.findViewById<EditText>(ViewIds.et_qa_content).setText(APL_DESC)
            // Download each attached file with the bearer token and add it to the attachments
            FILE_LIST?.let {
                for (index in it.indices) {
                    GlideUtils.with(BravoApp.instance)
                        .asFile()
                        .load(GlideUrl(it[index], LazyHeaders.Builder().addHeader("Authorization", "Bearer ${activity.qaViewModel.token}").build()))
                        .into(AttachFileTarget(activity))
                }
            }
            // The checkbox is ticked and the field filled only for a non-null, non-empty value;
            // otherwise both are left as they were, and the phone block below follows the same
            // rule.
            if (APL_EML?.isNotEmpty() == true) {
                activity.findViewById<CheckBox>(ViewIds.cb_qa_email).isChecked = true
                activity.findViewById<EditText>(ViewIds.et_qa_email).setText(APL_EML)
            }
            if (APL_MOB_NO?.isNotEmpty() == true) {
                activity.findViewById<CheckBox>(ViewIds.cb_qa_phone).isChecked = true
                activity.findViewById<EditText>(ViewIds.et_qa_phone).setText(APL_MOB_NO)
            }
        }
    }
}
