/*
 * Lists audio table-of-contents entries with title, duration and divider, and marks the playing
 * entry with an accent title colour and a bar visualizer shown where the duration was. Holders
 * share the adapter's playing index and the single visualizer that is attached to the player.
 * Binding a playing row releases the previously attached visualizer and attaches its own. A click
 * schedules a redraw of every row, releases the current visualizer and hands the entry and its
 * position to the callback, which decides what plays next.
 */
package app.audio.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolio.ebook.fourth.ui.viewer.audio.BarVisualizer;

import app.constants.ColorResources;
import app.constants.LayoutIds;
import app.constants.ViewIds;
import app.util2.CommonUtil;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class TocAdapter extends RecyclerView.Adapter<TocAdapter.TocViewHolder> {
    public final Context context;

    public final ArrayList<AudioTocItem> tocList;

    public final Function2<AudioTocItem, Integer, Unit> mItemClick;

    /**
     * Only binding a playing row changes this, so it keeps the position of the last such row, or
     * -1 if none has been bound yet.
     */
    public int selectedIdx;

    /**
     * The visualizer currently attached through setPlayer; it is released before another one
     * attaches and when any row is clicked.
     */
    public BarVisualizer selectedVisualizer;

    public final Context getContext() {
        return this.context;
    }

    public TocViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");

        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(this.context).inflate(LayoutIds.audio_list_item, parent, false);
        return new TocViewHolder(view, this.mItemClick);
    }

    public void onBindViewHolder(TocViewHolder holder, final int position) {
        AudioTocItem item = this.tocList.get(position);
        Intrinsics.checkExpressionValueIsNotNull(item, "tocList[position]");
        holder.bind(item, position, this.context);
    }

    public int getItemCount() {
        return this.tocList.size();
    }

    public final int getCurrentPlayingIndex() {
        return this.selectedIdx;
    }

    public final BarVisualizer getSelectedVisualizer() {
        return this.selectedVisualizer;
    }

    public TocAdapter(Context context, ArrayList<AudioTocItem> tocList, Function2<? super AudioTocItem, ? super Integer, Unit> mItemClick) {
        super();
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(tocList, "tocList");
        Intrinsics.checkParameterIsNotNull(mItemClick, "mItemClick");

        this.context = context;
        this.tocList = tocList;
        this.mItemClick = (Function2<AudioTocItem, Integer, Unit>) mItemClick;
        // -1 means no row has been bound as playing yet.
        this.selectedIdx = -1;
    }

    public final class TocViewHolder extends RecyclerView.ViewHolder {
        public final TextView tocTitle;

        public final TextView tocDuration;

        public final BarVisualizer barVisualizer;
        public final View tocDivider;
        public final ImageView tocPlayAudio;

        public final Function2<AudioTocItem, Integer, Unit> itemClick;

        /**
         * Every view is first reset to the non-playing defaults because recycled holders keep the
         * state of an earlier entry.
         */
        public final void bind(final AudioTocItem listItem, final int position, Context context) {
            Intrinsics.checkParameterIsNotNull(listItem, "listItem");
            Intrinsics.checkParameterIsNotNull(context, "context");
            TextView title = this.tocTitle;
            if (title != null) {
                title.setText(listItem.getTitle());
            }

            ImageView playAudio = this.tocPlayAudio;
            if (playAudio != null) {
                // Hidden by default; it is shown only on the playing row when its visualizer has
                // no data.
                playAudio.setVisibility(View.INVISIBLE);
            }

            View divider = this.tocDivider;
            if (divider != null) {
                divider.setVisibility(View.VISIBLE);
            }

            TextView duration = this.tocDuration;
            if (duration != null) {
                // TimeUtils turns the item's duration into the displayed text.
                duration.setText(TimeUtils.Companion.calculateTime(listItem.getDuration()));
            }

            // The last entry has no divider below it.
            if(tocList.size() - 1 == position) {
                divider = this.tocDivider;
                if (divider != null) {
                    divider.setVisibility(View.INVISIBLE);
                }
            }

            if(listItem.isPlay()) {
                title = this.tocTitle;
                if (title != null) {
                    title.setTextColor(ContextCompat.getColor(context, ColorResources.key_01_t));
                }
                BarVisualizer visualizer = this.barVisualizer;
                if (visualizer != null) {
                    visualizer.setVisibility(View.VISIBLE);
                }
                visualizer = this.barVisualizer;
                if (visualizer != null) {
                    visualizer.setColor(ContextCompat.getColor(context, ColorResources.key_01_t));
                }
                // Releasing before setPlayer keeps only one visualizer attached; if this holder's
                // own visualizer was the selected one, it is released and then attached again.
                if(selectedVisualizer != null) {
                    BarVisualizer previous = selectedVisualizer;
                    if (previous != null) {
                        previous.release();
                    }
                }

                visualizer = this.barVisualizer;
                if (visualizer != null) {
                    visualizer.setPlayer();
                    // The shared reference changes only when this row's visualizer view exists.
                    selectedVisualizer = visualizer;
                }
                duration = this.tocDuration;
                if (duration != null) {
                    // The visualizer takes the duration's place on the playing row.
                    duration.setVisibility(View.INVISIBLE);
                }
                visualizer = this.barVisualizer;
                // When the visualizer has no data, the play icon is shown alongside it.
                if(visualizer != null && visualizer.isEmptyData()) {
                    playAudio = this.tocPlayAudio;
                    if (playAudio != null) {
                        playAudio.setVisibility(View.VISIBLE);
                    }
                }


                selectedIdx = position;
            } else {
                // Unplayed titles use a colour chosen by the night-mode setting.
                if(CommonUtil.INSTANCE.getNightMode()) {
                    title = this.tocTitle;
                    if (title != null) {
                        title.setTextColor(ContextCompat.getColor(context, ColorResources.sub_t_04));
                    }
                } else {
                    title = this.tocTitle;
                    if (title != null) {
                        title.setTextColor(ContextCompat.getColor(context, ColorResources.key_02));
                    }
                }

                duration = this.tocDuration;
                if (duration != null) {
                    duration.setVisibility(View.VISIBLE);
                }
                // The visualizer is only hidden here, not released; releasing applies only to the
                // shared selectedVisualizer.
                View visualizerView = this.barVisualizer;
                if (visualizerView != null) {
                    visualizerView.setVisibility(View.INVISIBLE);
                }
            }

            // The listener closes over this binding's item and position and is replaced on every
            // bind.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View it) {
                    // notifyDataSetChanged only schedules the rebind, so the release and the
                    // callback below run first and the callback can change isPlay before the rows
                    // redraw.
                    notifyDataSetChanged();
                    if(selectedVisualizer != null) {
                        BarVisualizer previous = selectedVisualizer;
                        if(previous != null) {
                            previous.release();
                        }
                    }

                    // position is the value captured at bind time, not one looked up at click
                    // time.
                    itemClick.invoke(listItem, position);
                }
            });
        }

        public TocViewHolder(final View view, Function2<? super AudioTocItem, ? super Integer, Unit> itemClick) {
            super(view);

            Intrinsics.checkParameterIsNotNull(itemClick, "itemClick");
            this.itemClick = (Function2<AudioTocItem, Integer, Unit>) itemClick;

            this.tocTitle = view.findViewById(ViewIds.tv_playTitle);
            this.tocDuration = view.findViewById(ViewIds.tv_playDuration);
            // Any of these lookups can yield null, and bind checks each view before use.
            this.tocPlayAudio = view.findViewById(ViewIds.btn_playAudioTocNotPlay);
            this.barVisualizer = view.findViewById(ViewIds.btn_playAudioToc);
            this.tocDivider = view.findViewById(ViewIds.btn_playAudioTocDivider);
        }
    }
}
