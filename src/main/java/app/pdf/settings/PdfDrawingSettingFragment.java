/*
 * Shows the pen settings screen for PDF drawing, with thickness choices, colour swatches and an
 * opacity seek bar. onViewCreated restores the selection and opacity from PreferenceManager2. It
 * then attaches two shared click listeners and a seek bar listener, which pass the user's choice
 * to the activity-scoped PdfViewModel. Thickness and colour are identified only by the clicked
 * view's position inside its ConstraintLayout. The child order of those layouts therefore decides
 * which index is selected and sent.
 */
package app.pdf.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;

import app.constants.LayoutIds;
import app.constants.ViewIds;

import app.preference.PreferenceManager2;
import app.reader.viewer.ViewerFragment2;
import app.util2.AppExtensionsKt;

public final class PdfDrawingSettingFragment extends ViewerFragment2 {

    public PdfViewModel pdfViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pdfViewModel = ViewModelProviders.of(requireActivity()).get(PdfViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_pdfdrawing_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The stored indexes pick a child of each group, defaulting to child 0 for thickness and
        // child 3 for colour. These are the same indexes the click listeners send to the view
        // model.
        AppExtensionsKt.setChildSelected((ConstraintLayout) getView().findViewById(ViewIds.cl_thickness), PreferenceManager2.INSTANCE.getInt("KEY_PDF_DRAWING_WIDTH", 0));
        AppExtensionsKt.setChildSelected((ConstraintLayout) getView().findViewById(ViewIds.cl_pen_color), PreferenceManager2.INSTANCE.getInt("KEY_PDF_DRAWING_COLOR", 3));

        // Opacity is stored as 0..255 and shown as a percentage
        ((TextView) getView().findViewById(ViewIds.tv_pen_transparency_percent)).setText((int) ((float) PreferenceManager2.INSTANCE.getInt("KEY_PDF_DRAWING_OPACITY", 255) / 255 * 100) + "%");
        ((SeekBar) getView().findViewById(ViewIds.sb_pen_transparency)).setProgress(PreferenceManager2.INSTANCE.getInt("KEY_PDF_DRAWING_OPACITY", 255));

        ((ImageView) getView().findViewById(ViewIds.iv_toolbar_back)).setOnClickListener(clicked -> {
            AppExtensionsKt.finish(this);
        });

        ((TextView) getView().findViewById(ViewIds.tv_toolbar_title)).setText("필기 설정");

        // Hides the toolbar's divider line on this screen.
        getView().findViewById(ViewIds.v_toolbar_line).setVisibility(View.GONE);

        ((ImageView) getView().findViewById(ViewIds.iv_thickness_01)).setOnClickListener(thicknessClickListener);
        ((ImageView) getView().findViewById(ViewIds.iv_thickness_02)).setOnClickListener(thicknessClickListener);
        ((ImageView) getView().findViewById(ViewIds.iv_thickness_03)).setOnClickListener(thicknessClickListener);
        ((ImageView) getView().findViewById(ViewIds.iv_thickness_04)).setOnClickListener(thicknessClickListener);
        ((ImageView) getView().findViewById(ViewIds.iv_thickness_05)).setOnClickListener(thicknessClickListener);

        ((ImageView) getView().findViewById(ViewIds.iv_pen_color_01)).setOnClickListener(penColorClickListener);
        ((ImageView) getView().findViewById(ViewIds.iv_pen_color_02)).setOnClickListener(penColorClickListener);
        ((ImageView) getView().findViewById(ViewIds.iv_pen_color_03)).setOnClickListener(penColorClickListener);
        ((ImageView) getView().findViewById(ViewIds.iv_pen_color_04)).setOnClickListener(penColorClickListener);
        ((ImageView) getView().findViewById(ViewIds.iv_pen_color_05)).setOnClickListener(penColorClickListener);
        ((ImageView) getView().findViewById(ViewIds.iv_pen_color_06)).setOnClickListener(penColorClickListener);
        ((ImageView) getView().findViewById(ViewIds.iv_pen_color_07)).setOnClickListener(penColorClickListener);
        ((ImageView) getView().findViewById(ViewIds.iv_pen_color_08)).setOnClickListener(penColorClickListener);
        ((ImageView) getView().findViewById(ViewIds.iv_pen_color_09)).setOnClickListener(penColorClickListener);
        ((ImageView) getView().findViewById(ViewIds.iv_pen_color_10)).setOnClickListener(penColorClickListener);

        ((SeekBar) getView().findViewById(ViewIds.sb_pen_transparency)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Progress during a drag is ignored; the label and view model change only when the
            // finger is lifted.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            // The float cast keeps the fraction. Progress 128 gives 128/255*100 = 50.19, truncated
            // to 50%, while integer division would give 0 for every value below 255.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ((TextView) getView().findViewById(ViewIds.tv_pen_transparency_percent)).setText((seekBar != null ? Integer.valueOf((int) ((float) seekBar.getProgress() / 255 * 100)) : null) + "%");
                if (seekBar != null) {
                    pdfViewModel.setDrawingOpacity(seekBar.getProgress());
                }
            }

        });
    }

    /**
     * Return the same listener instances that onViewCreated attaches to every thickness and colour
     * image.
     */
    public final View.OnClickListener getPenColorClickListener() {
        return penColorClickListener;
    }

    public final View.OnClickListener getThicknessClickListener() {
        return thicknessClickListener;
    }

    /**
     * Created with the fragment, before onViewCreated runs. It resolves the layout through
     * getView() at click time, so it needs the view to exist when clicked. The clicked image's
     * child index both marks it selected and becomes the stroke width value; for example, the
     * third child gives index 2.
     */
    public final View.OnClickListener thicknessClickListener = clicked -> {
        AppExtensionsKt.setChildSelected((ConstraintLayout) getView().findViewById(ViewIds.cl_thickness), ((ConstraintLayout) getView().findViewById(ViewIds.cl_thickness)).indexOfChild(clicked));
        pdfViewModel.setDrawingStrokeWidth(((ConstraintLayout) getView().findViewById(ViewIds.cl_thickness)).indexOfChild(clicked));
    };

    /**
     * Same scheme as thicknessClickListener: the swatch's index in cl_pen_color is both the
     * selected child and the colour value passed on. Reordering swatches in the layout therefore
     * changes which index each one sends.
     */
    public final View.OnClickListener penColorClickListener = clicked -> {
        AppExtensionsKt.setChildSelected((ConstraintLayout) getView().findViewById(ViewIds.cl_pen_color), ((ConstraintLayout) getView().findViewById(ViewIds.cl_pen_color)).indexOfChild(clicked));
        pdfViewModel.setDrawingColor(((ConstraintLayout) getView().findViewById(ViewIds.cl_pen_color)).indexOfChild(clicked));
    };

}
