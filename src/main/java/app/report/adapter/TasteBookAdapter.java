/*
 * Shows up to twelve banner cover images, each drawn by a GlideAsyncImageView that is given the
 * image URL plus fixed drawable, color and numeric arguments. The constructor and setTasteBookList
 * require a non-null list, while setList skips a null argument and getList returns the list as
 * stored. A click rebinds every row and then passes the bound banner to the callback given to the
 * constructor. None of the setters notifies the RecyclerView, so the caller has to.
 */
package app.report.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavolio.ebook.fourth.ui.GlideAsyncImageView;

import app.calendar.model.BannerItem;
import app.constants.ColorResources;
import app.constants.DrawableRes;
import app.constants.LayoutIds;
import app.constants.ViewIds;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class TasteBookAdapter extends RecyclerView.Adapter<TasteBookAdapter.TasteBookViewHolder> {
   /**
    * Set non-null by the constructor and setTasteBookList; setList leaves it unchanged when handed
    * null.
    */
   public List<BannerItem> TasteBookList;
   public final Context context;
   public final Function1<BannerItem, Unit> mitemClick;

   public TasteBookAdapter(Context context, List<BannerItem> list, Function1<? super BannerItem, Unit> mitemClick) {
      super();
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(list, "TasteBookList");
      Intrinsics.checkParameterIsNotNull(mitemClick, "mitemClick");
      this.context = context;
      this.TasteBookList = list;
      this.mitemClick = (Function1<BannerItem, Unit>) mitemClick;
   }

   public final Context getContext() {
      return this.context;
   }

   @Override
   public int getItemCount() {
      // Capped at 12: a list of 30 shows 12 rows and a list of 4 shows 4, so positions 12 and
      // above are never bound.
      if (this.TasteBookList == null) {
         return 0;
      } else {
         // at most 12 items are shown
         return this.TasteBookList.size() < 12 ? this.TasteBookList.size() : 12;
      }
   }

   public List<BannerItem> getList() {
      if (this.TasteBookList == null) {
         this.TasteBookList = null;
      }

      return this.TasteBookList;
   }

   public final Function1<BannerItem, Unit> getMitemClick() {
      return this.mitemClick;
   }

   public final List<BannerItem> getTasteBookList() {
      return this.TasteBookList;
   }

   @Override
   public void onBindViewHolder(TasteBookAdapter.TasteBookViewHolder holder, int position) {
      Intrinsics.checkParameterIsNotNull(holder, "holder");
      List<BannerItem> list = this.TasteBookList;
      holder.bind(list != null ? list.get(position) : null, this.context);
   }

   @Override
   public TasteBookAdapter.TasteBookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Intrinsics.checkParameterIsNotNull(parent, "parent");
      // The holder constructor throws NullPointerException if the inflated view is null.
      View view = LayoutInflater.from(this.context).inflate(LayoutIds.report_taste_list_item, parent, false);
      return new TasteBookAdapter.TasteBookViewHolder(view, this.mitemClick);
   }

   public final void setList(List<BannerItem> list) {
      // A null argument is ignored and the current list is kept, unlike setTasteBookList, which
      // rejects null.
      if (list != null) {
         this.TasteBookList = list;
      }

   }

   public final void setTasteBookList(List<BannerItem> list) {
      Intrinsics.checkParameterIsNotNull(list, "<set-?>");
      this.TasteBookList = list;
   }

   public final class TasteBookViewHolder extends RecyclerView.ViewHolder {
      public final Function1<BannerItem, Unit> itemClick;
      public final GlideAsyncImageView itemCover;

      public TasteBookViewHolder(View view, Function1<? super BannerItem, Unit> itemClick) {
         super(view);
         Intrinsics.checkParameterIsNotNull(itemClick, "itemClick");
         if (view == null) {
            Intrinsics.throwNpe();
         }

         this.itemClick = (Function1<BannerItem, Unit>) itemClick;
         // May be null if the layout lacks this id; bind then skips the image and only sets the
         // click listener.
         this.itemCover = view.findViewById(ViewIds.iv_taste_book_cover);
      }

      public final void bind(final BannerItem bookItem, Context context) {
         Intrinsics.checkParameterIsNotNull(context, "context");
         GlideAsyncImageView cover = this.itemCover;
         if (cover != null) {
            String imageUrl;
            if (bookItem != null) {
               // A null banner passes a null URL, and GlideAsyncImageView decides what is then
               // shown.
               imageUrl = bookItem.getImageUrl();
            } else {
               imageUrl = null;
            }

            // Every call passes the same drawable, color and numbers; only the URL depends on the
            // banner.
            cover.setImageUrl(imageUrl, DrawableRes.img_info_1, true, ColorResources.sub_t_04_30, 5.0F);
         }

         this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               // Every visible row is rebound before the callback runs; the callback gets the
               // banner captured when this row was last bound.
               TasteBookAdapter.this.notifyDataSetChanged();
               TasteBookAdapter.TasteBookViewHolder.this.itemClick.invoke(bookItem);
            }
         });
      }
   }
}
