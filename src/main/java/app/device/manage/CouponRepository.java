/*
 * Offers three coupon operations, each a one-item Observable pipeline. Each one moves to the io
 * scheduler, builds a request, sends it with flatMap, checks the result and becomes a Single via
 * singleOrError. Each Single emits true on success and errors otherwise, and no request is sent
 * until a caller subscribes. This class only stores and exposes disposeBag; nothing here adds to
 * it.
 */
package app.device.manage;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class CouponRepository {
    public CompositeDisposable disposeBag = new CompositeDisposable();

    public final Single<Boolean> bookClubCouponRegister(int userNo, String couponNo) {
        Intrinsics.checkParameterIsNotNull(couponNo, "couponNo");
        // Because observeOn(Schedulers.io()) comes before map, building and sending the request
        // run on an io thread, not on the subscriber's thread.
        Single<Boolean> singleOrError = Observable.just(new Pair(Integer.valueOf(userNo), couponNo)).observeOn(Schedulers.io()).map(BookClubCouponInsertRequestMapper.INSTANCE).flatMap(BookClubCouponInsertRequester.INSTANCE).map(BookClubCouponInsertResultMapper.INSTANCE).singleOrError();
        Intrinsics.checkExpressionValueIsNotNull(singleOrError, "Observable.just(Pair(use…         .singleOrError()");
        return singleOrError;
    }

    public final Single<Boolean> couponRegister(int userNo, String couponNo) {
        Intrinsics.checkParameterIsNotNull(couponNo, "couponNo");
        // Unlike the book-club paths, a filter checks the result code before the mapper.
        // singleOrError errors if the stream completes empty or with more than one item.
        Single<Boolean> singleOrError = Observable.just(new Pair(Integer.valueOf(userNo), couponNo)).observeOn(Schedulers.io()).map(CouponRegistRequestMapper.INSTANCE).flatMap(CouponRegistRequester.INSTANCE).filter(CouponRegistResultFilter.INSTANCE).map(CouponRegistResultMapper.INSTANCE).singleOrError();
        Intrinsics.checkExpressionValueIsNotNull(singleOrError, "Observable.just(Pair(use…         .singleOrError()");
        return singleOrError;
    }

    public final CompositeDisposable getDisposeBag() {
        return this.disposeBag;
    }

    public final Single<Boolean> deviceBookClubCoupInsert(int userNo, int couponNo) {
        // Here the coupon number is an int, so the pair holds two Integers for
        // DeviceBookClubCouponInsertRequestMapper.
        Single<Boolean> singleOrError = Observable.just(new Pair(Integer.valueOf(userNo), Integer.valueOf(couponNo))).observeOn(Schedulers.io()).map(DeviceBookClubCouponInsertRequestMapper.INSTANCE).flatMap(DeviceBookClubCouponInsertRequester.INSTANCE).map(DeviceBookClubCouponInsertResultMapper.INSTANCE).singleOrError();
        Intrinsics.checkExpressionValueIsNotNull(singleOrError, "Observable.just(Pair(use…         .singleOrError()");
        return singleOrError;
    }

    public final void setDisposeBag(CompositeDisposable disposeBag) {
        Intrinsics.checkParameterIsNotNull(disposeBag, "<set-?>");
        this.disposeBag = disposeBag;
    }
}
