/*
 * Assembles the REST endpoint addresses of a push service from a protocol, a host and a path
 * prefix, keeps logging switches and an SDK id, and stores or reads project and app credentials as
 * strings through SPUtility. Each setter writes under a literal key that one getter reads back, so
 * each key pair must match. Static fields initialise in textual order, so PROTOCOL and HOST must
 * stay above BASE_URL, and BASE_URL must stay above REST_BASE_URL.
 */
package com.belnovex.android;

import android.content.Context;

public class GCMConstants {
    
	public static String PROTOCOL = "https://";
	public static String HOST = "push.example";
	/**
	 * BASE_URL is not final, but REST_BASE_URL and every endpoint below copy its value once at
	 * class load, so changing PROTOCOL, HOST or BASE_URL at runtime leaves those URLs on the old
	 * host.
	 */
	public static String BASE_URL = PROTOCOL + HOST;    
    /**
     * Every endpoint is this prefix plus a page name; for example, SET_DEVICE_URL ends in
     * /rest/v3/setDevice.jsp.
     */
    public static final String REST_BASE_URL = BASE_URL + "/rest/v3/";

    public static final String SET_DEVICE_URL = REST_BASE_URL + "setDevice.jsp";
    public static final String CHG_DEVICE_TOKEN_URL = REST_BASE_URL + "chgDeviceToken.jsp";
    /**
     * Deprecated endpoints keep the same prefix and stay defined, so callers still compile, with a
     * deprecation warning.
     */
    @Deprecated
    public static final String GET_PUSH_LIST_URL = REST_BASE_URL + "getPushList.jsp";
    @Deprecated
    public static final String GET_PUSH_LIST_PAGE_URL = REST_BASE_URL + "getPushListPage.jsp";
    public static final String GET_PUSH_CONTENT_URL = REST_BASE_URL + "getPushContent.jsp";
    public static final String CHECK_PUSH_URL = REST_BASE_URL + "checkPush.jsp";
    public static final String SET_BE_PUSH_URL = REST_BASE_URL + "setBePush.jsp";
    public static final String SET_BE_AD_PUSH_URL = REST_BASE_URL + "setBeAdPush.jsp";
    public static final String GET_DEVICE_INFO_URL = REST_BASE_URL + "getDeviceInfo.jsp";
    @Deprecated
    public static final String GET_PUSH_IMG_URL = REST_BASE_URL + "getPushImg.jsp";

    public static final String SET_TAG_URL = REST_BASE_URL + "setTag.jsp";
    public static final String REMOVE_TAG_URL = REST_BASE_URL + "removeTag.jsp";
    public static final String REMOVE_ALL_TAG_URL = REST_BASE_URL + "removeAllTag.jsp";
    public static final String GET_TAG_LIST_URL = REST_BASE_URL + "getTagList.jsp";

    public static final String SET_IDENTITY_URL = REST_BASE_URL + "setIdentity.jsp";
    public static final String SET_IDENTITY_4_UNIQ_URL = REST_BASE_URL + "setIdentity4Uniq.jsp";
    public static final String REMOVE_IDENTITY_URL = REST_BASE_URL + "removeIdentity.jsp";

    @Deprecated
    public static final String GET_APP_INFO_URL = REST_BASE_URL + "getAppInfo.jsp";
    public static final String GET_APP_REPORT_URL = REST_BASE_URL + "getAppReport.jsp";

    public static final String SET_INSTALL_APP_URL = REST_BASE_URL + "setInstallApp.jsp";

    public static final String BE_CONNECTED_URL = REST_BASE_URL + "beConnected.jsp";


    /**
     * The flags and the tag name are mutable statics, so any code in the process can change them
     * at runtime.
     */
    public static boolean LOG_VERBOSE = false;
    public static boolean LOG_ENABLED = true;
    public static String LOG_TAB_NAME = "Finger Push Log TAB";

    public static String getSdkId() {
        return "3105";
    }
	
	public static void showLog(String log) {
	}

    /**
     * Written under "belnovex_project_id", the same key getProjectID reads, so both literals
     * must stay identical.
     */
    public static void setProjectId(Context context, String projectId) {
        com.belnovex.android.SPUtility.getInstance(context).putString("belnovex_project_id", projectId);
    }

    /**
     * Paired with getProjectToken through the key belnovex_project_token.
     */
    public static void setProjectToken(Context context, String projectToken) {
        com.belnovex.android.SPUtility.getInstance(context).putString("belnovex_project_token", projectToken);
    }

    /**
     * The key "belnovex_app_key" is read back by getPushAppId, not by a getter named after app
     * keys.
     */
    public static void setPushAppKey(Context context, String apkKey) {
        com.belnovex.android.SPUtility.getInstance(context).putString("belnovex_app_key", apkKey);
    }

    /**
     * getPushAppSecretKey reads this same "belnovex_app_secret" key.
     */
    public static void setPushAppSecretKey(Context context, String appSecretKey) {
        com.belnovex.android.SPUtility.getInstance(context).putString("belnovex_app_secret", appSecretKey);
    }

    /**
     * Reads the IDX key, which no setter in this class writes, so the result is whatever SPUtility
     * holds under that key.
     */
    public static String getDeviceIDX(Context context) {
        return com.belnovex.android.SPUtility.getInstance(context).getString("IDX");
    }

    public static String getProjectID(Context context) {
        return com.belnovex.android.SPUtility.getInstance(context).getString("belnovex_project_id");
    }

    public static String getProjectToken(Context context) {
        return com.belnovex.android.SPUtility.getInstance(context).getString("belnovex_project_token");
    }

    public static String getPushAppId(Context context) {
        return com.belnovex.android.SPUtility.getInstance(context).getString("belnovex_app_key");
    }

    public static String getPushAppSecretKey(Context context) {
        return com.belnovex.android.SPUtility.getInstance(context).getString("belnovex_app_secret");
    }
}
