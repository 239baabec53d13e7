/*
 * Shows review items in a list whose rows alternate between two layouts, even positions inflating
 * the left layout and odd positions the right one. onCreateViewHolder picks the layout from the
 * view type. Each holder looks up its cover image and four text views once, and bind fills them
 * from the item at each position. Every holder shares the adapter's single click callback, which
 * runs with the bound item from either the row or the popup label. setReviewList swaps the list
 * without notifying the RecyclerView, so the caller has to do that.
 */
package app.report.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.audio.ui.TimeUtils;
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

/**
 * @Class Name : ReviewDetailAdapter
 */
public final class ReviewDetailAdapter extends RecyclerView.Adapter<ReviewDetailAdapter.ReviewDetailViewHolder> {
   public final Context context;
   /**
    * Click callback handed to every holder this adapter creates; the holder invokes it with the
    * item it last bound.
    */
   public final Function1<ReviewItem, Unit> mitemClick;
   /**
    * May be null; a null list reports zero rows, so no position is ever bound against it.
    */
   public List<ReviewItem> ReviewList;

   public ReviewDetailAdapter(Context context, List<ReviewItem> list, Function1<? super ReviewItem, Unit> mitemClick) {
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
      // A null list counts as empty, which keeps onBindViewHolder from being called against it.
      return this.ReviewList != null ? this.ReviewList.size() : 0;
   }

   // alternates between the left and right layouts
   @Override
   public int getItemViewType(int position) {
      // Example: position 4 gives 0 (left layout) and position 7 gives 1 (right layout);
      // onCreateViewHolder treats any non-zero type as right.
      return position % 2;
   }

   public final List<ReviewItem> getReviewList() {
      return this.ReviewList;
   }

   @Override
   public void onBindViewHolder(ReviewDetailAdapter.ReviewDetailViewHolder holder, int position) {
      Intrinsics.checkParameterIsNotNull(holder, "holder");
      List<ReviewItem> list = this.ReviewList;
      // The null branch only satisfies the field's type; with a null list getItemCount is 0, so no
      // row reaches this call.
      holder.bind(list != null ? list.get(position) : null, this.context);
   }

   @Override
   public ReviewDetailAdapter.ReviewDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Intrinsics.checkParameterIsNotNull(parent, "parent");
      LayoutInflater inflater;
      int layoutId;
      // Type 0, from even positions, inflates the left layout; every other type inflates the right
      // one.
      if (viewType == 0) {
         inflater = LayoutInflater.from(this.context);
         layoutId = LayoutIds.readlife_review_detail_list_item_left;
      } else {
         inflater = LayoutInflater.from(this.context);
         layoutId = LayoutIds.readlife_review_detail_list_item_right;
      }

