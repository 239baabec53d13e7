/*
 * Events a screen can receive. Each event is a nested subclass of one abstract base. Every
 * subclass calls super(null), which resolves to the base constructor taking
 * DefaultConstructorMarker, and that constructor chains to the no-argument one. Idle and Loading
 * carry no data and expose a shared INSTANCE. Their constructors are public, though, so other
 * instances can exist, and a check by type is safer than one by identity. The remaining events
 * each wrap one final payload. Object payloads reject null at construction.
 */
package app.ui;

import app.reader.toc.TableOfContents;

import com.quavolio.ebook.fourth.db.data.Annotation;
import com.quavolio.ebook.fourth.db.data.Purchase;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class UiEvent {
    public UiEvent() {
    }

    public static final class Idle extends UiEvent {
        public static final Idle INSTANCE = new Idle();

        public Idle() {
            // null is the only argument, so it can only match the base constructor that takes a
            // DefaultConstructorMarker.
            super(null);
        }
    }

    public static final class Loading extends UiEvent {
        public static final Loading INSTANCE = new Loading();

        public Loading() {
            super(null);
        }
    }

    public static final class TocItemSelected extends UiEvent {
        public final TableOfContents.TocEntry tocItem;

        public TocItemSelected(TableOfContents.TocEntry tocEntry) {
            super(null);
            Intrinsics.checkParameterIsNotNull(tocEntry, "tocItem");
            this.tocItem = tocEntry;
        }

        public final TableOfContents.TocEntry getTocItem() {
            return this.tocItem;
        }
    }

    public static final class AnnotationSelected extends UiEvent {
        public final Annotation annotation;

        public AnnotationSelected(Annotation annotation) {
            super(null);
            Intrinsics.checkParameterIsNotNull(annotation, "annotation");
            this.annotation = annotation;
        }

        public final Annotation getAnnotation() {
            return this.annotation;
        }
    }

    public static final class PurchaseListLoaded extends UiEvent {
        public final List<Purchase> purchaseList;

        public PurchaseListLoaded(List<? extends Purchase> list) {
            super(null);
            Intrinsics.checkParameterIsNotNull(list, "purchaseList");
            // The unchecked cast keeps the caller's list object, so later changes to that list
            // show through getPurchaseList.
            this.purchaseList = (List<Purchase>) list;
        }

        public final List<Purchase> getPurchaseList() {
            return this.purchaseList;
        }
    }

    public static final class PurchaseStarted extends UiEvent {
        public final Purchase purchase;

        public PurchaseStarted(Purchase purchase) {
            super(null);
            Intrinsics.checkParameterIsNotNull(purchase, "purchase");
            this.purchase = purchase;
        }

        public final Purchase getPurchase() {
            return this.purchase;
        }
    }

    public static final class PurchaseFinished extends UiEvent {
        public final Purchase purchase;

        public PurchaseFinished(Purchase purchase) {
            super(null);
            Intrinsics.checkParameterIsNotNull(purchase, "purchase");
            this.purchase = purchase;
        }

        public final Purchase getPurchase() {
            return this.purchase;
        }
    }

    public static final class PageSelected extends UiEvent {
        /**
         * Any int is accepted; nothing checks the range or rejects a negative index.
         */
        public final int index;

        public PageSelected(int index) {
            super(null);
            this.index = index;
        }

        public final int getIndex() {
            return this.index;
        }
    }

    public static final class TitleChanged extends UiEvent {
        public final String title;

        public TitleChanged(String title) {
            super(null);
            Intrinsics.checkParameterIsNotNull(title, "title");
            this.title = title;
        }

        public final String getTitle() {
            return this.title;
        }
    }

    /**
     * Only a null marker is ever passed by the subclasses; the constructor just chains to the
     * no-argument one.
     */
    public UiEvent(DefaultConstructorMarker marker) {
        this();
    }
}
