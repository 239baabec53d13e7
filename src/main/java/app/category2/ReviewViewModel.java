/*
 * Backs a review screen for one purchased book: it loads the purchase by pk and the logged-in
 * user, then starts two background lookups, an auth-token check that may replace authToken and
 * signal authTokenSubject, and a goods-number lookup. Each public request method builds a request
 * from the current fields, sends it on an io thread with a Bearer header, and returns a Single.
 * The list, finish-info and blog-info calls also write server values back into goodsNo, totSize,
 * awordWriteYn and categoryList, so later requests use whatever earlier calls stored.
 */
package app.category2;

import com.quavolio.ebook.fourth.api.request.ReqDeleteMyReview;
import com.quavolio.ebook.fourth.api.request.ReqGetEbookFinishInfo;
import com.quavolio.ebook.fourth.api.request.ReqGetMyReviewList;
import com.quavolio.ebook.fourth.api.request.ReqGetUserBlogInfo;
import com.quavolio.ebook.fourth.api.request.ReqInsertMyReview;
import com.quavolio.ebook.fourth.api.request.ReqReviewLike;
import com.quavolio.ebook.fourth.api.request.RequestBuilder;
import com.quavolio.ebook.fourth.api.response.ResDeleteMyReview;
import com.quavolio.ebook.fourth.api.response.ResEbookKepubGoodsNo;
import com.quavolio.ebook.fourth.api.response.ResGetEbookFinishInfo;
import com.quavolio.ebook.fourth.api.response.ResGetMyReviewList;
import com.quavolio.ebook.fourth.api.response.ResGetUserBlogInfo;
import com.quavolio.ebook.fourth.api.response.ResInsertMyReview;
import com.quavolio.ebook.fourth.api.response.ResReviewLike;
import com.quavolio.ebook.fourth.db.data.Purchase;
import com.quavolio.ebook.fourth.db.data.User;

import androidx.lifecycle.ViewModel;

import app.constants.AppConstants;
import app.constants.ListFilter;
import app.core.http.RequestExecutor;
import app.rx.DisposableExtensionsKt;
import app.data.model.DataRepositories;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Reflection;

public final class ReviewViewModel extends ViewModel {
    public String pk;
    public int goodsNo;
    /**
     * Holds only the constructor's two subscriptions so onCleared can cancel them; Singles
     * returned by the request methods are not added here.
     */
    public final CompositeDisposable disposeBag;

    public Purchase purchase;
    public int userNo;
    public String authToken;

    /**
     * Overwritten by the total count of each review-list response.
     */
    public int totSize;
    public int pageNo;
    public int pageSize;
    public ListFilter order;
    public String blogCateCd;

    public String downloadingSeriesPk;
    public final PublishSubject<Pair<String, String>> categorySubject;
    /**
     * Emits TRUE when the constructor's auth check yields a new token; as a PublishSubject it does
     * not replay, so an observer that subscribes after the check has finished misses the signal.
     */
    public PublishSubject<Boolean> authTokenSubject;
    public List<ResGetUserBlogInfo.BlogCategory> categoryList;

    public String awordWriteYn;
    public int starRate; // 선택한 별빛의 갯수

    /**
     * goodsNo starts at 0 and comes from the server (the goods-number lookup, the review list or the
     * finish info).
     */
    public ReviewViewModel(String pk) {
        this(pk, 0);
    }

