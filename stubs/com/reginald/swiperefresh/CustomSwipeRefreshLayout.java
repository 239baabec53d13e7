// Stand-in for CustomSwipeRefreshLayout (com.reginald.swiperefresh), a pull-to-refresh layout that no
// registry the build uses serves. Pulling the content down past the header's height and letting go
// starts a refresh (OnRefreshListener.onRefresh); refreshComplete() puts the content back. The
// header view (setCustomHeadview) hears each state change: 0 pulling, 1 release to refresh,
// 2 refreshing, 3 complete. The nested names are those the callers use.
package com.reginald.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class CustomSwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /** Tells whether the content can still scroll up (then a pull scrolls it instead). */
    public interface ScrollUpHandler {
        boolean canScrollUp(View target);
    }

    /** A header view that shows the refresh state. */
    public interface CustomSwipeRefreshHeadLayout {
        void onStateChange(State state, State lastState);
    }

    /** A refresh state and how far (header heights) the content is pulled. */
    public static class State {
        public static final int STATE_NORMAL = 0;
        public static final int STATE_READY = 1;
        public static final int STATE_REFRESHING = 2;
        public static final int STATE_COMPLETE = 3;

        private final int refreshState;
        private final float percent;

        public State(int refreshState, float percent) {
            this.refreshState = refreshState;
            this.percent = percent;
        }

        public int getRefreshState() {
            return refreshState;
        }

        public float getPercent() {
            return percent;
        }
    }

    private View header;
    private OnRefreshListener onRefreshListener;
    private ScrollUpHandler scrollUpHandler;
    private boolean topProgressBarEnabled = true;
    private State state = new State(State.STATE_NORMAL, 0);
    private float downY;
    private boolean dragging;
    private final int touchSlop;

    public CustomSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void setScroolUpHandler(ScrollUpHandler handler) {
        this.scrollUpHandler = handler;
    }

    public void enableTopProgressBar(boolean enable) {
        this.topProgressBarEnabled = enable;
    }

    public boolean isTopProgressBarEnabled() {
        return topProgressBarEnabled;
    }

    /** Puts view above the content as the header; it is told of each state change if it is a CustomSwipeRefreshHeadLayout. */
    public void setCustomHeadview(View view) {
        if (header != null) {
            removeView(header);
        }
        header = view;
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        setOffset(0);
    }

    public boolean isRefreshing() {
        return state.getRefreshState() == State.STATE_REFRESHING;
    }

    public State getState() {
        return state;
    }

    /** Ends a refresh: the header shows "complete", then the content goes back up. */
    public void refreshComplete() {
        changeState(State.STATE_COMPLETE, state.getPercent());
        setOffset(0);
        changeState(State.STATE_NORMAL, 0);
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private boolean canChildScrollUp() {
        View content = content();
        if (content == null) {
            return false;
        }
        return scrollUpHandler != null ? scrollUpHandler.canScrollUp(content) : content.canScrollVertically(-1);
    }

    private int headerHeight() {
        return header == null || header.getHeight() == 0 ? (int) (64 * getResources().getDisplayMetrics().density) : header.getHeight();
    }

    private void setOffset(float offset) {
        View content = content();
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (header != null) {
            header.setTranslationY(offset - headerHeight());
        }
    }

    private void changeState(int newState, float percent) {
        State last = state;
        state = new State(newState, percent);
        if (header instanceof CustomSwipeRefreshHeadLayout) {
            ((CustomSwipeRefreshHeadLayout) header).onStateChange(state, last);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || isRefreshing()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop && !canChildScrollUp()) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        float offset = Math.max(0, (ev.getY() - downY) / 2);
        float percent = offset / headerHeight();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setOffset(offset);
                changeState(percent >= 1 ? State.STATE_READY : State.STATE_NORMAL, percent);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (percent >= 1 && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    setOffset(headerHeight());
                    changeState(State.STATE_REFRESHING, 1);
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh();
                    }
                } else {
                    setOffset(0);
                    changeState(State.STATE_NORMAL, 0);
                }
                return true;
            default:
                return true;
        }
    }
}
