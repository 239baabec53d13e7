/*
 * Wraps each reading-calendar, review, note and taste-category API call in a one-shot RxJava
 * Single. Each Single builds a request object, sends it through RequestExecutor, turns an
 * unsuccessful response into an error from ApiErrors and converts the response with a fresh
 * EbookResponseParser. There are two families of calls. The token calls send an Authorization
 * Bearer header built from the caller's token and check a boolean success flag. The user-number
 * calls send no header, put a fixed app identifier string first in setData and require a result
 * code of exactly 100. No state is kept between calls, and every Single does its work only when
 * subscribed; SetEbookCalendarImage is the one method that builds its request object at call time
 * instead of per subscription.
 */
package app.calendar.model;

import androidx.annotation.NonNull;

import app.core.http.RequestExecutor;
import app.ebook.parser.EbookResponseParser;
import app.network.request.ApiErrors;

import com.quavolio.ebook.fourth.api.request.ReqGetAwordReviewInfo;
import com.quavolio.ebook.fourth.api.request.ReqGetAwordReviewList;
import com.quavolio.ebook.fourth.api.request.ReqGetAwordReviewMoreList;
import com.quavolio.ebook.fourth.api.request.ReqGetLifePurchaseCalendar;
import com.quavolio.ebook.fourth.api.request.ReqGetLifeReadCalendar;
import com.quavolio.ebook.fourth.api.request.ReqGetNoteBookDetailList;
import com.quavolio.ebook.fourth.api.request.ReqGetNoteBookList;
import com.quavolio.ebook.fourth.api.request.ReqGetNoteDateList;
import com.quavolio.ebook.fourth.api.request.ReqGetReadBookGoal;
import com.quavolio.ebook.fourth.api.request.ReqGetReadBookGoalMore;
import com.quavolio.ebook.fourth.api.request.ReqGetTasteBookList;
import com.quavolio.ebook.fourth.api.request.ReqGetTasteCategoryList;
import com.quavolio.ebook.fourth.api.request.ReqLotReadingCategory;
import com.quavolio.ebook.fourth.api.request.ReqRdAuthorBookList;
import com.quavolio.ebook.fourth.api.request.ReqSetEbookCalendarImage;
import com.quavolio.ebook.fourth.api.request.ReqSetReadBookGoal;
import com.quavolio.ebook.fourth.api.request.ReqSetTasteCategoryList;
import com.quavolio.ebook.fourth.api.response.ResSetReadBookGoal;
import com.quavolio.ebook.fourth.api.response.*;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import kotlin.Pair;
import kotlin.Triple;
import kotlin.collections.MapsKt;

/**
 * Holds no fields, so one instance can serve any number of callers. Every method returns a cold
 * Single that fails either with the ApiErrors exception or with the error singleOrError raises
 * when the executor emits no response or more than one.
 */
public final class ReadingRepository {

    /**
     * Fetches review info for userNo. The token inside the Pair is never read: the request body
     * gets only the user number via getSecond, and the header uses the authToken parameter
     * captured by the flatMap lambda.
     */
    public final Single<ReviewSummary> GetAwordReviewInfo(@NonNull String authToken, int userNo) {

        // observeOn moves everything downstream, including the network call in flatMap and the
        // parsing, onto the io scheduler. The just emission itself stays on the subscribing
        // thread, which only hands over a value that is already built.
        return Observable.just(new Pair<>(authToken, userNo))
                                    .observeOn(Schedulers.io())
                                    .map(it-> {
                                        ReqGetAwordReviewInfo obj = new ReqGetAwordReviewInfo();
                                        obj.setData(it.getSecond());
                                        return obj;
                                    })
                                    .flatMap(it-> RequestExecutor.Companion.<ReqGetAwordReviewInfo, ResGetAwordReviewInfo>request(it,
                                                    MapsKt.mutableMapOf(new Pair<>("Authorization", new StringBuilder("Bearer ").append(authToken).toString() ))))
                                    .filter(it -> {
                                        // filter acts as a check, not a selector: it returns true
                                        // for every response that passes, so nothing is dropped.
                                        // Throwing here turns a success flag of false into onError
                                        // carrying the server message, which singleOrError passes
                                        // on as the Single's failure.
                                        if (!it.getSuccess()) throw ApiErrors.INSTANCE.responseMessage(it.getMessage(), it.getSuccess());
                                        return true;
                                    })
                                    .map(it -> new EbookResponseParser().parseAwordInfo(it))
                                    .singleOrError();

    }

