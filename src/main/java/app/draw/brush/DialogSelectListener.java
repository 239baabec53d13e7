/*
 * Handles a tap on a row of the brush list dialog: takes the brush at that position and, when its
 * name differs from the current brush's, swaps the chooser's brush, name text and setting view.
 * The dialog is closed and cleared from the chooser in every case.
 */
package app.draw.brush;

import android.content.DialogInterface;
import android.widget.LinearLayout;

public class DialogSelectListener implements DialogInterface.OnClickListener
{
	public final ChooserClickListener clickListener;
	
	public DialogSelectListener(ChooserClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		Brush selectBrush = (Brush)this.clickListener.brushes.get(which);
		// Brushes are compared by name, so picking the brush already shown keeps its setting view
		// and any uncommitted edits in it.
		if (!selectBrush.getBrushName().equals(BrushChooser.getBrush(this.clickListener.chooser).getBrushName())) {
			BrushChooser.setBrush(this.clickListener.chooser, selectBrush);
			this.clickListener.text.setText(selectBrush.getBrushName());
			// The old setting view is removed before the new one is built and appended, keeping a
			// single setting view below the choice row.
			this.clickListener.chooser.removeView(BrushChooser.getSettingView(this.clickListener.chooser));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.weight = 0;
			BrushChooser.setSettingView(this.clickListener.chooser, selectBrush.getSettingView(this.clickListener.context));
			this.clickListener.chooser.addView(BrushChooser.getSettingView(this.clickListener.chooser), lp);
		}
		BrushChooser.getDialog(this.clickListener.chooser).dismiss();
		BrushChooser.setDialog(this.clickListener.chooser, null);
	}
}
