/*
 * Shows a list of playback speeds as horizontally scrolled rows, each labelled with its speed
 * followed by "x". Each row's holder binds one AudioSpeed and picks its background from the
 * speed's selected flag and the app's night-mode setting. A click marks only the clicked speed as
 * selected across the adapter's whole list, asks RecyclerView to redraw every row, and then passes
 * the clicked speed to the callback given at construction. The list is held by reference and can
 * be replaced through either setter, but neither setter notifies RecyclerView, so after a swap the
 * caller has to.
 */
package app.audio.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.constants.DrawableRes;
import app.constants.LayoutIds;
import app.constants.ViewIds;
import app.util2.CommonUtil;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class AudioSpeedAdapter extends RecyclerView.Adapter<AudioSpeedAdapter.AudioSpeedViewHolder> {
    public final Context context;

    public final Function1<AudioSpeed, Unit> mItemClick;

    /**
     * The rows read this list, and click handling changes the selected flags in place, so other
     * holders of the same list see the new selection too.
     */
    public ArrayList<AudioSpeed> AudioSpeedList;

    public final ArrayList<AudioSpeed> getAudioSpeedList() {
        return this.AudioSpeedList;
    }

    public final void setAudioSpeedList(ArrayList<AudioSpeed> list) {
        Intrinsics.checkParameterIsNotNull(list, "<set-?>");
        this.AudioSpeedList = list;
    }

    public AudioSpeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(this.context).inflate(LayoutIds.audio_horizontal_scroll_item, parent, false);
        // Every holder gets the same callback that the adapter was built with.
        return new AudioSpeedViewHolder(view, mItemClick);
    }

    public ArrayList<AudioSpeed> getList() {
        return AudioSpeedList;
    }

    /**
     * Has the same effect as setAudioSpeedList; only the label used by the null check differs.
     */
    public final void setList(ArrayList<AudioSpeed> arr) {
        Intrinsics.checkParameterIsNotNull(arr, "arr");


        AudioSpeedList = arr;
    }

    public void onBindViewHolder(AudioSpeedViewHolder holder, int position) {
        // position indexes the current list, so the list's size must match what RecyclerView was
        // last told.
        AudioSpeed audioSpeed = this.AudioSpeedList.get(position);
        Intrinsics.checkExpressionValueIsNotNull(audioSpeed, "AudioSpeedList[position]");
        holder.bind(audioSpeed, this.context);
    }


    public int getItemCount() {
        return this.AudioSpeedList.size();
    }

    public final Context getContext() {
        return this.context;
    }

    public final Function1<AudioSpeed, Unit> getMItemClick() {
        return this.mItemClick;
    }

    public AudioSpeedAdapter(Context context, ArrayList<AudioSpeed> AudioSpeedList, Function1<? super AudioSpeed, Unit> mItemClick) {
        super();
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(AudioSpeedList, "AudioSpeedList");
        Intrinsics.checkParameterIsNotNull(mItemClick, "mItemClick");

        this.context = context;
        this.AudioSpeedList = AudioSpeedList;
        this.mItemClick = (Function1<AudioSpeed, Unit>) mItemClick;
    }

    public final class AudioSpeedViewHolder extends RecyclerView.ViewHolder {
        public final TextView item;
        public final Function1<AudioSpeed, Unit> itemClick;

        /**
         * Every view state is set again on each bind because holders are recycled and would
         * otherwise keep the background and click listener of an earlier speed.
         */
        public final void bind(final AudioSpeed audioSpeed, Context context) {
            TextView textView = this.item;
            if(textView != null) {
                // A speed that prints as 1.5 shows as "1.5x".
                textView.setText(String.valueOf(audioSpeed.getSpeed() + "x"));
            }

            // The selected background takes precedence over night mode; unselected rows use the
            // night-mode drawable only when the app is in night mode.
            if(audioSpeed.isSelect()) {
                textView = this.item;
                if(textView != null) {
                    textView.setBackgroundResource(DrawableRes.carplayer_speed_on);
                }
            } else if(CommonUtil.INSTANCE.getNightMode()) {
                textView = this.item;
                if(textView != null) {
                    textView.setBackgroundResource(DrawableRes.carplayer_wspeed_off);
                }
            } else {
                textView = this.item;
                if(textView != null) {
                    textView.setBackgroundResource(DrawableRes.carplayer_speed_off);
                }
            }

            // The new listener replaces the one from this row's earlier binding and closes over
            // this binding's audioSpeed.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View it) {
                    int size = getAudioSpeedList().size();

                    // Only the clicked speed stays selected.
                    for(int i = 0; i < size; ++i) {
                        AudioSpeed speed = AudioSpeedAdapter.this.getAudioSpeedList().get(i);
                        Intrinsics.checkExpressionValueIsNotNull(speed, "AudioSpeedList[index]");
                        // Speeds are compared with ==, so two entries with an equal speed would
                        // both end up selected.
                        speed.setSelect(audioSpeed.getSpeed() == speed.getSpeed());
                    }

                    // Every row is rebound because the previously selected row can be anywhere in
                    // the list.
                    AudioSpeedAdapter.this.notifyDataSetChanged();
                    // The callback runs after the flags change, so it already sees the new
                    // selection.
                    itemClick.invoke(audioSpeed);
                }
            });
        }

        public final TextView getItem() {
            return this.item;
        }

        public AudioSpeedViewHolder(View view, Function1<? super AudioSpeed, Unit> itemClick) {
            super(view);

            Intrinsics.checkParameterIsNotNull(itemClick, "itemClick");
            this.itemClick = (Function1<AudioSpeed, Unit>) itemClick;
            // This is null when the layout has no such id, which is why bind checks it on every
            // use.
            this.item = view.findViewById(ViewIds.tv_SetSpeed_Driving);
        }
    }
}
