/*
 * Event objects for the reader screen, each a final subclass of one abstract base whose fields are
 * final and set only in the constructor. Most carry one payload, such as a path, text, an
 * annotation anchor, a menu type or navigation directions. CloseEvent and EmptyEvent carry none.
 */
package app.ui;

import com.lanbevia.runaengine.epubviewer.BDBePubMenuType;

import app.epub.annotation.AnchorItem;

public abstract class ReaderEvent {
    public ReaderEvent() {
    }

    public static final class CloseEvent extends ReaderEvent {

        /**
         * Shared instance for callers that need no new object. The public constructor still allows
         * other instances, so compare by type rather than identity.
         */
        public static final CloseEvent INSTANCE = new CloseEvent();

        public CloseEvent() {
            super();
        }
    }

    /**
     * Carries no data; unlike CloseEvent there is no shared instance, so each use creates a new
     * object.
     */
    public static final class EmptyEvent extends ReaderEvent {
        public EmptyEvent() {
            super();
        }
    }

    public static final class PathEvent extends ReaderEvent {
        public String getPath() {
            return this.path;
        }

        public final String path;

        public PathEvent(String path) {
            super();

            this.path = path;
        }
    }

    public static final class PageEvent extends ReaderEvent {
        public String getPk() {
            return this.pk;
        }

        public final String pk;

        public final boolean isFirstPage() {
            return this.isFirstPage;
        }

        public final boolean isFirstPage;

        /**
         * Takes the flag first and the page key second.
         */
        public PageEvent(boolean isFirstPage, String pk) {
            super();

            this.isFirstPage = isFirstPage;
            this.pk = pk;
        }
    }

    public static final class AnchorEvent extends ReaderEvent {
        public AnchorItem getAnchor() {
            return this.anchor;
        }

        public final AnchorItem anchor;

        public AnchorEvent(AnchorItem anchor) {
            super();

            this.anchor = anchor;
        }
    }

    public static final class TextEvent extends ReaderEvent {
        public String getText() {
            return this.text;
        }

        public final String text;

        public TextEvent(String text) {
            super();

            this.text = text;
        }
    }

    /**
     * Bounds are origin plus size, not two corners: the right edge is left + width and the bottom
     * is top + height. For example, left 10 and width 200 give a right edge of 210.
     */
    public static final class MenuBoundsEvent extends ReaderEvent {
        public final int getLeft() {
            return this.left;
        }

        public final int getTop() {
            return this.top;
        }

        public final int getWidth() {
            return this.width;
        }

        public final int getHeight() {
            return this.height;
        }

        public BDBePubMenuType getMenuType() {
            return this.menuType;
        }

        public final int left;
        public final int top;
        public final int width;
        public final int height;
        public final BDBePubMenuType menuType;

        public MenuBoundsEvent(int left, int top, int width, int height, BDBePubMenuType menuType) {
            super();

            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
            this.menuType = menuType;
        }
    }

    /**
     * Wraps Navigation component directions so the receiver can pass them to a NavController
     * navigate call.
     */
    public static final class NavigationEvent extends ReaderEvent {
        public androidx.navigation.NavDirections getDirections() {
            return this.directions;
        }

        public final androidx.navigation.NavDirections directions;

        public NavigationEvent(androidx.navigation.NavDirections directions) {
            super();

            this.directions = directions;
        }
    }

    public static final class MenuEvent extends ReaderEvent {
        public BDBePubMenuType getMenuType() {
            return this.menuType;
        }

        public final BDBePubMenuType menuType;


        public MenuEvent(BDBePubMenuType menuType) {
            super();
            this.menuType = menuType;
        }
    }

    /**
     * Whether the back key is held back (true while the EPUB content is not ready yet).
     */
    public static final class BackPersistEvent extends ReaderEvent {
        /**
         * Read directly as a field; there is no getter.
         */
        public final boolean isPersist;

        public BackPersistEvent(boolean isPersist) {
            super();
            this.isPersist = isPersist;
        }
    }
}
