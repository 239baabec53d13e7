/*
 * Declares the ebook HTTP API for Retrofit, which generates the implementation. Each method sends
 * its request object as the body, serialized by the registered converter, and decodes the reply
 * into the declared response type. Paths without a leading slash resolve under the base URL's
 * path, while paths starting with "/" go to the host root, and some paths add a fixed
 * compression=1 query parameter. A @HeaderMap adds headers to that one call only. The returned
 * Observables need an RxJava 2 call adapter on the Retrofit builder, and they send the request
 * when subscribed, not when the method is called.
 */
package app.network.api;

import com.quavolio.ebook.fourth.api.request.ReqAnnotationSyncUp;
import com.quavolio.ebook.fourth.api.request.ReqBookClubCouponInsert;
import com.quavolio.ebook.fourth.api.request.ReqBookshelfSync;
import com.quavolio.ebook.fourth.api.request.ReqDeleteMyQa;
import com.quavolio.ebook.fourth.api.request.ReqDeleteMyReview;
import com.quavolio.ebook.fourth.api.request.ReqDeviceBookClubCouponInsert;
import com.quavolio.ebook.fourth.api.request.ReqDownloadSuccess;
import com.quavolio.ebook.fourth.api.request.ReqEbookAppLogin;
import com.quavolio.ebook.fourth.api.request.ReqEbookBookClubUserInfo;
import com.quavolio.ebook.fourth.api.request.ReqEbookReadList;
import com.quavolio.ebook.fourth.api.request.ReqGetAwordReviewInfo;
import com.quavolio.ebook.fourth.api.request.ReqGetAwordReviewList;
import com.quavolio.ebook.fourth.api.request.ReqGetAwordReviewMoreList;
import com.quavolio.ebook.fourth.api.request.ReqGetBestSeller;
import com.quavolio.ebook.fourth.api.request.ReqGetContentsText;
import com.quavolio.ebook.fourth.api.request.ReqGetDRMLicense;
import com.quavolio.ebook.fourth.api.request.ReqGetEbookFinishInfo;
import com.quavolio.ebook.fourth.api.request.ReqGetEbookFlatRateList;
import com.quavolio.ebook.fourth.api.request.ReqGetLifePurchaseCalendar;
import com.quavolio.ebook.fourth.api.request.ReqGetLifeReadCalendar;
import com.quavolio.ebook.fourth.api.request.ReqGetLoginPurchaseList;
import com.quavolio.ebook.fourth.api.request.ReqGetMyQaDetail;
import com.quavolio.ebook.fourth.api.request.ReqGetMyQaDetailList;
import com.quavolio.ebook.fourth.api.request.ReqGetMyReviewList;
import com.quavolio.ebook.fourth.api.request.ReqGetNoteBookDetailList;
import com.quavolio.ebook.fourth.api.request.ReqGetNoteBookList;
import com.quavolio.ebook.fourth.api.request.ReqGetNoteDateList;
import com.quavolio.ebook.fourth.api.request.ReqGetOneTimeAuthNumber;
import com.quavolio.ebook.fourth.api.request.ReqGetOneTimeAuthStatus;
import com.quavolio.ebook.fourth.api.request.ReqGetPurchaseList;
import com.quavolio.ebook.fourth.api.request.ReqGetPurchaseSelect;
import com.quavolio.ebook.fourth.api.request.ReqGetReadBookGoal;
import com.quavolio.ebook.fourth.api.request.ReqGetReadBookGoalMore;
import com.quavolio.ebook.fourth.api.request.ReqGetTasteBookList;
import com.quavolio.ebook.fourth.api.request.ReqGetTasteCategoryList;
import com.quavolio.ebook.fourth.api.request.ReqGetUserBlogInfo;
import com.quavolio.ebook.fourth.api.request.ReqGetUserFlatRateList;
import com.quavolio.ebook.fourth.api.request.ReqHiddenProduct;
import com.quavolio.ebook.fourth.api.request.ReqInsertMyQaDetail;
import com.quavolio.ebook.fourth.api.request.ReqInsertMyReview;
import com.quavolio.ebook.fourth.api.request.ReqLotReadingCategory;
import com.quavolio.ebook.fourth.api.request.ReqRdAuthorBookList;
import com.quavolio.ebook.fourth.api.request.ReqReviewLike;
import com.quavolio.ebook.fourth.api.request.ReqSetEbookB2bNotify;
import com.quavolio.ebook.fourth.api.request.ReqSetEbookCalendarImage;
import com.quavolio.ebook.fourth.api.request.ReqSetReadBookGoal;
import com.quavolio.ebook.fourth.api.request.ReqSetTasteCategoryList;
import com.quavolio.ebook.fourth.api.request.ReqSetVersionUpdate;
import com.quavolio.ebook.fourth.api.request.ReqTypingErrorReport;
import com.quavolio.ebook.fourth.api.request.ReqUpdateMyQaDetail;
import com.quavolio.ebook.fourth.api.request.ReqUserDeviceAuth;
import com.quavolio.ebook.fourth.api.request.ReqUserDeviceCheck;
import com.quavolio.ebook.fourth.api.request.ReqUserDeviceDelete;
import com.quavolio.ebook.fourth.api.request.ReqUserDeviceUpdate;
import com.quavolio.ebook.fourth.api.request.RequestCremaCouponRegist;
import com.quavolio.ebook.fourth.api.response.ResAnnotatePageSync;
import com.quavolio.ebook.fourth.api.response.ResAuthService;
import com.quavolio.ebook.fourth.api.response.ResBaseObject;
import com.quavolio.ebook.fourth.api.response.ResBookClubCouponInsert;
import com.quavolio.ebook.fourth.api.response.ResBookSyncList;
import com.quavolio.ebook.fourth.api.response.ResCuponRegistration;
import com.quavolio.ebook.fourth.api.response.ResDeleteMyReview;
import com.quavolio.ebook.fourth.api.response.ResDownloadSuccess;
import com.quavolio.ebook.fourth.api.response.ResEbook;
import com.quavolio.ebook.fourth.api.response.ResEbookAppLogin;
import com.quavolio.ebook.fourth.api.response.ResEbookBookClubUserInfo;
import com.quavolio.ebook.fourth.api.response.ResEbookReadList;
import com.quavolio.ebook.fourth.api.response.ResGetAwordReviewInfo;
import com.quavolio.ebook.fourth.api.response.ResGetAwordReviewList;
import com.quavolio.ebook.fourth.api.response.ResGetAwordReviewMoreList;
import com.quavolio.ebook.fourth.api.response.ResGetBestSeller;
import com.quavolio.ebook.fourth.api.response.ResGetContentsText;
import com.quavolio.ebook.fourth.api.response.ResGetEbookFinishInfo;
import com.quavolio.ebook.fourth.api.response.ResGetLifePurchaseCalendar;
import com.quavolio.ebook.fourth.api.response.ResGetLifeReadCalendar;
import com.quavolio.ebook.fourth.api.response.ResGetMyQaDetail;
import com.quavolio.ebook.fourth.api.response.ResGetMyQaDetailList;
import com.quavolio.ebook.fourth.api.response.ResGetMyReviewList;
import com.quavolio.ebook.fourth.api.response.ResGetNoteBookDetailList;
import com.quavolio.ebook.fourth.api.response.ResGetNoteBookList;
import com.quavolio.ebook.fourth.api.response.ResGetNoteDateList;
import com.quavolio.ebook.fourth.api.response.ResGetOneTimeAuthNumber;
import com.quavolio.ebook.fourth.api.response.ResGetPurchaseList;
import com.quavolio.ebook.fourth.api.response.ResGetReadBookGoal;
import com.quavolio.ebook.fourth.api.response.ResGetReadBookGoalMore;
import com.quavolio.ebook.fourth.api.response.ResGetTasteBookList;
import com.quavolio.ebook.fourth.api.response.ResGetTasteCategoryList;
import com.quavolio.ebook.fourth.api.response.ResGetUserBlogInfo;
import com.quavolio.ebook.fourth.api.response.ResHiddenProduct;
import com.quavolio.ebook.fourth.api.response.ResInsertMyQaDetail;
import com.quavolio.ebook.fourth.api.response.ResInsertMyReview;
import com.quavolio.ebook.fourth.api.response.ResLicenseDRM;
import com.quavolio.ebook.fourth.api.response.ResLotReadingCategory;
import com.quavolio.ebook.fourth.api.response.ResRdAuthorBookList;
import com.quavolio.ebook.fourth.api.response.ResReviewLike;
import com.quavolio.ebook.fourth.api.response.ResSetEbookCalendarImage;
import com.quavolio.ebook.fourth.api.response.ResSetReadBookGoal;
import com.quavolio.ebook.fourth.api.response.ResSetTasteCategoryList;
import com.quavolio.ebook.fourth.api.response.ResYes24BaseObject;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Api Service
 */
