/*
 * Shows a list of bookmark annotations in a RecyclerView and lets the caller reorder it in place
 * by chapter position or by registration time. Each row shows the selected text, a formatted
 * registration time and the stored start path, and it hides the divider on the last row. A row tap
 * and a confirmed delete both go to the same callback. The boolean tells them apart.
 */
package app.audio.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.data.model.AnnotationType
import app.ui.DialogHelper
import app.util2.CommonUtil
import com.quavolio.ebook.fourth.db.data.Annotation

/**
 * annotationList is the adapter's only data and is sorted or cleared in place. mItemClick receives
 * the annotation, its bound position, and true for a confirmed delete or false for a plain row
 * tap.
 */
class AnnotationAdapter(
    val context: Context,
    val annotationList: ArrayList<Annotation>,
    val mItemClick: (Annotation, Int, Boolean) -> Unit
) : RecyclerView.Adapter<AnnotationAdapter.ViewHolder>(){
    // Orders by chapter, then by start position within the chapter
    object TocComparator :
        java.util.Comparator<Annotation> {
        /**
         * Chapter decides first, so chapter 2 sorts before chapter 3 whatever the paths are.
         * startPath is compared only when both chapters are equal.
         */
        override fun compare(a: Annotation, b: Annotation): Int {
            if(a.chapterNo == b.chapterNo) {
                return a.startPath.compareTo(b.startPath)
            }
           return a.chapterNo.compareTo(b.chapterNo)
        }
    }

    fun SortToc(){
        annotationList.sortWith(AnnotationAdapter.TocComparator)
        notifyDataSetChanged()
    }

    // Newest registration time first
    object BookmarkTimeComparator :
        java.util.Comparator<Annotation> {
        override fun compare(a: Annotation, b: Annotation): Int {
            // The arguments are swapped, so larger (later) timestamps come first. String order
            // matches time order only when every regDt uses the same zero-padded layout.
            return b.regDt.trim().compareTo(a.regDt.trim())
        }
    }

    fun SortTime(){
        annotationList.sortWith(AnnotationAdapter.BookmarkTimeComparator)
        notifyDataSetChanged()
    }

    /**
     * Only empties the backing list. Unlike the sort methods, it does not call
     * notifyDataSetChanged.
     */
    fun clearList(){
        annotationList.clear()
    }

    override fun getItemCount(): Int {
        return annotationList.size
    }

    override fun onBindViewHolder(holder: AnnotationAdapter.ViewHolder, position: Int){
        holder.bind(annotationList[position], position, context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnnotationAdapter.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.audio_bookmark_list_item, parent, false)
        return ViewHolder(view, mItemClick)
    }

    inner class ViewHolder(view : View?,
                           val itemClick: (Annotation, Int, Boolean) -> Unit
    ) : RecyclerView.ViewHolder(view!!) {

        val bookmarkToc: TextView? = view?.findViewById<TextView>(R.id.tv_BookMarkTitle)
        val bookmarkTime: TextView? = view?.findViewById<TextView>(R.id.tv_BookMarkTime)
        val bookMarkPlayTime:TextView? = view?.findViewById<TextView>(R.id.tv_BookMarkPlayTime)
        val btn_BookMarkItemDel : ImageView? = view?.findViewById<ImageView>(R.id.btn_BookMarkItemDel)
        val noteLineAudio: View? = view?.findViewById<View>(R.id.view_Note_Line_Audio)

        fun bind(listItem: Annotation, position: Int, context:Context){
            // transTime expects milliseconds, so append them when missing
            var current_Time_str = if (listItem.regDt.contains(".")){
                listItem.regDt
            } else {
                listItem.regDt + ".000"
            }

            if (listItem.selectedText.isNotEmpty()) {
                bookmarkToc?.text = listItem.selectedText
                bookmarkToc?.visibility = View.VISIBLE
            } else {
                bookmarkToc?.visibility = View.GONE
            }

            // The output pattern puts "/" before the seconds, so taking the part before it keeps
            // year through minutes.
            bookmarkTime?.text = TimeUtils.transTime(current_Time_str).split("/")[0]
            bookMarkPlayTime?.text = listItem.startPath
            // The divider is hidden only on the final row, so it appears only between items.
            if (position == annotationList.size - 1) {
                noteLineAudio?.visibility = View.GONE
            } else {
                noteLineAudio?.visibility = View.VISIBLE
            }

            btn_BookMarkItemDel?.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    DialogHelper.showAlertDialog(context, CommonUtil.getAnnotationMsgRes(AnnotationType.BOOKMARK.type, false)) {
                        if (it) {
                            // position is the value captured when this row was bound, not a fresh
                            // adapter position.
                            itemClick(listItem, position, true)
                        }
                    }
                }
            })

            itemView.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    // Refreshes every row before reporting the tap, so all rows are rebound.
                    notifyDataSetChanged()
                    itemClick(listItem, position, false)
                }
            })
        }
    }
}
