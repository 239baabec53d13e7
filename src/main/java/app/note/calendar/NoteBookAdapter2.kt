/*
 * Binds a list of ReadBookInfo entries to RecyclerView rows showing cover, title, author and
 * bookmark, memo and highlight counts. onCreateViewHolder inflates a row and hands the click
 * callback to a BookViewHolder, and onBindViewHolder passes it one list entry. bind asks the
 * PurchaseListViewModel whether the book is hidden and either masks the row or shows the real
 * data. Clicks reach the callback only for books that are not hidden.
 */
package app.note.calendar

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.calendar.book.list.PurchaseListViewModel
import app.calendar.model.ReadBookInfo
import app.constants.DrawableRes
import app.constants.DrawableRes as ImageRes
import app.constants.LayoutIds
import app.constants.ViewIds
import com.quavolio.ebook.fourth.ui.GlideAsyncImageView

class NoteBookAdapter2(val context: Context, private val UserNoteList: List<ReadBookInfo>, private val vm: PurchaseListViewModel, val mitemClick: (ReadBookInfo) -> Unit): RecyclerView.Adapter<NoteBookAdapter2.BookViewHolder>() {
    /**
     * RecyclerView에 있는 아이템들의 전체 개수를 반환한다.
     */
    override fun getItemCount(): Int {
        return UserNoteList.size
    }

    /**
     * 특정 위치(position)에 있는 데이터를 보여줘야 할 때 호출된다. (RecyclerView가 ViewHolder 내부의 itemView를 그려야할 때 호출한다.)
     */
    override fun onBindViewHolder(holder: BookViewHolder, position: Int) {
        holder.bind(UserNoteList[position], context)
    }

    /**
     * 지정된 위치에 어떤 종류의 아이템을 만들 것인지 리사이클러뷰가 물어본다.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the layout params resolve.
        val inflatedView = LayoutInflater.from(context).inflate(LayoutIds.readlife_note_list_book_item, parent, false)
        return BookViewHolder(inflatedView, mitemClick)
    }

    /**
     * Declared inner so bind can reach the adapter's vm for the hidden check.
     */
    inner class BookViewHolder(view: View, private val itemClick: (ReadBookInfo) -> Unit) : RecyclerView.ViewHolder(view) {
        /**
         * Every view lookup is nullable, and bind updates views through ?., so a layout without
         * one of these ids just skips that view.
         */
        val cover: GlideAsyncImageView? = view.findViewById(ViewIds.iv_Note_List_Book_cover)
        val coverLock: ImageView? = view.findViewById(ViewIds.iv_Note_List_Book_cover_lock)
        val type: ImageView? = view.findViewById(ViewIds.iv_Note_List_Book_Type)
        val title: TextView? = view.findViewById(ViewIds.tv_Note_List_Book_Title)
        val author: TextView? = view.findViewById(ViewIds.tv_Note_List_Book_Author)
        val bookmark: ImageView? = view.findViewById(ViewIds.iv_Note_List_Book_Bookmark)
        val bookmarkCount: TextView? = view.findViewById(ViewIds.tv_Note_List_Book_BookmarkCnt)
        val memo: ImageView? = view.findViewById(ViewIds.iv_Note_List_Book_Memo)
        val memoCount: TextView? = view.findViewById(ViewIds.tv_Note_List_Book_MemoCnt)
        val text: ImageView? = view.findViewById(ViewIds.iv_Note_List_Book_Text)
        val textCount: TextView? = view.findViewById(ViewIds.tv_Note_List_Book_TextCnt)

        @SuppressLint("SetTextI18n")
        fun bind(userNote: ReadBookInfo, context: Context) {
            if(vm.checkHidden(userNote.ebookId)) {
                title?.run {
                    // Only the first character stays, so a title "Kotlin" shows as "K...".
                    text = userNote.goodsNm.substring(0, 1) + "..."
                }
                author?.run {
                    text = ""
                }
                coverLock?.visibility = View.VISIBLE
                // The image is cleared before the placeholder background is set, so a recycled
                // holder does not keep the previous book's cover.
                cover?.setImageDrawable(null)
                cover?.setBackgroundResource(DrawableRes.sub_t_02)
            } else {
                coverLock?.visibility = View.GONE
                title?.text = userNote.goodsNm
                author?.text = userNote.authorNm
                cover?.run {
                    // 이미지 세팅
                    setImageUrl(userNote.imageUrl, ImageRes.img_info_1, true, DrawableRes.sub_t_04_30, 5f)
                }
            }
            // The counts are set outside the branch, so hidden books still show their bookmark,
            // memo and highlight counts.
            bookmarkCount?.text = userNote.bookMarkCnt.toString()
            memoCount?.text = userNote.memoCnt.toString()
            textCount?.text = userNote.highLightCnt.toString()

            // 숨김 처리된 책은 클릭해도 열리지 않는다
            itemView.setOnClickListener {
                // The hidden state is checked again at click time, so a change in vm after binding
                // is still respected.
                if(!vm.checkHidden(userNote.ebookId)) itemClick(userNote)
            }
        }
    }
}
