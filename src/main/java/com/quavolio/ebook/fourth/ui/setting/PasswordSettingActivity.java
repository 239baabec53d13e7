package com.quavolio.ebook.fourth.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.constants.PasswordStep;
import com.quavolio.ebook.fourth.R;
import app.rx.DisposableExtensionsKt;
import app.data.model.DataRepositories;
import com.quavolio.ebook.fourth.db.data.Shelf;
import app.preference.PreferenceManager2;
import com.quavolio.ebook.fourth.ui.Yes24Activity;
import app.bookshelf.list.ShelfPresenter;
import app.note.viewmodel.DataChangeEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata(bv = {1, 0, 3}, d1 = {"\u0000.\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\b\u0018\u00002\u00020\u0001:\u0001\u0015B\u0007¢\u0006\u0004\b\u0013\u0010\u0014J)\u0010\b\u001a\u00020\u00072\u0006\u0010\u0003\u001a\u00020\u00022\u0006\u0010\u0004\u001a\u00020\u00022\b\u0010\u0006\u001a\u0004\u0018\u00010\u0005H\u0014¢\u0006\u0004\b\b\u0010\tJ\u0019\u0010\f\u001a\u00020\u00072\b\u0010\u000b\u001a\u0004\u0018\u00010\nH\u0014¢\u0006\u0004\b\f\u0010\rR\u0019\u0010\u000f\u001a\u00020\u000e8\u0006@\u0006¢\u0006\f\n\u0004\b\u000f\u0010\u0010\u001a\u0004\b\u0011\u0010\u0012¨\u0006\u0016"}, d2 = {"Lcom/quavolio/ebook/fourth/ui/setting/PasswordSettingActivity;", "Lcom/quavolio/ebook/fourth/ui/Yes24Activity;", "", "requestCode", "resultCode", "Landroid/content/Intent;", "data", "", "onActivityResult", "(IILandroid/content/Intent;)V", "Landroid/os/Bundle;", "savedInstanceState", "onCreate", "(Landroid/os/Bundle;)V", "Lcom/quavolio/ebook/fourth/ui/bookshelf/ShelfViewModel;", "shelfViewModel", "Lcom/quavolio/ebook/fourth/ui/bookshelf/ShelfViewModel;", "getShelfViewModel", "()Lcom/quavolio/ebook/fourth/ui/bookshelf/ShelfViewModel;", "<init>", "()V", "ShelfLockCheckAdapter", "app_release"}, k = 1, mv = {1, 1, 15})
public final class PasswordSettingActivity extends Yes24Activity {
    public final ShelfPresenter shelfViewModel = new ShelfPresenter();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_password_setting);
        TextView shelfLockLabel = findViewById(R.id.tv_shelf_lock);
        Intrinsics.checkExpressionValueIsNotNull(shelfLockLabel, "tv_shelf_lock");
        List<Shelf> data = this.shelfViewModel.getData();
        shelfLockLabel.setVisibility(data != null && data.size() > 0 ? View.VISIBLE : View.GONE);
        Disposable subscription = this.shelfViewModel.getDataChange().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<DataChangeEvent>() {
            @Override
            public final void accept(DataChangeEvent dataChangeEvent) {
                RecyclerView recyclerView = PasswordSettingActivity.this.findViewById(R.id.rv_shelf_lock);
                Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rv_shelf_lock");
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(subscription, "dataChange\n             …anged()\n                }");
        DisposableExtensionsKt.disposeBy(subscription, getCompositeDisposable());
        findViewById(R.id.iv_toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PasswordSettingActivity.this.finish();
            }
        });
        TextView toolbarTitle = findViewById(R.id.tv_toolbar_title);
        Intrinsics.checkExpressionValueIsNotNull(toolbarTitle, "tv_toolbar_title");
        toolbarTitle.setText("암호/잠금 설정");
        findViewById(R.id.ll_modify_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(PasswordSettingActivity.this, PasswordActivity.class);
                intent.putExtra("KEY_PASSWORD_TYPE", PasswordStep.MODIFY.ordinal());
                PasswordSettingActivity.this.startActivityForResult(intent, 7);
            }
        });
        CheckBox appLockCheck = findViewById(R.id.cb_app_lock);
        Intrinsics.checkExpressionValueIsNotNull(appLockCheck, "cb_app_lock");
        PreferenceManager2 preferenceManager2 = PreferenceManager2.INSTANCE;
        appLockCheck.setChecked(preferenceManager2.getBoolean("KEY_APP_LOCK"));
        ((CheckBox) findViewById(R.id.cb_app_lock)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                PreferenceManager2.INSTANCE.setBoolean("KEY_APP_LOCK", isChecked);
            }
        });
        CheckBox allBookLockCheck = findViewById(R.id.cb_all_book_lock);
        Intrinsics.checkExpressionValueIsNotNull(allBookLockCheck, "cb_all_book_lock");
        allBookLockCheck.setChecked(preferenceManager2.getBoolean("KEY_ALL_BOOK_LOCK"));
        ((CheckBox) findViewById(R.id.cb_all_book_lock)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                PreferenceManager2.INSTANCE.setBoolean("KEY_ALL_BOOK_LOCK", isChecked);
            }
        });
        // The shelf list is only shown to a logged-in user
        if (findViewById(R.id.rv_shelf_lock) instanceof RecyclerView
                && DataRepositories.INSTANCE.getLogin().loginedUser() != null) {
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_shelf_lock);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(new ShelfLockCheckAdapter());
        }
    }

    public final class ShelfLockCheckAdapter extends RecyclerView.Adapter<ShelfLockCheckAdapter.ShelfLockViewHolder> {
        @Override
        public int getItemCount() {
            List<Shelf> data = PasswordSettingActivity.this.getShelfViewModel().getData();
            return data == null ? 0 : data.size();
        }

        @Override
        public void onBindViewHolder(final ShelfLockViewHolder shelfLockViewHolder, final int position) {
            Intrinsics.checkParameterIsNotNull(shelfLockViewHolder, "holder");
            List<Shelf> data = PasswordSettingActivity.this.getShelfViewModel().getData();
            if (data == null) {
                return;
            }
            final Shelf shelf = data.get(position);
            if (shelf != null) {
                TextView shelfName = shelfLockViewHolder.getMView().findViewById(R.id.tv_shelf_name);
                Intrinsics.checkExpressionValueIsNotNull(shelfName, "holder.mView.tv_shelf_name");
                shelfName.setText(shelf.getName());
                CheckBox shelfLockCheck = shelfLockViewHolder.getMView().findViewById(R.id.cb_shelf_lock);
                Intrinsics.checkExpressionValueIsNotNull(shelfLockCheck, "holder.mView.cb_shelf_lock");
                shelfLockCheck.setChecked(shelf.getLock());
                ((CheckBox) shelfLockViewHolder.getMView().findViewById(R.id.cb_shelf_lock)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        ShelfPresenter shelfViewModel = PasswordSettingActivity.this.getShelfViewModel();
                        shelfViewModel.updateShelf(shelf, shelf.getName(), shelf.getThumbnailPath(), !shelf.getLock());
                    }
                });
            }
        }

        @Override
        public ShelfLockViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
            View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_shelf_lock, viewGroup, false);
            Intrinsics.checkExpressionValueIsNotNull(inflate, "LayoutInflater.from(pare…helf_lock, parent, false)");
            return new ShelfLockViewHolder(inflate);
        }

        public final class ShelfLockViewHolder extends RecyclerView.ViewHolder {
            public final View mView;

            public ShelfLockViewHolder(View view) {
                super(view);
                Intrinsics.checkParameterIsNotNull(view, "mView");
                this.mView = view;
            }

            public final View getMView() {
                return this.mView;
            }
        }
    }

    public final ShelfPresenter getShelfViewModel() {
        return this.shelfViewModel;
    }
}
