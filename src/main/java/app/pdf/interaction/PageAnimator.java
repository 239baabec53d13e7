/*
 * Animates a page's position inside its container one step per animateFrame call, which the caller
 * must make each frame. In aligning mode each step covers a fraction va of the remaining distance
 * to toX/toY and snaps once within 30 px. In moving mode a velocity is multiplied by va each step
 * until both components fall under 10. The start methods clear both modes, then set va and a
 * target or velocity. computeAlignment picks targets that center small pages and close edge gaps
 * on large ones. When a mode finishes, listeners are told from a newly started thread.
 */
package app.pdf.interaction;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import app.util3.GeometryUtil;

public class PageAnimator {

    // fields --------------------

    public ViewSizeHolder container;
    public PageViewController page;
    /**
     * Kept free of duplicates by addListener.
     */
    public List<AnimationListener> listeners;

    public boolean moving;
    /**
     * Per-frame step in pixels: while moving it is the decaying velocity, while aligning it is the
     * last step taken.
     */
    public float vx;
    public float vy;
    public boolean aligning;
    public float toX;
    public float toY;

    /**
     * Per-frame factor: the share of the remaining distance covered when aligning (0.3 or 0.2), or
     * the velocity decay when moving (0.9).
     */
    public float va;


    // constructors --------------------

    public PageAnimator(ViewSizeHolder container, PageViewController page) {
        super();
        this.container = container;
        this.page = page;

        this.listeners = new ArrayList<AnimationListener>();
    }


    // internal --------------------

    private void computeAlignment() {
        boolean intersect = RectF.intersects(this.container.getBounds(), this.page.getBounds());

        // Both targets start at the current position, so an axis that is not aligned below keeps
        // its place.
        this.toX = this.page.getX();
        this.toY = this.page.getY();

        // An axis is skipped only when the page overlaps the container, seamless scrolling is on,
        // and CONTINUOUS_SCROLL_TYPE is 3 for horizontal or 2 for vertical.
        boolean horizontalAline = true && !(intersect && this.page.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_SEAMLESS() && this.page.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 3);
        boolean verticalAline = true && !(intersect && this.page.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_SEAMLESS() && this.page.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 2);
        boolean verticalAlineContinuous = intersect && !this.page.isEbookMode() && this.page.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_SEAMLESS() && this.page.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 2;

        if (horizontalAline) {
            // Example with container width 1000: a page 800 wide gets toX 100, centered. A page
            // 1200 wide at x 50 gets toX 0. At x -300 its right edge is at 900, so toX becomes
            // -200 to close the gap. At x -100 it covers the width and stays put.
            if (this.page.width() <= this.container.width) {
                this.toX = this.container.width / 2 - this.page.width() / 2;
            } else {
                if (this.page.getX() > 0) {
                    this.toX = 0;
                } else if (this.page.getX() + this.page.width() < this.container.width) {
                    this.toX = this.container.width - this.page.width();
                } else {
                    this.toX = this.page.getX();
                }
            }
        }

        if (verticalAline) {
            if (this.page.height() <= this.container.height) {
                this.toY = this.container.height / 2 - this.page.height() / 2;
            } else {
                if (this.page.getY() > 0) {
                    this.toY = 0;
                } else if (this.page.getY() + this.page.height() < this.container.height) {
                    this.toY = this.container.height - this.page.height();
                } else {
                    this.toY = this.page.getY();
                }
            }
        } else if (verticalAlineContinuous) {
            // Used only when the vertical axis is skipped. The first page has its top pulled back
            // to 0 if it sits below the top, the last page has its bottom pulled down to the
            // container's bottom if it sits above it, and any other page keeps its Y.
            if (this.page.isFirstPage()) {
                if (this.page.getY() > 0) {
                    this.toY = 0;
                } else {
                    return;
                }
            } else if (this.page.isLastPage()) {
                if (this.page.getY() + this.page.height() < this.container.height) {
                    this.toY = this.container.height - this.page.height();
                } else {
                    this.toY = this.page.getY();
                }
            } else {
                return;
            }
        }
    }


