/*
 * A vertical panel for choosing a brush and editing its settings: a row with a choice icon and a
 * read-only brush name, followed by the selected brush's own setting view. Tapping the icon or the
 * name opens a single-choice dialog through ChooserClickListener, and DialogSelectListener swaps
 * brush and setting view via the static accessors here. commitSetting hands the setting view
 * currently shown to the currently selected brush, so that view must have come from the same
 * brush.
 */
package app.draw.brush;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.List;

import app.pdf.interaction.ChoiceIconFactory;

import udk.android.reader.env.LibConfiguration;
import udk.android.util.SystemUtil;

public class BrushChooser extends LinearLayout
{
	/**
	 * Dialog currently showing the brush list, or null once a choice has closed it.
	 */
	public AlertDialog dialog;
	
	/** selected brush */
	public Brush brush;
	
	/** setting view of selected brush */
	public View settingView;
	
	/** constructor */
	public BrushChooser(Context context, List<Brush> brushes, Brush selectedBrush) {
		super(context);
		
		this.brush = selectedBrush;
		
		int p = SystemUtil.dipToPixel(context, 5);
		
		setOrientation(LinearLayout.VERTICAL);
		setPadding(p, p, p, p);
		
		// choice panel
		LinearLayout choicePanel = new LinearLayout(context);
		{
			choicePanel.setOrientation(LinearLayout.HORIZONTAL);
			choicePanel.setGravity(Gravity.CENTER_VERTICAL);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.weight = 0;
			addView(choicePanel, lp);
			
			// choice icon
			View choiceIcon = ChoiceIconFactory.getInstance().getChoiceIconInLinearLayout(context);
			{
				choicePanel.addView(choiceIcon);
			}
			
			// brush name text
			EditText brushNameText = new EditText(context);
			{
				// Not focusable, so the text field behaves as a tappable label and never opens the
				// keyboard.
				brushNameText.setFocusable(false);
				brushNameText.setFocusableInTouchMode(false);
				brushNameText.setTextSize(LibConfiguration.SIZE_TEXT_NORMAL);
				brushNameText.setText(selectedBrush.getBrushName());
				LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Weight 1 gives the name the row's remaining width beside the icon.
				textLp.weight = 1;
				choicePanel.addView(brushNameText, textLp);
			}
			
			// One listener serves both views, so tapping either opens the same brush list.
			ChooserClickListener clickListener = new ChooserClickListener(this, brushes, context, brushNameText);
			{
				choiceIcon.setOnClickListener(clickListener);
				brushNameText.setOnClickListener(clickListener);
			}
		}
		
		// add setting view
		{
			// Built from the same brush stored in brush above, so commitSetting pairs a brush with
			// its own views.
			this.settingView = selectedBrush.getSettingView(context);
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.weight = 0;
			addView(this.settingView, lp);
		}
	}
	
	/**
	 * Static accessors through which the listener classes read and replace the chooser's state.
	 */
	public static AlertDialog getDialog(BrushChooser chooser) {
		return chooser.dialog;
	}
	
	public static AlertDialog setDialog(BrushChooser chooser, AlertDialog dialog) {
		chooser.dialog = dialog;
		return dialog;
	}
	
	public static View setSettingView(BrushChooser chooser, View settingView) {
		chooser.settingView = settingView;
		return settingView;
	}
	
	public static Brush setBrush(BrushChooser chooser, Brush brush) {
		chooser.brush = brush;
		return brush;
	}
	
	public static Brush getBrush(BrushChooser chooser) {
		return chooser.brush;
	}
	
	public static View getSettingView(BrushChooser chooser) {
		return chooser.settingView;
	}
	
	/** commit setting */
	public void commitSetting() {
		// The brush reads its values back out of the view it built, finding its controls by type.
		brush.onSettingCommited(this.settingView);
	}
	
	/** return selected brush */
	public Brush getSelectedBrush() {
		return brush;
	}
}
