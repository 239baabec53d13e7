/*
 * Binds one Purchase to a list row. The constructor looks up the row's child views once, and
 * bind() then sets each view's visibility, text, cover image and dimming from the purchase. A
 * PurchaseListSource supplies the child count, the last-ordered child and whether a bookmark
 * exists. Meta purchases show a child count and the last child's cover, while single items show
 * bookmark, update, download or ready markers. Because rows are recycled, a valid bind resets or
 * sets every view it touches, then routes click and long-click to the ClickListener as events
 * carrying the purchase.
 */
package app.library.purchase.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.constants.AppConstants;
import app.constants.ColorResources;
import app.constants.StringIds;
import app.constants.ViewIds;
import app.ui.ClickListener;
import app.ui.UiEvent;
import app.util2.AppExtensionsKt;
import app.util2.RentExpiryChecker;

import com.quavolio.ebook.fourth.db.data.Purchase;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.Intrinsics;

public final class PurchaseViewHolder extends RecyclerView.ViewHolder {
    public final View view;
    /**
     * Weak so the holder does not keep the source alive; a new reference replaces it on each valid
     * bind.
     */
    public WeakReference<PurchaseListAdapter.PurchaseListSource> vm;
    public final ImageView cover;
    public final FrameLayout secret;
    public final ImageView newIcon;
    public final ImageView bookmark;
    public final TextView tvBookCount;
    public final ImageView ivDownload;
    public final TextView update;
    public final ImageView audio;
    /**
     * Holds getPk() of the last valid bind. It stays empty until the first valid bind and keeps
     * its old value when bind() returns early.
     */
    public String pk = "";

    /**
     * An id missing from the layout leaves a null field, which the not-null checks in bind() would
     * then throw on.
     */
    public PurchaseViewHolder(View view) {
        super(view);
        Intrinsics.checkParameterIsNotNull(view, "view");
        this.view = view;
        cover = this.view.findViewById(ViewIds.iv_cover);
        secret = this.view.findViewById(ViewIds.fl_secret_area);
        newIcon = this.view.findViewById(ViewIds.iv_new);
        bookmark = this.view.findViewById(ViewIds.iv_bookmark);
        tvBookCount = this.view.findViewById(ViewIds.tv_book_count);
        ivDownload = this.view.findViewById(ViewIds.iv_download);
        update = this.view.findViewById(ViewIds.tv_update);
        audio = this.view.findViewById(ViewIds.iv_audio_icon);
    }

