/*
 * Maps a tap on a reading page to next page, previous page or center callbacks. processEvent
 * splits the tap axis into a center band and two sides; the axis is horizontal for LTOR, RTOL and
 * NEXT_ONLY and vertical for BTOT and TTOB. Side taps go through onClickedNextPageArea or
 * onClickedPreviousPageArea, which pick the final callback from the direction and the inverse
 * flag. A listener must be set first; with none, all taps are ignored.
 */
package app.ui;

public final class PageTouchHandler {

    /**
     * Receives the resolved page turns; it is null until setPageHandleListener and reset by
     * removePageHandleListener.
     */
    public PageTurnListener mListener;
    public TouchDirection touch;
    /**
     * Swaps the meaning of the two sides of the page; for key input it acts the other way round
     * under RTOL.
     */
    public boolean isInverse;
    /**
     * Only its sign matters: above zero, taps within 30 pixels of the left or right edge are
     * handled specially in processEvent.
     */
    public int mUseSideKey;
    /**
     * Share of the tap axis taken by the center band, 0.4 by default.
     */
    public double centerRation;

    public PageTouchHandler() {
        touch = TouchDirection.LTOR;
        centerRation = 0.4D;

    }

    public final TouchDirection getTouch() {
        return touch;
    }

    public final void setTouch(TouchDirection touch) {
        this.touch = touch;
    }

    public final void setInverse(boolean isInverse) {
        this.isInverse = isInverse;
    }

    public final void setUseSideKey(int useSideKey) {
        mUseSideKey = useSideKey;
    }

    /**
     * For a tap without inverse, LTOR, TTOB and NEXT_ONLY give next, and RTOL and BTOT give
     * previous. With inverse, LTOR and BTOT give previous and the others give next. For a key, the
     * result is next unless the inverse flag is set, and the other way round under RTOL.
     */
    public final void onClickedNextPageArea(boolean fromKey) {
        if (mListener != null) {
            if (fromKey) {
                if (touch == TouchDirection.RTOL) {
                    if (isInverse) {
                        mListener.onClickedNextPageArea();
                        return;
                    }
                } else {
                    if (!isInverse) {
                        mListener.onClickedNextPageArea();
                        return;
                    }
                }
            } else {
                if (isInverse) {
                    if (touch != TouchDirection.NEXT_ONLY) {
                        if (touch == TouchDirection.LTOR || touch == TouchDirection.BTOT) {
                            mListener.onClickedPreviousPageArea();
                            return;
                        }
                    }

                    mListener.onClickedNextPageArea();
                    return;
                }

                if (touch == TouchDirection.NEXT_ONLY) {
                    mListener.onClickedNextPageArea();
                    return;
                }

                if (touch == TouchDirection.LTOR || touch == TouchDirection.TTOB) {
                    mListener.onClickedNextPageArea();
                    return;
                }
            }

            // Reached for a tap with RTOL or BTOT when not inverse, and for a key whose direction
            // and inverse flag call for the previous page.
            mListener.onClickedPreviousPageArea();
        }
    }

    /**
     * Mirror of onClickedNextPageArea for taps. Without inverse, LTOR and TTOB give previous and
     * the rest give next; with inverse, RTOL and TTOB give previous and LTOR, BTOT and NEXT_ONLY
     * give next. NEXT_ONLY therefore always turns forward on taps.
     */
    public final void onClickedPreviousPageArea(boolean fromKey) {
        if (mListener != null) {
            if (fromKey) {
                if (touch == TouchDirection.RTOL) {
                    if (isInverse) {
                        mListener.onClickedPreviousPageArea();
                        return;
                    }
                } else {
                    if (!isInverse) {
                        mListener.onClickedPreviousPageArea();
                        return;
                    }
                }
            } else if (!isInverse) {
                if (touch != TouchDirection.NEXT_ONLY) {
                    if (touch == TouchDirection.LTOR || touch == TouchDirection.TTOB) {
                        mListener.onClickedPreviousPageArea();
                        return;
                    }
                }
            } else {
                if (touch != TouchDirection.NEXT_ONLY) {
                    if (touch == TouchDirection.LTOR || touch == TouchDirection.BTOT) {
                        mListener.onClickedNextPageArea();
                        return;
                    }

                    mListener.onClickedPreviousPageArea();
                    return;
                }
            }

            // Also the fall-through for key input: with RTOL and no inverse flag, or with another
            // direction and the flag set, the previous-area key turns forward.
            mListener.onClickedNextPageArea();
        }
    }

    private final boolean isCenterArea(TouchArea area) {
        // Both bounds are strict, so a point exactly on startOfCenter or endOfCenter is neither
        // center nor side, and processEvent then does nothing.
        return (area.getCurPoint() > area.getStartOfCenter()) && (area.getEndOfCenter() > area.getCurPoint());
    }

