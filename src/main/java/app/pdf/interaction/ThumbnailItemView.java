/*
 * Builds one thumbnail cell as a RelativeLayout with three children added in order: a white-backed
 * image of the configured item size, a ribbon image half that size aligned to the left, and a
 * centered text of the item size. Later children draw over earlier ones, so the ribbon and the
 * text overlay the thumbnail image. The getters expose the children for callers to fill, and this
 * class sets no content itself.
 */
package app.pdf.interaction;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import udk.android.reader.env.LibConfiguration;
import udk.android.util.SystemUtil;

public class ThumbnailItemView extends RelativeLayout {

    // fields --------------------

    public ImageView imageView;
    public ImageView ribbonImageView;
    public TextView textView;


    // constructors --------------------

    public ThumbnailItemView(Context context) {
        super(context);

        this.setGravity(Gravity.CENTER);

        this.initViews();
    }


    // internal --------------------

    private void initViews() {
        Context context = this.getContext();

        // The same dip padding is converted for all four sides.
        this.setPadding(SystemUtil.dipToPixel(context, LibConfiguration.THUMBVIEW_PADDING_DIP), SystemUtil.dipToPixel(context, LibConfiguration.THUMBVIEW_PADDING_DIP), SystemUtil.dipToPixel(context, LibConfiguration.THUMBVIEW_PADDING_DIP), SystemUtil.dipToPixel(context, LibConfiguration.THUMBVIEW_PADDING_DIP));

        {
            this.imageView = new ImageView(context);
            this.imageView.setBackgroundColor(Color.WHITE);
            // FIT_CENTER keeps the image's aspect ratio inside the fixed box, and the white
            // background shows wherever the image does not fill it.
            this.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(SystemUtil.dipToPixel(context, LibConfiguration.THUMBVIEW_ITEM_WIDTH_DIP), SystemUtil.dipToPixel(context, LibConfiguration.THUMBVIEW_ITEM_HEIGHT_DIP));
            this.addView(this.imageView, param);
        }

        {
            this.ribbonImageView = new ImageView(context);
            this.ribbonImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Half the item width and height, divided before the dip conversion.
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(SystemUtil.dipToPixel(context, LibConfiguration.THUMBVIEW_ITEM_WIDTH_DIP / 2), SystemUtil.dipToPixel(context, LibConfiguration.THUMBVIEW_ITEM_HEIGHT_DIP / 2));
            param.addRule(ALIGN_PARENT_LEFT);
            this.addView(this.ribbonImageView, param);
        }

        {
            this.textView = new TextView(context);
            this.textView.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(SystemUtil.dipToPixel(context, LibConfiguration.THUMBVIEW_ITEM_WIDTH_DIP), SystemUtil.dipToPixel(context, LibConfiguration.THUMBVIEW_ITEM_HEIGHT_DIP));
            // Same box size as the image and added last, so the centered text is drawn on top of
            // it.
            this.addView(this.textView, param);
        }
    }


    // api --------------------

    public ImageView getImageView() {
        return this.imageView;
    }

    public ImageView getRibonImageView() {
        return this.ribbonImageView;
    }

    public TextView getTextView() {
        return this.textView;
    }

}
