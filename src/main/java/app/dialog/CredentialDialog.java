/*
 * Builds an alert dialog with two labelled single-line fields stacked vertically, one for an
 * identifier and one masked for a password. The constructor measures both label strings with a
 * TextView's paint so both labels get the widest width, which makes the two input fields start at
 * the same horizontal position. getId and getPassword read the current field text back.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import app.util3.CollectionUtil;

import udk.android.util.SystemUtil;

/** 인증정보 대화상자. **/
public class CredentialDialog extends AlertDialog {

	public EditText idEdit;
	public EditText passwordEdit;

	public CredentialDialog(Context context, String labelId, String labelPassword, String id) {
		super(context);

		int padding = SystemUtil.dipToPixel(context, 5);

		// 전체 레이아웃 설정
		LinearLayout root = new LinearLayout(context);
		root.setPadding(padding, padding, padding, padding);
		root.setOrientation(LinearLayout.VERTICAL);

		// 레이블 길이 설정
		TextView temp = null;
		// Starting from Integer.MIN_VALUE means the first measured label always sets the width.
		// For example, labels of 40 and 72 pixels give 72, and with a 5dp padding of 10 pixels the
		// final width is 72 + 20 = 92.
		int labelWidth = Integer.MIN_VALUE;
		temp = new TextView(context);
		TextPaint tp = temp.getPaint();
		for (String label : new String[] { labelId, labelPassword }) {
			int width = (int) tp.measureText(label);
			if (width > labelWidth) labelWidth = width;
		}
		labelWidth += padding * 2;

		// ID 메뉴 설정
		LinearLayout id_entry = new LinearLayout(context);
		id_entry.setOrientation(LinearLayout.HORIZONTAL);
		id_entry.setGravity(Gravity.CENTER_VERTICAL);

		temp = new TextView(context);
		temp.setText(labelId);
		LayoutParams lp = new LayoutParams(labelWidth, LayoutParams.WRAP_CONTENT);
		// With weight 0 the label keeps its computed width, while the field with weight 1 takes
		// the rest of the row.
		lp.weight = 0;
		id_entry.addView(temp, lp);

		idEdit = new EditText(context);
		idEdit.setSingleLine(true);
		// The identifier field is prefilled only when CollectionUtil.isAssigned accepts the given
		// id. Otherwise the field starts empty.
		if (CollectionUtil.isAssigned(id)) idEdit.setText(id);
		lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp.weight = 1;
		id_entry.addView(idEdit, lp);

		root.addView(id_entry, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		// 비밀번호 메뉴 설정
		LinearLayout password_entry = new LinearLayout(context);
		password_entry.setOrientation(LinearLayout.HORIZONTAL);
		password_entry.setGravity(Gravity.CENTER_VERTICAL);

		temp = new TextView(context);
		temp.setText(labelPassword);
		lp = new LayoutParams(labelWidth, LayoutParams.WRAP_CONTENT);
		lp.weight = 0;
		password_entry.addView(temp, lp);

		passwordEdit = new EditText(context);
		passwordEdit.setSingleLine(true);
		// Masking only changes how the text is drawn, so getPassword still returns the typed
		// characters.
		passwordEdit.setTransformationMethod(new PasswordTransformationMethod());
		lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp.weight = 1;
		password_entry.addView(passwordEdit, lp);

		root.addView(password_entry, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		// 배경색 설정
		if (SystemUtil.needWhiteBackgroundForTheme(context)) root.setBackgroundColor(Color.WHITE);

		// The whole layout is installed as the dialog's custom view, so it appears between the
		// title and the buttons.
		setView(root);
	}

	public String getId() {
		return idEdit.getText().toString();
	}

	public String getPassword() {
		return passwordEdit.getText().toString();
	}

}
