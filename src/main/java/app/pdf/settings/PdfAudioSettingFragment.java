/*
 * Shows the PDF viewer's audio settings screen: a continuous-play checkbox and two seek bars
 * (previous and next) with minus/plus buttons and value labels. onCreate fetches the
 * activity-scoped PdfViewModel, and onViewCreated wires the controls to its PDF viewer and to
 * PreferenceManager2. This fragment is the change listener for both seek bars. The checkbox is
 * saved as soon as it changes, but the seek bar values are saved only in onDestroyView.
 */
package app.pdf.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import app.constants.LayoutIds;
import app.constants.StringIds;
import app.constants.ViewIds;

import app.preference.PreferenceManager2;
import app.reader.viewer.ViewerFragment2;
import app.util2.AppExtensionsKt;

import udk.android.reader.view.pdf.PDFView;

public final class PdfAudioSettingFragment extends ViewerFragment2 implements SeekBar.OnSeekBarChangeListener {

    public PdfViewModel pdfViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoped to the activity, so every fragment of that activity asking for PdfViewModel gets
        // the same instance and the same PDF viewer.
        pdfViewModel = ViewModelProviders.of(requireActivity()).get(PdfViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_pdfaudio_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((ImageView) getView().findViewById(ViewIds.iv_toolbar_back)).setOnClickListener(clicked -> {
            AppExtensionsKt.finish(this);
        });

        ((TextView) getView().findViewById(ViewIds.tv_toolbar_title)).setText(getString(StringIds.tts_setting));

        // With no viewer the box starts unchecked. The state is set before the listener is
        // attached, so this first setChecked does not write the preference.
        PDFView pdfViewer = pdfViewModel.getPdfViewer();
        ((CheckBox) getView().findViewById(ViewIds.cb_continuous_play)).setChecked(pdfViewer != null && pdfViewer.isContinuousAudioPlayMode());
        ((CheckBox) getView().findViewById(ViewIds.cb_continuous_play)).setOnCheckedChangeListener((button, isChecked) -> {
            // The viewer is looked up again at toggle time rather than reusing pdfViewer, and the
            // preference is saved even when no viewer exists.
            PDFView viewer = pdfViewModel.getPdfViewer();
            if (viewer != null) {
                viewer.setContinuousAudioPlayMode(isChecked);
            }
            PreferenceManager2.INSTANCE.setBoolean("KEY_PDF_IS_CONTINOUOUS_AUDIO_PLAY_MODE", isChecked);
        });

        ((ImageButton) getView().findViewById(ViewIds.ib_prev_minus)).setOnClickListener(clicked -> ((SeekBar) getView().findViewById(ViewIds.sb_prev)).setProgress(((SeekBar) getView().findViewById(ViewIds.sb_prev)).getProgress() - 1));
        ((ImageButton) getView().findViewById(ViewIds.ib_prev_plus)).setOnClickListener(clicked -> ((SeekBar) getView().findViewById(ViewIds.sb_prev)).setProgress(((SeekBar) getView().findViewById(ViewIds.sb_prev)).getProgress() + 1));
        ((ImageButton) getView().findViewById(ViewIds.ib_next_minus)).setOnClickListener(clicked -> ((SeekBar) getView().findViewById(ViewIds.sb_next)).setProgress(((SeekBar) getView().findViewById(ViewIds.sb_next)).getProgress() - 1));
        ((ImageButton) getView().findViewById(ViewIds.ib_next_plus)).setOnClickListener(clicked -> ((SeekBar) getView().findViewById(ViewIds.sb_next)).setProgress(((SeekBar) getView().findViewById(ViewIds.sb_next)).getProgress() + 1));


        ((SeekBar) getView().findViewById(ViewIds.sb_prev)).setOnSeekBarChangeListener(this);
        ((SeekBar) getView().findViewById(ViewIds.sb_next)).setOnSeekBarChangeListener(this);
        ((SeekBar) getView().findViewById(ViewIds.sb_prev)).setProgress(PreferenceManager2.INSTANCE.getInt("KEY_PDF_AUDIO_PREV_TIME", 1));
        ((SeekBar) getView().findViewById(ViewIds.sb_next)).setProgress(PreferenceManager2.INSTANCE.getInt("KEY_PDF_AUDIO_NEXT_TIME", 1));


    }

    /**
     * Called for both bars: from drags, from the minus/plus buttons, and from the stored values
     * set in onViewCreated after this listener is attached, which is how the labels first get
     * filled. For example, pressing minus at 1 gives 0, which is pushed back to 1.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (progress < 1 && seekBar != null) {
            // Minimum is 1 second; the resulting nested callback updates the label
            seekBar.setProgress(1);
            return;
        }
        // The bar is matched against the views found by id, so any other bar changes no label.
        if (seekBar == getView().findViewById(ViewIds.sb_prev)) {
            ((TextView) getView().findViewById(ViewIds.tv_audio_prev_second)).setText(progress + "초");
        } else if (seekBar == getView().findViewById(ViewIds.sb_next)) {
            ((TextView) getView().findViewById(ViewIds.tv_audio_next_second)).setText(progress + "초");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Saves both bars so the next onViewCreated restores them; moves made on this screen reach the
     * preferences only here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        PreferenceManager2.INSTANCE.setInt("KEY_PDF_AUDIO_PREV_TIME", ((SeekBar) getView().findViewById(ViewIds.sb_prev)).getProgress());
        PreferenceManager2.INSTANCE.setInt("KEY_PDF_AUDIO_NEXT_TIME", ((SeekBar) getView().findViewById(ViewIds.sb_next)).getProgress());
    }
}