    /**
     * Needs only the token. The ReqGetAwordReviewList is created with no data, and map ignores the
     * emitted token because the header is built from the captured parameter.
     */
    public final Single<ReviewSummary> GetAwordReviewList(@NonNull String authToken) {

        return Observable.just(authToken)
                                    .observeOn(Schedulers.io())
                                    .map(it-> new ReqGetAwordReviewList())
                                    .flatMap(it-> RequestExecutor.Companion.<ReqGetAwordReviewList, ResGetAwordReviewList>request(it,
                                                    MapsKt.mutableMapOf(new Pair<>("Authorization", new StringBuilder("Bearer ").append(authToken).toString() ))))
                                    .filter(it -> {
                                        if (!it.getSuccess()) throw ApiErrors.INSTANCE.responseMessage(it.getMessage(), it.getSuccess());
                                        return true;
                                    })
                                    .map(it -> new EbookResponseParser().parseAwordList(it))
                                    .singleOrError();

    }

    /**
     * Same flow as GetAwordReviewInfo but with the more-list request and parseAwordMoreList;
     * userNo is the only body field and the token travels only in the Bearer header.
     */
    public final Single<ReviewSummary> GetAwordReviewMoreList(@NonNull String authToken, int userNo) {
        return Observable.just(new Pair<>(authToken, userNo))
                .observeOn(Schedulers.io())
                .map(it-> {
                    ReqGetAwordReviewMoreList obj = new ReqGetAwordReviewMoreList();
                    obj.setData(it.getSecond());
                    return obj;
                })
                .flatMap(it-> RequestExecutor.Companion.<ReqGetAwordReviewMoreList, ResGetAwordReviewMoreList>request(it,
                        MapsKt.mutableMapOf(new Pair<>("Authorization", new StringBuilder("Bearer ").append(authToken).toString() ))))
                .filter(it -> {
                    if (!it.getSuccess()) throw ApiErrors.INSTANCE.responseMessage(it.getMessage(), it.getSuccess());
                    return true;
                })
                .map(it -> new EbookResponseParser().parseAwordMoreList(it))
                .singleOrError();
    }

    /**
     * Loads the purchase calendar for one month. Year and month are passed through as the strings
     * given, with no padding or validation here, and no header is sent.
     */
    public final Single<MonthlyBookList> GetPurchaseBookList(int userNo, @NonNull String calYear, @NonNull String calMoth) {
        return Observable.just(new Triple<>(userNo, calYear, calMoth))
                .observeOn(Schedulers.io())
                .map(it-> {
                    ReqGetLifePurchaseCalendar obj = new ReqGetLifePurchaseCalendar();
                    // Argument order matters: the app identifier string comes first, then the user
                    // number, year and month taken from the Triple in that order.
                    obj.setData("YOUR_APP_ID", it.getFirst(), it.getSecond(), it.getThird());
                    return obj;
                })
                .flatMap(it-> RequestExecutor.Companion.<ReqGetLifePurchaseCalendar, ResGetLifePurchaseCalendar>request(it))
                .filter(it -> {
                    // Any result code other than 100 fails the Single, and the code is passed to
                    // ApiErrors along with the message. A null result message becomes an empty
                    // string first: a response with code 200 and a null message yields
                    // responseMessage("", 200).
                    if (it.getResultCode() != 100)  throw ApiErrors.INSTANCE.responseMessage(it.getResultMessage() == null ? "" : it.getResultMessage(), it.getResultCode());
                    return true;
                })
                .map(it -> new EbookResponseParser().parsePurchaseBook(it))
                .singleOrError();
    }

    /**
     * Reads the user's reading goal. The body is the app identifier and user number, the result
     * code must be 100, and parseGetReadBookGoal builds the ReadGoalInfo.
     */
    public final Single<ReadGoalInfo> GetReadBookGoal(int userNo) {
        return Observable.just(userNo)
                .observeOn(Schedulers.io())
                .map(it-> {
                    ReqGetReadBookGoal obj = new ReqGetReadBookGoal();
                    obj.setData("YOUR_APP_ID", it);
                    return obj;
                })
                .flatMap(it-> RequestExecutor.Companion.<ReqGetReadBookGoal, ResGetReadBookGoal>request(it))
                .filter(it -> {
                    if (it.getResultCode() != 100)  throw ApiErrors.INSTANCE.responseMessage(it.getResultMessage() == null ? "" : it.getResultMessage(), it.getResultCode());
                    return true;
                })
                .map(it -> new EbookResponseParser().parseGetReadBookGoal(it))
                .singleOrError();
    }