    private final TouchArea getTouchArea(int x, int y, int width, int height) {
        TouchArea area = new TouchArea();
        if (touch != TouchDirection.LTOR && touch != TouchDirection.RTOL && touch != TouchDirection.NEXT_ONLY) {
            area.setCurPoint(y);
        } else {
            area.setCurPoint(x);
        }

        // The center band covers centerRation of the axis; the rest is split evenly on both sides.
        int margin;
        if (touch != TouchDirection.LTOR && touch != TouchDirection.RTOL && touch != TouchDirection.NEXT_ONLY) {
            margin = (height - (int) (height * centerRation)) / 2;
            area.setStartOfCenter(margin);
            area.setEndOfCenter(height - margin);
        } else {
            // Example: width 1000 and ratio 0.4 give a 400 pixel band and a margin of (1000 - 400)
            // / 2 = 300, so the center runs from 300 to 700.
            margin = (width - (int) (width * centerRation)) / 2;
            area.setStartOfCenter(margin);
            area.setEndOfCenter(width - margin);
        }

        return area;
    }

    public final boolean isCenterArea(int x, int y, int width, int height) {
        return isCenterArea(getTouchArea(x, y, width, height));
    }

    /**
     * Expects coordinates in the same space as width and height. Taps in the center band go to
     * onClickedCenter, taps before it to the previous-area handler and taps after it to the
     * next-area handler.
     */
    public final void processEvent(int x, int y, int width, int height) {
        TouchArea area = getTouchArea(x, y, width, height);
        if (isCenterArea(area)) {
            if (mListener != null) {
                if (mUseSideKey > 0) {
                    TouchDirection direction = touch;
                    // With side keys on in a vertical direction, a center tap counts only away
                    // from the left and right 30 pixel strips and off the exact midline. For width
                    // 1000, x = 500 or x = 20 does nothing.
                    if (direction == TouchDirection.BTOT || direction == TouchDirection.TTOB) {
                        int half = width / 2;
                        int rightEdge = width - 30;
                        boolean inside = false;
                        if (x > half && x < rightEdge || x < half && x > 30) {
                            inside = true;
                        }

                        if (inside) {
                            mListener.onClickedCenter();
                        }

                        return;
                    }
                }

                mListener.onClickedCenter();
            }
        } else {
            if (area.getCurPoint() < area.getStartOfCenter()) {
                if (mUseSideKey > 0) {
                    TouchDirection direction = touch;
                    // With side keys on in a horizontal direction, taps in the outer 30 pixels of
                    // a side are dropped: x <= 30 here and x >= width - 30 below.
                    if ((direction == TouchDirection.LTOR || direction == TouchDirection.RTOL || direction == TouchDirection.NEXT_ONLY) && x <= 30) {
                        return;
                    }
                }

                onClickedPreviousPageArea(false);
            } else if (area.getEndOfCenter() < area.getCurPoint()) {
                if (mUseSideKey > 0) {
                    TouchDirection direction = touch;
                    if ((direction == TouchDirection.LTOR || direction == TouchDirection.RTOL || direction == TouchDirection.NEXT_ONLY) && x >= width - 30) {
                        return;
                    }
                }

                onClickedNextPageArea(false);
            }

        }
    }

    public final void setCenterRatio(double centerRation) {
        this.centerRation = centerRation;
    }

    public final void setTouchArea(TouchDirection touchArea) {
        touch = touchArea;
    }

    public final void setPageHandleListener(PageTurnListener listener) {
        mListener = listener;
    }

    public final void removePageHandleListener() {
        mListener = null;
    }

    public interface PageTurnListener {

        void onClickedNextPageArea();

        void onClickedPreviousPageArea();

        void onClickedCenter();
    }

    public final class TouchArea {

        public final int getCurPoint() {
            return curPoint;
        }

        public final void setCurPoint(int curPoint) {
            this.curPoint = curPoint;
        }

        public final int getStartOfCenter() {
            return startOfCenter;
        }

        public final void setStartOfCenter(int startOfCenter) {
            this.startOfCenter = startOfCenter;
        }

        public final int getEndOfCenter() {
            return endOfCenter;
        }

        public final void setEndOfCenter(int endOfCenter) {
            this.endOfCenter = endOfCenter;
        }

        public int curPoint;
        public int startOfCenter;
        public int endOfCenter;
    }

    public enum TouchDirection {


        LTOR(0), RTOL(1), BTOT(2), TTOB(3), NEXT_ONLY(4);

        public static final Companion Companion = new Companion();

        public int value;

        public final int getValue() {
            return this.value;
        }

        public final void setValue(int value) {
            this.value = value;
        }

        private TouchDirection(int value) {
            this.value = value;
        }

        public static final class Companion {
            /** Returns the direction with the given value, or null if none matches. */
            public final TouchDirection invoke(int value) {
                TouchDirection[] directions = TouchDirection.values();
                int length = directions.length;

                for (int index = 0; index < length; ++index) {
                    TouchDirection direction = directions[index];
                    if (direction.getValue() == value) {
                        return direction;
                    }
                }

                return null;
            }

            public Companion() {
            }


        }
    }
}
