/*
 * Lazily created singleton that builds an ImageView showing the cached "choice" icon, sized for a
 * LinearLayout.
 */
package app.pdf.interaction;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import udk.android.reader.env.LibConfiguration;
import udk.android.util.SystemUtil;
import app.icons.IconCache;

public class ChoiceIconFactory {
	
    public static ChoiceIconFactory instance;

	public static ChoiceIconFactory getInstance() {
		if(instance == null)
			instance = new ChoiceIconFactory();
		return instance;
	}

	public View getChoiceIconInLinearLayout(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(IconCache.getInstance().getIcon("choice"));

		// Width and height both come from the same dip constant converted to pixels, so the icon
		// stays square at any screen density.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(SystemUtil.dipToPixel(context,LibConfiguration.SIZE_DIP_ICON_CHOICE), SystemUtil.dipToPixel(context,LibConfiguration.SIZE_DIP_ICON_CHOICE));
        // A weight of 0 keeps the icon at its fixed size instead of taking a share of spare row
        // space.
        lp.weight = 0;
        imageView.setLayoutParams(lp);
        return imageView;
	}

}
