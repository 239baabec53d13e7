/*
 * Keeps the device list for the current login in a local store, and runs three server calls on it:
 * device check, device rename and device delete. Each call wraps its input in a one-item
 * Observable and builds the request on the IO scheduler. It sends the request through
 * RequestExecutor and accepts only one result code: 100 for check, 200 for rename, 300 for delete.
 * It then parses the device list from the response and replaces the stored devices with it through
 * renew, whose boolean becomes the Single's value. When the store reports a device change,
 * modelChanged rebuilds the exposed list with refresh and then signals observers.
 */
package app.device.manage;

import com.quavolio.ebook.fourth.api.request.ReqUserDeviceCheck;
import com.quavolio.ebook.fourth.api.request.ReqUserDeviceDelete;
import com.quavolio.ebook.fourth.api.request.ReqUserDeviceUpdate;
import com.quavolio.ebook.fourth.api.response.ResAuthService;
import com.quavolio.ebook.fourth.db.data.Device;
import com.quavolio.ebook.fourth.db.data.User;

import app.data.model.ChangeKind;
import app.data.model.DataRepositories;
import app.core.http.RequestExecutor;
import app.ebook.parser.AuthResponseParser;
import app.network.request.ApiErrors;
import app.note.viewmodel.DataChangeEvent;
import app.note.viewmodel.ModelAwareViewModel;
import app.util2.CommonUtil;
import app.util2.DeviceInfo2;

import common.ext.ExtensionKt;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * View model of Device rows; its list is replaced only through resetData in refresh, and observers
 * learn of it through the dataChanged event.
 */
public final class DeviceManager extends ModelAwareViewModel<Device> {

    /**
     * Built through the marker constructor with a null argument; deviceDelete is reached through
     * it because it needs no instance state.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Loads the current list at once, so a new manager shows stored devices before any change
     * event arrives.
     */
    public DeviceManager() {
        refresh();
    }

    /**
     * The three arguments go into the request unchanged. The Single succeeds with renew's result,
     * or fails with the server's mapped error; it also fails if the request stream ends with no
     * item.
     */
    private final Single<Boolean> deviceCheck(String storeId, String userId, int userNo) {
        // observeOn sits right after just, so request building and the call that starts the
        // network request run off the caller's thread.
        Single<Boolean> singleOrError = Observable.just(Unit.INSTANCE)
                .observeOn(Schedulers.io())
                .map(
                        new Function<Unit, ReqUserDeviceCheck>() {
                            @Override
                            public final ReqUserDeviceCheck apply(Unit unit) {
                                Intrinsics.checkParameterIsNotNull(unit, "it");
                                ReqUserDeviceCheck reqUserDeviceCheck = new ReqUserDeviceCheck();
                                // The request is built inside the stream, not when the method is
                                // called, so nothing is sent until someone subscribes.
                                reqUserDeviceCheck.setData(storeId, userId, userNo);
                                return reqUserDeviceCheck;
                            }
                        })
                .flatMap(
                        new Function<ReqUserDeviceCheck, ObservableSource<? extends ResAuthService>>() {
                            @Override
                            public ObservableSource<? extends ResAuthService> apply(ReqUserDeviceCheck reqUserDeviceCheck) {
                                Intrinsics.checkParameterIsNotNull(reqUserDeviceCheck, "it");
                                // Whatever single response this emits is checked below;
                                // singleOrError turns an empty or multi-item stream into an error.
                                return RequestExecutor.Companion.request(reqUserDeviceCheck);
                            }
                        })
                .filter(
                        new Predicate<ResAuthService>() {
                            @Override
                            public boolean test(ResAuthService resAuthService) throws Exception {
                                Intrinsics.checkParameterIsNotNull(resAuthService, "it");
                                resAuthService.getResultMessage();
                                int resultCode = resAuthService.getResultCode();
                                // For a device check, 100 is the only code that passes; any other
                                // code ends the stream with an error and never reaches renew.
                                if (resultCode != 100) {
                                    // -104 invalidates the current login
                                    if (resultCode == -104) {
                                        // The logout happens before the throw, so by the time the
                                        // subscriber sees the error the login is already cleared.
                                        DataRepositories.INSTANCE.getLogin().logout();
                                    }
                                    // The error text comes from CommonUtil's lookup for the code,
                                    // not from the server message; for example, code -104 logs out
                                    // and then fails with that lookup's text.
                                    throw new Exception(
                                            CommonUtil.INSTANCE.getAuthErrorMessage(resultCode));
                                }
                                return true;
                            }
                        })
                .map(
                        new Function<ResAuthService, List<? extends Device>>() {
                            @Override
                            public List<? extends Device> apply(ResAuthService resAuthService) {
                                Intrinsics.checkParameterIsNotNull(resAuthService, "it");
                                // The same parser turns the response into devices for all three
                                // calls, so check, rename and delete each return the full current
                                // device list.
                                return new AuthResponseParser().parseDeviceCheck(resAuthService);
                            }
                        })
                .map(
                        new Function<List<? extends Device>, Boolean>() {
                            @Override
                            public Boolean apply(List<? extends Device> list) {
                                Intrinsics.checkParameterIsNotNull(list, "it");
                                // Replaces the stored devices with the parsed list; the store's
                                // own change notice then drives modelChanged.
                                return Boolean.valueOf(DataRepositories.INSTANCE.getDeivce().renew(list));
                            }
                        })
                .singleOrError();
        // The message only names the expression if the Kotlin null check ever fails; it has no
        // other effect.
        Intrinsics.checkExpressionValueIsNotNull(singleOrError, "Observable.just(Unit)\n  \u2026         .singleOrError()");
        return singleOrError;
    }