public interface EbookApiService {

    /**
     * 디바이스 인증 요청
     */
    @POST("Service/Authentication/AuthService/RequestUserDeviceAuth")
    Observable<ResAuthService> doAuthDevice(@Body ReqUserDeviceAuth request);

    /**
     * 북클럽 사용자 정보
     */
    @POST("Order/BookClubUserInfo")
    Observable<ResEbookBookClubUserInfo> doBookClubUserInfo(@Body ReqEbookBookClubUserInfo request, @HeaderMap Map<String, String> headers);

    /**
     * 디바이스 인증 체크
     */
    @POST("Service/Authentication/AuthService/RequestUserDeviceCheck")
    Observable<ResAuthService> doCheckDevice(@Body ReqUserDeviceCheck request);

    /**
     * 크레마 쿠폰 등록 API
     */
    @POST("Service/Authentication/AuthService/RequestCremaCouponRegist")
    Observable<ResCuponRegistration> doCremaCouponRegist(@Body RequestCremaCouponRegist request);

    /**
     * 디바이스 삭제
     */
    @POST("Service/Authentication/AuthService/RequestUserDeviceDelete")
    Observable<ResAuthService> doDeleteDevice(@Body ReqUserDeviceDelete request);

    /**
     * 1:1 문의내역 삭제
     */
    @POST("eBookApp/DeleteMyQa")
    Observable<ResEbook> doDeleteMyQa(@Body ReqDeleteMyQa request, @HeaderMap Map<String, String> headers);

