/*
 * RecyclerView adapter that shows, for each month, the books read against a target, as texts and a
 * progress bar. onCreateViewHolder inflates a row and hands the click function to the holder.
 * onBindViewHolder has the holder fill the row, which also animates the bar from 0 to the read
 * count. It then starts a second animation only when the position differs from the one bound just
 * before, which previousPostition tracks. A row click calls the supplied function with that
 * month's item.
 */
package app.report.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.constants.LayoutIds;
import app.constants.ViewIds;
import app.calendar.model.MonthlyReadInfo;

import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 홈- 리포트>독서량 그래프
 * */
public final class ReadBookGoalAdapter extends RecyclerView.Adapter<ReadBookGoalAdapter.ReadBookGoalViewHolder> {
    public final Context context;
    public final List<MonthlyReadInfo> readInfoList;
    public final Function1<MonthlyReadInfo, Unit> mitemClick;
    /**
     * Starts at -1, which matches no position, so the first bind always runs the extra animation.
     */
    public int previousPostition;

    @SuppressWarnings("unchecked")
    public ReadBookGoalAdapter(Context context, List<MonthlyReadInfo> readInfoList, Function1<? super MonthlyReadInfo, Unit> mitemClick) {
        super();
        this.context = context;
        this.readInfoList = readInfoList;
        // The unchecked cast only narrows the wildcard: a function that accepts a supertype also
        // accepts MonthlyReadInfo, and generic types are erased at runtime.
        this.mitemClick = (Function1<MonthlyReadInfo, Unit>) mitemClick;
        previousPostition = -1;
    }

    public final Context getContext() {
        return context;
    }

    @Override
    public int getItemCount() {
        return readInfoList.size();
    }

    public final Function1<MonthlyReadInfo, Unit> getMitemClick() {
        return mitemClick;
    }

    public final List<MonthlyReadInfo> getReadInfoList() {
        return readInfoList;
    }

    @Override
    public void onBindViewHolder(ReadBookGoalViewHolder holder, int position) {
        holder.bind(readInfoList.get(position), context);
        // Example: binding position 3 twice in a row skips the second extra animation, while
        // binding 3 then 4 runs it both times.
        if (position != previousPostition) {
            // requireNonNull throws when the row layout has no progress bar.
            setProgressAnimate(Objects.requireNonNull(holder.getProgress()), readInfoList.get(position).getReadCnt()); //목표 달성율
        }
        previousPostition = position;
    }