    /**
     * Fetches goal details for one year string, which is sent unchanged after the user number;
     * parseGetReadBookGoalMore produces the TotalReadInfo.
     */
    public final Single<TotalReadInfo> GetReadBookGoalMore(int userNo, @NonNull String year) {
        return Observable.just(new Pair<>(userNo, year))
                .observeOn(Schedulers.io())
                .map(it-> {
                    ReqGetReadBookGoalMore obj = new ReqGetReadBookGoalMore();
                    obj.setData("YOUR_APP_ID", it.getFirst(), it.getSecond());
                    return obj;
                })
                .flatMap(it-> RequestExecutor.Companion.<ReqGetReadBookGoalMore, ResGetReadBookGoalMore>request(it))
                .filter(it -> {
                    if (it.getResultCode() != 100)  throw ApiErrors.INSTANCE.responseMessage(it.getResultMessage() == null ? "" : it.getResultMessage(), it.getResultCode());
                    return true;
                })
                .map(it -> new EbookResponseParser().parseGetReadBookGoalMore(it))
                .singleOrError();
    }

    /**
     * Loads read books for a single day. Unlike GetPurchaseBookList it also takes a day, so the
     * four values travel in a Quadruple and reach setData as user, year, month, day after the app
     * identifier.
     */
    public final Single<MonthlyBookList> GetReadBookList(int userNo, @NonNull String calYear, @NonNull String calMoth, @NonNull String calDay) {

        return Observable.just(new Quadruple<>(userNo, calYear, calMoth, calDay))
                .observeOn(Schedulers.io())
                .map(it-> {
                    ReqGetLifeReadCalendar obj = new ReqGetLifeReadCalendar();
                    obj.setData("YOUR_APP_ID", it.getFirst(), it.getSecond(), it.getThird(), it.getFourth());
                    return obj;
                })
                .flatMap(it-> RequestExecutor.Companion.<ReqGetLifeReadCalendar, ResGetLifeReadCalendar>request(it))
                .filter(it -> {
                    if (it.getResultCode() != 100)  throw ApiErrors.INSTANCE.responseMessage(it.getResultMessage() == null ? "" : it.getResultMessage(), it.getResultCode());
                    return true;
                })
                .map(it -> new EbookResponseParser().parseReadingBook(it))
                .singleOrError();
    }

    /**
     * Returns recommended authors for userNo as the AuthorInfo list built by
     * parserRecommendAuthor, after the same result-code check as the other user-number calls.
     */
    public final Single<List<AuthorInfo>> GetRecommentAuthorList(int userNo) {
        return Observable.just(userNo)
                .observeOn(Schedulers.io())
                .map(it-> {
                    ReqRdAuthorBookList obj = new ReqRdAuthorBookList();
                    obj.setData("YOUR_APP_ID", it);
                    return obj;
                })
                .flatMap(it-> RequestExecutor.Companion.<ReqRdAuthorBookList, ResRdAuthorBookList>request(it))
                .filter(it -> {
                    if (it.getResultCode() != 100)  throw ApiErrors.INSTANCE.responseMessage(it.getResultMessage() == null ? "" : it.getResultMessage(), it.getResultCode());
                    return true;
                })
                .map(it -> new EbookResponseParser().parserRecommendAuthor(it))
                .singleOrError();
    }

    /**
     * Token-only call like GetAwordReviewList: an empty request, the Bearer header from the
     * captured token, a success-flag check, then parserTasteBook turns the response into
     * BannerItem values.
     */
    public final Single<List<BannerItem>> GetTasteBookList(@NonNull String authToken) {

        return Observable.just(authToken)
                .observeOn(Schedulers.io())
                .map(it-> new ReqGetTasteBookList())
                .flatMap(it-> RequestExecutor.Companion.<ReqGetTasteBookList, ResGetTasteBookList>request(it,
                        MapsKt.mutableMapOf(new Pair<>("Authorization", new StringBuilder("Bearer ").append(authToken).toString() ))))
                .filter(it -> {
                    if (!it.getSuccess()) throw ApiErrors.INSTANCE.responseMessage(it.getMessage(), it.getSuccess());
                    return true;
                })
                .map(it -> new EbookResponseParser().parserTasteBook(it))
                .singleOrError();
    }

