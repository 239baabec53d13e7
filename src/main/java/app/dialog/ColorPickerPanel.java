/*
 * Lays out the color-picking controls: a ColorWheel beside a column of labelled red, green, blue,
 * opacity, hue, saturation and brightness seek bars, plus an optional row of recently chosen
 * colors. The wheel holds the selected color. Every control edit computes a color, refreshes the
 * other labels and seeks from it and pushes it into the wheel, while drags on the wheel push back
 * through updateAllViews. Recent colors live under the key "recent" in a property file as
 * comma-separated decimal ints, read by loadRecentColors and rewritten by registSaveRecentData.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.resources2.UiStrings;
import app.util.UtilsKt;
import app.util3.DebugLog;
import app.util3.GeometryUtil;
import app.util3.PropertyConfig;

import udk.android.reader.env.LibConfiguration;
import udk.android.util.SystemUtil;

public class ColorPickerPanel extends LinearLayout {

    public LinearLayout recentLayout;

    public TextView saturationLabel;
    public TextView hueLabel;
    public TextView brightnessLabel;

    public ColorWheel colorWheel;
    public SeekBar    saturationSeek;
    public SeekBar    hueSeek;
    public SeekBar    brightnessSeek;

    public TextView redLabel;
    public TextView blueLabel;
    public TextView greenLabel;
    public TextView alphaLabel;
    public SeekBar  redSeek;
    public SeekBar  blueSeek;
    public SeekBar  greenSeek;
    public SeekBar  alphaSeek;

    public File recentFile;

    public ColorPickerPanel(Context context, ColorWheel.OnColorChangedListener listener, int defaultColor, int alpha, File recentFile) {
        super(context);
        this.recentFile = recentFile;

        final int DIP_MARGIN = SystemUtil.dipToPixel(context, 5);
        setOrientation(VERTICAL);
        setPadding(DIP_MARGIN, DIP_MARGIN, DIP_MARGIN, DIP_MARGIN);
        setGravity(Gravity.LEFT);

        // This layout is horizontal by default: the wheel keeps its own fixed size (weight 0) and
        // the seek column takes the remaining width (weight 1).
        LinearLayout layoutNormal = new LinearLayout(context);
        layoutNormal.setGravity(Gravity.CENTER_VERTICAL); // 컬러팔래트
        addView(layoutNormal, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        {
            colorWheel = new ColorWheel(context, listener, defaultColor, alpha);
            // Called while the user drags on the ring, so the seeks and labels follow the wheel
            // live.
            colorWheel.setOnChangingListener(new Runnable() {
                @Override
                public void run() {
                    updateAllViews(colorWheel.getSelectedColor());
                }
            });
            LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.weight = 0;
            layoutNormal.addView(colorWheel, params);

            SeekBar.OnSeekBarChangeListener listenerRgb = new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The update methods call setProgress on these seeks, which fires this
                    // listener again; skipping non-user changes stops that feedback loop.
                    if (!fromUser) return;

                    // Alpha comes from the alpha seek even when that bar is hidden, so the alpha
                    // of the default color is kept.
                    int color = GeometryUtil.getColor32(alphaSeek.getProgress(), redSeek.getProgress(), greenSeek.getProgress(), blueSeek.getProgress());
                    updateRgbLabels(color);
                    updateHsvLabels(color);
                    // The RGB seeks are not reset here because the user is moving one of them;
                    // only the HSV side is derived from the new color.
                    updateHsvSeeks(color);

                    // Compared first so an unchanged color does not cause a redraw.
                    if (colorWheel.getSelectedColor() != color) colorWheel.setSelectedColor(color);
                }
            };
            SeekBar.OnSeekBarChangeListener listenerHsv = new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (!fromUser) return;

                    // Hue is in degrees, 0..360, while saturation and brightness are percentages
                    // scaled to 0..1, e.g. progress 50 becomes 0.5.
                    int color = Color.HSVToColor(alphaSeek.getProgress(), new float[]{hueSeek.getProgress(), (float) saturationSeek.getProgress() / 100, (float) brightnessSeek.getProgress() / 100});
                    updateHsvLabels(color);
                    updateRgbLabels(color);
                    updateRgbSeeks(color);

                    if (colorWheel.getSelectedColor() != color) colorWheel.setSelectedColor(color);
                }
            };

            LinearLayout layoutWrapper = new LinearLayout(context);
            layoutWrapper.setPadding(DIP_MARGIN, 0, 0, 0);
            layoutWrapper.setOrientation(VERTICAL);
            LayoutParams paramsSeek = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            paramsSeek.weight = 1;
            layoutNormal.addView(layoutWrapper, paramsSeek);
            {
                redLabel = new TextView(context);
                redLabel.setTextSize(LibConfiguration.SIZE_TEXT_SMALL);
                LinearLayout.LayoutParams params_1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutWrapper.addView(redLabel, params_1);

                redSeek = new SeekBar(context);
                // Each channel seek spans 0..255, one byte of the color.
                redSeek.setMax(0xFF);
                redSeek.setOnSeekBarChangeListener(listenerRgb);
                LinearLayout.LayoutParams params_seek = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                layoutWrapper.addView(redSeek, params_seek);

                greenLabel = new TextView(context);
                greenLabel.setTextSize(LibConfiguration.SIZE_TEXT_SMALL);
                params_1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutWrapper.addView(greenLabel, params_1);

                greenSeek = new SeekBar(context);
                greenSeek.setMax(0xFF);
                greenSeek.setOnSeekBarChangeListener(listenerRgb);
                layoutWrapper.addView(greenSeek, params_seek);

                blueLabel = new TextView(context);
                blueLabel.setTextSize(LibConfiguration.SIZE_TEXT_SMALL);
                params_1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutWrapper.addView(blueLabel, params_1);

                blueSeek = new SeekBar(context);
                blueSeek.setMax(0xFF);
                blueSeek.setOnSeekBarChangeListener(listenerRgb);
                layoutWrapper.addView(blueSeek, params_seek);

                alphaLabel = new TextView(context);
                alphaLabel.setTextSize(LibConfiguration.SIZE_TEXT_SMALL);
                params_1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutWrapper.addView(alphaLabel, params_1);

                alphaSeek = new SeekBar(context);
                alphaSeek.setMax(255);
                alphaSeek.setOnSeekBarChangeListener(listenerRgb);
                layoutWrapper.addView(alphaSeek, params_seek);

                // The hue controls are built but hidden, because hue is picked on the wheel.
                // hueSeek is still kept in sync because the HSV listener reads its progress, which
                // preserves the hue when saturation or brightness move.
                hueLabel = new TextView(context);
                hueLabel.setVisibility(GONE);
                hueLabel.setTextSize(LibConfiguration.SIZE_TEXT_SMALL);
                params_1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutWrapper.addView(hueLabel, params_1);

                hueSeek = new SeekBar(context);
                hueSeek.setVisibility(GONE);
                hueSeek.setMax(360);
                hueSeek.setOnSeekBarChangeListener(listenerHsv);
                layoutWrapper.addView(hueSeek, params_seek);

                saturationLabel = new TextView(context);
                saturationLabel.setTextSize(LibConfiguration.SIZE_TEXT_SMALL);
                params_1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutWrapper.addView(saturationLabel, params_1);

                saturationSeek = new SeekBar(context);
                // Saturation and brightness are shown as whole percentages, 0..100.
                saturationSeek.setMax(100);
                saturationSeek.setOnSeekBarChangeListener(listenerHsv);
                layoutWrapper.addView(saturationSeek, params_seek);

                brightnessLabel = new TextView(context);
                brightnessLabel.setTextSize(LibConfiguration.SIZE_TEXT_SMALL);
                params_1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutWrapper.addView(brightnessLabel, params_1);

                brightnessSeek = new SeekBar(context);
                brightnessSeek.setMax(100);
                brightnessSeek.setOnSeekBarChangeListener(listenerHsv);
                layoutWrapper.addView(brightnessSeek, params_seek);
            }
        }

        // Without a recent file no recent row is built and recentLayout stays null, while
        // loadRecentColors and registSaveRecentData return null.
        if (recentFile != null) {
            TextView labelRecent = new TextView(context);
            labelRecent.setText(UiStrings.RECENT_CHOSEN);
            labelRecent.setTextSize(LibConfiguration.SIZE_TEXT_SMALL);
            LayoutParams params_1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            addView(labelRecent, params_1);

            recentLayout = new LinearLayout(context);
            recentLayout.setOrientation(HORIZONTAL); // 컬러팔래트
            addView(recentLayout, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

            refreshRecentColors();
        }

        // Runs last so every label and seek starts at the default color instead of 0.
        updateAllViews(defaultColor);
    }

    /**
     * Rebuilds the swatch row from the file as ten 20dp swatches with weight 1, separated by 2dp
     * spacers. It is called only when recentFile is set, because loadRecentColors returns null
     * otherwise.
     */
    private void refreshRecentColors() {
        final Context context = getContext();
        final List<Integer> recentColors = loadRecentColors();

        recentLayout.removeAllViews();
        for (int i = 0; i < recentColors.size(); i++) {
            final int size = SystemUtil.dipToPixel(context, 20);
            final int margin = SystemUtil.dipToPixel(context, 2);

            View preview = new View(context);
            // The tag carries the stored opaque color for the click handler.
            preview.setTag(recentColors.get(i));
            preview.setBackgroundColor(recentColors.get(i));
            LinearLayout.LayoutParams paramsPreview = new LayoutParams(size, size);
            paramsPreview.weight = 1;
            recentLayout.addView(preview, paramsPreview);

            preview.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int color = (Integer) v.getTag();
                    color = GeometryUtil.applyAlpha(color, alphaSeek.getProgress());
                    // 최근 사용 색상은 투명도 바가 적용되게 함.

                    updateRgbSeeks(color);
                    // Unlike the seek listeners, a swatch click refreshes both seek groups, since
                    // the user moved neither of them.
                    updateRgbLabels(color);
                    updateHsvLabels(color);
                    updateHsvSeeks(color);

                    if (colorWheel.getSelectedColor() != color) colorWheel.setSelectedColor(color);
                }
            });

            // A spacer goes only between neighbours, e.g. ten swatches get nine spacers.
            if (i < recentColors.size() - 1) {
                View divider = new View(context);
                LinearLayout.LayoutParams paramsDivider = new LayoutParams(margin, size);
                paramsDivider.weight = 0;
                recentLayout.addView(divider, paramsDivider);
            }
        }
    }

    /**
     * Returns null without a file. Otherwise it returns exactly ten colors: up to the first ten
     * parsed entries, then padding with 0xFFFF0000.
     */
    private List<Integer> loadRecentColors() {
        if (recentFile == null) return null;

        List<Integer> recentColors = new ArrayList<Integer>();
        // Any failure while reading or parsing is logged and the entries parsed before it are
        // kept, so a damaged file still yields a full list of ten.
        try {
            PropertyConfig config = new PropertyConfig(recentFile.getAbsolutePath());
            String strValue = config.getString("recent");
            String[] tokens = strValue.split(",");
            // Values are signed decimal ints as written by registSaveRecentData, e.g. 0xFFFF0000
            // is stored as -65536, which parseInt reads back.
            for (int i = 0; i < tokens.length && i < 10; i++)
                recentColors.add(Integer.parseInt(tokens[i]));

        } catch (Exception e) {
            DebugLog.e(e);
        }

        while (recentColors.size() < 10) // 10개가 될 때까지.
            recentColors.add(0xFFFF0000);

        return recentColors;
    }

    /**
     * Refreshes every seek and label from one color. It is used at construction and while the
     * wheel is dragged.
     */
    private void updateAllViews(int color) {
        updateRgbLabels(color);
        updateRgbSeeks(color);
        updateHsvLabels(color);
        updateHsvSeeks(color);
    }

    /**
     * colorToHSV gives hue in 0..360 and saturation and value in 0..1. Casting truncates, so a
     * saturation of 0.999 becomes 99, and a round trip through the HSV seeks can shift the color
     * slightly.
     */
    private void updateHsvSeeks(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hueSeek.setProgress((int) hsv[0]);
        saturationSeek.setProgress((int) (hsv[1] * 100));
        brightnessSeek.setProgress((int) (hsv[2] * 100));
    }

    private void updateHsvLabels(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);

        hueLabel.setText(UtilsKt.newStringBuilder("Hue ").append(((int) hsv[0])).toString());
        saturationLabel.setText(UiStrings.SATURATION + " " + ((int) (hsv[1] * 100)));
        brightnessLabel.setText(UiStrings.BRIGHTNESS + " " + ((int) (hsv[2] * 100)));
    }

    /**
     * Alpha is taken from the color as well, so a color set from the wheel also moves the alpha
     * seek to that color's alpha.
     */
    private void updateRgbSeeks(int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        int a = Color.alpha(color);

        redSeek.setProgress(r);
        greenSeek.setProgress(g);
        blueSeek.setProgress(b);
        alphaSeek.setProgress(a);
    }

    private void updateRgbLabels(int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        int a = Color.alpha(color);

        redLabel.setText(UiStrings.RED + " " + r);
        greenLabel.setText(UiStrings.GREEN + " " + g);
        blueLabel.setText(UiStrings.BLUE + " " + b);
        alphaLabel.setText(UiStrings.OPACITY + " " + a);
    }

    /**
     * 선택된 색상을 반환.
     */
    public int getSelectedColor() {
        return colorWheel.getSelectedColor();
    }

    /**
     * 선택된 색상 정보를 반환.
     */
    public int registGetSelectedColor() {
        // Reads the wheel's color and records it as recent in one step.
        int color = colorWheel.getSelectedColor();
        registSaveRecentData(color);
        return color;
    }

    /**
     * 색상을 최근 사용한 색상 목록에 추가.
     */
    public List<Integer> registSaveRecentData(int color) {
        // With no file, nothing is stored and null is returned.
        if (recentFile == null) return null;

        // 불투명 색상으로 저장
        color = GeometryUtil.applyAlpha(color, 0xFF);

        List<Integer> recentColors = loadRecentColors();
        // Removes every copy of the color, padding entries included, so it appears once at the
        // front. Saving the third entry moves it to index 0 and keeps ten entries, while a new
        // color makes eleven.
        while (recentColors.remove(new Integer(color))) {
        }
        recentColors.add(0, color);

        // Joins at most the first ten entries, so with eleven the oldest is dropped. The trailing
        // comma is then stripped by the regex.
        String savedValues = "";
        {
            for (int i = 0; i < recentColors.size() && i < 10; i++)
                savedValues = UtilsKt.newStringBuilder(savedValues).append(recentColors.get(i)).append(",").toString();
            savedValues = savedValues.replaceAll(",$", "");
        }

        try {
            // Writes the whole list again under "recent" and commits it as UTF-8. A failure is
            // only logged, and the list in memory is still returned.
            PropertyConfig config = new PropertyConfig(recentFile.getAbsolutePath(), true);
            config.update("recent", savedValues);
            config.commit("UTF-8");
        } catch (Exception e) {
            DebugLog.e(e);
        }

        // The returned list can hold one entry more than was written.
        return recentColors;
    }

    /**
     * 알파 조절 바를 사용할 지 여부.
     */
    public void setUseAlphaPannel(boolean flag) {
        // Hides only the alpha views; the alpha seek's progress is still used whenever colors are
        // built from the seeks.
        alphaSeek.setVisibility(flag ? VISIBLE : GONE);
        alphaLabel.setVisibility(flag ? VISIBLE : GONE);
    }
}
