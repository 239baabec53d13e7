/*
 * A bottom-sheet dialog lets the user pick an inquiry type, reading and writing qaType on the
 * shared QaViewModel instance. When the view is created it checks the radio button for the current
 * type. Any later selection posts the matching type and closes the sheet.
 */
package app.setting.qa.viewmodel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import app.constants.LayoutIds
import app.constants.ViewIds
import app.ui.BaseBottomSheetDialogFragment

class QaTypeFragment : BaseBottomSheetDialogFragment() {
    lateinit var qaViewModel: QaViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate runs before onViewCreated, so this lateinit field is set before the view code
        // below reads it.
        qaViewModel = QaViewModel.instance as QaViewModel
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(LayoutIds.fragment_qa_type_select, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(ViewIds.tv_toolbar_title).text = "문의 유형"
        requireView().findViewById<ImageView>(ViewIds.iv_toolbar_close).setOnClickListener {
            dismiss()
        }

        // The current type is applied before the listener at 49 is attached, so restoring the
        // selection neither posts a value nor dismisses.
        when (qaViewModel.qaType.value){
            QaViewModel.QaType.BOOK_CLUB -> {
                requireView().findViewById<RadioButton>(ViewIds.rb_qa_type_book_club).isChecked = true
            }
            QaViewModel.QaType.EBOOK -> {
                requireView().findViewById<RadioButton>(ViewIds.rb_qa_type_ebook).isChecked = true
            }
            else -> {}
        }

        requireView().findViewById<RadioGroup>(ViewIds.rg_qa_type).setOnCheckedChangeListener { _, checkedId ->
            if(checkedId == ViewIds.rb_qa_type_ebook){
                // postValue hands the update to the main thread, so observers may see the new type
                // only after dismiss has been called.
                qaViewModel.qaType.postValue(QaViewModel.QaType.EBOOK)
            }else if (checkedId == ViewIds.rb_qa_type_book_club){
                qaViewModel.qaType.postValue(QaViewModel.QaType.BOOK_CLUB)
            }
            // Dismisses on any checked id, including ids that matched neither branch above.
            dismiss()
        }
    }
}