    /**
     * With no login, every stored device is shown. With a login, this device must already be
     * stored under DeviceInfo2's id, otherwise the method returns early and the previous list
     * stays in place.
     */
    private final void refresh() {
        List<Device> allDevices;
        User loginedUser = DataRepositories.INSTANCE
                .getLogin()
                .loginedUser();
        if (loginedUser == null) {
            allDevices = DataRepositories.INSTANCE.getDeivce().all();
        } else {
            Device
                    select =
                    DataRepositories.INSTANCE.getDeivce().select(DeviceInfo2.INSTANCE.getDeviceId());
            // A missing row for this device skips resetData entirely; the list is not emptied.
            if (select == null) {
                return;
            }
            // The user's number and this device's row are passed together, so the repository query
            // decides how the current device is placed in the list.
            allDevices =
                    DataRepositories.INSTANCE
                            .getDeivce()
                            .all(loginedUser.getUserNo(), select);
        }
        // Both branches meet here; only the early return above skips it.
        resetData(allDevices);
    }

    /**
     * A null user is treated as a broken state: it is reported to Crashlytics and then turned into
     * a failing Single, so callers always get a Single and never an exception from this call.
     */
    public final Single<Boolean> deviceCheck(User user) {
        Single<Boolean> singleOrError;
        if (user == null) {
            com.google.firebase.crashlytics.FirebaseCrashlytics logger = com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance();
            // The log line records the repository's login user number, or the text null when there
            // is none, plus this device's id, so the report shows whether the store and the caller
            // disagree.
            StringBuilder message = ExtensionKt.startBuilder("device check but user null db userNo = ");
            User currentUser = DataRepositories.INSTANCE.getLogin().loginedUser();
            logger.log(message.append(currentUser != null ? Integer.valueOf(currentUser.getUserNo()) : null)
                    .append(" deviceId = ").append(DeviceInfo2.INSTANCE.getDeviceId()).toString());
            // Records an exception with the log line just written, so it is sent with a crash
            // report rather than only kept locally.
            ExtensionKt.recordException(com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance());
            // No logged-in user: the stream always fails with a no-login error
            singleOrError = Observable.just(Boolean.FALSE)
                    .filter(
                            new Predicate<Boolean>() {
                                @Override
                                public boolean test(Boolean bool) throws Exception {
                                    Intrinsics.checkParameterIsNotNull(bool, "it");
                                    // The predicate never returns, so the single false is never
                                    // emitted; subscribers get the no-login error instead of a
                                    // missing-element error.
                                    throw ApiErrors.INSTANCE.getNoLoginUser();
                                }
                            })
                    .singleOrError();
            Intrinsics.checkExpressionValueIsNotNull(singleOrError, "Observable.just(false)\n \u2026         .singleOrError()");
        } else {
            // The user's store id, user id and number are passed in the order the private overload
            // expects.
            singleOrError =
                    deviceCheck(user.getStoreId(), user.getUserId(), user.getUserNo());
        }
        return singleOrError;
    }

