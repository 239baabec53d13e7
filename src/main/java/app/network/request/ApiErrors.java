package app.network.request;

import com.quavolio.ebook.fourth.BravoApp;

import app.constants.StringIds;

import kotlin.jvm.internal.Intrinsics;

/**
 * 공통 에러정의
 * */
public final class ApiErrors {
    /**
     * The only instance. Every getter below returns a static field, so callers always get the same
     * object and can compare it by identity.
     */
    public static final ApiErrors INSTANCE = new ApiErrors();

    /**
     * Each shared exception is built once, when this class loads. Its stack trace therefore points
     * at this initializer, not at where it is thrown, and all threads and throws share one object.
     */
    public static Exception getInvalidUrl() {
        return InvalidUrl;
    }

    public static Exception getError() {
        return error;
    }

    /**
     * Builds a new exception on each call. For example, message "not found" with code 404 gives
     * "(404) not found". A null message fails at the parameter check.
     */
    public static Exception responseMessage(String message,int errorCode) {
        Intrinsics.checkParameterIsNotNull(message, "message");
        return new Exception("(" + errorCode + ") " + message);
    }

    /**
     * Same format using the flag, so false with "not found" gives "(false) not found".
     */
    public static Exception responseMessage(String message,boolean status) {
        Intrinsics.checkParameterIsNotNull(message, "message");
        return new Exception("(" + status + ") " + message);
    }

    /** 잘못된 url주소 */
    public static final Exception InvalidUrl = new Exception("[network] InvalidUrl Url");


    /** 메시지 없는 공통 에러 */
    public static final Exception error = new Exception("");
    /** 알 수 없는 서버 문제 */
    public static final Exception ResponseFailWithUnknownProblem = new Exception("[Network] Response is fail with unknown problem");
    public static Exception getResponseFailWithUnknownProblem() {
        return ResponseFailWithUnknownProblem;
    }

    /** Json serialize error */
    public static final Exception JsonSerializationError = new Exception("[Network] Json serialization error");
    public static Exception getJsonSerializationError() {
        return JsonSerializationError;
    }


    /** 응답 data is null case */
    public static final Exception ResponseDataIsNull = new Exception("[Network] Response data is null");
    public static Exception getResponseDataIsNull() {
        return ResponseDataIsNull;
    }

    /** [custom error]
     * 로그인을 안한 사용자 */
    public static final Exception NoLoginUser = new Exception("[login] no login user");
    public static Exception getNoLoginUser() {
        return NoLoginUser;
    }

    /** [custom error] 로컬 DB refresh error */
    public static final Exception DBRefreshError = new Exception("[db] db refresh error");
    public static Exception getDBRefreshError() {
        return DBRefreshError;
    }

    /** [custom error] 로컬 DB purchase renew error */
    public static final Exception DBPurchaseRenewError = new Exception("[db] purchase db renew fail");
    public static Exception getDBPurchaseRenewError() {
        return DBPurchaseRenewError;
    }

    /** [custom error] 로컬 DB purchase insert error */
    public static final Exception DBPurchaseInsertError = new Exception("[db] purchase db insert fail");
    public static Exception getDBPurchaseInsertError() {
        return DBPurchaseInsertError;
    }

    /** [custom error] 로컬 DB purchase remove error */
    public static final Exception DBPurchaseRemoveError = new Exception("purchase db remove fail");
    public static Exception getDBPurchaseRemoveError() {
        return DBPurchaseRemoveError;
    }

    /** [custom error] 구매 리스트 동기화시 서버 응답에 userNo가 없는 경우 발생. */
    public static final Exception PurchaseSyncResponseUserNoIsNull = new Exception("[purchase sync] userNo is null");
    public static Exception getPurchaseSyncResponseUserNoIsNull() {
        return PurchaseSyncResponseUserNoIsNull;
    }

    /** [custom error] Retrofit 미구현 객체 */
    public static final Exception RetrofitNotImplementedObject = new Exception("[Network] RetrofitNotImplementedObject");
    public static Exception getRetrofitNotImplementedObject() {
        return RetrofitNotImplementedObject;
    }

    /** 일회성 인증 처리 중 상태 */
    public static final OneTimeAuthProcessingException OneTimeAuthStatusProcessing = new OneTimeAuthProcessingException();
    /**
     * Has its own type so callers can catch the processing state by class rather than by message
     * text.
     */
    public static OneTimeAuthProcessingException getOneTimeAuthStatusProcessing() {
        return OneTimeAuthStatusProcessing;
    }
    /** [custom error] 로컬 Device DB update Device name error */
    public static final Exception DBUpdateDeviceNameError = new Exception("device db update device name fail");
    public static Exception getDBUpdateDeviceNameError() {
        return DBUpdateDeviceNameError;
    }
    /** [custom error] 구매 상품에 pk가 없는 에러 */
    public static final Exception NoPurchsePkError = new Exception("pk is not available");
    public static Exception getNoPurchsePkError() {
        return NoPurchsePkError;
    }
    /** 응답에 마지막 읽기 정보가 없는 경우 */
    public static final Exception ResponseNoLastReadInfo = new Exception("response has no last read info");
    public static Exception getResponseNoLastReadInfo() {
        return ResponseNoLastReadInfo;
    }

    /**
     * 종료된 인증코드
     * */
    public static final Exception AuthNumberExpire = new Exception("종료된 인증코드 입니다.");
    public static Exception getAuthNumberExpire() {
        return AuthNumberExpire;
    }

    /**
     * 인증번호 타임아웃
     * */
    public static final Exception AuthNumberTimeOut = new Exception("인증번호가 만료되었습니다.");
    public static Exception getAuthNumberTimeOut() {
        return AuthNumberTimeOut;
    }

    /**
     * 디바이스 제한초과 에러
     * */
    public static final Exception DeviceOverFlow = new Exception(
        BravoApp.Companion.getInstance().getString(StringIds.error_Device_Authentication_OverFlow));
    /**
     * DeviceOverFlow's text is read through the application instance once, at class load. That
     * instance must already exist when any ApiErrors member is first touched. The text stays fixed
     * after that, so a later locale change does not show up.
     */
    public static Exception getDeviceOverFlow() {
        return DeviceOverFlow;
    }

    /** The names Kotlin callers use for the shared exceptions above. */
    public static final Exception noLoginUser = NoLoginUser;
    public static final Exception responseDataIsNull = ResponseDataIsNull;
    public static final Exception responseFailWithUnknownProblem = ResponseFailWithUnknownProblem;
    public static final Exception retrofitNotImplementedObject = RetrofitNotImplementedObject;

    /**
     * Private so INSTANCE stays the only instance.
     */
    private ApiErrors() { }
}
