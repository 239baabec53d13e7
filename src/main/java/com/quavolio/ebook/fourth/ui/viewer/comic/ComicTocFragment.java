package com.quavolio.ebook.fourth.ui.viewer.comic;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import app.constants.AppLogger;
import com.quavolio.ebook.fourth.R;
import app.ui.ClickListener;
import app.ui.UiEvent;
import app.ui.GlideUtils;
import app.ui.GlideRequest;
import app.audio.content.CpubViewerViewModel;
import app.reader.viewer.ViewerViewModel;
import app.util2.AppExtensionsKt;

import java.util.List;

import kotlin.Metadata;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

@Metadata(bv = {1, 0, 3}, d1 = "\0R\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0007\u0018\u00002\u00020\u00012\u00020\u00022\u00020\u0003:\u0002%&B\u0007\u00a2\u0006\u0004\b#\u0010$J\u0019\u0010\u0007\u001a\u00020\u00062\b\u0010\u0005\u001a\u0004\u0018\u00010\u0004H\u0016\u00a2\u0006\u0004\b\u0007\u0010\bJ\u0017\u0010\u000b\u001a\u00020\u00062\u0006\u0010\n\u001a\u00020\tH\u0016\u00a2\u0006\u0004\b\u000b\u0010\fJ\u0019\u0010\u000f\u001a\u00020\u00062\b\u0010\u000e\u001a\u0004\u0018\u00010\rH\u0016\u00a2\u0006\u0004\b\u000f\u0010\u0010J-\u0010\u0015\u001a\u0004\u0018\u00010\u00042\u0006\u0010\u0012\u001a\u00020\u00112\b\u0010\u0014\u001a\u0004\u0018\u00010\u00132\b\u0010\u000e\u001a\u0004\u0018\u00010\rH\u0016\u00a2\u0006\u0004\b\u0015\u0010\u0016J!\u0010\u0017\u001a\u00020\u00062\u0006\u0010\u0005\u001a\u00020\u00042\b\u0010\u000e\u001a\u0004\u0018\u00010\rH\u0016\u00a2\u0006\u0004\b\u0017\u0010\u0018J\u0015\u0010\u001b\u001a\u00020\u00062\u0006\u0010\u001a\u001a\u00020\u0019\u00a2\u0006\u0004\b\u001b\u0010\u001cR\u0016\u0010\u001e\u001a\u00020\u001d8\u0002@\u0002X\u0082.\u00a2\u0006\u0006\n\u0004\b\u001e\u0010\u001fR\u0016\u0010!\u001a\u00020 8\u0002@\u0002X\u0082.\u00a2\u0006\u0006\n\u0004\b!\u0010\"\u00a8\u0006'", d2 = {"Lcom/quavolio/ebook/fourth/ui/viewer/comic/ComicTocFragment;",
        "android/view/View$OnClickListener", "Lf/n/a/a/o0/m;", "Landroidx/fragment/app/Fragment;",
        "Landroid/view/View;", "view", "", "onClick", "(Landroid/view/View;)V",
        "Lapp/ui/UiEvent;", "clicked", "onClicked",
        "(Lapp/ui/UiEvent;)V", "Landroid/os/Bundle;", "savedInstanceState", "onCreate",
        "(Landroid/os/Bundle;)V", "Landroid/view/LayoutInflater;", "inflater", "Landroid/view/ViewGroup;", "container",
        "onCreateView", "(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;",
        "onViewCreated", "(Landroid/view/View;Landroid/os/Bundle;)V", "Landroid/graphics/drawable/Drawable;",
        "resource", "setCoverBackground", "(Landroid/graphics/drawable/Drawable;)V",
        "Lcom/quavolio/ebook/fourth/ui/viewer/comic/ComicTocFragment$TocAdapter;", "tocAdapter",
        "Lcom/quavolio/ebook/fourth/ui/viewer/comic/ComicTocFragment$TocAdapter;",
        "Lapp/audio/content/CpubViewerViewModel;", "viewModel",
        "Lapp/audio/content/CpubViewerViewModel;", "<init>", "()V", "TocAdapter", "TocViewHolder",
        "app_release"}, k = 1, mv = {1, 1, 15}, pn = "", xi = 0, xs = "")