    /**
     * 독자리뷰 삭제
     */
    @POST("eBookApp/DeleteMyReview")
    Observable<ResDeleteMyReview> doDeleteMyReview(@Body ReqDeleteMyReview request, @HeaderMap Map<String, String> headers);

    /**
     * when complete the download of file
     */
    @POST("/Service/License/LicenseService/SetDownloadSuccess")
    Observable<ResDownloadSuccess> doDownloadSuccess(@Body ReqDownloadSuccess request);

    /**
     * 로그인
     */
    @POST("user/eBookAPPLogin")
    Observable<ResEbookAppLogin> doEbookAppLogin(@Body ReqEbookAppLogin request, @HeaderMap Map<String, String> headers);

    /**
     * 이북 읽은 목록
     */
    @POST("Service/Synchronization/SyncService/RequestEbookReadList")
    Observable<ResEbookReadList> doEbookReadList(@Body ReqEbookReadList request);
    /**
     * Aword 리뷰 정보 조회
     */
    @POST("eBookApp/GetAwordReviewInfo")
    Observable<ResGetAwordReviewInfo> doGetAwordReviewInfo(@Body ReqGetAwordReviewInfo request, @HeaderMap Map<String, String> header);

    /**
     * Aword 리뷰 목록 조회
     */
    @POST("eBookApp/GetAwordReviewList")
    Observable<ResGetAwordReviewList> doGetAwordReviewList(@Body ReqGetAwordReviewList request, @HeaderMap Map<String, String> headers);

    /**
     * Aword 리뷰 더보기 목록 조회
     */
    @POST("eBookApp/GetAwordReviewMoreList")
    Observable<ResGetAwordReviewMoreList> doGetAwordReviewMoreList(@Body ReqGetAwordReviewMoreList request, @HeaderMap Map<String, String> header);

