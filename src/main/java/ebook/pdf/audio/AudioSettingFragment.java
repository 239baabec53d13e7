/*
 * Lets the user set two durations in seconds, labelled previous and next, with a floor of 1.
 * onViewCreated wires the toolbar, the minus/plus buttons and both seek bars, then restores each
 * bar from PreferenceManager2. onProgressChanged is shared by both bars: it clamps values below 1
 * and mirrors each bar into its seconds label. onDestroyView writes both bars back under the same
 * keys. The seek bars hold all state between these steps: the buttons change them, the listener
 * reacts, and the saved values are read off them when the view goes away.
 */
package ebook.pdf.audio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import app.constants.LayoutIds;
import app.constants.StringIds;
import app.constants.ViewIds;
import app.preference.PreferenceManager2;
import app.reader.viewer.ViewerFragment2;
import app.audio.share.EpubViewModel;
import app.util2.AppExtensionsKt;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import kotlin.jvm.internal.Intrinsics;

public final class AudioSettingFragment extends ViewerFragment2 implements SeekBar.OnSeekBarChangeListener {
    /**
     * Taken from the activity's ViewModelProvider in onCreate, so fragments of the same activity
     * share one instance; it is null until onCreate runs.
     */
    public EpubViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewModel viewModel = ViewModelProviders.of(requireActivity()).get(EpubViewModel.class);
        // The Kotlin Intrinsics check throws if the provider returned null, so the cast below only
        // ever sees a real instance.
        Intrinsics.checkExpressionValueIsNotNull(viewModel, "ViewModelProviders.of(re…pubViewModel::class.java)");
        this.viewModel = (EpubViewModel) viewModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // Inflated without attaching (false), leaving the fragment machinery to add the view to
        // container.
        return inflater.inflate(LayoutIds.fragment_pdfaudio_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);

