/*
 * Wraps a ColorPickerPanel in an AlertDialog and routes a finished choice back to the caller. The
 * buildAndShow overloads fill in defaults, create the dialog, add one button and show it. Both
 * that button and a tap on the wheel's center go through getOnColorSelected, which records the
 * color as recent and then hands it to the caller's listener.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;

import java.io.File;

import udk.android.util.SystemUtil;

public class ColorPickerDialog extends AlertDialog {

    public ColorWheel.OnColorChangedListener colorListener;
    public int                               color;
    public ColorPickerPanel                  panel;


    public ColorPickerDialog(Context context, ColorWheel.OnColorChangedListener listener, int defaultColor, int alpha, File recentFile) {
        super(context);
        this.colorListener = listener;
        this.color = defaultColor;
        // The panel receives the callback from getOnColorSelected, which reads panel only when it
        // fires, after this assignment has run. The alpha is passed on to the wheel's ring colors.
        panel = new ColorPickerPanel(getContext(), getOnColorSelected(), color, alpha, recentFile);
        if (SystemUtil.needWhiteBackgroundForTheme(context)) panel.setBackgroundColor(Color.WHITE);
        setView(panel);
    }

    /**
     * 색상을 선택해 반환 받을 수 있는 Dialog 반환. 익명 클래스를 활용할 수 있도록 static Method 형태로 제공함.
     *
     * @param defaultColor 기본 값.
     */
    public static ColorPickerDialog buildAndShow(Context context, int defaultColor, ColorWheel.OnColorChangedListener colorListener, String title, String buttonText, File recentFile) {
        return buildAndShow(context, defaultColor, colorListener, title, buttonText, recentFile, false);
    }

    public static ColorPickerDialog buildAndShow(Context context, int defaultColor, ColorWheel.OnColorChangedListener colorListener, String title, String buttonText, File recentFile, boolean useAlphaPannel) {
        // Defaults when not given: no alpha bar and an alpha of 255.
        return buildAndShow(context, defaultColor, colorListener, title, buttonText, recentFile, useAlphaPannel, 255);
    }

    public static ColorPickerDialog buildAndShow(Context context, int defaultColor, ColorWheel.OnColorChangedListener colorListener, String title, String buttonText, File recentFile, boolean useAlphaPannel, int alpha) {
        final ColorPickerDialog dialog = new ColorPickerDialog(context, colorListener, defaultColor, alpha, recentFile);
        dialog.setTitle(title);
        dialog.setUseAlphaPannel(useAlphaPannel);
        dialog.setButton(buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // The button sends the panel's current color through the same path as a center tap
                // on the wheel.
                dialog.getOnColorSelected().colorChanged(dialog.getSelectedColor());
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Returns a new listener on each call. It always stores the color as recent, which does
     * nothing without a recent file, but it only forwards the color and dismisses the dialog when
     * a caller listener was given.
     */
    public ColorWheel.OnColorChangedListener getOnColorSelected() {
        return new ColorWheel.OnColorChangedListener() {
            @Override
            public void colorChanged(int color) {
                panel.registSaveRecentData(color);
                if (colorListener != null) {
                    colorListener.colorChanged(color);
                    dismiss();
                }
            }
        };
    }

    /**
     * 선택된 색상을 반환.
     */
    public int getSelectedColor() {
        return panel.getSelectedColor();
    }

    /**
     * 알파 조절 바를 사용할 지 여부.
     */
    public void setUseAlphaPannel(boolean flag) {
        panel.setUseAlphaPannel(flag);
    }
}
