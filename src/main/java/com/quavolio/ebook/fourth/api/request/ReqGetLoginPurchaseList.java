package com.quavolio.ebook.fourth.api.request;

import java.util.ArrayList;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Metadata(bv = {1, 0, 3}, d1 = {"\0*\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\r\u0018\u00002\u00020\u0001:\u0001\u0018B\u0007\u00a2\u0006\u0004\b\u0016\u0010\u0017J\u0019\u0010\u0005\u001a\u00020\u00042\n\u0010\u0003\u001a\u00060\u0002R\u00020\0\u00a2\u0006\u0004\b\u0005\u0010\u0006R\u0016\u0010\n\u001a\u00020\u00078V@\u0016X\u0096\u0004\u00a2\u0006\u0006\u001a\u0004\b\b\u0010\tR:\u0010\r\u001a\u001a\u0012\b\u0012\u00060\u0002R\u00020\u00000\u000bj\f\u0012\b\u0012\u00060\u0002R\u00020\0`\f8\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b\r\u0010\u000e\u001a\u0004\b\u000f\u0010\u0010\"\u0004\b\u0011\u0010\u0012R\u001c\u0010\u0013\u001a\u00020\u00078\u0006@\u0006X\u0086D\u00a2\u0006\f\n\u0004\b\u0013\u0010\u0014\u001a\u0004\b\u0015\u0010\t\u00a8\u0006\u0019"}, d2 = {"Lcom/quavolio/ebook/fourth/api/request/ReqGetLoginPurchaseList;", "Lcom/quavolio/ebook/fourth/api/request/ReqBaseObject;", "Lcom/quavolio/ebook/fourth/api/request/ReqGetLoginPurchaseList$UserInfo;", "userinfo", "", "addUserInfo", "(Lcom/quavolio/ebook/fourth/api/request/ReqGetLoginPurchaseList$UserInfo;)V", "", "getMethodName", "()Ljava/lang/String;", "methodName", "Ljava/util/ArrayList;", "Lkotlin/collections/ArrayList;", "userInfoList", "Ljava/util/ArrayList;", "getUserInfoList", "()Ljava/util/ArrayList;", "setUserInfoList", "(Ljava/util/ArrayList;)V", "version", "Ljava/lang/String;", "getVersion", "<init>", "()V", "UserInfo", "app_release"}, k = 1, mv = {1, 1, 15})
public final class ReqGetLoginPurchaseList extends ReqBaseObject {
    public ArrayList<UserInfo> userInfoList = new ArrayList<>();
    public final String version = "7";

    @Override // com.quavolio.ebook.fourth.api.request.ReqBaseObject
    public String getMethodName() {
        return "GetLoginPurchaseList?compression=1";
    }

    public final ArrayList<UserInfo> getUserInfoList() {
        return this.userInfoList;
    }

    public final String getVersion() {
        return this.version;
    }

    public final void setUserInfoList(ArrayList<UserInfo> userInfoList) {
        Intrinsics.checkParameterIsNotNull(userInfoList, "<set-?>");
        this.userInfoList = userInfoList;
    }

    public final void addUserInfo(UserInfo userInfo) {
        Intrinsics.checkParameterIsNotNull(userInfo, "userinfo");
        this.userInfoList.add(userInfo);
    }

    @Metadata(bv = {1, 0, 3}, d1 = {"\0\f\n\u0002\u0018\u0002\n\u0002\u0010\u000e\n\u0002\b\r\b\u0086\u0004\u0018\0B\u001b\u0012\b\b\u0002\u0010\n\u001a\u00020\u0001\u0012\b\b\u0002\u0010\u0002\u001a\u00020\u0001\u00a2\u0006\u0004\b\f\u0010\rR\u0019\u0010\u0002\u001a\u00020\u00018\u0006@\u0006\u00a2\u0006\f\n\u0004\b\u0002\u0010\u0003\u001a\u0004\b\u0004\u0010\u0005R\"\u0010\u0006\u001a\u00020\u00018\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b\u0006\u0010\u0003\u001a\u0004\b\u0007\u0010\u0005\"\u0004\b\b\u0010\tR\u0019\u0010\n\u001a\u00020\u00018\u0006@\u0006\u00a2\u0006\f\n\u0004\b\n\u0010\u0003\u001a\u0004\b\u000b\u0010\u0005\u00a8\u0006\u000e"}, d2 = {"Lcom/quavolio/ebook/fourth/api/request/ReqGetLoginPurchaseList$UserInfo;", "", "password", "Ljava/lang/String;", "getPassword", "()Ljava/lang/String;", "storeId", "getStoreId", "setStoreId", "(Ljava/lang/String;)V", "userId", "getUserId", "<init>", "(Lcom/quavolio/ebook/fourth/api/request/ReqGetLoginPurchaseList;Ljava/lang/String;Ljava/lang/String;)V", "app_release"}, k = 1, mv = {1, 1, 15})
    public final class UserInfo {
        public final String password;
        public String storeId;
        public final String userId;

        public UserInfo(String userId, String password) {
            Intrinsics.checkParameterIsNotNull(userId, "userId");
            Intrinsics.checkParameterIsNotNull(password, "password");
            this.userId = userId;
            this.password = password;
            this.storeId = "keph_yes24";
        }

        // Bits set in defaults mark arguments that fall back to an empty string.
        public UserInfo(String userId, String password, int defaults, DefaultConstructorMarker marker) {
            this((defaults & 1) != 0 ? "" : userId, (defaults & 2) != 0 ? "" : password);
        }

        public final String getPassword() {
            return this.password;
        }

        public final String getStoreId() {
            return this.storeId;
        }

        public final String getUserId() {
            return this.userId;
        }

        public final void setStoreId(String storeId) {
            Intrinsics.checkParameterIsNotNull(storeId, "<set-?>");
            this.storeId = storeId;
        }
    }
}