    /**
     * 베스트 셀러 리스트
     */
    @POST("eBookApp/GetBestGoodsDispList")
    Observable<ResGetBestSeller> doGetBestSeller(@Body ReqGetBestSeller request);

    /**
     * 콘텐츠 텍스트 조회
     */
    @POST("/Service/Product/ProductService/GetContentsText")
    Observable<ResGetContentsText> doGetContentsText(@Body ReqGetContentsText request);

    /**
     * DRM 라이선스 요청
     */
    @POST("Service/License/LicenseService/RequestDrmOrder")
    Observable<ResLicenseDRM> doGetDRMLicense(@Body ReqGetDRMLicense request);

    /**
     * 라이프 캘린더(구매)
     */
    @POST("Service/Synchronization/SyncService/GetEbookCalPurchaseList")
    Observable<ResGetLifePurchaseCalendar> doGetEbookCalPurchaseList(@Body ReqGetLifePurchaseCalendar request);
    /**
     * 이북 완료 정보 조회
     */
    @POST("eBookApp/GetEbookFinishInfo")
    Observable<ResGetEbookFinishInfo> doGetEbookFinishInfo(@Body ReqGetEbookFinishInfo request, @HeaderMap Map<String, String> header);

    /**
     * 정액제 도서 목록 조회
     */
    @POST("Service/Product/ProductService/GetEbookFlatRateList?compression=1")
    Observable<ResGetPurchaseList.PurchaseInfo> doGetEbookFlatRateList(@Body ReqGetEbookFlatRateList request);

    /**
     * 로그인 구매 목록 조회
     */
    @POST("Service/Product/ProductService/GetLoginPurchaseList?compression=1")
    Observable<ResGetPurchaseList> doGetLoginPurchaseList(@Body ReqGetLoginPurchaseList request);

    /**
     * 1:1 문의내역 상세 조회
     */
    @POST("eBookApp/GetMyQaDetail")
    Observable<ResGetMyQaDetail> doGetMyQaDetail(@Body ReqGetMyQaDetail request, @HeaderMap Map<String, String> headers);

    /**
     * 1:1 문의내역 상세 리스트 조회
     */
    @POST("eBookApp/GetMyQaDetailList")
    Observable<ResGetMyQaDetailList> doGetMyQaDetailList(@Body ReqGetMyQaDetailList request, @HeaderMap Map<String, String> headers);

    /**
     * 나의 독자리뷰 목록
     */
    @POST("eBookApp/GetMyReviewList")
    Observable<ResGetMyReviewList> doGetMyReviewList(@Body ReqGetMyReviewList request, @HeaderMap Map<String, String> headers);

    /**
     * 구매 도서 목록 조회 - GetPurchaseList
     */
    @POST("Service/Product/ProductService/GetPurchaseList?compression=1")
    Observable<ResGetPurchaseList.PurchaseInfo> doGetPurchaseList(@Body ReqGetPurchaseList request);

    /**
     * 구매 선택 목록 조회
     */
    @POST("Service/Product/ProductService/GetPurchaseSelect")
    Observable<ResGetPurchaseList.PurchaseInfo> doGetPurchaseSelect(@Body ReqGetPurchaseSelect request);

    /**
     * 라이프 캘린더(읽음 기록)
     */
    @POST("Service/Synchronization/SyncService/GetSyncEbookReadList")
    Observable<ResGetLifeReadCalendar> doGetSyncEbookReadList(@Body ReqGetLifeReadCalendar request);

    /**
     * 취향에 저격 도서 조회
     */
    @POST("eBookApp/GetDispMemRecommendList")
    Observable<ResGetTasteBookList> doGetTasteBookList(@Body ReqGetTasteBookList request, @HeaderMap Map<String, String> headers);
    /**
     * 취향에 저격 카테고리 조회
     */
    @POST("eBookApp/GetCategoryList")
    Observable<ResGetTasteCategoryList> doGetTasteCategoryList(@Body ReqGetTasteCategoryList request, @HeaderMap Map<String, String> headers);

