/*
 * RecyclerView adapter that lists authors with a rank number, a name and a book count.
 * onCreateViewHolder inflates a row and passes the stored click function to the holder.
 * onBindViewHolder has the holder fill the row from the item at that position. Each bind gives the
 * row a click listener that does nothing.
 */
package app.report.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.constants.LayoutIds;
import app.constants.ViewIds;
import app.calendar.model.AuthorInfo;

import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 홈- 리포트> 저자목록 리스트
 * */
public final class ReportAuthorAdapter extends RecyclerView.Adapter<ReportAuthorAdapter.ReportAuthorViewHolder> {
    public final Context context;
    /**
     * Held by reference; size and items are read at bind time, so later changes show only after
     * rows are rebound.
     */
    public final List<AuthorInfo> readInfoList;
    public final Function1<AuthorInfo, Unit> mitemClick;

    @SuppressWarnings("unchecked")
    public ReportAuthorAdapter(Context context, List<AuthorInfo> readInfoList, Function1<? super AuthorInfo, Unit> mitemClick) {
        super();
        this.context = context;
        this.readInfoList = readInfoList;
        // The unchecked cast only narrows the wildcard; a function that accepts a supertype also
        // accepts AuthorInfo.
        this.mitemClick = (Function1<AuthorInfo, Unit>) mitemClick;
    }

    public final Context getContext() {
        return context;
    }

    @Override
    public int getItemCount() {
        return readInfoList.size();
    }

    public final Function1<AuthorInfo, Unit> getMitemClick() {
        return mitemClick;
    }

    public final List<AuthorInfo> getReadInfoList() {
        return readInfoList;
    }

    @Override
    public void onBindViewHolder(ReportAuthorViewHolder holder, int position) {
        holder.bind(readInfoList.get(position), context);
    }

    @Override
    public ReportAuthorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(context).inflate(LayoutIds.report_author_list_item, parent, false);
        return new ReportAuthorViewHolder(view, mitemClick);
    }

    public final class ReportAuthorViewHolder extends RecyclerView.ViewHolder {
        public final Function1<AuthorInfo, Unit> itemClick;
        public final TextView listNum;     //나열 번호
        public final TextView authorName;  //저자명
        public final TextView bookCount;   //독서 권수

        @SuppressWarnings("unchecked")
        public ReportAuthorViewHolder(View itemView, Function1<? super AuthorInfo, Unit> itemClick) {
            super(Objects.requireNonNull(itemView));
            this.itemClick = (Function1<AuthorInfo, Unit>) itemClick;
            // findViewById returns null when the layout lacks the id, which is why bind checks
            // each view.
            listNum = itemView.findViewById(ViewIds.tv_Report_Author_List_Num);
            authorName = itemView.findViewById(ViewIds.tv_Report_Author_List_Name);
            bookCount = itemView.findViewById(ViewIds.tv_Report_Author_List_BookCount);
        }

        public final void bind(AuthorInfo recommendAuthorBook, Context context) {
            if (listNum != null) {
                // seq is turned into text with String.valueOf, so a value of 1 shows as "1".
                listNum.setText(String.valueOf(recommendAuthorBook.getSeq()));  //나열 번호
            }
            if (authorName != null) {
                authorName.setText(recommendAuthorBook.getAuthorName());        //저자명
            }
            if (bookCount != null) {
                // Appends a fixed suffix character after the count.
                bookCount.setText(recommendAuthorBook.getAuthorCnt() + "\uad8c");
            }

            // The empty listener replaces any listener left on a recycled row, so clicking a row
            // does nothing and itemClick is never invoked here.
            itemView.setOnClickListener(view -> { });
        }

        public final TextView getAuthorName() {
            return authorName;
        }

        public final TextView getBookCount() {
            return bookCount;
        }

        public final TextView getListNum() {
            return listNum;
        }
    }
}
