/*
 * Loads the logged-in user's purchases into the base view model and tells observers when the data
 * changes. search() and cancelSearch() set the search field and then call refresh(). refresh()
 * runs selectAll(), which queries the purchase repository with a NORMAL view filter, read-date
 * sorting and the current search text, then emits dataChanged. checkHidden and checkbookType each
 * look up one purchase by id. delBook sends a read-list request and ties its subscription to the
 * dispose bag.
 */
package app.calendar.book.list;

import com.quavolio.ebook.fourth.api.request.RequestBuilder;
import com.quavolio.ebook.fourth.db.data.Purchase;
import com.quavolio.ebook.fourth.db.data.User;

import app.constants.AppConstants;
import app.data.model.DataRepositories;
import app.purchase.filter.PurchaseFilter;
import app.purchase.filter.ViewType;
import app.shelf.purchase.ReadStatus;
import app.purchase.sort.PurchaseSort;
import app.purchase.sort.SortType;
import app.rx.DisposableExtensionsKt;
import app.note.viewmodel.DataChangeEvent;
import app.note.viewmodel.ModelAwareViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Objects;

import kotlin.Triple;
import kotlin.collections.CollectionsKt;

public final class PurchaseListViewModel extends ModelAwareViewModel<Purchase> {
    /**
     * Total taken from the second element of the repository's result triple; only selectAll sets
     * it.
     */
    public int count;
    public List<Object> viewData;
    /**
     * Passed as the search argument of every selectAll query; starts empty.
     */
    public String search = "";

    public final void cancelSearch() {
        // Sets search to a fixed constant rather than an empty string, then reloads with it.
        search = "com.example.ebook.fourth.EMPTY_SEARCH";
        refresh();
    }

    /**
     * Returns the purchase's lock flag, or false when no purchase exists for the id.
     */
    public final boolean checkHidden(String ebookId) {
        Purchase purchaseVal = DataRepositories.INSTANCE.getPurchase().selectBook(ebookId);
        if (purchaseVal != null) {
            return purchaseVal.isLock();
        }
        return false;
    }

    /**
     * TRUE only when the content type equals one of the four AppConstants types (three EPUB
     * variants and audio); FALSE for any other type or when no purchase is found.
     */
    public final Boolean checkbookType(String ebookId) {
        Purchase purchaseVal = DataRepositories.INSTANCE.getPurchase().selectBook(ebookId);
        if (purchaseVal != null) {
            String contentsType = purchaseVal.getContentsType();
            return Objects.equals(contentsType, AppConstants.getCONTENT_TYPE_EPUB())
                    || Objects.equals(contentsType, AppConstants.getCONTENT_TYPE_EPUB_KPC())
                    || Objects.equals(contentsType, AppConstants.getCONTENT_TYPE_EPUB_LWD())
                    || Objects.equals(contentsType, AppConstants.getCONTENT_TYPE_AUDIO()) ? Boolean.TRUE : Boolean.FALSE;
        }
        return Boolean.FALSE;
    }

    /**
     * 책 삭제
     * @param ebookId 상품아이디
     */
    public final void delBook(String ebookId, String date) {
        // Both handlers are empty, so neither the result nor an error reaches the caller.
        Disposable disposable = RequestBuilder.INSTANCE.doEbookReadList(CollectionsKt.listOf(ebookId), "", "", "",
                ReadStatus.UN_READ)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> { }, throwable -> { });
        // Adding the subscription to the dispose bag disposes it together with the bag.
        DisposableExtensionsKt.disposeBy(disposable, getDisposeBag());
    }

    public final List<Object> getViewData() {
        return viewData;
    }

    public final void refresh() {
        // The reload must come first so observers that react to the event read the new data.
        selectAll();
        getDataChange().onNext(DataChangeEvent.dataChanged);
    }

    public final void search(String text) {
        search = text;
        refresh();
    }

    public final void selectAll() {
        // With no logged-in user, count and the data keep their previous values, yet refresh still
        // emits the event.
        User user = DataRepositories.INSTANCE.getLogin().loginedUser();
        if (user != null) {
            int userNo = user.getUserNo();
            PurchaseFilter filter = new PurchaseFilter();
            filter.setViewType(ViewType.NORMAL);
            PurchaseSort sort = new PurchaseSort();
            sort.setSortType(SortType.READ_DATE);
            Triple<List<Purchase>, Integer, Boolean> result = DataRepositories.INSTANCE.getPurchase()
                    .getPurchase(filter, sort, search, userNo, null, 0L);
            count = result.getSecond().intValue();
            // The Boolean third element of the triple is not used here.
            resetData(result.getFirst());
        }
    }

    public final void setViewData(List<Object> viewData) {
        this.viewData = viewData;
    }
}
