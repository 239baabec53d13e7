/*
 * Exposes DownloadManager's jobs as a list for the download screen and reloads it whenever the
 * manager reports a data change. Each reload copies the manager's map values into a new list, in
 * the map's iteration order, then signals observers through dataChange.
 */
package app.download.list;

import app.note.viewmodel.DataChangeEvent;
import app.note.viewmodel.ModelAwareViewModel;
import app.rx.DisposableExtensionsKt;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class DownloadListViewModel extends ModelAwareViewModel<PurchaseDownloadItem> {

    public DownloadListViewModel() {
        Disposable dataChangedDispose;
        // Loads before subscribing so the list is filled from the start; refresh then runs on the
        // main thread until the dispose bag is cleared.
        loadData();
        dataChangedDispose = DownloadManager.INSTANCE.getDataChange()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe((it) -> {
                refresh();
            });
        DisposableExtensionsKt.disposeBy(dataChangedDispose, getDisposeBag());
    }

    private void loadData() {
        Collection<PurchaseDownloadItem> values = DownloadManager.INSTANCE.getData().values();
        // A snapshot: later changes to the manager's map show only after the next refresh.
        List<PurchaseDownloadItem> data = CollectionsKt.toList(values);
        resetData(data);

    }

    public void cancelAll() {
        DownloadManager.INSTANCE.cancelAll();
    }

    // 큐가 비었을 때에만 정리한다.
    public void downloadClear() {
        if (DownloadManager.INSTANCE.isQueueEmpty()) {
            DownloadManager.INSTANCE.clear();
        }
    }

    public void refresh() {
        loadData();
        // Observers are told only after the new list is in place, so reads made on this event see
        // fresh data.
        getDataChange().onNext(DataChangeEvent.dataChanged);
    }

}
