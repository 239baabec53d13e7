/*
 * Shows categories from CategoryViewModel in a bottom sheet and reports the chosen category number
 * through a PublishSubject shared by every instance. The category number passed in the arguments
 * is highlighted with a check mark. Tapping a row emits that row's tag and dismisses the sheet.
 * The list redraws on the main thread whenever the view model's dataChange emits, and the view
 * model is finalized when the fragment is destroyed.
 */
package app.category

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.constants.LayoutIds
import app.constants.StringIds
import app.constants.ViewIds
import app.rx.disposeBy
import app.ui.BaseBottomSheetDialogFragment

class CategoryDialogFragment : BaseBottomSheetDialogFragment(), View.OnClickListener {
    val categoryViewModel = CategoryViewModel()
    var categoryNo = ""

    companion object {
        /**
         * Because the subject lives in the companion, picks from any open dialog reach all
         * subscribers, and a PublishSubject delivers only to those subscribed when the pick
         * happens.
         */
        val categorySubject = io.reactivex.subjects.PublishSubject.create<String>()
    }

    override fun onClick(v: View?) {
        // The tag was set to the row's categoryNo in onBindViewHolder.
        categorySubject?.onNext(v?.tag as String)
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            // If there are no arguments or no key, categoryNo stays empty.
            categoryNo = getString("KEY_CATEGORY_NO", "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(LayoutIds.purchase_category, container)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleanup is tied to the fragment's destruction, not to the view's.
        categoryViewModel.finalize()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(ViewIds.tv_toolbar_title).text =
            getString(StringIds.category)
        if (requireView().findViewById<RecyclerView>(ViewIds.category_list) is RecyclerView) {
            requireView().findViewById<RecyclerView>(ViewIds.category_list).apply {
                layoutManager = LinearLayoutManager(context)
                adapter = CategoryAdapter(categoryNo)
            }
        }

        // notifyDataSetChanged rebinds every row, so both the labels and the check marks are
        // worked out again. Observing on the main thread keeps adapter updates on the UI thread.
        categoryViewModel.dataChange.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe {
            requireView().findViewById<RecyclerView>(ViewIds.category_list).adapter?.notifyDataSetChanged()
        }.disposeBy(compositeDisposable)

        requireView().findViewById<ImageView>(ViewIds.iv_toolbar_close).setOnClickListener {
            dismiss()
        }

    }

    inner class CategoryAdapter(val categoryNo: String) :
        RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {

        override fun getItemCount(): Int {
            // When the data is null, the list shows no rows.
            return categoryViewModel.data?.size ?: 0
        }

        override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
            val category = categoryViewModel.data?.get(position)
            // A null or empty name is shown as the "all" label.
            if (category?.categoryName.isNullOrEmpty()) {
                holder.title.text = getString(StringIds.type_all)
            } else {
                holder.title.text = category?.categoryName
            }

            // For example, with categoryNo "5" only rows whose number is "5" get a selected title
            // and a visible check. Both branches set the state because recycled holders keep the
            // state from their last bind.
            if (category?.categoryNo == categoryNo) {
                holder.title.isSelected = true
                holder.check.visibility = View.VISIBLE
            } else {
                holder.title.isSelected = false
                holder.check.visibility = View.GONE
            }

            // The fragment itself handles clicks, and the tag carries the number to onClick.
            holder.mView.run {
                tag = category?.categoryNo
                setOnClickListener(this@CategoryDialogFragment)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(LayoutIds.category_item, parent, false)
            return CategoryViewHolder(view)
        }

        /**
         * The child views are looked up once per holder and reused on every bind.
         */
        inner class CategoryViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
            val title: TextView = mView.findViewById(ViewIds.tv_category_title)
            val check: View = mView.findViewById(ViewIds.view_check)
        }
    }

}