    /**
     * Renames the device on the server for the logged-in user. The caller's Device must already
     * hold the new name, because it is sent as given.
     */
    public final Single<Boolean> deviceNameUpdate(Device device) {
        String expressionText;
        Single<Boolean> singleOrError;
        Intrinsics.checkParameterIsNotNull(device, "device");
        // The user is read from the login repository, not passed in, so this fails whenever no
        // login is stored.
        User loginedUser = DataRepositories.INSTANCE
                .getLogin()
                .loginedUser();
        // Same report-then-fail path as deviceCheck, with its own log prefix.
        if (loginedUser == null) {
            com.google.firebase.crashlytics.FirebaseCrashlytics logger = com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance();
            StringBuilder message = ExtensionKt.startBuilder("deviceNameUpdate  user null model user = ");
            User currentUser = DataRepositories.INSTANCE.getLogin().loginedUser();
            logger.log(message.append(currentUser != null ? Integer.valueOf(currentUser.getUserNo()) : null)
                    .append(" deviceId = ").append(DeviceInfo2.INSTANCE.getDeviceId()).toString());
            ExtensionKt.recordException(com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance());
            singleOrError = Observable.just(Boolean.FALSE)
                    .filter(
                            new Predicate<Boolean>() {
                                @Override
                                public boolean test(Boolean bool) throws Exception {
                                    Intrinsics.checkParameterIsNotNull(bool, "it");
                                    throw ApiErrors.INSTANCE.getNoLoginUser();
                                }
                            })
                    .singleOrError();
            expressionText = "Observable.just(false)\n \u2026         .singleOrError()";
        } else {
            // The user read above is captured by the request builder, so a logout after this call
            // does not change who the request is sent for.
            singleOrError = Observable.just(device)
                    .observeOn(Schedulers.io())
                    .map(
                            new Function<Device, ReqUserDeviceUpdate>() {
                                @Override
                                public ReqUserDeviceUpdate apply(Device device2) {
                                    Intrinsics.checkParameterIsNotNull(device2, "it");
                                    ReqUserDeviceUpdate reqUserDeviceUpdate = new ReqUserDeviceUpdate();
                                    // The outer device is used; it is the same object as device2,
                                    // since the stream starts from it.
                                    reqUserDeviceUpdate.setData(loginedUser, device);
                                    return reqUserDeviceUpdate;
                                }
                            })
                    .flatMap(
                            new Function<ReqUserDeviceUpdate, ObservableSource<? extends ResAuthService>>() {
                                @Override
                                public ObservableSource<? extends ResAuthService> apply(ReqUserDeviceUpdate reqUserDeviceUpdate) {
                                    Intrinsics.checkParameterIsNotNull(reqUserDeviceUpdate, "it");
                                    return RequestExecutor.Companion.request(reqUserDeviceUpdate);
                                }
                            })
                    .filter(
                            new Predicate<ResAuthService>() {
                                @Override
                                public boolean test(ResAuthService resAuthService) throws Exception {
                                    Intrinsics.checkParameterIsNotNull(resAuthService, "it");
                                    // 200 is the rename's only success code; failures carry the
                                    // server's own message and code, unlike the check, which maps
                                    // codes locally.
                                    if (resAuthService.getResultCode() != 200) {
                                        String resultMessage = resAuthService.getResultMessage();
                                        // A missing message becomes an empty string, so
                                        // responseMessage always gets a non-null text alongside
                                        // the code.
                                        if (resultMessage == null) {
                                            resultMessage = "";
                                        }
                                        throw ApiErrors.INSTANCE.responseMessage(
                                                resultMessage,
                                                resAuthService.getResultCode());
                                    }
                                    return true;
                                }
                            })
                    .map(
                            new Function<ResAuthService, List<? extends Device>>() {
                                @Override
                                public List<? extends Device> apply(ResAuthService resAuthService) {
                                    Intrinsics.checkParameterIsNotNull(resAuthService, "it");
                                    return new AuthResponseParser().parseDeviceCheck(resAuthService);
                                }
                            })
                    .map(
                            new Function<List<? extends Device>, Boolean>() {
                                @Override
                                public Boolean apply(List<? extends Device> list) {
                                    Intrinsics.checkParameterIsNotNull(list, "it");
                                    // On success the stored list is replaced with the server's
                                    // list after the rename, not just patched for the one device.
                                    return Boolean.valueOf(DataRepositories.INSTANCE.getDeivce().renew(list));
                                }
                            })
                    .singleOrError();
            expressionText = "Observable.just(device)\n\u2026         .singleOrError()";
        }
        // expressionText was set in whichever branch ran, so the check message matches the Single
        // actually built.
        Intrinsics.checkExpressionValueIsNotNull(singleOrError, expressionText);
        return singleOrError;
    }

    /**
     * Clears the login in the repository; any device list change that follows arrives through the
     * normal change events.
     */
    public final void logout() {
        DataRepositories.INSTANCE.getLogin().logout();
    }

    /**
     * Any change kind it is told about triggers the same full reload.
     */
    @Override
    public void modelChanged(ChangeKind modelChange) {
        Intrinsics.checkParameterIsNotNull(modelChange, "modelChange");
        // refresh must run before the event, so observers reading the data on dataChanged see the
        // reloaded list.
        refresh();
        getDataChange()
                .onNext(DataChangeEvent.dataChanged);
    }

    /**
     * Only device changes are requested, so login or other store changes do not reach
     * modelChanged.
     */
    @Override
    public List<ChangeKind> observeType() {
        return CollectionsKt.listOf(ChangeKind.device);
    }

    /** The companion's call, as Kotlin callers name it. */
    public static Single<Boolean> deviceDelete(Integer userNo, String userId, Device device) {
        // Forwards the arguments unchanged.
        return Companion.deviceDelete(userNo, userId, device);
    }

