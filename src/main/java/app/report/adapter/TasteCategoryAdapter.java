/*
 * Shows display categories in a grid and lets the user pick up to three, tracking the picks in a
 * map from dispNo to category. The map is seeded from items whose selectYn is "Y" at construction,
 * and again on every notifyDataSetChanged through a data observer. bind then adds or removes the
 * row's category to match its selectYn. A click flips selectYn, refuses a fourth pick, rebinds all
 * rows and passes the clicked category with the live map to the callback. The selectYn on each
 * category and the map are shared state that bind and the click handler keep in step.
 */
package app.report.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.calendar.model.DisplayCategory;
import app.constants.LayoutIds;
import app.constants.ViewIds;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class TasteCategoryAdapter extends RecyclerView.Adapter<TasteCategoryAdapter.TasteCategoryViewHolder> {
   /**
    * Final reference, but its contents can still change; callers that change them must call
    * notifyDataSetChanged so the observer reseeds the map.
    */
   public final List<DisplayCategory> cateList;
   public final Context context;
   /**
    * Keyed by dispNo, so two categories with the same dispNo share one entry; setCateSelectList
    * can replace it.
    */
   public HashMap<String, DisplayCategory> cateSelectList;
   /**
    * Receives the clicked category and the live selection map, not a copy.
    */
   public final Function2<DisplayCategory, HashMap<String, DisplayCategory>, Unit> mitemClick;

   public TasteCategoryAdapter(Context context, List<DisplayCategory> cateList, Function2<? super DisplayCategory, ? super HashMap<String, DisplayCategory>, Unit> mitemClick) {
      super();
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(cateList, "cateList");
      Intrinsics.checkParameterIsNotNull(mitemClick, "mitemClick");
      this.context = context;
      this.cateList = cateList;
      this.mitemClick = (Function2<DisplayCategory, HashMap<String, DisplayCategory>, Unit>) (Function2) mitemClick;
      // Filled from selectYn up front and kept in step with it as rows are bound.
      this.cateSelectList = new HashMap<>();
      // Seeds the map before any row is bound, so the three-pick limit counts categories already
      // marked "Y" even if their rows are never shown.
      this.addSelected();
      // The list may be filled after construction; each notifyDataSetChanged adds its "Y" rows.
      this.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
         @Override
         public void onChanged() {
            // onChanged fires only for notifyDataSetChanged; item-range notifications reach other
            // observer methods, which are not overridden, and leave the map as it is.
            TasteCategoryAdapter.this.addSelected();
         }
      });
   }

   private void addSelected() {
      for (DisplayCategory category : this.cateList) {
         // Only adds entries, with no limit check: a list holding four "Y" items gives four
         // entries, and a category set back to "N" keeps its entry until bind or a click removes
         // it.
         if (Intrinsics.areEqual(category.getSelectYn(), "Y") && this.cateSelectList.get(category.getDispNo()) == null) {
            this.cateSelectList.put(category.getDispNo(), category);
         }
      }
   }

   public final List<DisplayCategory> getCateList() {
      return this.cateList;
   }

   public final HashMap<String, DisplayCategory> getCateSelectList() {
      // Returns the live map, so any change the receiver makes alters the count used for the
      // three-pick limit.
      return this.cateSelectList;
   }

   public final Context getContext() {
      return this.context;
   }

   @Override
   public int getItemCount() {
      return this.cateList.size();
   }

   public final Function2<DisplayCategory, HashMap<String, DisplayCategory>, Unit> getMitemClick() {
      return this.mitemClick;
   }

   @Override
   public void onBindViewHolder(TasteCategoryAdapter.TasteCategoryViewHolder holder, int position) {
      Intrinsics.checkParameterIsNotNull(holder, "holder");
      // The list is never null, so each position from 0 to size minus one is bound directly.
      holder.bind(this.cateList.get(position), this.context);
   }

   @Override
   public TasteCategoryAdapter.TasteCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Intrinsics.checkParameterIsNotNull(parent, "parent");
      View view = LayoutInflater.from(this.context).inflate(LayoutIds.report_taste_grid_item, parent, false);
      // The holder constructor throws NullPointerException if the inflated view is null.
      return new TasteCategoryAdapter.TasteCategoryViewHolder(view, this.mitemClick);
   }

   public final void setCateSelectList(HashMap<String, DisplayCategory> cateSelectList) {
      Intrinsics.checkParameterIsNotNull(cateSelectList, "<set-?>");
      // Replaces the map without rebinding; the next bind or notify works on the new map.
      this.cateSelectList = cateSelectList;
   }

   public final class TasteCategoryViewHolder extends RecyclerView.ViewHolder {
      public final ImageView cover;
      public final Function2<DisplayCategory, HashMap<String, DisplayCategory>, Unit> itemClick;
      public final TextView title;

      public TasteCategoryViewHolder(View view, Function2<? super DisplayCategory, ? super HashMap<String, DisplayCategory>, Unit> itemClick) {
         super(view);
         Intrinsics.checkParameterIsNotNull(itemClick, "itemClick");
         if (view == null) {
            Intrinsics.throwNpe();
         }

         this.itemClick = (Function2<DisplayCategory, HashMap<String, DisplayCategory>, Unit>) (Function2) itemClick;
         this.title = view.findViewById(ViewIds.tv_taste_title_grid);
         // Either view may be null if the layout lacks its id; bind skips that view, and so do the
         // click handler's visibility changes.
         this.cover = view.findViewById(ViewIds.iv_taste_cover_grid);
      }

      public final void bind(final DisplayCategory tasteCategory, Context context) {
         Intrinsics.checkParameterIsNotNull(tasteCategory, "tasteCategory");
         Intrinsics.checkParameterIsNotNull(context, "context");
         TextView titleView = this.title;
         if (titleView != null) {
            titleView.setText(tasteCategory.getDispNm());
         }

         ImageView coverView = this.cover;
         if (coverView != null) {
            int visibility;
            // Binding syncs the map with the item's selectYn. "Y" adds the item if absent;
            // anything else removes it. A "Y" category that was never bound keeps the entry
            // added when the list was set or changed.
            if (Intrinsics.areEqual(tasteCategory.getSelectYn(), "Y")) {
               if (TasteCategoryAdapter.this.getCateSelectList().get(tasteCategory.getDispNo()) == null) {
                  TasteCategoryAdapter.this.getCateSelectList().put(tasteCategory.getDispNo(), tasteCategory);
               }

               visibility = View.VISIBLE;
            } else {
               if (TasteCategoryAdapter.this.getCateSelectList().get(tasteCategory.getDispNo()) != null) {
                  TasteCategoryAdapter.this.getCateSelectList().remove(tasteCategory.getDispNo());
               }

               visibility = View.GONE;
            }

            coverView.setVisibility(visibility);
         }

         this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               String selectYn;
               ImageView coverImage;
               // An already selected category is always deselected and its cover hidden, however
               // many are picked.
               if (Intrinsics.areEqual(tasteCategory.getSelectYn(), "Y")) {
                  if (TasteCategoryAdapter.this.getCateSelectList().get(tasteCategory.getDispNo()) != null) {
                     TasteCategoryAdapter.this.getCateSelectList().remove(tasteCategory.getDispNo());
                  }

                  ImageView cover = TasteCategoryViewHolder.this.getCover();
                  if (cover != null) {
                     cover.setVisibility(View.GONE);
                  }

                  selectYn = "N";
               } else if (TasteCategoryAdapter.this.getCateSelectList().size() < 3) {
                  // up to three categories can be selected
                  if (TasteCategoryAdapter.this.getCateSelectList().get(tasteCategory.getDispNo()) == null) {
                     // Example: with two entries in the map the size check passes, the item is
                     // added and the map reaches three; a later click on an unselected item finds
                     // size 3 and falls to the branch below.
                     tasteCategory.setSelectYn("Y");
                     TasteCategoryAdapter.this.getCateSelectList().put(tasteCategory.getDispNo(), tasteCategory);
                  }

                  coverImage = TasteCategoryViewHolder.this.getCover();
                  if (coverImage != null) {
                     coverImage.setVisibility(View.VISIBLE);
                  }

                  selectYn = "Y";
               } else {
                  // At the limit the click leaves the map unchanged and only keeps the cover
                  // hidden.
                  coverImage = TasteCategoryViewHolder.this.getCover();
                  if (coverImage != null) {
                     coverImage.setVisibility(View.GONE);
                  }

                  selectYn = "N";
               }

               // Writes the chosen state back to the item so later binds and addSelected read it.
               tasteCategory.setSelectYn(selectYn);
               // Triggers the observer, which reseeds the map from every "Y" item, and then
               // rebinds all rows so each cover matches its selectYn.
               TasteCategoryAdapter.this.notifyDataSetChanged();
               // Runs after the map is updated, so the callback sees the selection including this
               // click.
               TasteCategoryViewHolder.this.itemClick.invoke(tasteCategory, TasteCategoryAdapter.this.getCateSelectList());
            }
         });
      }

      public final ImageView getCover() {
         return this.cover;
      }

      public final TextView getTitle() {
         return this.title;
      }
   }
}
