/*
 * Shows one book's reading notes (highlights, bookmarks and memos) as RecyclerView rows built from
 * a list the caller passes in. sortPage and sortTime reorder that same list in place and then
 * redraw every row. Each bind uses the row position for top padding and the trailing divider. It
 * uses noteGb to pick which container is visible and backColor to pick the tag icon. The view
 * model decides whether a book's cover is hidden and whether the page is shown as a percent; a row
 * click passes that row's NoteDetail to mitemClick.
 */
package app.note.calendar

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.constants.AppConstants
import app.constants.AttrRes
import app.constants.ColorResources
import app.constants.DrawableRes
import app.constants.LayoutIds
import app.constants.ViewIds
import app.audio.ui.TimeUtils
import app.calendar.book.list.PurchaseListViewModel
import app.calendar.model.NoteDetail
import app.util2.CommonUtil
import app.util2.setImageAttrResource
import com.quavolio.ebook.fourth.ui.GlideAsyncImageView

/**
 * isTop switches the cover, lock and title area on or off for every row, and vm is asked per row
 * about the book's hidden state and page type.
 */
class NoteBookAdapter(
        val context: Context,
        private val UserNoteBookDetailList: ArrayList<NoteDetail>,
        val isTop: Boolean,
        private val vm: PurchaseListViewModel,
        val mitemClick: ((NoteDetail) -> Unit)) : RecyclerView.Adapter<NoteBookAdapter.NoteViewHolder>() {

    override fun getItemCount(): Int = UserNoteBookDetailList.size

    override fun onBindViewHolder(holder: NoteViewHolder, i: Int) {
        // The position is passed along because padding and the bottom divider depend on where the
        // row sits, not only on its data.
        holder.bind(UserNoteBookDetailList[i], i, context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): NoteBookAdapter.NoteViewHolder {
        return NoteViewHolder(LayoutInflater.from(context).inflate(LayoutIds.readlife_note_list_book_down_item, parent, false), mitemClick)
    }

    fun sortPage() {
        // Sorting changes the constructor's list object itself, so the caller's list sees the new
        // order too. A full notifyDataSetChanged is needed because rows that move to or from first
        // or last position need new padding and divider state.
        UserNoteBookDetailList.sortWith(PageComparator)
        notifyDataSetChanged()
    }

    fun sortTime() {
        // Newest regDt first, whatever the page.
        UserNoteBookDetailList.sortWith(DateComparator)
        notifyDataSetChanged()
    }

    /**
     * Inner so bind can read isTop, vm and the current list size.
     */
    inner class NoteViewHolder(view: View, val itemClick: ((NoteDetail) -> Unit)) : RecyclerView.ViewHolder(view) {
        val type = view.findViewById<ImageView>(ViewIds.iv_note_ListItemType)
        val lineListItem = view.findViewById<View>(ViewIds.view_LineListItem)

        val cover = view.findViewById<GlideAsyncImageView>(ViewIds.iv_note_cover)
        val coverLock = view.findViewById<ImageView>(ViewIds.iv_note_cover_lock)
        val title = view.findViewById<TextView>(ViewIds.tv_NoteMark_Title)
        val page = view.findViewById<TextView>(ViewIds.tv_NoteMark_Page)
        val noteDel = view.findViewById<ImageView>(ViewIds.iv_note_Del) //삭제버튼 숨김 처리
        /**
         * Captured once from the inflated layout, before bind changes anything, so a recycled
         * holder that last showed position 0 can get its layout padding back.
         */
        private val defaultPadding = Rect(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom)


        val highContainer = view.findViewById<ConstraintLayout>(ViewIds.Note_Highlight_Container)
        val highTitle = view.findViewById<TextView>(ViewIds.tv_note_highlight_Title)
        val highDate = view.findViewById<TextView>(ViewIds.tv_Note_Highlight_Date)


        val memoContainer = view.findViewById<ConstraintLayout>(ViewIds.Note_Memo_Container)
        val memoContents = view.findViewById<TextView>(ViewIds.tv_note_Memo_Contents)
        val memoComment = view.findViewById<TextView>(ViewIds.tv_Note_Memo_Comment)
        val memoDate = view.findViewById<TextView>(ViewIds.tv_Note_Memo_Date)


        //캡쳐관련
        val captureContainer = view.findViewById<ConstraintLayout>(ViewIds.Note_Capture_Container)
        val captureImage = view.findViewById<ImageView>(ViewIds.iv_note_Capture)
        val captureDate = view.findViewById<TextView>(ViewIds.tv_Note_Capture_Date)


        val bookmarkContainer = view.findViewById<ConstraintLayout>(ViewIds.Note_Bookmark_Container)
        val bookmarkTitle = view.findViewById<TextView>(ViewIds.tv_note_Bookmark_Title)
        val bookmarkDate = view.findViewById<TextView>(ViewIds.tv_Note_Bookmark_Date)

        fun bind(noteBookDetail: NoteDetail, i: Int, context: Context) {

            // The first row gets 30dp of top padding and zero on the other sides. Every other row
            // gets the layout's own padding back.
            if (i == 0) {
                //첫아이템 padding값 30
                itemView.setPadding(0, CommonUtil.convertDpToPx(30), 0, 0)
            } else {
                itemView.setPadding(defaultPadding.left, defaultPadding.top, defaultPadding.right, defaultPadding.bottom)
            }

            if (isTop) {
                cover?.visibility = View.VISIBLE
                title?.visibility = View.VISIBLE

                //hidden 책은 이미지 표지 가리고 기본이미지로 Define
                val banned = vm.checkHidden(noteBookDetail.ebookId!!)
                if (banned) {
                    // A hidden book shows only the first character of its name, e.g. "Kotlin"
                    // becomes "K...", with the lock icon over a plain colored cover.
                    title?.text = "${noteBookDetail.goodsNm?.substring(0, 1)}..."
                    coverLock?.visibility = View.VISIBLE

                    // The image is cleared first so a cover loaded for a previous book in this
                    // recycled holder does not stay under the background color.
                    cover?.setImageDrawable(null)
                    cover?.setBackgroundResource(ColorResources.sub_t_02)
                } else {
                    title?.text = noteBookDetail.goodsNm


                    //이미지 둥굴게
                    cover?.setImageUrl(noteBookDetail.imageUrl, DrawableRes.img_info_1, true, ColorResources.sub_t_04_30, 5f)

                    coverLock?.visibility = View.GONE
                }
            } else {
                // Without the top area, the cover, lock and title are all removed from layout, not
                // just made invisible.
                cover?.visibility = View.GONE
                coverLock?.visibility = View.GONE

                title?.visibility = View.GONE
            }

            //1--> 1P, 85--> 85%
            page?.text =
                    if (vm.checkbookType(noteBookDetail.ebookId!!)!!) {
                        "${noteBookDetail.pagePerCent + "%"}"
                    } else {
                        "${noteBookDetail.pagePerCent + "P"}"
                    }


            //마지막 item아래 선없애기
            lineListItem?.visibility = if (UserNoteBookDetailList.size -1 != i) View.VISIBLE else View.INVISIBLE


            // 1 is a highlight, 2 a bookmark and 3 a memo. Each branch shows its own container and
            // hides the other two. Any other value changes neither the containers nor the tag
            // icon, so they keep whatever this holder last showed.
            when (noteBookDetail.noteGb) {
                //형광펜
                1 -> {
                    highContainer?.visibility = View.VISIBLE
                    bookmarkContainer?.visibility = View.GONE
                    memoContainer?.visibility = View.GONE

                    //마크 색상 선정.

                    when (noteBookDetail.backColor) {
                        // Underline maps to the gray tag. Any unmatched backColor, null included,
                        // falls back to yellow.
                        AppConstants.KEY_COLOR_YELLOW -> type?.setImageAttrResource(AttrRes.attr_tagico_t_yellow)
                        AppConstants.KEY_COLOR_GREEN -> type?.setImageAttrResource(AttrRes.attr_tagico_t_green)
                        AppConstants.KEY_COLOR_BLUE -> type?.setImageAttrResource(AttrRes.attr_tagico_t_blue)
                        AppConstants.KEY_COLOR_PINK -> type?.setImageAttrResource(AttrRes.attr_tagico_t_pink)
                        AppConstants.KEY_COLOR_PURPLE -> type?.setImageAttrResource(AttrRes.attr_tagico_t_violet)
                        AppConstants.KEY_COLOR_UNDERLINE -> type?.setImageAttrResource(AttrRes.attr_tagico_t_gray)
                        else -> type?.setImageAttrResource(AttrRes.attr_tagico_t_yellow)
                    }

                    // For a highlight, strText is the marked passage.
                    highTitle?.text = noteBookDetail.strText

                    //데이터 시간
                    highDate?.text = TimeUtils.readLifeTransTime(noteBookDetail.regDt)


                }

                //북마크
                2 -> {
                    highContainer?.visibility = View.GONE
                    bookmarkContainer?.visibility = View.VISIBLE
                    memoContainer?.visibility = View.GONE

                    //마크 색상 선정.
                    type?.setImageAttrResource(AttrRes.attr_tagico_bookmark)

                    // A bookmark uses strText as its title line.
                    bookmarkTitle?.text = noteBookDetail.strText

                    //데이터 시간
                    bookmarkDate?.text = TimeUtils.readLifeTransTime(noteBookDetail.regDt)
                }

                //메모
                3 -> {
                    highContainer?.visibility = View.GONE
                    bookmarkContainer?.visibility = View.GONE
                    memoContainer?.visibility = View.VISIBLE

                    //마크 색상 선정.
                    when (noteBookDetail.backColor) {
                        // Same color mapping as highlights, but with the memo icon set; unmatched
                        // colors again become yellow.
                        AppConstants.KEY_COLOR_YELLOW -> type?.setImageAttrResource(AttrRes.attr_tagico_memo_yellow)
                        AppConstants.KEY_COLOR_GREEN -> type?.setImageAttrResource(AttrRes.attr_tagico_memo_green)
                        AppConstants.KEY_COLOR_BLUE -> type?.setImageAttrResource(AttrRes.attr_tagico_memo_blue)
                        AppConstants.KEY_COLOR_PINK -> type?.setImageAttrResource(AttrRes.attr_tagico_memo_pink)
                        AppConstants.KEY_COLOR_PURPLE -> type?.setImageAttrResource(AttrRes.attr_tagico_memo_violet)
                        AppConstants.KEY_COLOR_UNDERLINE -> type?.setImageAttrResource(AttrRes.attr_tagico_memo_gray)
                        else -> type?.setImageAttrResource(AttrRes.attr_tagico_memo_yellow)
                    }

                    memoContents?.text = noteBookDetail.strText
                    // A memo row shows both the marked passage (strText) and the user's own note
                    // (strMemo).
                    memoComment?.text = noteBookDetail.strMemo

                    //데이터 시간
                    memoDate?.text = TimeUtils.readLifeTransTime(noteBookDetail.regDt)
                }


            }


            // A new listener is made on each bind so a click reports the NoteDetail bound now, not
            // the one this recycled holder first showed.
            itemView.setOnClickListener(NoteClickListener(this, noteBookDetail))
            // The delete button stays INVISIBLE, so it keeps its space in the layout, and its
            // no-op listener replaces any earlier one.
            noteDel?.visibility = View.INVISIBLE
            noteDel?.setOnClickListener(NoopClickListener)
        }
    }

    /**
     * Shared stateless listener that ignores clicks.
     */
    object NoopClickListener : View.OnClickListener {
        override fun onClick(v: View) {

        }
    }

    /**
     * Holds the holder and the item so the click reaches itemClick, which is the adapter's
     * mitemClick passed in at creation.
     */
    class NoteClickListener(private val holder: NoteViewHolder, private val noteBookDetail: NoteDetail) : View.OnClickListener {
        override fun onClick(v: View) {
            holder.itemClick.invoke(noteBookDetail)
        }

    }

    /**
     * pagePerCent is parsed with toInt, so it must hold integer text. Pages sort in ascending
     * numeric order: "9" comes before "85", though plain string order would put "85" first. Equal
     * page text falls back to regDt, newest first.
     */
    object PageComparator : Comparator<NoteDetail> {
        override fun compare(data1: NoteDetail, data2: NoteDetail): Int {
            return when {
                //페이지가 같으면 최근 것이 먼저
                data1.pagePerCent!! == data2.pagePerCent!! -> data2.regDt!!.trim().compareTo(data1.regDt!!.trim())
                else -> data1.pagePerCent!!.toInt().compareTo(data2.pagePerCent!!.toInt())
            }
        }
    }

    /**
     * Dates are compared as trimmed strings, so the order is by time only when regDt text sorts
     * lexically, e.g. fixed-width year-first timestamps. sortWith is stable, so equal dates keep
     * their current order.
     */
    object DateComparator : Comparator<NoteDetail> {
        override fun compare(p1: NoteDetail, p2: NoteDetail): Int {
            return p2.regDt!!.trim().compareTo(p1.regDt!!.trim())

        }
    }
}