    /**
     * Holds the delete call, which needs no manager instance and uses only the repositories and
     * the request executor.
     */
    public static final class Companion {
        public Companion() {
        }

        /**
         * The caller supplies the user number and id, so a device can be deleted for any given
         * account, and the result list replaces the stored devices.
         */
        public final Single<Boolean> deviceDelete(Integer userNo, String userId, Device device) {
            String expressionText;
            Single<Boolean> singleOrError;
            Intrinsics.checkParameterIsNotNull(device, "device");
            // Either value missing fails with the no-login error before any request is built or
            // sent.
            if (userNo == null || userId == null) {
                Single<Boolean> failedSingle = Observable
                        .just(Boolean.FALSE)
                        .filter(
                                new Predicate<Boolean>() {
                                    @Override
                                    public boolean test(Boolean bool) throws Exception {
                                        Intrinsics.checkParameterIsNotNull(bool, "it");
                                        throw ApiErrors.INSTANCE.getNoLoginUser();
                                    }
                                })
                        .singleOrError();
                expressionText = "Observable.just(false)\n \u2026         .singleOrError()";
                singleOrError = failedSingle;
            } else {
                // The delete request is built only on subscription, on the IO scheduler, like the
                // other two calls.
                Single<Boolean> deleteSingle = Observable
                        .just(device)
                        .observeOn(Schedulers.io())
                        .map(
                                new Function<Device, ReqUserDeviceDelete>() {
                                    @Override
                                    public ReqUserDeviceDelete apply(Device device2) {
                                        Intrinsics.checkParameterIsNotNull(device2, "it");
                                        ReqUserDeviceDelete reqUserDeviceDelete = new ReqUserDeviceDelete();
                                        // Only the device's id, type and name are copied into the
                                        // request's device info, from the captured device.
                                        reqUserDeviceDelete.setUserNo(userNo);
                                        reqUserDeviceDelete.setUserId(userId);
                                        reqUserDeviceDelete.getDeviceInfo().setDeviceId(device.getDeviceId());
                                        reqUserDeviceDelete.getDeviceInfo().setDeviceType(device.getDeviceType());
                                        reqUserDeviceDelete.getDeviceInfo().setDeviceName(device.getDeviceName());
                                        return reqUserDeviceDelete;
                                    }
                                })
                        .flatMap(
                                new Function<ReqUserDeviceDelete, ObservableSource<? extends ResAuthService>>() {
                                    @Override
                                    public ObservableSource<? extends ResAuthService> apply(ReqUserDeviceDelete reqUserDeviceDelete) {
                                        Intrinsics.checkParameterIsNotNull(reqUserDeviceDelete, "it");
                                        return RequestExecutor.Companion.request(reqUserDeviceDelete);
                                    }
                                })
                        .filter(
                                new Predicate<ResAuthService>() {
                                    @Override
                                    public boolean test(ResAuthService resAuthService) throws Exception {
                                        Intrinsics.checkParameterIsNotNull(resAuthService, "it");
                                        // 300 is the delete's only success code; any other code
                                        // fails with the server's message and code.
                                        if (resAuthService.getResultCode() != 300) {
                                            String resultMessage = resAuthService.getResultMessage();
                                            if (resultMessage == null) {
                                                resultMessage = "";
                                            }
                                            throw ApiErrors.INSTANCE.responseMessage(
                                                    resultMessage,
                                                    resAuthService.getResultCode());
                                        }
                                        return true;
                                    }
                                })
                        .map(
                                new Function<ResAuthService, List<? extends Device>>() {
                                    @Override
                                    public List<? extends Device> apply(ResAuthService resAuthService) {
                                        Intrinsics.checkParameterIsNotNull(resAuthService, "it");
                                        return new AuthResponseParser().parseDeviceCheck(resAuthService);
                                    }
                                })
                        .map(
                                new Function<List<? extends Device>, Boolean>() {
                                    @Override
                                    public Boolean apply(List<? extends Device> list) {
                                        Intrinsics.checkParameterIsNotNull(list, "it");
                                        // The list left after the delete replaces the stored
                                        // devices, so the deleted row disappears through renew,
                                        // not through a separate removal.
                                        return Boolean.valueOf(DataRepositories.INSTANCE.getDeivce().renew(list));
                                    }
                                })
                        .singleOrError();
                expressionText = "Observable.just(device)\n\u2026         .singleOrError()";
                singleOrError = deleteSingle;
            }
            // The message matches whichever branch built the Single.
            Intrinsics.checkExpressionValueIsNotNull(singleOrError, expressionText);
            return singleOrError;
        }

        /**
         * Used by the Companion field with null; the marker is ignored and the plain constructor
         * runs.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