    /**
     * Throws, without declaring it, when no purchase matches pk, so an instance always has a
     * non-null purchase when construction completes.
     */
    public ReviewViewModel(String pk, int goodsNo) {
        this.pk = pk;
        this.goodsNo = goodsNo;
        disposeBag = new CompositeDisposable();

        Purchase selected = DataRepositories.INSTANCE.getPurchase().select(this.pk);
        if (selected == null) {
            // sneakyThrow throws by itself; the outer throw only tells the compiler this branch
            // ends, so execution never reaches the assignment with a null purchase.
            throw ReviewViewModel.<RuntimeException>sneakyThrow(new Exception());
        }
        purchase = selected;
        userNo = 0;
        authToken = "";

        totSize = 0;
        pageNo = 1; // page 1부터 시작
        pageSize = 20; // 20개씩
        order = ListFilter.DATE;
        blogCateCd = "0"; // default 값

        awordWriteYn = "N"; // default 값
        downloadingSeriesPk = "";
        categorySubject = PublishSubject.create();
        authTokenSubject = PublishSubject.create();
        // Stays null until getUserBlogInfo succeeds, so readers must handle null.
        categoryList = null;
        starRate = 0;

        // Without a logged-in user, userNo stays 0 and authToken stays empty until the auth check
        // below supplies a token.
        User user = DataRepositories.INSTANCE.getLogin().loginedUser();
        if (user != null) {
            userNo = user.getUserNo();
            String userAuthToken = user.getAuth_Token();
            authToken = userAuthToken != null ? userAuthToken : "";
        }

        // Runs asynchronously: the filter drops results whose first value is false, and a passing
        // result replaces authToken and then notifies authTokenSubject.
        Disposable authDisposable = RequestBuilder.INSTANCE.checkAuthToken()
                .filter(AuthTokenPredicate.INSTANCE)
                .subscribe(it -> {
                    setAuthToken(it.getSecond());
                    getAuthTokenSubject().onNext(Boolean.TRUE);
                }, AuthErrorIgnorer.INSTANCE); // when auth failed, nothing happens
        DisposableExtensionsKt.disposeBy(authDisposable, disposeBag);

        // The result is delivered on the main thread, and the new goodsNo applies only to requests
        // built after it arrives.
        Disposable goodsNoDisposable = RequestExecutor.Companion.request(
                RequestBuilder.INSTANCE.getGoodsNo(purchase.getEbookCode(), purchase.getSaleType()),
                kotlin.jvm.JvmClassMappingKt.getKotlinClass(ResEbookKepubGoodsNo.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> {
                    String goodsNoText = it.getGOODS_NO();
                    // A null GOODS_NO becomes 0; a non-numeric one makes parseInt throw inside
                    // onNext, which RxJava routes to the ignoring error consumer, so goodsNo is
                    // left unchanged.
                    setGoodsNo(goodsNoText != null ? Integer.parseInt(goodsNoText) : 0);
                }, GoodsNoErrorIgnorer.INSTANCE); // when goodsNo failed, nothing happens
        DisposableExtensionsKt.disposeBy(goodsNoDisposable, disposeBag);
    }

    /**
     * Requests one page of reviews; the page comes from the argument, not from pageNo, while
     * pageSize and order are read when this method is called. Example: a set product (productType
     * 1) sorted by DATE sends its productCode, "Y" and the order's type as a string.
     */
    public final Single<ResGetMyReviewList> getReviewList(int page) {
        ReqGetMyReviewList req = new ReqGetMyReviewList();
        req.setData(String.valueOf(getCode()), getIsSetYn(), getSaleType(), String.valueOf(order.getType()), page, pageSize);

        // The flatMap lambda reads authToken when the request runs on the io thread, so a token
        // stored by the auth check after this Single was built is still used. singleOrError yields
        // the one response, or a NoSuchElementException if the request completes without one.
        return Observable
                .just(req)
                .observeOn(Schedulers.io())
                .<ResGetMyReviewList>flatMap(it -> RequestExecutor.Companion.request(it,
                        MapsKt.mutableMapOf(new Pair<>("Authorization", "Bearer " + getAuthToken()))))
                .map(it -> {
                    // No success check comes before this step, so totSize and goodsNo take
                    // whatever the response holds.
                    setTotSize(it.getTotCnt());
                    setGoodsNo(it.getGoodsNo());
                    return it;
                })
                .singleOrError();
    }

    public final Single<ResGetEbookFinishInfo> getEbookFinishInfo() {
        ReqGetEbookFinishInfo req = new ReqGetEbookFinishInfo();
        // Also sends the purchase's series code.
        req.setData(String.valueOf(getCode()), getIsSetYn(), getSaleType(), String.valueOf(purchase.getSeriesCode()));

        return Observable
                .just(req)
                .observeOn(Schedulers.io())
                .<ResGetEbookFinishInfo>flatMap(it -> RequestExecutor.Companion.request(it,
                        MapsKt.mutableMapOf(new Pair<>("Authorization", "Bearer " + getAuthToken()))))
                .filter(FinishInfoSuccessFilter.INSTANCE)
                .map(it -> {
                    // The filter before this step turns an unsuccessful response into an error, so
                    // goodsNo and awordWriteYn are written only on success.
                    setGoodsNo(it.getGoodsNo());
                    setAwordWriteYn(it.getAwordWriteYn());
                    return it;
                })
                .singleOrError();
    }

    public final Single<ResGetUserBlogInfo> getUserBlogInfo() {
        return Observable
                .just(new ReqGetUserBlogInfo())
                .observeOn(Schedulers.io())
                .<ResGetUserBlogInfo>flatMap(it -> RequestExecutor.Companion.request(it,
                        MapsKt.mutableMapOf(new Pair<>("Authorization", "Bearer " + getAuthToken()))))
                .filter(BlogInfoSuccessFilter.INSTANCE)
                .map(it -> {
                    // Reached only for a successful response; a failure fails the Single and
                    // leaves the previous list in place.
                    setCategoryList(it.getBlogCateList());
                    return it;
                })
                .singleOrError();
    }

    public final Single<ResInsertMyReview> saveReview(String comment, boolean isWriteBlog) {
        ReqInsertMyReview req = new ReqInsertMyReview();
        String blogYn = isWriteBlog ? "Y" : "N";
        // goodsNo, starRate and blogCateCd are read now, so the lookups and the user's choices
        // must be complete first. parseInt runs before any Single exists and throws
        // NumberFormatException here if blogCateCd is not numeric. With the defaults, goodsNo 0,
        // starRate 0 and category 0 are sent.
        req.setData(goodsNo, starRate, comment, blogYn, Integer.parseInt(blogCateCd));

        return Observable
                .just(req)
                .observeOn(Schedulers.io())
                .<ResInsertMyReview>flatMap(it -> RequestExecutor.Companion.request(it,
                        MapsKt.mutableMapOf(new Pair<>("Authorization", "Bearer " + getAuthToken()))))
                .map(InsertReviewResultMapper.INSTANCE)
                .singleOrError();
    }

    public final Single<Boolean> deleteMyReview(int reviewNo) {
        ReqDeleteMyReview req = new ReqDeleteMyReview();
        // Carries reviewNo with the current goodsNo; since the filter turns failure into an error,
        // a delivered value is always true.
        req.setData(reviewNo, goodsNo);

        return Observable
                .just(req)
                .observeOn(Schedulers.io())
                .<ResDeleteMyReview>flatMap(it -> RequestExecutor.Companion.request(it,
                        MapsKt.mutableMapOf(new Pair<>("Authorization", "Bearer " + getAuthToken()))))
                .filter(DeleteReviewSuccessFilter.INSTANCE)
                .map(DeleteReviewResultMapper.INSTANCE)
                .singleOrError();
    }

    public final Single<Boolean> likeReview(int reviewNo) {
        ReqReviewLike req = new ReqReviewLike();
        // Same shape as deleteMyReview: reviewNo and the current goodsNo go out, success yields
        // true, and failure becomes an error.
        req.setData(reviewNo, goodsNo);

        return Observable
                .just(req)
                .observeOn(Schedulers.io())
                .<ResReviewLike>flatMap(it -> RequestExecutor.Companion.request(it,
                        MapsKt.mutableMapOf(new Pair<>("Authorization", "Bearer " + getAuthToken()))))
                .filter(ReviewLikeSuccessFilter.INSTANCE)
                .map(ReviewLikeResultMapper.INSTANCE)
                .singleOrError();
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Disposes the auth and goods-number subscriptions so their callbacks cannot write into a
        // cleared model.
        disposeBag.clear();
    }

    // product type 1 is a set product
    private int getCode() {
        // Example: productType 1 sends productCode and any other type sends ebookCode; getIsSetYn
        // gives "Y" and "N" for the same two cases, so the two values always agree.
        return purchase.getProductType() == 1 ? purchase.getProductCode() : purchase.getEbookCode();
    }

    private String getIsSetYn() {
        return purchase.getProductType() == 1 ? "Y" : "N";
    }

    private String getSaleType() {
        // Rental purchases map to "11" and every other sale type to "02"; this code goes into the
        // list and finish-info requests.
        return purchase.getSaleType() == AppConstants.getSALE_TYPE_RENT() ? "11" : "02";
    }

    public final String getPk() {
        return pk;
    }

    public final void setPk(String pk) {
        this.pk = pk;
    }

    public final int getGoodsNo() {
        return goodsNo;
    }

    /**
     * Written by the constructor's lookup, getReviewList and getEbookFinishInfo, so the value is
     * whichever of those responses was handled last.
     */
    public final void setGoodsNo(int goodsNo) {
        this.goodsNo = goodsNo;
    }

    public final CompositeDisposable getDisposeBag() {
        return disposeBag;
    }

    public final Purchase getPurchase() {
        return purchase;
    }

    public final void setPurchase(Purchase purchase) {
        this.purchase = purchase;
    }

    public final int getUserNo() {
        return userNo;
    }

    public final void setUserNo(int userNo) {
        this.userNo = userNo;
    }

    public final String getAuthToken() {
        return authToken;
    }

    /**
     * Called from the auth-check callback; the new value applies to every request whose lambda
     * runs afterwards.
     */
    public final void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public final int getTotSize() {
        return totSize;
    }

    public final void setTotSize(int totSize) {
        this.totSize = totSize;
    }

    public final int getPageNo() {
        return pageNo;
    }

    /**
     * Only stored; getReviewList takes its page from its argument.
     */
    public final void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public final int getPageSize() {
        return pageSize;
    }

    public final void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public final ListFilter getOrder() {
        return order;
    }

    public final void setOrder(ListFilter order) {
        this.order = order;
    }

    public final String getBlogCateCd() {
        return blogCateCd;
    }

    /**
     * Must hold a numeric string, since saveReview parses it with parseInt.
     */
    public final void setBlogCateCd(String blogCateCd) {
        this.blogCateCd = blogCateCd;
    }

    public final String getDownloadingSeriesPk() {
        return downloadingSeriesPk;
    }

    public final void setDownloadingSeriesPk(String downloadingSeriesPk) {
        this.downloadingSeriesPk = downloadingSeriesPk;
    }

    public final PublishSubject<Pair<String, String>> getCategorySubject() {
        return categorySubject;
    }

    public final PublishSubject<Boolean> getAuthTokenSubject() {
        return authTokenSubject;
    }

    public final void setAuthTokenSubject(PublishSubject<Boolean> authTokenSubject) {
        this.authTokenSubject = authTokenSubject;
    }

    public final List<ResGetUserBlogInfo.BlogCategory> getCategoryList() {
        return categoryList;
    }

    public final void setCategoryList(List<ResGetUserBlogInfo.BlogCategory> categoryList) {
        this.categoryList = categoryList;
    }

    public final String getAwordWriteYn() {
        return awordWriteYn;
    }

    /**
     * Also set from each successful finish-info response.
     */
    public final void setAwordWriteYn(String awordWriteYn) {
        this.awordWriteYn = awordWriteYn;
    }

    public final int getStarRate() {
        return starRate;
    }

    /**
     * saveReview sends this value as it is; no range is checked here.
     */
    public final void setStarRate(int starRate) {
        this.starRate = starRate;
    }

    // Throws a checked exception without declaring it, as the constructor does not declare one
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so thrown is rethrown unchanged, and T inferred as
        // RuntimeException spares the caller from declaring it; the RuntimeException return type
        // is never actually produced.
        throw (T) thrown;
    }
}
