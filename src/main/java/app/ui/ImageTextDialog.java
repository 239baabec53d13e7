/*
 * Shows a full-screen dialog with a close icon, an image, two text lines and two buttons. Callers
 * fill the texts, image and click listeners through the setters before the dialog is created.
 * onCreate reads those fields once to bind the layout, so values set after creation never reach
 * the views.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.R;

import kotlin.jvm.internal.Intrinsics;

public final class ImageTextDialog extends Dialog {

    public String dialogText1;
    public String dialogText2;
    public String button1Text;
    public String button2Text;
    public View.OnClickListener imageListner;
    public View.OnClickListener button1Listner;
    public View.OnClickListener button2Listner;

    /**
     * image is typed Object and passed unchanged to GlideUtils load, so the accepted types are
     * whatever that call takes; nothing here narrows them.
     */
    public Object image;

    /**
     * onCreate makes the dialog non-cancelable, so dismissal relies on these listeners. Nothing in
     * this class dismisses the dialog when the close icon or a button is tapped.
     */
    public View.OnClickListener closeLister;

    /**
     * This constructor applies R.style.TransparentProgressDialog; the others take the caller's
     * theme or cancel settings, though onCreate still forces setCancelable(false) in every case.
     */
    public ImageTextDialog(Context context) {
        super(context, R.style.TransparentProgressDialog);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    public ImageTextDialog(Context context, int themeResId) {
        super(context, themeResId);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    public ImageTextDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    public final String getDialogText1() {
        return this.dialogText1;
    }

    public final void setDialogText1(String dialogText1) {
        this.dialogText1 = dialogText1;
    }

    public final String getDialogText2() {
        return this.dialogText2;
    }

    public final void setDialogText2(String dialogText2) {
        this.dialogText2 = dialogText2;
    }

    public final String getButton1Text() {
        return this.button1Text;
    }

    public final void setButton1Text(String button1Text) {
        this.button1Text = button1Text;
    }

    public final String getButton2Text() {
        return this.button2Text;
    }

    public final void setButton2Text(String button2Text) {
        this.button2Text = button2Text;
    }

    public final View.OnClickListener getImageListner() {
        return this.imageListner;
    }

    public final void setImageListner(View.OnClickListener imageListner) {
        this.imageListner = imageListner;
    }

    public final View.OnClickListener getButton1Listner() {
        return this.button1Listner;
    }

    public final void setButton1Listner(View.OnClickListener button1Listner) {
        this.button1Listner = button1Listner;
    }

    public final View.OnClickListener getButton2Listner() {
        return this.button2Listner;
    }

    public final void setButton2Listner(View.OnClickListener button2Listner) {
        this.button2Listner = button2Listner;
    }

    public final Object getImage() {
        return this.image;
    }

    public final void setImage(Object image) {
        this.image = image;
    }

    public final View.OnClickListener getCloseLister() {
        return this.closeLister;
    }

    public final void setCloseLister(View.OnClickListener closeLister) {
        this.closeLister = closeLister;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_yes24);
        Window window = this.getWindow();
        // getWindow may return null, hence the guard; without a window the layout call is skipped.
        if (window != null) {
            // MATCH_PARENT in both directions, so the window fills the screen whatever size
            // the theme gives it.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // Back-press and outside-touch dismissal are turned off here, overriding any cancelable
        // flag given to the constructor.
        this.setCancelable(false);
        ((ImageView) this.findViewById(R.id.iv_dialog_close)).setOnClickListener(closeLister);
        // The same ImageView is both the argument to GlideUtils.with and the into target. It then
        // also gets imageListner, so tapping the picture runs the caller's handler.
        GlideUtils.with((ImageView)this.findViewById(R.id.iv_dialog_image)).load(this.image).into((ImageView)this.findViewById(R.id.iv_dialog_image));
        ((ImageView) this.findViewById(R.id.iv_dialog_image)).setOnClickListener(imageListner);
        TextView textView = this.findViewById(R.id.tv_dialog_text1);
        // This throws at once if the layout has no view with that id, naming the view in the
        // message.
        Intrinsics.checkExpressionValueIsNotNull(textView, "tv_dialog_text1");
        // A null dialogText1 leaves the view empty, since TextView shows null text as empty.
        textView.setText(this.dialogText1);
        textView = this.findViewById(R.id.tv_dialog_text2);
        Intrinsics.checkExpressionValueIsNotNull(textView, "tv_dialog_text2");
        textView.setText(this.dialogText2);
        // Text and listener are set through separate lookups of the same id. A null listener
        // leaves the button with no click handler.
        Button button = this.findViewById(R.id.btn_dialog_button1);
        Intrinsics.checkExpressionValueIsNotNull(button, "btn_dialog_button1");
        button.setText(this.button1Text);
        ((Button) this.findViewById(R.id.btn_dialog_button1)).setOnClickListener(button1Listner);
        button = this.findViewById(R.id.btn_dialog_button2);
        Intrinsics.checkExpressionValueIsNotNull(button, "btn_dialog_button2");
        button.setText(this.button2Text);
        ((Button) this.findViewById(R.id.btn_dialog_button2)).setOnClickListener(button2Listner);
    }
}
