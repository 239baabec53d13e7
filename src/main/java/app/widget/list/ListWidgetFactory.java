/*
 * Supplies rows to a home-screen collection widget listing purchased books. `onDataSetChanged`
 * refreshes the Realm instance and refills `pkList` with the primary keys from
 * `PurchaseReadingViewModel`. `getCount` and `getViewAt` then read that list. For each row,
 * `getViewAt` looks the purchase up by key, loads its thumbnail synchronously, picks text colours
 * for night or day mode, fills in the title, author and read progress, and attaches a fill-in
 * intent carrying the key.
 */
package app.widget.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.bumptech.glide.request.target.Target;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.quavolio.ebook.fourth.db.data.Purchase;
import com.quavolio.ebook.fourth.db.repo.android.realm.RealmRepo;

import app.constants.ColorResources;
import app.constants.LayoutIds;
import app.constants.ViewIds;
import app.data.model.DataRepositories;
import app.ui.GlideUtils;
import app.purchase.reading.PurchaseReadingViewModel;
import app.util2.CommonUtil;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ListWidgetFactory implements RemoteViewsService.RemoteViewsFactory {

    public final Context context;
    /**
     * Holds purchase primary keys in display order; its size is the row count until the next
     * refresh.
     */
    public List<String> pkList;

    public ListWidgetFactory(Context context, Intent intent) {
        super();
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(intent, "intent");
        this.context = context;
        this.pkList = new ArrayList<>();
    }

    public int getCount() {
        return this.pkList.size();
    }

    /**
     * Positions double as ids, which is why `hasStableIds` returns false: a refresh can give the
     * same id to a different book.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning null lets the widget host show its default loading row.
     */
    public RemoteViews getLoadingView() {
        return null;
    }

    public RemoteViews getViewAt(int position) {
        RemoteViews contentsViews = new RemoteViews(this.context.getPackageName(), LayoutIds.list_item_widget);
        String id;
        // Only text colours change with night mode; the row layout itself stays the same.
        if (CommonUtil.INSTANCE.getNightMode()) {

            contentsViews.setInt(ViewIds.tv_book_title,
                    "setTextColor",
                    this.context.getResources().getColor(ColorResources.sub_t_04));
            contentsViews.setInt(ViewIds.tv_book_authorName,
                    "setTextColor",
                    this.context.getResources().getColor(ColorResources.sub_t_02));
            contentsViews.setInt(ViewIds.tv_book_read_percent,
                    "setTextColor",
                    this.context.getResources().getColor(ColorResources.sub_t_04));
        } else {
            contentsViews.setInt(ViewIds.tv_book_title,
                    "setTextColor",
                    this.context.getResources().getColor(ColorResources.key_02));
            contentsViews.setInt(ViewIds.tv_book_authorName,
                    "setTextColor",
                    this.context.getResources().getColor(ColorResources.color_aaaaaa));
            contentsViews.setInt(ViewIds.tv_book_read_percent,
                    "setTextColor",
                    this.context.getResources().getColor(ColorResources.key_02));
        }
        id = this.pkList.get(position);
        Purchase purchase = DataRepositories.INSTANCE.getPurchase().select(id);
        // If the key no longer matches a purchase, the row keeps the layout's default content but
        // still gets the click intent below.
        if (purchase != null) {
            try{
                // `get()` blocks until Glide delivers the bitmap at its original size, so this row
                // waits for the download or decode.
                Bitmap loadedImage = GlideUtils.with(this.context)
                        .asBitmap()
                        .load(purchase.getThumbnailUrl())
                        .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                contentsViews.setImageViewBitmap(ViewIds.iv_book_image, loadedImage);
            }catch (Exception e){
                FirebaseCrashlytics.getInstance().log("widget image Error bookId "+purchase.getEbookId()+" thumb "+purchase.getThumbnailUrl());
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            contentsViews.setTextViewText(ViewIds.tv_book_title, purchase.getTitle());
            contentsViews.setTextViewText(ViewIds.tv_book_authorName, purchase.getAuthorName());
            // The bar's maximum is 100, and the stored percent is cast to int, which drops any
            // fraction. With no sync info, both the bar and the label show 0.
            contentsViews.setProgressBar(
                    ViewIds.pb_book_read_percent,100,
                    purchase.getSyncInfo() != null ? (int) purchase.getSyncInfo().getSyncEbookList_lastReadPercent() : 0,false);
            contentsViews.setTextViewText(ViewIds.tv_book_read_percent, String.valueOf(purchase.getSyncInfo() != null ? (int) purchase.getSyncInfo().getSyncEbookList_lastReadPercent() : 0));
        }

        int id_item = ViewIds.ll_list_item_widget;
        // The key is merged into the widget's click template, so the launched screen knows which
        // book was tapped.
        Intent fillInIntent = new Intent();
        fillInIntent.putExtra("KEY_PK", id);
        contentsViews.setOnClickFillInIntent(id_item, fillInIntent);
        return contentsViews;
    }

    public int getViewTypeCount() {
        return 1;
    }

    public boolean hasStableIds() {
        return false;
    }

    public void onCreate() {
        this.pkList = new ArrayList<>();
    }

    /**
     * Clearing first and then adding every key keeps the list from holding stale or duplicate
     * entries after repeated refreshes.
     */
    public void onDataSetChanged() {
        this.pkList.clear();

        // Refreshing brings this Realm instance up to date so the view model reads the latest
        // data.
        Realm realm = RealmRepo.INSTANCE.realm();
        if (realm != null) {
            realm.refresh();
        }

        PurchaseReadingViewModel viewModel = new PurchaseReadingViewModel();
        Iterable purchases = viewModel.getData();

        if (purchases != null) {
            Iterator iterator = purchases.iterator();

            while (iterator.hasNext()) {
                Purchase purchase = (Purchase) iterator.next();
                this.pkList.add(purchase.getPk());
            }
        }

    }

    public void onDestroy() {
    }
}