    public final void bind(Purchase purchase, PurchaseListAdapter.PurchaseListSource purchaseListSource, ClickListener listener) {
        Intrinsics.checkParameterIsNotNull(purchase, "purchase");
        Intrinsics.checkParameterIsNotNull(purchaseListSource, "vm");
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        // An invalid purchase returns before vm, pk or any view changes, so the row keeps whatever
        // the previous bind showed.
        if (!purchase.isValid()) {
            return;
        }
        vm = new WeakReference(purchaseListSource);
        pk = purchase.getPk();

        // Clears a dim filter left by an earlier bind; the sale-type checks below reapply it only
        // for an expired rental.
        cover.setColorFilter(null);
        ImageView cover = this.cover;
        Intrinsics.checkExpressionValueIsNotNull(cover, "cover");
        // The purchase's own cover goes in first; for a meta purchase that has a last-ordered
        // child, it is replaced further down.
        AppExtensionsKt.loadCoverImage(cover, purchase);
        boolean isLock = purchase.isLock();
        // Locked and unlocked states swap which of the secret area and the cover is visible, so
        // exactly one of them is shown.
        if (isLock) {
            FrameLayout secret = this.secret;
            Intrinsics.checkExpressionValueIsNotNull(secret, "secret");
            secret.setVisibility(View.VISIBLE);
            ImageView cover2 = this.cover;
            Intrinsics.checkExpressionValueIsNotNull(cover2, "cover");
            cover2.setVisibility(View.GONE);
        } else {
            FrameLayout secret2 = this.secret;
            Intrinsics.checkExpressionValueIsNotNull(secret2, "secret");
            secret2.setVisibility(View.GONE);
            ImageView cover3 = this.cover;
            Intrinsics.checkExpressionValueIsNotNull(cover3, "cover");
            cover3.setVisibility(View.VISIBLE);
        }

        if (AppExtensionsKt.isAudio(purchase)) {
            ImageView audio = this.audio;
            Intrinsics.checkExpressionValueIsNotNull(audio, "audio");
            audio.setVisibility(View.VISIBLE);
        } else {
            ImageView audio2 = this.audio;
            Intrinsics.checkExpressionValueIsNotNull(audio2, "audio");
            audio2.setVisibility(View.GONE);
        }

        // Bookmark and update start hidden and only the non-meta branch can turn them back on, so
        // meta rows never show them.
        ImageView bookmark = this.bookmark;
        Intrinsics.checkExpressionValueIsNotNull(bookmark, "bookmark");
        bookmark.setVisibility(View.GONE);
        TextView update = this.update;
        Intrinsics.checkExpressionValueIsNotNull(update, "update");
        update.setVisibility(View.GONE);

        // A meta row shows the child count from the source, formatted by getNumberFormat into the
        // purchase_detail_count text, and never shows the download icon.
        if (AppExtensionsKt.isMeta(purchase)) {
            TextView tvBookCount = this.tvBookCount;
            Intrinsics.checkExpressionValueIsNotNull(tvBookCount, "tvBookCount");
            tvBookCount.setVisibility(View.VISIBLE);
            TextView tvBookCount2 = this.tvBookCount;
            Intrinsics.checkExpressionValueIsNotNull(tvBookCount2, "tvBookCount");
            tvBookCount2.setText(view.getContext().getString(StringIds.purchase_detail_count, AppExtensionsKt.getNumberFormat(purchaseListSource.getCountOfChildren(purchase))));
            ImageView ivDownload = this.ivDownload;
            Intrinsics.checkExpressionValueIsNotNull(ivDownload, "ivDownload");
            ivDownload.setVisibility(View.GONE);
            // With a null last-ordered child, the purchase's own cover loaded above stays in
            // place.
            Purchase lastOrderChild = purchaseListSource.getLastOrderChild(purchase);
            if (lastOrderChild != null) {
                ImageView cover4 = this.cover;
                Intrinsics.checkExpressionValueIsNotNull(cover4, "cover");
                AppExtensionsKt.loadCoverImage(cover4, lastOrderChild);
            }
        } else {
            // The bookmark marker depends on the source, not on the purchase itself.
            if (purchaseListSource.getBookmarkExist(purchase)) {
                ImageView bookmark2 = this.bookmark;
                Intrinsics.checkExpressionValueIsNotNull(bookmark2, "bookmark");
                bookmark2.setVisibility(View.VISIBLE);
            }
            if (AppExtensionsKt.isModified(purchase)) {
                TextView update2 = this.update;
                Intrinsics.checkExpressionValueIsNotNull(update2, "update");
                update2.setVisibility(View.VISIBLE);
            }
            TextView tvBookCount3 = this.tvBookCount;
            Intrinsics.checkExpressionValueIsNotNull(tvBookCount3, "tvBookCount");
            tvBookCount3.setVisibility(View.GONE);

            // Checked in order: a downloaded item hides the icon and keeps the label hidden from
            // above. Otherwise isCdnUpload() equal to 1 shows the download icon, and any other
            // value shows the ready label instead.
            if (purchase.isDownload()) {
                ImageView ivDownload4 = this.ivDownload;
                Intrinsics.checkExpressionValueIsNotNull(ivDownload4, "ivDownload");
                ivDownload4.setVisibility(View.GONE);
            } else if (purchase.isCdnUpload() == 1) {
                ImageView ivDownload2 = this.ivDownload;
                Intrinsics.checkExpressionValueIsNotNull(ivDownload2, "ivDownload");
                ivDownload2.setVisibility(View.VISIBLE);
                TextView tvBookCount4 = this.tvBookCount;
                Intrinsics.checkExpressionValueIsNotNull(tvBookCount4, "tvBookCount");
                tvBookCount4.setVisibility(View.GONE);
            } else {
                ImageView ivDownload3 = this.ivDownload;
                Intrinsics.checkExpressionValueIsNotNull(ivDownload3, "ivDownload");
                ivDownload3.setVisibility(View.GONE);
                TextView tvBookCount5 = this.tvBookCount;
                Intrinsics.checkExpressionValueIsNotNull(tvBookCount5, "tvBookCount");
                tvBookCount5.setVisibility(View.VISIBLE);
                TextView tvBookCount6 = this.tvBookCount;
                Intrinsics.checkExpressionValueIsNotNull(tvBookCount6, "tvBookCount");
                tvBookCount6.setText(AppExtensionsKt.getString(this, StringIds.ready));
            }
        }

        // The new badge shows for any purchase not yet downloaded, meta ones included. INVISIBLE
        // rather than GONE keeps its layout space once downloaded.
        if (!purchase.isDownload()) {
            ImageView new1 = this.newIcon;
            Intrinsics.checkExpressionValueIsNotNull(new1, "new");
            new1.setVisibility(View.VISIBLE);
        } else {
            ImageView new2 = this.newIcon;
            Intrinsics.checkExpressionValueIsNotNull(new2, "new");
            new2.setVisibility(View.INVISIBLE);
        }

        // Types 2 and 3 dim the cover whenever the rental has expired. Type 1 asks about expiry
        // only when both rent dates are non-empty, so a type-1 purchase with a missing date is
        // never dimmed. Every other type is never dimmed.
        int saleType = purchase.getSaleType();
        if (saleType != 1) {
            if (saleType != 2) {
                if (saleType == 3) {
                    RentExpiryChecker rentExpiryChecker = RentExpiryChecker.INSTANCE;
                    if (rentExpiryChecker.isRentExpire(purchase)) {
                        this.cover.setColorFilter(ContextCompat.getColor(view.getContext(), ColorResources.cover_dim));
                    }
                }
            } else {
                RentExpiryChecker rentExpiryChecker2 = RentExpiryChecker.INSTANCE;
                if (rentExpiryChecker2.isRentExpire(purchase)) {
                    this.cover.setColorFilter(ContextCompat.getColor(view.getContext(), ColorResources.cover_dim));
                }
            }
        } else {
            CharSequence rentStartDate = purchase.getRentStartDate();
            // A null date counts as empty, the same as a zero-length string.
            boolean isEmpty = rentStartDate == null || rentStartDate.length() == 0;
            if (!isEmpty) {
                CharSequence rentEndDate = purchase.getRentEndDate();
                boolean isEmpty2 = rentEndDate == null || rentEndDate.length() == 0;
                if (!isEmpty2) {
                    RentExpiryChecker rentExpiryChecker3 = RentExpiryChecker.INSTANCE;
                    if (rentExpiryChecker3.isRentExpire(purchase)) {
                        this.cover.setColorFilter(ContextCompat.getColor(view.getContext(), ColorResources.cover_dim));
                    }
                }
            }
        }

        // 클릭, 롱클릭 시 purchase 를 담은 이벤트를 listener 에 전달하여 처리
        view.setOnClickListener(new View.OnClickListener() {
            // Each valid bind installs new listeners that capture that bind's purchase, so a
            // recycled row reports the purchase it last bound validly.
            public final void onClick(View view) {
                listener.onClicked(new UiEvent.PurchaseFinished(purchase));
            }
        });

        view.setOnLongClickListener(new View.OnLongClickListener() {
            public final boolean onLongClick(View view) {
                listener.onClicked(new UiEvent.PurchaseStarted(purchase));
                // Returning true marks the long press as consumed, so the plain click handler does
                // not also fire after it.
                return true;
            }
        });
    }


    /**
     * These getters return the same view instances that bind() updates.
     */
    public final ImageView getAudio() {
        return audio;
    }

    public final ImageView getBookmark() {
        return bookmark;
    }

    public final ImageView getCover() {
        return cover;
    }

    public final ImageView getIvDownload() {
        return ivDownload;
    }

    public final ImageView getNew() {
        return newIcon;
    }

    public final FrameLayout getSecret() {
        return secret;
    }

    public final TextView getTvBookCount() {
        return tvBookCount;
    }

    public final TextView getUpdate() {
        return update;
    }
}
