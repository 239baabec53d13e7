/*
 * Shows download jobs from the view model as recycler rows and keeps each row in step with
 * DownloadManager. Row count and binding read the view model's data list on every call, so a
 * reload there changes what the rows show. Binding draws the cover and title, then subscribes the
 * row to the manager's download and status streams, filtered by the row's pk, and redraws its
 * status on each matching event. Those subscriptions go into the shared CompositeDisposable, which
 * its owner must dispose to stop them. A tap on the fail text, progress bar or open button sends a
 * PurchaseFinished event for the bound purchase.
 */
package app.download.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import app.R;
import app.rx.DisposableExtensionsKt;
import app.ui.ClickListener;
import app.ui.UiEvent;
import app.util2.AppExtensionsKt;

import com.quavolio.ebook.fourth.db.data.Purchase;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;

public final class DownloadListAdapter extends RecyclerView.Adapter<DownloadListAdapter.DownloadViewHolder> {

    public static final class DownloadViewHolder extends RecyclerView.ViewHolder {

        private final View view;
        private WeakReference<DownloadListViewModel> vm;
        private String pk;
        private final ImageView cover;
        private final TextView title;
        private final FrameLayout secret;
        private final ProgressBar progressBar;
        private final Group progresGroup;
        private final Button open;
        private final TextView downloadFail;
        private final Group failGroup;
        private final TextView failMessage;
        private Purchase purchase;

        public DownloadViewHolder(@NonNull View view) {
            super(view);
            this.view = view;
            pk = "";
            cover = view.findViewById(R.id.iv_cover);
            secret = view.findViewById(R.id.fl_secret_area);
            title = view.findViewById(R.id.tv_title);
            progressBar = view.findViewById(R.id.pb_download);
            open = view.findViewById(R.id.btn_open);
            progresGroup = view.findViewById(R.id.group_progress);
            failMessage = view.findViewById(R.id.tv_fail_message);
            downloadFail = view.findViewById(R.id.tv_download_fail);
            failGroup = view.findViewById(R.id.group_fail);
        }

        /**
         * Always sets the progress value first, even when the bar ends up hidden, then picks
         * visibility by status: SUCCESS shows the open button, DOWNLOADING and PENDING show the
         * progress group, ERROR shows the fail group with its message, and NONE hides all three.
         */
        private void initStatus(@NonNull DownloadItem item) {
            progressBar.setProgress(item.getDownloadProgress());
            if (item.getDownloadStatus() == DownloadStatus.SUCCESS) {
                progresGroup.setVisibility(View.GONE);
                open.setVisibility(View.VISIBLE);
                open.setBackgroundResource(R.drawable.btn_download_open);
            } else if (item.getDownloadStatus() == DownloadStatus.DOWNLOADING ||
                    item.getDownloadStatus() == DownloadStatus.PENDING) {
                progresGroup.setVisibility(View.VISIBLE);
                open.setVisibility(View.INVISIBLE);
            } else if (item.getDownloadStatus() == DownloadStatus.ERROR) {
                progresGroup.setVisibility(View.GONE);
                open.setVisibility(View.INVISIBLE);
                failGroup.setVisibility(View.VISIBLE);
                failMessage.setText(item.getFailMessage());
                // Returns so the shared line below does not hide the fail group just shown.
                return;
            } else {
                progresGroup.setVisibility(View.GONE);
                failGroup.setVisibility(View.GONE);
                open.setVisibility(View.INVISIBLE);
                // The fail group is already hidden here, so the shared line below is skipped.
                return;
            }
            // Reached only for SUCCESS, DOWNLOADING and PENDING; clears a fail group left by an
            // earlier ERROR on this recycled row.
            failGroup.setVisibility(View.GONE);
        }

        public void bind(@NonNull PurchaseDownloadItem job, @NonNull DownloadListViewModel vm,
                  @NonNull ClickListener listener, @NonNull CompositeDisposable compositeDisposable) {

            Disposable dispose;

            this.vm = new WeakReference<>(vm);
            purchase = job.getPurchase();
            // Returns before touching any view or subscription, so the row keeps what it showed
            // before; purchase is already replaced, so listeners set by an earlier bind now send
            // this invalid one.
            if (!purchase.isValid()) {
                return;
            }
            pk = purchase.getPk();

            AppExtensionsKt.loadCoverImage(cover, purchase);
            if (purchase.isLock()) {
                secret.setVisibility(View.VISIBLE);
                cover.setVisibility(View.INVISIBLE);
                String fullTitle = purchase.getTitle();
                // Shows only the first character plus "...", so "Moon" becomes "M..."; a null
                // title gives "null...", and substring(0, 1) needs at least one character.
                title.setText((fullTitle != null ? fullTitle.substring(0, 1) : null) + "...");
            } else {
                secret.setVisibility(View.GONE);
                cover.setVisibility(View.VISIBLE);
                title.setText(purchase.getTitle());
            }

            // Draws the status the list item holds now; the subscriptions below only react to
            // later events.
            initStatus(job);
            // The filter reads the pk field when each event arrives, so after this holder is
            // rebound, subscriptions from earlier binds also follow the new pk.
            dispose = DownloadManager.INSTANCE.getDownloadSubject()
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(it -> Objects.equals(it.getPk(), pk))
                    .subscribe(it -> {
                        initStatus(it);
                    });
            // Lives until the shared CompositeDisposable is disposed, not until the row is
            // recycled.
            DisposableExtensionsKt.disposeBy(dispose, compositeDisposable);
            dispose = DownloadManager.INSTANCE.getStatusSubject()
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(it -> Objects.equals(it.getPk(), pk))
                    .subscribe(it -> {
                        initStatus(it);
                    });
            DisposableExtensionsKt.disposeBy(dispose, compositeDisposable);

            // All three controls send the same event, built from the purchase field as it is at
            // tap time.
            downloadFail.setOnClickListener(it -> listener.onClicked(new UiEvent.PurchaseFinished(purchase)));
            progressBar.setOnClickListener(it ->
                listener.onClicked(new UiEvent.PurchaseFinished(purchase))
            );
            open.setOnClickListener(it ->
                listener.onClicked(new UiEvent.PurchaseFinished(purchase))
            );
        }

    }

    private final DownloadListViewModel vm;
    private final ClickListener listener;
    private final CompositeDisposable compositeDisposable;

    @Override
    public int getItemCount() {
        // A null view model or a null data list gives a count of 0.
        List<PurchaseDownloadItem> data = vm != null ? vm.getData() : null;
        return data != null ? data.size() : 0;
    }

    public DownloadListAdapter(@NonNull DownloadListViewModel vm, @NonNull ClickListener listener,
                        @NonNull CompositeDisposable compositeDisposable) {
        super();
        this.vm = vm;
        this.listener = listener;
        this.compositeDisposable = compositeDisposable;
    }

    @Override
    public void onBindViewHolder(@NonNull DownloadViewHolder holder, int position) {
        List<PurchaseDownloadItem> data = vm != null ? vm.getData() : null;
        // Positions past the current list size bind nothing and leave the holder as it was.
        if (data != null && data.size() > position) {
            PurchaseDownloadItem job = data.get(position);
            holder.bind(job, vm, listener, compositeDisposable);
        }
    }

    @Override
    @NonNull
    public DownloadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false lets RecyclerView attach the row view itself while still using the
        // parent's layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_list_item, parent, false);
        return new DownloadViewHolder(view);
    }
}
