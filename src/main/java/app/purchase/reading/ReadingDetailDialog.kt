/*
 * Bottom sheet for one purchase, picked by the pk passed through newInstance. onCreate loads the
 * Purchase from DataRepositories.purchase and dismisses when none is found. The view then offers
 * resetting the read status to UN_READ or opening the detail screen, each of which closes the
 * sheet.
 */
package app.purchase.reading

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.constants.LayoutIds
import app.constants.StringIds
import app.constants.ViewIds
import app.data.model.DataRepositories
import app.shelf.purchase.ReadStatus
import app.ui.BaseBottomSheetDialogFragment
import com.quavolio.ebook.fourth.db.data.Purchase
import com.quavolio.ebook.fourth.ui.PasswordCheckerActivity

class ReadingDetailDialog : BaseBottomSheetDialogFragment() {

    companion object {

        /**
         * The pk travels in the arguments bundle under KEY_PK, so it is still there when the
         * system recreates the dialog.
         */
        fun newInstance(pk: String): ReadingDetailDialog {
            val fragment = ReadingDetailDialog()
            with(Bundle()) {
                putString("KEY_PK", pk)
                fragment.arguments = this
            }
            return fragment
        }

    }

    /**
     * Set only when the lookup in onCreate finds a row.
     */
    lateinit var purchase: Purchase

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Kotlin's toString on a null String yields the text "null", so a missing argument looks
        // up the pk "null" rather than passing null.
        val pat = DataRepositories.purchase.select(this.arguments?.getString("KEY_PK").toString())
        pat?.let {
            purchase = it
        } ?: dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutIds.reading_detail_dialog_fragment, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(requireView().findViewById<TextView>(ViewIds.tv_toolbar_title)) {
            text = getString(StringIds.reading_detail_head)
        }
        with(requireView().findViewById<ImageView>(ViewIds.iv_toolbar_close)){
            setOnClickListener { dismiss() }
        }
        bindUI()
    }

    private fun bindUI() {

        requireView().findViewById<Button>(ViewIds.btn_remove_reading_status).setOnClickListener {
            // Writes UN_READ for this purchase through sycnInfo before closing the sheet.
            DataRepositories.sycnInfo.updateReadStatus(purchase, ReadStatus.UN_READ)
            dismiss()
        }

        requireView().findViewById<Button>(ViewIds.btn_move_detail).setOnClickListener {
            // The third argument is this dialog's Class.toString, i.e. "class
            // app.purchase.reading.ReadingDetailDialog".
            PasswordCheckerActivity.moveDetail(context, purchase.pk, this@ReadingDetailDialog.javaClass.toString())
            dismiss()
        }
    }
}