    /**
     * 사용자 블로그 정보 가져오기
     */
    @POST("eBookApp/GetUserBlogInfo")
    Observable<ResGetUserBlogInfo> doGetUserBlogInfo(@Body ReqGetUserBlogInfo request, @HeaderMap Map<String, String> header);

    /**
     * 내 정액제 도서 목록 조회 - GetUserFlatRateList
     */
    @POST("Service/Product/ProductService/GetUserFlatRateList?compression=1")
    Observable<ResGetPurchaseList.PurchaseInfo> doGetUserFlatRateList(@Body ReqGetUserFlatRateList request);

    /**
     * 날짜로 읽은 목록 조회
     */
    @POST("Service/Synchronization/SyncService.svc/GetUserNoteDateList")
    Observable<ResGetNoteDateList> doGetUserNoteDateList(@Body ReqGetNoteDateList request);

    /**
     * 선택한 날짜에 읽은 상세 목록
     */
    @POST("Service/Synchronization/SyncService.svc/GetUserNoteDetailList")
    Observable<ResGetNoteBookDetailList> doGetUserNoteDetailList(@Body ReqGetNoteBookDetailList request);

    /**
     * 읽은 기록 목록 조회
     */
    @POST("Service/Synchronization/SyncService.svc/GetUserNoteList")
    Observable<ResGetNoteBookList> doGetUserNoteList(@Body ReqGetNoteBookList request);

    /**
     * 상품 숨기기 요청
     */
    @POST("Service/Product/ProductService/RequestHiddenProduct")
    Observable<ResHiddenProduct> doHideProduct(@Body ReqHiddenProduct request);

    /**
     * 캘린더 이미지 등록
     */
    @POST("Service/Synchronization/SyncService/InsertEbookCalImage")
    Observable<ResSetEbookCalendarImage> doInsertEbookCalImage(@Body ReqSetEbookCalendarImage request);

    /**
     * 1:1 문의내역 등록
     */
    @POST("eBookApp/InsertMyQaDetail")
    Observable<ResInsertMyQaDetail> doInsertMyQaDetail(@Body ReqInsertMyQaDetail request, @HeaderMap Map<String, String> headers);

    /**
     * 독자리뷰 등록
     */
    @POST("eBookApp/InsertMyReview")
    Observable<ResInsertMyReview> doInsertMyReview(@Body ReqInsertMyReview request, @HeaderMap Map<String, String> header);

    /**
     * 도서 목표 등록
     */
    @POST("Service/Synchronization/SyncService.svc/InserteBookUserTarget")
    Observable<ResSetReadBookGoal> doInserteBookUserTarget(@Body ReqSetReadBookGoal request);

    /**
     * Typing Error 제보
     */
    @POST("projects/cs_issue/issues.json")
    Observable<ResBaseObject> doReportErrorTyping(@Body ReqTypingErrorReport request);

    /**
     * 리뷰에 대한 좋아요 등록
     */
    @POST("eBookApp/insertReviewToRecom")
    Observable<ResReviewLike> doReviewLike(@Body ReqReviewLike request, @HeaderMap Map<String, String> headers);

    /**
     * 일회용 인증번호 요청 API
     */
    @POST("Service/Authentication/AuthService/GetOneTimeAuthNumber")
    Observable<ResGetOneTimeAuthNumber> doSGetOneTimeAuthNumber(@Body ReqGetOneTimeAuthNumber request);

    /**
     * 일회용 인증번호 상태 확인
     */
    @POST("Service/Authentication/AuthService/GetOneTimeAuthStatus")
    Observable<ResGetOneTimeAuthNumber> doSGetOneTimeAuthStatus(@Body ReqGetOneTimeAuthStatus request);

    /**
     * 저자책 목록 조회
     */
    @POST("Service/Synchronization/SyncService.svc/selectUserReadAuthorList")
    Observable<ResRdAuthorBookList> doSelectUserReadAuthorList(@Body ReqRdAuthorBookList request);

