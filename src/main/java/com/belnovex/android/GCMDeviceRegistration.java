/*
 * Registers this device's push token with a remote server and keeps the registration state in the
 * default SharedPreferences, mirrored in the SPUtility store. register validates its inputs and
 * stores the keys through GCMConstants. It then compares the incoming token, app key and device
 * attributes with the saved preferences and takes one of three paths: report "already registered",
 * create a new device record (sendDeviceInfo), or update the existing one (updateDevice).
 * updateDevice falls back to sendDeviceInfo when the server answers 404, and successful replies
 * save the same preference keys that register compares on its next call. enableDevice toggles push
 * receipt through setActive.
 */
package com.belnovex.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.belnovex.android.NetworkUtility.NetworkDeviceListener;
import com.belnovex.android.NetworkUtility.ObjectListener;

public class GCMDeviceRegistration {
	
	/**
	 * The context is passed to every GCMConstants lookup and NetworkUtility request; utility and
	 * preferences are the two stores that registration keeps in step.
	 */
	public Context context;
	public SPUtility utility;
	public SharedPreferences preferences;
	
	
	public GCMDeviceRegistration(Context context) {
		this.context = context;
		utility = SPUtility.getInstance(context);
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	

	/**
	 * Device 정보 받기(부가적 정보)
	 */
	private void requestDeviceInfo(){
		// Asks the manager for device info and requests the device tags only when the code is
		// "200"; errors are ignored. It runs after every completed updateDevice response.
		BelnoVexManager.getInstance(context).getDeviceInfo(new ObjectListener() {
			@Override
			public void onComplete(String code, String msg, JSONObject jobj) {
				if(code.equals("200")){
					BelnoVexManager.getInstance(context).getDeviceTag(null);
				}
			}
			@Override
			public void onError(String code, String msg) {
			}
		});
	}
	
	


	/**
	 * install app 정보 알림
	 * 
	 * @param country
	 */
	private void sendInstallApp(int country) {
		// Notifies the server of the install; both results are only logged. It runs after a new
		// registration succeeds and after an update whose active flag is true.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("appid", GCMConstants.getPushAppId(context));
		map.put("appkey", GCMConstants.getPushAppSecretKey(context));
		map.put("device_type", "A");
		map.put("country", country);
		
		NetworkUtility util = new NetworkUtility(context);
		util.requestInstallApp(GCMConstants.SET_INSTALL_APP_URL, map, new ObjectListener() {
			
			@Override
			public void onError(String code, String msg) {
				GCMConstants.showLog("setInstallApp onError code ::: " + code + "\nmsg ::: " + msg);
			}
			
			@Override
			public void onComplete(String code, String msg, JSONObject jobj) {
				GCMConstants.showLog("setInstallApp onComplete code ::: " + code + "\nmsg ::: " + msg);
			}
		});
	}

	
	/**
	 * Device 정보 등록
	 */
	private void sendDeviceInfo(final String appVersion, final int appIntVersion, final String osVersion,
			final int timezone, final int country,
			final String sdkId, final ObjectListener callback) {
		// These values are read when the request is built, so register must store them through
		// GCMConstants before calling this.
		final String appId = GCMConstants.getPushAppId(context);
		final String appSecretKey = GCMConstants.getPushAppSecretKey(context);
		final String token = GCMConstants.getProjectToken(context);
		
		HashMap<String, Object> map = new HashMap<String, Object>();

		map.put("appid", appId);
		map.put("appkey", appSecretKey);
		map.put("device", token);
		map.put("device_type", "A");
		map.put("appver", appVersion);
		map.put("appintver", appIntVersion);
		map.put("osver", osVersion);
		map.put("sdkver", sdkId);
		map.put("timezone", timezone);
		map.put("country", country);

		NetworkUtility util = new NetworkUtility(context);
		util.requestSetDevice(GCMConstants.SET_DEVICE_URL, map,
				new NetworkDeviceListener() {

					@Override
					public void onError(String code, String msg) {
						if (callback != null)
							callback.onError(code, msg);
					}

					@Override
					public void onComplete(String code, String msg, String value)
							throws JSONException {
						// "200", "201" and "504" all count as success: the server's returned value
						// becomes IDX, and every attribute that register compares later is saved.
						if (code.equals("200") || code.equals("201") || code.equals("504")) {
							
							putPref("IDX", value);
							putPref("TOKEN", GCMConstants.getProjectToken(context));
							putPref("APPKEY", GCMConstants.getPushAppId(context));
							putPref("TIMEZONE", timezone);
							putPref("COUNTRY_CD", country);
							putPref("FINGER_SDK_INT", sdkId);
							putPref("VERSION_CODE", appIntVersion);
							putPref("VERSION_NAME", appVersion);
							putPref("SDK", osVersion);
							
							// Removing ENABLE makes enableDevice's preferences.contains check
							// fail, so the next enable or disable request always reaches the
							// server after a new registration.
							removePref("ENABLE");
							removePref("AD_ENABLE");
							removePref("IDENTITY");
							
							sendInstallApp(country);
							
							utility.saveAppInfo(context, GCMConstants.getPushAppId(context),
									value, GCMConstants.getProjectToken(context));
						}

						// The callback hears every completed reply, successful or not, always with
						// a null object.
						if (callback != null)
							callback.onComplete(code, msg, null);
					}
				});
	}

	/**
	 * Device 정보 변경
	 */
	private void updateDevice(final String appVersion, final int appIntVersion, final String osVersion,
			final int timezone, final int country,
			final String sdkId, final boolean active,
			final ObjectListener callback) {
		final String appId = GCMConstants.getPushAppId(context);
		final String appSecretKey = GCMConstants.getPushAppSecretKey(context);
		final String token = GCMConstants.getProjectToken(context);
		// The preferences IDX comes first; the SPUtility store's IDX for this app id is used only
		// when preferences have none.
		final String idx = preferences.getString("IDX", 
				utility.getStoredValue(context, appId, "IDX", 4));

		GCMConstants.showLog(appId);
		GCMConstants.showLog(token);
		GCMConstants.showLog(idx);
		
		HashMap<String, Object> map = new HashMap<String, Object>();

		map.put("appid", appId);
		map.put("appkey", appSecretKey);
		map.put("device", token);
		map.put("token_idx", idx);
		map.put("appver", appVersion);
		map.put("appintver", appIntVersion);
		map.put("osver", osVersion);
		map.put("sdkver", sdkId);
		map.put("device_type", "A");
		map.put("timezone", timezone);
		map.put("country", country);
		// "active" is sent only when register reached its final branch, where preferences did not
		// match but the SPUtility store did.
		if(active)
			map.put("active", "A");

		NetworkUtility util = new NetworkUtility(context);
		util.requestChangeDevice(GCMConstants.CHG_DEVICE_TOKEN_URL, map,
				new NetworkDeviceListener() {

					@Override
					public void onError(String code, String msg) {
						// A "404" means the server has no record for this index. The local IDX,
						// TOKEN and APPKEY and the stored app info are cleared, and a fresh
						// registration runs with the same callback, so the caller still gets
						// exactly one answer.
						if(code.equals("404")){
							utility.removeAppInfo(context, appId);
							removePref("IDX");
							removePref("TOKEN");
							removePref("APPKEY");
							sendDeviceInfo(appVersion, appIntVersion, osVersion, timezone, country, sdkId, callback);
						} else {
							if(callback != null)
								callback.onError(code, msg);
						}
					}

					@Override
					public void onComplete(String code, String msg, String value)
							throws JSONException {
						// The saved IDX is the locally read idx, not the server's value, unlike
						// sendDeviceInfo.
						if(code.equals("200") || code.equals("201")){
							putPref("IDX", idx);
							putPref("TOKEN", token);
							putPref("APPKEY", appId);
							putPref("TIMEZONE", timezone);
							putPref("COUNTRY_CD", country);
							putPref("FINGER_SDK_INT", sdkId);
							putPref("VERSION_CODE", appIntVersion);
							putPref("VERSION_NAME", appVersion);
							putPref("SDK", osVersion);
							
							utility.saveAppInfo(context, appId, idx, token);
							if(active){
								sendInstallApp(country);
							}
						}
						
						// This runs for every completed reply, including codes other than 200 and
						// 201.
						requestDeviceInfo();
						
						if(callback != null){
							callback.onComplete(code, msg, null);
						}
					}
				});
	}
	
	/**
	 * 이 디바이스의 푸시 수신 여부를 설정함.
	 * @param enable
	 * @param callback
	 */
	private void setActive(final boolean enable, final ObjectListener callback) {
		// Sets push receipt on the server: "A" enables it and "D" disables it, for the index that
		// GCMConstants reports.
		HashMap<String, Object> map = new HashMap<String, Object>();

		map.put("appid", GCMConstants.getPushAppId(context));
		map.put("appkey", GCMConstants.getPushAppSecretKey(context));
		map.put("token_idx",GCMConstants.getDeviceIDX(context));
		map.put("device_type", "A");
		map.put("active", enable ? "A" : "D");

		NetworkUtility util = new NetworkUtility(context);
		util.requestSetActive(GCMConstants.SET_BE_PUSH_URL, map,
				new ObjectListener() {

					@Override
					public void onError(String code, String msg) {
						if (callback != null)
							callback.onError(code, msg);
					}

					@Override
					public void onComplete(String code, String msg, JSONObject jobj)
							throws JSONException {
						// ENABLE is saved only on "200", so enableDevice short-circuits only after
						// a confirmed change.
						if (code.equals("200")) {
							GCMConstants.showLog(
									"푸시 수신 여부 : "
							+ enable);
							putPref("ENABLE", enable);
						}

						if (callback != null)
							callback.onComplete(code, msg, jobj);
					}
				});
	}
	
	/**
	 * 필요한 값들 선언해놨는지 체크
	 * @param value
	 * @param errCode
	 * @param errMsg
	 * @param callback
	 * @return
	 */
	private boolean checkRequired(String value, String errCode, String errMsg, Object callback){
		// A null, empty or whitespace-only value fails; for example, "  " trims to "" and returns
		// false. An error reaches the callback only when the callback is an ObjectListener.
		boolean val = true;
		if (value == null || value.trim().equals("")) {
			val = false;
		}
		
		if (!val) {
			if(callback != null && callback instanceof ObjectListener){
				((ObjectListener)callback).onError(errCode, errMsg);
			}
		}
		
		return val;
	}
	
	/**
	 * device 정보 삭제
	 * @param country
	 */
	private void sendRemoveDevice(int country){
		// If no IDX is stored, an empty token_idx is sent. Both results are ignored, and
		// register's already-registered branch is the only caller.
		String tokenIdx = getStringPref("IDX");
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("appid", GCMConstants.getPushAppId(context));
		map.put("appkey", GCMConstants.getPushAppSecretKey(context));
		map.put("token_idx", tokenIdx);
		map.put("device_type", "A");
		map.put("country", country);

		NetworkUtility util = new NetworkUtility(context);
		util.requestBeConnected(GCMConstants.BE_CONNECTED_URL, map, new ObjectListener() {

			@Override
			public void onError(String code, String msg) {

			}

			@Override
			public void onComplete(String code, String msg, JSONObject jobj) {

			}
		});
	}
	
	

	/**
	 * getStringPref returns "" for a missing key, so an equality test against it fails for any
	 * non-empty argument.
	 */
	public final int getIntPref(String key, int def) {
		return preferences.getInt(key, def);
	}
	
	public final String getStringPref(String key) {
		return preferences.getString(key, "");
	}

	public final boolean getBoolPref(String key, boolean def) {
		return preferences.getBoolean(key, def);
	}

	
	/**
	 * Empty keys and null values are skipped. Integer and Boolean get typed storage; every other
	 * value goes through a String cast. commit writes synchronously, so a later read in the same
	 * flow sees the value.
	 */
	public final void putPref(String key, Object value) {
		if (key == null || key.trim().equals(""))
			return;
		if (value == null)
			return;
		
		if(value instanceof Integer){
			preferences.edit().putInt(key, (Integer)value).commit();
		} else if(value instanceof Boolean){
			preferences.edit().putBoolean(key, (Boolean)value).commit();
		} else {
			preferences.edit().putString(key, (String)value).commit();
		}
	}
	
	/**
	 * The log prints whether the key is still present after the synchronous commit.
	 */
	public final void removePref(String key){
		preferences.edit().remove(key).commit();
		GCMConstants.showLog("saving pref "+preferences.contains(key));
	}
	
	


	
	/**
	 * Device Registration
	 * 
	 * @param appKey                      앱 키
	 * @param appSecretKey                앱 시크릿키
	 * @param projectId 	                      구글 프로젝트 아이디(GCM_SENDER_ID)
	 * @param token                       구글에서 받아온 Registration Token(푸시토큰)
	 * @param appVersion                  앱 버전(스트링)
	 * @param appIntVersion               앱 버전(정수)
	 * @param osVersion                   os버전
	 * @param timeZone                    타임존
	 * @param callback                    Callback(optional)
	 */
	public void register(String appKey, String appSecretKey, String projectId, String token,
			String appVersion, int appIntVersion, String osVersion,
			int timeZone, ObjectListener callback){
		
		// The checks run in order: app key "904", secret "903", project id "902", token "901". The
		// first failure reports through the callback and stops registration.
		if(!checkRequired(appKey, "904", "AppKey 정보가 없거나 잘못되었습니다.", callback))
			return;
		if(!checkRequired(appSecretKey, "903", "AppSecretKey 정보가 없거나 잘못되었습니다.", callback))
			return;
		if(!checkRequired(projectId, "902", "구글 프로젝트 아이디 정보가 없거나 잘못되었습니다.", callback))
			return;
		if(!checkRequired(token, "901", "Push 토큰 정보가 없거나 잘못되었습니다.", callback))
			return;
		
		// utility.prepare runs before any SPUtility store values are read below.
		utility.prepare(context);
		
		// These are stored before any request because sendDeviceInfo and updateDevice read them
		// back through GCMConstants.
		GCMConstants.setProjectToken(context, token);
		GCMConstants.setProjectId(context, projectId);
		GCMConstants.setPushAppKey(context, appKey);
		GCMConstants.setPushAppSecretKey(context, appSecretKey);
		
		// contains is used only for logging.
		boolean contains = preferences.contains("IDX");
		
		GCMConstants.showLog("register contains idx : "+contains);
		GCMConstants.showLog("register idx : "+getStringPref("IDX"));
		GCMConstants.showLog("register appkey : "+getStringPref("APPKEY"));
		GCMConstants.showLog("register token : "+getStringPref("TOKEN"));
		GCMConstants.showLog("register package name : "+utility.getPackageName(context));
		GCMConstants.showLog("register xml package name : "+utility.getStoredValue(context, appKey, "PACKAGE", 2));
		GCMConstants.showLog("register xml appkey : "+utility.getStoredValue(context, appKey, "APP", 3));
		GCMConstants.showLog("register xml idx : "+utility.getStoredValue(context, utility.getStoredValue(context, appKey, "APP", 3), "IDX", 4));
		
		
		
		// The country code and SDK id are compared with the saved COUNTRY_CD and FINGER_SDK_INT,
		// then sent with the request.
		int countryCode = SPUtility.getCountryCode();
		String sdkIdentify = GCMConstants.getSdkId();
		boolean active;
		
		// 토큰과 앱키가 같을 때: 변경된 정보가 있으면 갱신, 없으면 이미 등록된 토큰
		if(token.equals(getStringPref("TOKEN")) && appKey.equals(getStringPref("APPKEY"))){
			// Token and app key both match the saved ones. Each attribute counts as changed only
			// if its key was saved before. For example, a saved TIMEZONE of 9 against a timeZone
			// of 0 is a change, so the code updates with active false; a missing TIMEZONE is never
			// a change.
			if((preferences.contains("TIMEZONE") && timeZone != getIntPref("TIMEZONE", -1))
					|| (preferences.contains("COUNTRY_CD") && countryCode != getIntPref("COUNTRY_CD", -1))
					|| (preferences.contains("FINGER_SDK_INT") && !sdkIdentify.equals(getStringPref("FINGER_SDK_INT")))
					|| (preferences.contains("VERSION_NAME") && !appVersion.equals(getStringPref("VERSION_NAME")))
					|| (preferences.contains("VERSION_CODE") && appIntVersion != getIntPref("VERSION_CODE", -1))
					|| (preferences.contains("SDK") && !osVersion.equals(getStringPref("SDK")))
					){
				active = false;
			} else {
				// Nothing changed: the stored app info is refreshed, "504" is reported through
				// onError, and the BE_CONNECTED request is sent; no update follows.
				utility.saveAppInfo(context, appKey, utility.getValue("IDX"), token);
				if(callback != null)
					callback.onError("504", "이미 등록된 토큰입니다.");
				sendRemoveDevice(countryCode);
				return;
			}
		} else if( preferences.contains("IDX") && appKey.equals(getStringPref("APPKEY")) && !token.equals(getStringPref("TOKEN")) ){ // 토큰이 다를 때
			// This branch is reached when IDX is saved, the app key matches and the token differs.
			// The existing index is updated with the new token, with active false.
			GCMConstants.showLog("change token");
			GCMConstants.showLog(preferences.contains("IDX")+"");
			GCMConstants.showLog(getStringPref("IDX"));
			GCMConstants.showLog(getStringPref("APPKEY"));
			
			active = false;
		} else if(!utility.getPackageName(context).equals(utility.getStoredValue(context, appKey, "PACKAGE", 2)) 
				|| !appKey.equals(utility.getStoredValue(context, appKey, "APP", 3))
				){	//패키지 명이 다를때. 혹은 앱키가 다를때
			// The SPUtility store's package name or app key differs from this app, so a new device
			// record is created instead of an update.
			GCMConstants.showLog("set device");
			sendDeviceInfo(appVersion, appIntVersion, osVersion, timeZone, countryCode, sdkIdentify, callback);
			return;
		} else {
			// The preferences did not match, but the SPUtility store does, so the record is
			// updated with active true. On success this also sends the install notice.
			GCMConstants.showLog("xml chg");
			active = true;
		}
		
		updateDevice(appVersion, appIntVersion, osVersion, timeZone, countryCode, sdkIdentify, active, callback);
	}
	
	/**
	 * 이 디바이스의 푸시 수신 여부를 설정함.
	 * @param appKey                      앱 키
	 * @param appSecretKey                앱 시크릿키
	 * @param projectId                   구글 프로젝트 아이디(GCM_SENDER_ID)
	 * @param enable                      수신 여부
	 * @param callback                    Callback(optional)
	 */
	public void enableDevice(String appKey, String appSecretKey, String projectId, final boolean enable, ObjectListener callback){
		// The same checks run as in register, without the token check.
		if(!checkRequired(appKey, "904", "AppKey 정보가 없거나 잘못되었습니다.", callback))
			return;
		if(!checkRequired(appSecretKey, "903", "AppSecretKey 정보가 없거나 잘못되었습니다.", callback))
			return;
		if(!checkRequired(projectId, "902", "구글 프로젝트 아이디 정보가 없거나 잘못되었습니다.", callback))
			return;
		
		GCMConstants.setProjectId(context, projectId);
		GCMConstants.setPushAppKey(context, appKey);
		GCMConstants.setPushAppSecretKey(context, appSecretKey);
		
		// If the saved ENABLE already equals the request, no call is made and "201" is reported
		// through onError. When ENABLE is absent, for example right after sendDeviceInfo, the
		// request is always sent.
		if(preferences.contains("ENABLE") && enable == getBoolPref("ENABLE", false)){
			if(callback != null)
				callback.onError("201", "이미 등록되어 있습니다.");
		} else {
			setActive(enable, callback);
		}
	}
}
