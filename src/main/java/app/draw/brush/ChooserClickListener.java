/*
 * Opens the brush list dialog when the chooser's icon or name is tapped, listing brushes by name
 * in list order with the chooser's current brush checked. The shown dialog is stored on the
 * chooser so DialogSelectListener can later dismiss it.
 */
package app.draw.brush;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import java.util.List;

public class ChooserClickListener implements View.OnClickListener
{
	public final BrushChooser chooser;
	public final List brushes;
	public final Context context;
	public final EditText text;
	
	public ChooserClickListener(BrushChooser chooser, List brushes, Context context, EditText text) {
		this.chooser = chooser;
		this.brushes = brushes;
		this.context = context;
		this.text = text;
	}
	
	@Override
	public void onClick(View view) {
		String[] names = new String[this.brushes.size()];
		
		for(int i = 0; i < this.brushes.size(); i++) {
			names[i] = ((Brush)this.brushes.get(i)).getBrushName();
		}
		// indexOf picks the pre-checked row; a current brush missing from the list gives -1, and
		// then no row is checked.
		BrushChooser.setDialog(this.chooser, new AlertDialog.Builder(this.context).setSingleChoiceItems(names, this.brushes.indexOf(BrushChooser.getBrush(this.chooser)), new DialogSelectListener(this)).show());
	}
}