    @Override
    public ReadBookGoalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(context).inflate(LayoutIds.report_read_book_count_list_item, parent, false);
        return new ReadBookGoalViewHolder(view, mitemClick);
    }

    public final int getPreviousPostition() {
        return previousPostition;
    }

    public final void setPreviousPostition(int previousPostition) {
        this.previousPostition = previousPostition;
    }

    /**
     * 프로그래스 바 애니매이션
     * */
    public final void setProgressAnimate(ProgressBar pb, int progressTo) {
        // Drives the bar's "progress" property from 0 to progressTo; the ProgressBar clamps values
        // above its max.
        ObjectAnimator animation = ObjectAnimator.ofInt(pb, "progress", 0, progressTo);
        animation.setDuration(500L); //0.5초 걸림
        // The decelerate curve moves fast at first and slows toward the end value.
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
    }

    /**
     * Non-static inner class, so reFresh can read the outer adapter's list.
     */
    public final class ReadBookGoalViewHolder extends RecyclerView.ViewHolder {
        public final Function1<MonthlyReadInfo, Unit> itemClick;
        public final TextView Month;             //월
        public final TextView Year;              //년
        public final TextView Percent;           //목표 달성율
        /**
         * Any view field is null when the layout lacks its id, so bind checks each one before use.
         */
        public final ProgressBar progress;       //독서 확율
        public final TextView CurReadBookCount;  //현재 읽은 책 갯수
        public final TextView TargetBookCount;   //목표 책 갯수

        @SuppressWarnings("unchecked")
        public ReadBookGoalViewHolder(View itemView, Function1<? super MonthlyReadInfo, Unit> itemClick) {
            super(Objects.requireNonNull(itemView));
            this.itemClick = (Function1<MonthlyReadInfo, Unit>) itemClick;
            Month = itemView.findViewById(ViewIds.tv_ReadBookCount_List_Month);
            Year = itemView.findViewById(ViewIds.tv_ReadBookCount_List_Year);
            Percent = itemView.findViewById(ViewIds.tv_ReadBookCount_List_Percent);
            progress = itemView.findViewById(ViewIds.pb_BookCount);
            CurReadBookCount = itemView.findViewById(ViewIds.BookCountList_CurReadBookCount);
            TargetBookCount = itemView.findViewById(ViewIds.BookCountList_TargetBookCount);
        }

        public final void bind(MonthlyReadInfo readBookGoalMonth, Context context) {
            if (Month != null) {
                Month.setText(readBookGoalMonth.getReadMonth());                         //월
            }
            if (Year != null) {
                Year.setText(readBookGoalMonth.getReadYear());                           //년
            }
            if (Percent != null) {
                Percent.setText(String.valueOf(readBookGoalMonth.getReadPer()) + "%");   //목표 달성율
            }
            if (progress != null) {
                // The max is the target and the progress is the read count, so a target of 10 with
                // 4 read fills the bar to 40%, while Percent shows getReadPer as supplied.
                progress.setMax(readBookGoalMonth.getReadTarget());                      //독서 Max
            }
            if (progress != null) {
                progress.setProgress(readBookGoalMonth.getReadCnt());                    //독서 확율
            }
            // Runs on every bind without a null guard, so a row without the bar throws here.
            setProgressAnimate(Objects.requireNonNull(progress), readBookGoalMonth.getReadCnt());
            // A count or target of 0 leaves both counts unselected. A getReadPer of 100 or more
            // selects both. Otherwise only the current count is selected; for example, 4 of 10 at
            // 40% selects the current count but not the target.
            if (readBookGoalMonth.getReadCnt() == 0 || readBookGoalMonth.getReadTarget() == 0) {
                if (CurReadBookCount != null) {
                    CurReadBookCount.setSelected(false);
                }
                if (TargetBookCount != null) {
                    TargetBookCount.setSelected(false);
                }
            } else if (readBookGoalMonth.getReadPer() >= 100) {
                if (CurReadBookCount != null) {
                    CurReadBookCount.setSelected(true);
                }
                if (TargetBookCount != null) {
                    TargetBookCount.setSelected(true);
                }
            } else {
                if (CurReadBookCount != null) {
                    CurReadBookCount.setSelected(true);
                }
                if (TargetBookCount != null) {
                    TargetBookCount.setSelected(false);
                }
            }
            if (CurReadBookCount != null) {
                CurReadBookCount.setText(String.valueOf(readBookGoalMonth.getReadCnt()));    //읽은 권수
            }
            if (TargetBookCount != null) {
                TargetBookCount.setText(String.valueOf(readBookGoalMonth.getReadTarget()));  //목표 권수
            }

            // Replaces any listener left on a recycled row, so a click reports this row's item.
            itemView.setOnClickListener(view -> itemClick.invoke(readBookGoalMonth));
        }

        public final TextView getCurReadBookCount() {
            return CurReadBookCount;
        }

        public final TextView getMonth() {
            return Month;
        }

        public final TextView getPercent() {
            return Percent;
        }

        public final ProgressBar getProgress() {
            return progress;
        }

        public final TextView getTargetBookCount() {
            return TargetBookCount;
        }

        public final TextView getYear() {
            return Year;
        }

        /**
         * Animates this holder's single bar toward each item's read count for indices 0 to pos-1
         * in turn. It does nothing when pos is 0 or less and throws IndexOutOfBoundsException when
         * pos exceeds the list size.
         */
        public final void reFresh(int pos) {
            for (int index = 0; index < pos; index++) {
                setProgressAnimate(Objects.requireNonNull(progress), getReadInfoList().get(index).getReadCnt());
            }
        }
    }
}