    /**
     * Same flow as GetTasteBookList, but the response is parsed into DisplayCategory items by
     * parserTasteCategory.
     */
    public final Single<List<DisplayCategory>> GetTasteCategoryList(@NonNull String authToken) {

        return Observable.just(authToken)
                .observeOn(Schedulers.io())
                .map(it-> new ReqGetTasteCategoryList())
                .flatMap(it-> RequestExecutor.Companion.<ReqGetTasteCategoryList, ResGetTasteCategoryList>request(it,
                        MapsKt.mutableMapOf(new Pair<>("Authorization", new StringBuilder("Bearer ").append(authToken).toString() ))))
                .filter(it -> {
                    if (!it.getSuccess()) throw ApiErrors.INSTANCE.responseMessage(it.getMessage(), it.getSuccess());
                    return true;
                })
                .map(it -> new EbookResponseParser().parserTasteCategory(it))
                .singleOrError();
    }

    /**
     * Gets note details for one ebook of one user. The ebook id string is sent as given, after the
     * app identifier and the user number.
     */
    public final Single<NoteSummary> GetUserNoteBookDetailList(int userNo, @NonNull String ebookId) {
        return Observable.just(new Pair<>(userNo, ebookId ))
                .observeOn(Schedulers.io())
                .map(it-> {
                    ReqGetNoteBookDetailList obj = new ReqGetNoteBookDetailList();
                    obj.setData("YOUR_APP_ID", it.getFirst(), it.getSecond() );
                    return obj;
                })
                .flatMap(it-> RequestExecutor.Companion.<ReqGetNoteBookDetailList, ResGetNoteBookDetailList>request(it))
                .filter(it -> {
                    if (it.getResultCode() != 100)  throw ApiErrors.INSTANCE.responseMessage(it.getResultMessage() == null ? "" : it.getResultMessage(), it.getResultCode());
                    return true;
                })
                .map(it -> new EbookResponseParser().parserUserNoteBookDetailList(it))
                .singleOrError();

    }

    /**
     * Returns the ReadBookInfo list for a user and a year string, both sent in that order after
     * the app identifier.
     */
    public final Single<List<ReadBookInfo>> GetUserNoteBookList(int userNo, @NonNull String year) {
        return Observable.just(new Pair<>(userNo, year))
                .observeOn(Schedulers.io())
                .map(it-> {
                    ReqGetNoteBookList obj = new ReqGetNoteBookList();
                    obj.setData("YOUR_APP_ID", it.getFirst(), it.getSecond());
                    return obj;
                })
                .flatMap(it-> RequestExecutor.Companion.<ReqGetNoteBookList, ResGetNoteBookList>request(it))
                .filter(it -> {
                    if (it.getResultCode() != 100)  throw ApiErrors.INSTANCE.responseMessage(it.getResultMessage() == null ? "" : it.getResultMessage(), it.getResultCode());
                    return true;
                })
                .map(it -> new EbookResponseParser().parserUserNoteBookList(it))
                .singleOrError();
    }

    /**
     * User number, year and month go into the request in that order, and parserUserNoteDateList
     * yields the NoteDetail items.
     */
    public final Single<List<NoteDetail>> GetUserNoteDateList(int userNo, @NonNull String year, @NonNull String month) {
        return Observable.just(new Triple<>(userNo, year, month))
                .observeOn(Schedulers.io())
                .map(it-> {
                    ReqGetNoteDateList obj = new ReqGetNoteDateList();
                    obj.setData("YOUR_APP_ID", it.getFirst(), it.getSecond(), it.getThird());
                    return obj;
                })
                .flatMap(it-> RequestExecutor.Companion.<ReqGetNoteDateList, ResGetNoteDateList>request(it))
                .filter(it -> {
                    if (it.getResultCode() != 100)  throw ApiErrors.INSTANCE.responseMessage(it.getResultMessage() == null ? "" : it.getResultMessage(), it.getResultCode());
                    return true;
                })
                .map(it -> new EbookResponseParser().parserUserNoteDateList(it))
                .singleOrError();
    }

