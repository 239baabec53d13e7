/*
 * Sets up the purchase-list view model for books in progress: normal view, downloaded items,
 * reading status and reading sort order. It then loads the data and builds a header-plus-list view
 * data. refresh runs the same load-and-build steps and then emits dataChanged on getDataChange.
 * modelChanged calls refresh after the parent has handled the change.
 */
package app.purchase.reading;

import androidx.annotation.NonNull;

import com.quavolio.ebook.fourth.db.data.Purchase;

import app.data.model.ChangeKind;
import app.library.purchase.ui.PurchaseGroup;
import app.library.purchase.ui.PurchaseListAdapter;
import app.note.viewmodel.DataChangeEvent;
import app.purchase.filter.DownloadType;
import app.purchase.filter.PurchaseFilter;
import app.purchase.filter.ReadingStatus;
import app.purchase.filter.ViewType;
import app.purchase.list.PurchaseListViewModel;
import app.purchase.sort.SortType;

import java.util.ArrayList;
import java.util.List;

public final class PurchaseReadingViewModel extends PurchaseListViewModel {
    public PurchaseReadingViewModel() {
        super();

        setViewMode(geReadingViewModePref());

        PurchaseFilter purchaseFilter = getPurchaseFilter();

        purchaseFilter.setViewType(ViewType.NORMAL);
        purchaseFilter.setDownloadType(DownloadType.DOWNLOAD);
        purchaseFilter.setReadingType(ReadingStatus.READING);

        getPurchaseSort().setSortType(SortType.READING);

        // The filter and sort are set before this first load, and the view data is built only
        // after it.
        loadData();

        setViewData(getPurchaseReadingViewData());
    }

    /**
     * \~korean
     * 읽고 있는 도서의 뷰 데이터 구성
     * - 도서 수 + 목록
     *
     * \~english
     * Configurations of a view data for reading purchases.
     * - purchases count + list
     *
     * @return The list of a view data.
     */
    @NonNull
    private List<Object> getPurchaseReadingViewData() {
        List<Object> viewData = new ArrayList<>();

        List<Purchase> data = getData();
        // A null or empty list gives an empty result with no header. Three purchases give four
        // entries: a PurchaseGroup built from getCount(), followed by the three purchases.
        if (!(data == null || data.isEmpty())) {
            viewData.add(new PurchaseGroup(getCount()));
            List<Purchase> purchases = getData();
            if (purchases != null) {
                viewData.addAll(purchases);
            }
        }

        return viewData;
    }

    @NonNull
    @Override
    public PurchaseListAdapter.HeaderType getHeaderType() {
        return PurchaseListAdapter.HeaderType.READING;
    }

    @Override
    public void modelChanged(@NonNull ChangeKind modelChange) {
        super.modelChanged(modelChange);

        refresh();
    }

    /**
     * \~korean
     * 서재 데이터를 업데이트
     *
     * \~english
     * Updates a shelf data.
     */
    @Override
    public void refresh() {
        loadData();

        setViewData(getPurchaseReadingViewData());

        // Emitted last, so observers see view data that has already been rebuilt.
        getDataChange().onNext(DataChangeEvent.dataChanged);
    }
}