public final class ComicTocFragment extends Fragment implements View.OnClickListener, ClickListener {
    public TocAdapter tocAdapter;
    public CpubViewerViewModel viewModel;

    @Override
    public void onClick(View view) {
        Integer num;
        if (view == null) {
            num = null;
        } else {
            num = Integer.valueOf(view.getId());
        }
        if (Intrinsics.areEqual(num, Integer.valueOf(R.id.iv_toolbar_back))) {
            androidx.navigation.fragment.FragmentKt.findNavController(this).navigateUp();
        }
    }

    @Override
    public void onClicked(UiEvent uiEvent) {
        Intrinsics.checkParameterIsNotNull(uiEvent, "clicked");
        if (uiEvent instanceof UiEvent.PageSelected) {
            CpubViewerViewModel comicViewModel = this.viewModel;
            if (comicViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            }
            comicViewModel.movePage(((UiEvent.PageSelected) uiEvent).getIndex());
            androidx.navigation.fragment.FragmentKt.findNavController(this).navigateUp();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        CpubViewerViewModel viewModel = ViewModelProviders.of(requireActivity()).get(CpubViewerViewModel.class);
        Intrinsics.checkExpressionValueIsNotNull(viewModel, "ViewModelProviders.of(re\u2026micViewModel::class.java)");
        this.viewModel = viewModel;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        return layoutInflater.inflate(R.layout.comic_toc_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, bundle);
        ViewerViewModel viewerViewModel = this.viewModel;
        if (viewerViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        viewerViewModel.getBgTheme().postValue(viewerViewModel.getBgTheme().getValue());
        ViewerViewModel viewerViewModel2 = this.viewModel;
        if (viewerViewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        viewerViewModel2.getTintColor().postValue(viewerViewModel2.getTintColor().getValue());
        Activity activity = getActivity();
        if (activity != null) {
            String statusColor = activity.getResources().getString(AppExtensionsKt.getResourceId(activity, R.attr.attr_background_color));
            Intrinsics.checkExpressionValueIsNotNull(statusColor, "resources.getString(getR\u2026r.attr_background_color))");
            AppExtensionsKt.setStatusColor(activity, statusColor);
            String statusIconColor = activity.getResources().getString(AppExtensionsKt.getResourceId(activity, R.attr.attr_key02_subt04));
            Intrinsics.checkExpressionValueIsNotNull(statusIconColor, "resources.getString(getR\u2026.attr.attr_key02_subt04))");
            AppExtensionsKt.setStatusIconColor(activity, statusIconColor);
        }
        GlideRequest<Drawable> coverRequest = GlideUtils.with(this).load(viewerViewModel.getPurchase().getThumbnailUrl());
        Context context = getContext();
        if (context == null) {
            Intrinsics.throwNpe();
        }
        Intrinsics.checkExpressionValueIsNotNull(context, "context!!");
        coverRequest.placeholder(AppExtensionsKt.getResourceId(context, R.attr.attr_default_image)).into((ImageView) getView().findViewById(R.id.iv_meta_cover));
        // A small copy of the cover is used as the background behind the cover image
        GlideUtils.with(this).load(viewerViewModel.getPurchase().getThumbnailUrl()).into(new SimpleTarget<Drawable>(30, 30) {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                Intrinsics.checkParameterIsNotNull(resource, "resource");
                ComicTocFragment.this.setCoverBackground(resource);
            }
        });
        TextView titleView = getView().findViewById(R.id.tv_title);
        Intrinsics.checkExpressionValueIsNotNull(titleView, "tv_title");
        titleView.setText(viewerViewModel.getPurchase().getTitle());
        TextView toolbarTitleView = getView().findViewById(R.id.tv_toolbar_title);
        Intrinsics.checkExpressionValueIsNotNull(toolbarTitleView, "tv_toolbar_title");
        toolbarTitleView.setText(getString(R.string.toc));
        View toolbarLine = getView().findViewById(R.id.v_toolbar_line);
        Intrinsics.checkExpressionValueIsNotNull(toolbarLine, "v_toolbar_line");
        toolbarLine.setVisibility(View.GONE);
        getView().findViewById(R.id.iv_toolbar_back).setOnClickListener(this);
        CpubViewerViewModel comicViewModel = this.viewModel;
        if (comicViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        TocAdapter tocAdapter2 = new TocAdapter(comicViewModel, this);
        this.tocAdapter = tocAdapter2;
        if (tocAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tocAdapter");
        }
        CpubViewerViewModel comicViewModel2 = this.viewModel;
        if (comicViewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }
        tocAdapter2.setItems(comicViewModel2.getController().getMSortThumbFileList());
        RecyclerView recyclerView = getView().findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        TocAdapter tocAdapter3 = this.tocAdapter;
        if (tocAdapter3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tocAdapter");
        }
        recyclerView.setAdapter(tocAdapter3);
        TocAdapter tocAdapter4 = this.tocAdapter;
        if (tocAdapter4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tocAdapter");
        }
        tocAdapter4.notifyDataSetChanged();
    }

    public final void setCoverBackground(Drawable drawable) {
        Intrinsics.checkParameterIsNotNull(drawable, "resource");
        View coverBackground = getView().findViewById(R.id.cover_background);
        Intrinsics.checkExpressionValueIsNotNull(coverBackground, "cover_background");
        coverBackground.setBackground(drawable);
    }

    public static final class TocAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final CpubViewerViewModel viewModel;
        public final ClickListener listener;
        public List<? extends Object> data;

        public TocAdapter(CpubViewerViewModel comicViewModel, ClickListener clickListener) {
            Intrinsics.checkParameterIsNotNull(comicViewModel, "viewModel");
            Intrinsics.checkParameterIsNotNull(clickListener, "listener");
            this.viewModel = comicViewModel;
            this.listener = clickListener;
            this.data = CollectionsKt.emptyList();
        }

        @SuppressWarnings("unchecked")
        public final List<Object> getData() {
            return (List<Object>) this.data;
        }

        public final void setData(List<? extends Object> list) {
            Intrinsics.checkParameterIsNotNull(list, "<set-?>");
            this.data = list;
        }

        public final ClickListener getListener() {
            return this.listener;
        }

        @Override
        public int getItemCount() {
            AppLogger.INSTANCE.e(">>>>", "getItemCount =  " + this.data.size());
            return this.data.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Intrinsics.checkParameterIsNotNull(holder, "holder");
            AppLogger.INSTANCE.e(">>>>", "onBidnViewHolder");
            if (holder instanceof TocViewHolder) {
                ((TocViewHolder) holder).bind(this.viewModel, this.listener);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.comic_toc_item, viewGroup, false);
            Intrinsics.checkExpressionValueIsNotNull(view, "view");
            return new TocViewHolder(view);
        }

        public final void setItems(List<? extends Object> list) {
            Intrinsics.checkParameterIsNotNull(list, "items");
            this.data = list;
            notifyDataSetChanged();
        }
    }

    public static final class TocViewHolder extends RecyclerView.ViewHolder {
        public final View view;
        public ImageView thumbnail;
        public TextView page;

        public TocViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
            this.view = view;
            View thumbnailView = view.findViewById(R.id.iv_thumbnail);
            Intrinsics.checkExpressionValueIsNotNull(thumbnailView, "view.findViewById(R.id.iv_thumbnail)");
            this.thumbnail = (ImageView) thumbnailView;
            View pageView = this.view.findViewById(R.id.tv_page);
            Intrinsics.checkExpressionValueIsNotNull(pageView, "view.findViewById(R.id.tv_page)");
            this.page = (TextView) pageView;
        }

        public final void bind(CpubViewerViewModel comicViewModel, final ClickListener clickListener) {
            Intrinsics.checkParameterIsNotNull(comicViewModel, "viewModel");
            Intrinsics.checkParameterIsNotNull(clickListener, "listener");
            this.thumbnail.setImageBitmap(comicViewModel.getThumbnail(getAdapterPosition(), this.thumbnail.getLayoutParams().width));
            this.thumbnail.setSelected(comicViewModel.getController().getCurrentIndex() == getAdapterPosition());
            this.page.setSelected(comicViewModel.getController().getCurrentIndex() == getAdapterPosition());
            this.page.setText(this.view.getContext().getString(R.string.toc_page, Integer.valueOf(getAdapterPosition() + 1)));
            this.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View clickedView) {
                    clickListener.onClicked(new UiEvent.PageSelected(TocViewHolder.this.getAdapterPosition()));
                }
            });
        }
    }
}