        ((ImageView)this.getView().findViewById(ViewIds.iv_toolbar_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The back arrow leaves this screen through AppExtensionsKt.finish on this
                // fragment.
                AppExtensionsKt.finish(AudioSettingFragment.this);
            }
        });
        Group group = (Group)this.getView().findViewById(ViewIds.gp_continuous_play);

        Intrinsics.checkExpressionValueIsNotNull(group, "gp_continuous_play");
        // GONE rather than INVISIBLE, so the continuous-play group takes no space in the layout.
        group.setVisibility(View.GONE);
        TextView textView = (TextView)this.getView().findViewById(ViewIds.tv_toolbar_title);
        Intrinsics.checkExpressionValueIsNotNull(textView, "tv_toolbar_title");
        textView.setText(getString(StringIds.tts_setting));
        ((ImageButton)this.getView().findViewById(ViewIds.ib_prev_minus)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                SeekBar seekBar = (SeekBar)AudioSettingFragment.this.getView().findViewById(ViewIds.sb_prev);
                Intrinsics.checkExpressionValueIsNotNull(seekBar, "sb_prev");
                SeekBar progressSource = (SeekBar)AudioSettingFragment.this.getView().findViewById(ViewIds.sb_prev);
                Intrinsics.checkExpressionValueIsNotNull(progressSource, "sb_prev");
                // Steps down by one second; from 1 this sets 0, which onProgressChanged clamps
                // back to 1.
                seekBar.setProgress(progressSource.getProgress() - 1);
            }
        });
        ((ImageButton)this.getView().findViewById(ViewIds.ib_prev_plus)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                SeekBar seekBar = (SeekBar)AudioSettingFragment.this.getView().findViewById(ViewIds.sb_prev);
                Intrinsics.checkExpressionValueIsNotNull(seekBar, "sb_prev");
                SeekBar progressSource = (SeekBar)AudioSettingFragment.this.getView().findViewById(ViewIds.sb_prev);
                Intrinsics.checkExpressionValueIsNotNull(progressSource, "sb_prev");
                // Steps up by one; a value past the bar's maximum is pinned to that maximum by
                // SeekBar itself.
                seekBar.setProgress(progressSource.getProgress() + 1);
            }
        });
        ((ImageButton)this.getView().findViewById(ViewIds.ib_next_minus)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Same one-step change as the previous-interval buttons, applied to sb_next.
                SeekBar seekBar = (SeekBar)AudioSettingFragment.this.getView().findViewById(ViewIds.sb_next);
                Intrinsics.checkExpressionValueIsNotNull(seekBar, "sb_next");
                SeekBar progressSource = (SeekBar)AudioSettingFragment.this.getView().findViewById(ViewIds.sb_next);
                Intrinsics.checkExpressionValueIsNotNull(progressSource, "sb_next");
                seekBar.setProgress(progressSource.getProgress() - 1);
            }
        });
        ((ImageButton)this.getView().findViewById(ViewIds.ib_next_plus)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                SeekBar seekBar = (SeekBar)AudioSettingFragment.this.getView().findViewById(ViewIds.sb_next);
                Intrinsics.checkExpressionValueIsNotNull(seekBar, "sb_next");
                SeekBar progressSource = (SeekBar)AudioSettingFragment.this.getView().findViewById(ViewIds.sb_next);
                Intrinsics.checkExpressionValueIsNotNull(progressSource, "sb_next");
                seekBar.setProgress(progressSource.getProgress() + 1);
            }
        });
        ((SeekBar)this.getView().findViewById(ViewIds.sb_prev)).setOnSeekBarChangeListener(this);
        ((SeekBar)this.getView().findViewById(ViewIds.sb_next)).setOnSeekBarChangeListener(this);
        SeekBar seekBar = (SeekBar)this.getView().findViewById(ViewIds.sb_prev);
        Intrinsics.checkExpressionValueIsNotNull(seekBar, "sb_prev");
        // The default of 1 applies when nothing has been saved yet, matching the 1-second floor.
        seekBar.setProgress(PreferenceManager2.INSTANCE.getInt("KEY_EPUB_AUDIO_PREV_TIME", 1));
        seekBar = (SeekBar)this.getView().findViewById(ViewIds.sb_next);
        Intrinsics.checkExpressionValueIsNotNull(seekBar, "sb_next");
        seekBar.setProgress(PreferenceManager2.INSTANCE.getInt("KEY_EPUB_AUDIO_NEXT_TIME", 1));
    }

    /**
     * Saves both bars' current progress under the keys onViewCreated reads, so the next opening
     * restores them; onProgressChanged has already kept both values at 1 or more.
     */
    public void onDestroyView() {
        super.onDestroyView();
        PreferenceManager2 preferences = PreferenceManager2.INSTANCE;
        SeekBar seekBar = (SeekBar)this.getView().findViewById(ViewIds.sb_prev);
        Intrinsics.checkExpressionValueIsNotNull(seekBar, "sb_prev");
        preferences.setInt("KEY_EPUB_AUDIO_PREV_TIME", seekBar.getProgress());
        preferences = PreferenceManager2.INSTANCE;
        seekBar = (SeekBar)this.getView().findViewById(ViewIds.sb_next);
        Intrinsics.checkExpressionValueIsNotNull(seekBar, "sb_next");
        preferences.setInt("KEY_EPUB_AUDIO_NEXT_TIME", seekBar.getProgress());
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The minimum is 1 second; the clamped value reports back through this listener.
        if (progress < 1 && seekBar != null) {
            seekBar.setProgress(1);
            return;
        }

        // The bar is identified by comparing it with a fresh lookup of each view; progress 5 on
        // sb_prev sets tv_audio_prev_second to 5초. fromUser is not checked, so programmatic
        // setProgress calls update the labels too.
        if (Intrinsics.areEqual(seekBar, (SeekBar)this.getView().findViewById(ViewIds.sb_prev))) {
            TextView textView = (TextView)this.getView().findViewById(ViewIds.tv_audio_prev_second);
            Intrinsics.checkExpressionValueIsNotNull(textView, "tv_audio_prev_second");
            textView.setText(progress + "초");
        } else if (Intrinsics.areEqual(seekBar, (SeekBar)this.getView().findViewById(ViewIds.sb_next))) {
            TextView textView = (TextView)this.getView().findViewById(ViewIds.tv_audio_next_second);
            Intrinsics.checkExpressionValueIsNotNull(textView, "tv_audio_next_second");
            textView.setText(progress + "초");
        }

    }

    /**
     * Touch tracking needs no handling; every change arrives through onProgressChanged.
     */
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
