/*
 * Shows up to twelve review cover images, one image per row. onCreateViewHolder inflates a single
 * layout, and bind loads the item's image URL through Glide with a placeholder taken from the
 * theme. A click first rebinds every row, then hands the bound item to the callback given to the
 * constructor. The list may be null or replaced through setReviewList, which does not notify the
 * RecyclerView.
 */
package app.report.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.calendar.model.ReviewItem;
import app.constants.AttrRes;
import app.constants.LayoutIds;
import app.constants.ViewIds;
import app.ui.GlideUtils;
import app.ui.GlideRequest;
import app.util2.AppExtensionsKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ReviewListAdapter extends RecyclerView.Adapter<ReviewListAdapter.ReviewViewHolder> {
   public final Context context;
   public final Function1<ReviewItem, Unit> mitemClick;
   /**
    * Nullable; getItemCount and onBindViewHolder read it on each call, so a swapped list is seen
    * on the next notify.
    */
   public List<ReviewItem> ReviewList;

   public ReviewListAdapter(Context context, List<ReviewItem> list, Function1<? super ReviewItem, Unit> mitemClick) {
      super();
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(mitemClick, "mitemClick");
      this.context = context;
      this.ReviewList = list;
      this.mitemClick = (Function1<ReviewItem, Unit>) mitemClick;
   }

   public final Context getContext() {
      return this.context;
   }

   @Override
   public int getItemCount() {
      // Null counts as empty; otherwise the count is the smaller of the size and 12, so 5 items
      // give 5 rows and 20 give 12, and positions past 11 are never bound.
      if (this.ReviewList == null) {
         return 0;
      } else {
         // at most 12 items are shown
         return this.ReviewList.size() < 12 ? this.ReviewList.size() : 12;
      }
   }

   public final Function1<ReviewItem, Unit> getMitemClick() {
      return this.mitemClick;
   }

   public final List<ReviewItem> getReviewList() {
      return this.ReviewList;
   }

   @Override
   public void onBindViewHolder(ReviewListAdapter.ReviewViewHolder holder, int position) {
      Intrinsics.checkParameterIsNotNull(holder, "holder");
      List<ReviewItem> list = this.ReviewList;
      // Positions stay under the capped count, so list.get never receives an index of 12 or more.
      holder.bind(list != null ? list.get(position) : null, this.context);
   }

   @Override
   public ReviewListAdapter.ReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Intrinsics.checkParameterIsNotNull(parent, "parent");
      // One row layout serves every view type.
      View view = LayoutInflater.from(this.context).inflate(LayoutIds.readlife_review_list_item, parent, false);
      Intrinsics.checkExpressionValueIsNotNull(view, "view");
      return new ReviewListAdapter.ReviewViewHolder(view, this.mitemClick);
   }

   public final void setReviewList(List<ReviewItem> list) {
      this.ReviewList = list;
   }

   public final class ReviewViewHolder extends RecyclerView.ViewHolder {
      public final Function1<ReviewItem, Unit> itemClick;
      public final ImageView itemCover;

      public ReviewViewHolder(View itemView, Function1<? super ReviewItem, Unit> itemClick) {
         super(itemView);
         Intrinsics.checkParameterIsNotNull(itemView, "itemView");
         Intrinsics.checkParameterIsNotNull(itemClick, "itemClick");
         this.itemClick = (Function1<ReviewItem, Unit>) itemClick;
         this.itemCover = itemView.findViewById(ViewIds.iv_review_book_cover);
      }

      public final void bind(final ReviewItem reviewItem, Context context) {
         Intrinsics.checkParameterIsNotNull(context, "context");
         // The placeholder is resolved from a theme attribute through the row's own context; a
         // null item loads a null URL.
         GlideRequest<Drawable> request = GlideUtils.with(this.itemView).load(reviewItem != null ? reviewItem.getImageUrl() : null);
         View view = this.itemView;
         Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
         Context viewContext = view.getContext();
         Intrinsics.checkExpressionValueIsNotNull(viewContext, "itemView.context");
         request.placeholder(AppExtensionsKt.getResourceId(viewContext, AttrRes.attr_default_image)).into(this.itemCover);
         this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               // notifyDataSetChanged runs before the callback, so all visible rows are rebound
               // even if the callback changes nothing; the callback still receives the item
               // captured at bind time.
               ReviewListAdapter.this.notifyDataSetChanged();
               ReviewViewHolder.this.itemClick.invoke(reviewItem);
            }
         });
      }
   }
}
