// Stand-in for Android Simple Tooltip (io.github.douglasjunior.androidSimpleTooltip), which no
// registry the build uses serves: a PopupWindow holding the content layout, its text view showing
// the tooltip's text, placed above the anchor (Gravity.TOP) or below it (any other gravity).
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class SimpleTooltip {

    private final PopupWindow popup;
    private final View content;
    private final View anchor;
    private final int gravity;

    private SimpleTooltip(Builder b) {
        anchor = b.anchorView;
        gravity = b.gravity;
        if (b.layoutRes != 0) {
            content = LayoutInflater.from(b.context).inflate(b.layoutRes, null);
        } else {
            content = new TextView(b.context);
        }
        View textView = b.textViewId != 0 ? content.findViewById(b.textViewId) : content;
        if (textView instanceof TextView) {
            ((TextView) textView).setText(b.text);
        }
        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, b.focusable);
        popup.setOutsideTouchable(b.dismissOnOutsideTouch);
        if (b.dismissOnInsideTouch) {
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    public <T extends View> T findViewById(int id) {
        return content.findViewById(id);
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void show() {
        // A missing anchor makes show() do nothing in this stub, while Android Simple Tooltip's
        // build() rejects a builder that has no anchor view with an IllegalArgumentException.
        if (anchor == null) {
            return;
        }
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int yOff = gravity == Gravity.TOP ? -(anchor.getHeight() + content.getMeasuredHeight()) : 0;
        popup.showAsDropDown(anchor, 0, yOff);
    }

    public void dismiss() {
        popup.dismiss();
    }

    public static class Builder {
        private final Context context;
        private View anchorView;
        private CharSequence text = "";
        private int gravity = Gravity.BOTTOM;
        /**
         * The animated, ignoreOverlay, transparentOverlay and showArrow values are stored but
         * never read in this stub, so it draws no arrow, overlay or animation, unlike Android
         * Simple Tooltip.
         */
        private boolean animated;
        private boolean focusable;
        private boolean ignoreOverlay;
        private boolean transparentOverlay = true;
        private boolean dismissOnInsideTouch = true;
        private boolean dismissOnOutsideTouch = true;
        private boolean showArrow = true;
        private int layoutRes;
        private int textViewId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder animated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public Builder focusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public Builder ignoreOverlay(boolean ignoreOverlay) {
            this.ignoreOverlay = ignoreOverlay;
            return this;
        }

        public Builder transparentOverlay(boolean transparentOverlay) {
            this.transparentOverlay = transparentOverlay;
            return this;
        }

        public Builder dismissOnInsideTouch(boolean dismiss) {
            this.dismissOnInsideTouch = dismiss;
            return this;
        }

        public Builder dismissOnOutsideTouch(boolean dismiss) {
            this.dismissOnOutsideTouch = dismiss;
            return this;
        }

        /** The tooltip's layout, and the id of the text view in it that shows text(). */
        public Builder contentView(int layoutRes, int textViewId) {
            this.layoutRes = layoutRes;
            this.textViewId = textViewId;
            return this;
        }

        public Builder showArrow(boolean showArrow) {
            this.showArrow = showArrow;
            return this;
        }

        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }
}
