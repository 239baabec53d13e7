/*
 * Tells whether the active network is connected over Wi-Fi or mobile data, using
 * ConnectivityManager. Each check stores its result in a public field and returns it, and
 * isNetworkConnected combines the two checks.
 */
package com.belnovex.android;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkInfo {

	public Context context;
	public boolean wifiConnected = false;
	public boolean mobileConnected = false;

	public NetworkInfo(Context context) {
		this.context = context;
	}
	
	public boolean isWifiConnected() {
	    try {
			ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// All four conditions must hold. On a NullPointerException the field keeps its
			// previous value, which starts as false.
			if (connMgr.getActiveNetworkInfo() != null
					&& connMgr.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI
					&& connMgr.getActiveNetworkInfo().isAvailable()
					&& connMgr.getActiveNetworkInfo().isConnected()) {

				wifiConnected = true;
			} else {
				wifiConnected = false;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	    return wifiConnected;
	}
	
	public boolean isMobileConnected() {
	    try {
			ConnectivityManager connMgr = (ConnectivityManager)
					context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connMgr.getActiveNetworkInfo() != null
					&& connMgr.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE
					&& connMgr.getActiveNetworkInfo().isAvailable()
					&& connMgr.getActiveNetworkInfo().isConnected()) {

				mobileConnected = true;
			} else {
				mobileConnected = false;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	    return mobileConnected;
	}
	
	  /**
	   * The Wi-Fi check runs first, and the mobile check runs only when Wi-Fi is false, so
	   * mobileConnected may keep an earlier value.
	   */
	  public boolean isNetworkConnected() {
	    return isWifiConnected() || isMobileConnected();
	  }
}