    /**
     * 전체 분야 목록 조회
     */
    @POST("Service/Synchronization/SyncService.svc/selectUserReadDispList")
    Observable<ResLotReadingCategory> doSelectUserReadDispList(@Body ReqLotReadingCategory request);

    /**
     * 도서 목표 조회
     */
    @POST("Service/Synchronization/SyncService.svc/selectUserReadTarget")
    Observable<ResGetReadBookGoal> doSelectUserReadTarget(@Body ReqGetReadBookGoal request);

    /**
     * 도서 목표 더보기 조회
     */
    @POST("Service/Synchronization/SyncService.svc/selectUserMoreReadTarget")
    Observable<ResGetReadBookGoalMore> doSelectUserReadTargetMore(@Body ReqGetReadBookGoalMore request);

    /**
     * B2B 알림 정보 insert
     */
    @POST("eBookApp/SetEbookB2bNotify")
    Observable<ResYes24BaseObject> doSetEbookB2bNotify(@Body ReqSetEbookB2bNotify request);

    /**
     * 1:1 문의하기 파일 업로드
     */
    @Multipart
    @POST("eBookApp/SetFileUpload")
    Observable<ResEbook> doSetFileUpload(@HeaderMap Map<String, String> headers,
                                     @Part("aplNo") RequestBody aplNo,
                                     @Part MultipartBody.Part part1,
                                     @Part MultipartBody.Part part2,
                                     @Part MultipartBody.Part part3);

    /**
     * 내 카테고리 등록/수정(취향에 저격)
     */
    @POST("eBookApp/GetCategoryInsert")
    Observable<ResSetTasteCategoryList> doSetTasteCategoryList(@Body ReqSetTasteCategoryList request, @HeaderMap Map<String, String> header);

    /**
     * version 업데이트
     */
    @POST("Service/Authentication/AuthService/SetVersionUpdate")
    Observable<ResBaseObject> doSetVersionUpdate(@Body ReqSetVersionUpdate request);

    /**
     * sync up
     */
    @POST("Service/Synchronization/SyncService/RequestEbookPackageList")
    Observable<ResAnnotatePageSync> doSyncAnnotation(@Body ReqAnnotationSyncUp request);

    /**
     * sync up
     */
    @POST("Service/Synchronization/SyncService/RequestSelectedEbookSync")
    Observable<ResBookSyncList> doSyncBookshelf(@Body ReqBookshelfSync request);

    /**
     * 디바이스 업데이트
     */
    @POST("Service/Authentication/AuthService/RequestUserDeviceUpdate")
    Observable<ResAuthService> doUpdateDevice(@Body ReqUserDeviceUpdate request);

    /**
     * 1:1 문의내역 수정
     */
    @POST("eBookApp/UpdateMyQaDetail")
    Observable<ResInsertMyQaDetail> doUpdateMyQaDetail(@Body ReqUpdateMyQaDetail request, @HeaderMap Map<String, String> headers);

    @GET
    @Streaming
    Observable<ResponseBody> doDownloadFile(@Url String url);

    /**
     * No path is fixed in the annotation. The whole target comes from companyUrl at call time, so
     * the same coupon request can be posted to different servers, and a relative value resolves
     * against the base URL. The ReqBookClubCouponInsert body is serialized by the converter, and
     * the headers apply to this call only. The reply is decoded into the same response type that
     * doDeviceBookClubCoupInsert uses.
     */
    @POST
    Observable<ResBookClubCouponInsert> doBookClubCoupInsert(@Url String companyUrl, @Body ReqBookClubCouponInsert request, @HeaderMap Map<String, String> headers);

    /**
     * Handles the per-call URL and headers the same way as doBookClubCoupInsert, but sends a
     * ReqDeviceBookClubCouponInsert body. Only the request type differs: both methods decode the
     * reply into ResBookClubCouponInsert.
     */
    @POST
    Observable<ResBookClubCouponInsert> doDeviceBookClubCoupInsert(@Url String companyUrl, @Body ReqDeviceBookClubCouponInsert request, @HeaderMap Map<String, String> headers);
}