    /**
     * Sends the calendar image setting for one ebook on calDate. imageInsertYn and calGb are
     * forwarded as strings without any check here.
     */
    public final Single<CalendarRequest> SetEbookCalendarImage(int userNo, @NonNull String ebookId, @NonNull String calDate, @NonNull String imageInsertYn, @NonNull String calGb) {

        // The request is built and filled on the calling thread when this method runs, before any
        // subscription. Every subscription to the returned Single therefore sends this same
        // instance, and setData runs only once.
        ReqSetEbookCalendarImage requestObj = new ReqSetEbookCalendarImage();
        requestObj.setData("YOUR_APP_ID", userNo, ebookId, calDate, imageInsertYn, calGb);

        // the request object built above is sent, not the emitted item
        return Observable.just(requestObj)
                .observeOn(Schedulers.io())
                .flatMap(it-> RequestExecutor.Companion.<ReqSetEbookCalendarImage, ResSetEbookCalendarImage>request(requestObj))
                .filter(it -> {
                    if (it.getResultCode() != 100)  throw ApiErrors.INSTANCE.responseMessage(it.getResultMessage() == null ? "" : it.getResultMessage(), it.getResultCode());
                    return true;
                })
                .map(it -> new EbookResponseParser().parseSetBookCalendarImage(it))
                .singleOrError();
    }

    /**
     * Returns CategoryInfo items for userNo from the ReqLotReadingCategory request, with the usual
     * result-code check before parserLotReadingCategory runs.
     */
    public final Single<List<CategoryInfo>> GetALotReadingCategoryList(int userNo) {
        return Observable.just(userNo)
                .observeOn(Schedulers.io())
                .map(it-> {
                    ReqLotReadingCategory obj = new ReqLotReadingCategory();
                    obj.setData("YOUR_APP_ID", it);
                    return obj;
                })
                .flatMap(it-> RequestExecutor.Companion.<ReqLotReadingCategory, ResLotReadingCategory>request(it))
                .filter(it -> {
                    if (it.getResultCode() != 100)  throw ApiErrors.INSTANCE.responseMessage(it.getResultMessage() == null ? "" : it.getResultMessage(), it.getResultCode());
                    return true;
                })
                .map(it -> new EbookResponseParser().parserLotReadingCategory(it))
                .singleOrError();
    }

    /**
     * Stores a reading target for the user. The Single's value is read from the response via
     * getTarGet rather than being the target argument echoed back, so callers get the number the
     * response carries.
     */
    public final Single<Integer> SetReadBookGoal(int userNo, int target) {
        return Observable.just(new Pair<>(userNo, target))
                .observeOn(Schedulers.io())
                .map(it-> {
                    ReqSetReadBookGoal obj = new ReqSetReadBookGoal();
                    obj.setData("YOUR_APP_ID", it.getFirst(), it.getSecond());
                    return obj;
                })
                .flatMap(it-> RequestExecutor.Companion.<ReqSetReadBookGoal, ResSetReadBookGoal>request(it))
                .filter(it -> {
                    if (it.getResultCode() != 100)  throw ApiErrors.INSTANCE.responseMessage(it.getResultMessage() == null ? "" : it.getResultMessage(), it.getResultCode());
                    return true;
                })
                .map(ResSetReadBookGoal::getTarGet)
                .singleOrError();
    }

    /**
     * Sends the categories as one string, exactly as the caller formatted it, with the Bearer
     * header from the token parameter. The Single only ever succeeds with true, because a false
     * success flag becomes an error in filter. Callers must therefore handle failure through
     * onError rather than by checking for false.
     */
    public final Single<Boolean> SetTasteCategory(@NonNull String authToken, @NonNull String categorys) {
        return Observable.just(new Pair<>(authToken, categorys))
                .observeOn(Schedulers.io())
                .map(it-> {
                    ReqSetTasteCategoryList obj = new ReqSetTasteCategoryList();
                    obj.setData(it.getSecond());
                    return obj;
                })
                .flatMap(it -> RequestExecutor.Companion.<ReqSetTasteCategoryList, ResSetTasteCategoryList>request(it,
                                MapsKt.mutableMapOf(new Pair<>("Authorization", new StringBuilder("Bearer ").append(authToken).toString() ))))
                .filter(it -> {
                    if (!it.getSuccess()) throw ApiErrors.INSTANCE.responseMessage(it.getMessage(), it.getSuccess());
                    return true;
                })
                .map(it -> true)
                .singleOrError();
    }



}