    // api --------------------

    public void addListener(AnimationListener listener) {
        if (!this.listeners.contains(listener))
            this.listeners.add(listener);
    }

    public void animateFrame() {
        if (this.aligning) {
            // Example with va 0.3 and 100 px to go: steps of 30, 21, 14.7 and 10.29 leave 70, 49,
            // 34.3 and 24.01, so the fourth frame snaps to the target.
            this.vx = (this.toX - this.page.getX()) * this.va;
            this.vy = (this.toY - this.page.getY()) * this.va;

            this.page.setX(this.page.getX() + this.vx);
            this.page.setY(this.page.getY() + this.vy);

            float distanceX = this.toX - this.page.getX();
            float distanceY = this.toY - this.page.getY();
            float distance = (float) Math.sqrt((distanceX * distanceX) + (distanceY * distanceY));

            if (distance < 30) {
                this.page.setX(this.toX);
                this.page.setY(this.toY);
                this.aligning = false;

                // Listeners run on a new thread, not the one calling animateFrame; Am1 marks the
                // end of an alignment.
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        AnnotTypeHolder data = new AnnotTypeHolder();
                        data.type = AnnotTypeHolder.ShapeKind.Am1;

                        fireAnimationEnded(data);
                    }
                };
                thread.start();
            }

        } else if (this.moving) {
            // Decay is applied before the step. Example: startMove(2000, 0) gives vx 60, then
            // steps of 54, 48.6 and so on; 60 × 0.9^18 ≈ 9.0 is the first value under 10, on the
            // 18th frame.
            this.vx = this.vx * this.va;
            this.vy = this.vy * this.va;

            float newX = this.page.getX() + this.vx;
            float newY = this.page.getY() + this.vy;

            if (this.page.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_SEAMLESS() && this.page.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 2 && this.page.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_SEAMLESS_BLOCK_PAGE_OVERSCROL_WITH_CASE_VERTICAL() && !this.page.isEbookMode()) {
                float overscrollDistanceForUpPage = this.page.isStartOfFirstPageForAnotherPage(this.vy);
                float overscrollDistanceForDownPage = this.page.isEndOfLastPageForAnotherPage(this.vy);

                // A non-negative result from either check is subtracted from the current Y and
                // vertical velocity stops. Otherwise the first page cannot move down past 0, and
                // the last page cannot move its bottom up past the container's bottom.
                if (overscrollDistanceForUpPage >= 0) {
                    newY = this.page.getY() - overscrollDistanceForUpPage;
                    this.vy = 0;
                } else if (overscrollDistanceForDownPage >= 0) {
                    newY = this.page.getY() - overscrollDistanceForDownPage;
                    this.vy = 0;
                } else if (newY > 0 && this.page.isFirstPage() && this.vy > 0) {
                    if (this.page.getY() < 0) {
                        newY = 0;
                    } else {
                        newY = this.page.getY();
                    }
                } else if (this.page.height() + newY < this.container.height && this.page.isLastPage() && this.vy < 0) {
                    if (this.page.getY() + this.page.height() > this.container.height) {
                        newY = this.container.height - this.page.height();
                    } else {
                        newY = this.page.getY();
                    }
                }
            }

            this.page.setX(newX);
            this.page.setY(newY);

            this.page.adjustMoveForBounds(this.page.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 3, this.page.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 2);

            // Both components must fall under 10 to end the move; Am2 then marks the end of a
            // move, again on a new thread.
            if (Math.abs(this.vx) < 10 && Math.abs(this.vy) < 10) {
                this.moving = false;

                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        AnnotTypeHolder data = new AnnotTypeHolder();
                        data.type = AnnotTypeHolder.ShapeKind.Am2;

                        fireAnimationEnded(data);
                    }
                };
                thread.start();
            }
        }
    }

    /**
     * Only clears the flags; no end event is sent for the stopped animation.
     */
    public void cancelAllAnimation() {
        this.aligning = false;
        this.moving = false;
    }

    public void fireAnimationEnded(AnnotTypeHolder data) {
        for (AnimationListener listener : this.listeners)
            listener.onAnimationEnded(data);
    }

    public boolean isActivated() {
        return this.aligning || this.moving;
    }

    public void removeListener(AnimationListener listener) {
        this.listeners.remove(listener);
    }

    public void startAlignMove() {
        // An alignment already under way is left running rather than recomputed.
        if (this.aligning)
            return;

        cancelAllAnimation();

        computeAlignment();

        this.va = 0.3f;
        this.aligning = true;
    }

    public void startAlignMoveImadiately() {
        cancelAllAnimation();

        computeAlignment();

        // Jumps to the aligned position without setting aligning, so no end event follows; only a
        // render is requested.
        this.page.setX(this.toX);
        this.page.setY(this.toY);

        this.page.requestRendering();
    }

    /**
     * Starts a decelerating move with the given initial velocity.
     *
     * @param velocityX horizontal velocity
     * @param velocityY vertical velocity
     */
    public void startMove(float velocityX, float velocityY) {
        cancelAllAnimation();

        // Scaled by 0.03 into the per-frame step, so 2000 becomes 60.
        this.vx = velocityX * 0.03f;
        this.vy = velocityY * 0.03f;

        this.va = 0.9f;
        this.moving = true;
    }

    public void startMoveFocus(RectF viewPort, RectF focus, boolean focusWidth) {
        startMoveFocus(viewPort, focus, focusWidth, false);
    }

    public void startMoveFocus(RectF viewPort, RectF focus, boolean focusWidth, boolean isFirst) {
        // The viewport is converted with pdfX2rsX/pdfY2rsY, and GeometryUtil.align places the
        // focus rect inside it. The offset between them is added to the existing toX/toY, not to
        // the page position, and any running animation is not cancelled first.
        PointF align = GeometryUtil.align(focus, new RectF(this.page.pdfX2rsX(viewPort.left), this.page.pdfY2rsY(viewPort.top), this.page.pdfX2rsX(viewPort.right), this.page.pdfY2rsY(viewPort.bottom)));
        this.toX = this.toX + (focus.left - align.x);
        this.toY = this.toY + (focus.top - align.y);
        // On a first call nothing starts when the target already equals the current position.
        if (isFirst) {
            if (this.page.getX() == this.toX && this.page.getY() == this.toY) {
                return;
            }
        }
        // With focusWidth the target is clamped so that no gap opens between a page edge and the
        // container, using the same edge rules as computeAlignment for large pages.
        if (focusWidth) {
            if (this.toX > 0)
                this.toX = 0;
            else if (this.toX + this.page.width() < this.container.width)
                this.toX = this.container.width - this.page.width();

            if (this.toY > 0)
                this.toY = 0;
            else if (this.toY + this.page.height() < this.container.height)
                this.toY = this.container.height - this.page.height();
        }

        // 0.2 makes this ease slower than the other alignments, which use 0.3.
        this.va = 0.2f;
        this.aligning = true;
    }

    public void startMoveFocusImadiately(RectF viewPort, RectF focus) {
        // Same offset as startMoveFocus, but applied to the page position at once and with no
        // animation flags set.
        PointF align = GeometryUtil.align(focus, new RectF(this.page.pdfX2rsX(viewPort.left), this.page.pdfY2rsY(viewPort.top), this.page.pdfX2rsX(viewPort.right), this.page.pdfY2rsY(viewPort.bottom)));
        this.page.setX(this.page.getX() + (focus.left - align.x));
        this.page.setY(this.page.getY() + (focus.top - align.y));

        this.page.requestRendering();
    }

    public void startMoveTo(float xTo, float yTo) {
        cancelAllAnimation();

        // The target is taken as given, with no edge clamping.
        this.toX = xTo;
        this.toY = yTo;

        this.va = 0.3f;
        this.aligning = true;
    }

}