      // Inflated with attachToRoot false so the RecyclerView adds the row itself, while the parent
      // still supplies the layout params.
      View view = inflater.inflate(layoutId, parent, false);
      Intrinsics.checkExpressionValueIsNotNull(view, "view");
      return new ReviewDetailAdapter.ReviewDetailViewHolder(view, this.mitemClick);
   }

   public final void setReviewList(List<ReviewItem> list) {
      this.ReviewList = list;
   }

   /**
    * Holds the row's views, looked up once per holder; bind skips any text view whose id is
    * missing from the inflated layout.
    */
   public final class ReviewDetailViewHolder extends RecyclerView.ViewHolder {
      public final ImageView item;
      public final Function1<ReviewItem, Unit> itemClick;
      public final TextView itemCategory;
      public final TextView itemShowPopup;
      public final TextView itemTime;
      public final TextView itemTitle;

      public ReviewDetailViewHolder(View itemView, Function1<? super ReviewItem, Unit> itemClick) {
         super(itemView);
         Intrinsics.checkParameterIsNotNull(itemView, "itemView");
         Intrinsics.checkParameterIsNotNull(itemClick, "itemClick");
         this.itemClick = (Function1<ReviewItem, Unit>) itemClick;
         this.item = itemView.findViewById(ViewIds.iv_review_book_cover);
         this.itemCategory = itemView.findViewById(ViewIds.tv_reviewDetail_Category);
         this.itemTime = itemView.findViewById(ViewIds.tv_reviewDetail_Time);
         this.itemTitle = itemView.findViewById(ViewIds.tv_reviewDetail_Title);
         this.itemShowPopup = itemView.findViewById(ViewIds.tv_showPopup);
      }

      public final void bind(final ReviewItem reviewItem, Context context) {
         Intrinsics.checkParameterIsNotNull(context, "context");
         // Loads the cover from the item's image URL, with a null item giving a null URL, and
         // shows the placeholder until an image arrives.
         GlideRequest<Drawable> request = GlideUtils.with(this.itemView).load(reviewItem != null ? reviewItem.getImageUrl() : null);
         View view = this.itemView;
         Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
         Context viewContext = view.getContext();
         Intrinsics.checkExpressionValueIsNotNull(viewContext, "itemView.context");
         // The placeholder resource is resolved from a theme attribute through the row view's own
         // context, not the context passed to bind.
         request.placeholder(AppExtensionsKt.getResourceId(viewContext, AttrRes.attr_default_image)).into(this.item);
         TextView textView = this.itemCategory;
         String text;
         if (textView != null) {
            CharSequence dispNm;
            if (reviewItem != null) {
               dispNm = reviewItem.getDispNm();
            } else {
               dispNm = null;
            }

            // A null item or a null display name throws NullPointerException here; the fixed
            // placeholder label is used only when the name is an empty string.
            if (dispNm == null) {
               Intrinsics.throwNpe();
            }

            if (dispNm.length() > 0) {
               textView = this.itemCategory;
               text = reviewItem.getDispNm();
            } else {
               textView = this.itemCategory;
               text = "카테고리명";
            }

            textView.setText(text);
         }

         textView = this.itemTime;
         if (textView != null) {
            CharSequence regDts;
            if (reviewItem != null) {
               regDts = reviewItem.getRegDts();
            } else {
               regDts = null;
            }

            if (regDts == null) {
               Intrinsics.throwNpe();
            }

            // A non-empty registration string is reformatted by readLifeTransTime, an empty one
            // shows a fixed label, and null throws as above.
            if (regDts.length() > 0) {
               textView = this.itemTime;
               text = TimeUtils.Companion.readLifeTransTime(reviewItem.getRegDts());
            } else {
               textView = this.itemTime;
               text = "등록일";
            }

            textView.setText(text);
         }

         textView = this.itemShowPopup;
         if (textView != null) {
            // Fixed text wrapped in an underline tag, so Html.fromHtml renders the label
            // underlined.
            textView.setText(Html.fromHtml("<u>한줄평보기</u>"));
         }

         textView = this.itemTitle;
         if (textView != null) {
            CharSequence goodsNm;
            if (reviewItem != null) {
               goodsNm = reviewItem.getGoodsNm();
            } else {
               goodsNm = null;
            }

            // Same rule as the category: null throws, empty shows a fixed label, and otherwise the
            // goods name becomes the title.
            if (goodsNm == null) {
               Intrinsics.throwNpe();
            }

            boolean hasGoodsNm;
            if (goodsNm.length() > 0) {
               hasGoodsNm = true;
            } else {
               hasGoodsNm = false;
            }

            if (hasGoodsNm) {
               text = reviewItem.getGoodsNm();
            } else {
               text = "저자명";
            }

            textView.setText(text);
         }

         // The listeners are set again on every bind so that a recycled holder reports the item it
         // now shows, not an earlier one.
         this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) while the holder is
               // being removed or the data changed before a new layout, and such clicks are
               // dropped.
               if (ReviewDetailViewHolder.this.getAdapterPosition() != -1) {
                  ReviewDetailViewHolder.this.itemClick.invoke(reviewItem);
               }

            }
         });
         TextView showPopup = this.itemShowPopup;
         if (showPopup != null) {
            // The popup label runs the same callback with the same item as a click on the row.
            showPopup.setOnClickListener(new View.OnClickListener() {
               @Override
               public final void onClick(View view) {
                  if (ReviewDetailViewHolder.this.getAdapterPosition() != -1) {
                     ReviewDetailViewHolder.this.itemClick.invoke(reviewItem);
                  }

               }
            });
         }

      }

      public final ImageView getItem() {
         return this.item;
      }
   }
}
