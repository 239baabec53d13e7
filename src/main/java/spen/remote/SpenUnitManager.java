/*
 * Hands out one lazily built SpenUnit per input type, each sharing the service set by the
 * connection callback. setSpenRemoteService discards cached units so that new ones pick up the new
 * service. unregisterSpenEventListeners lets disconnect detach every unit made so far.
 */
package spen.remote;

import android.os.RemoteException;
import android.util.Log;

public class SpenUnitManager {
	public static final String TAG = "SM_SDK";
	public SpenUnit mAirMotionUnit;
	public SpenUnit mButtonUnit;
	public SpenRemoteService mSpenRemoteService;

	public static class InstanceHolder {
		public static final SpenUnitManager INSTANCE = new SpenUnitManager();
	}

	public SpenUnitManager() {
	}

	private SpenUnit getAirMotionUnit() {
		if (this.mAirMotionUnit == null) {
			this.mAirMotionUnit = new SpenUnit(SpenUnit.TYPE_AIR_MOTION, this.mSpenRemoteService);
		}
		return this.mAirMotionUnit;
	}

	private SpenUnit getButtonUnit() {
		if (this.mButtonUnit == null) {
			this.mButtonUnit = new SpenUnit(SpenUnit.TYPE_BUTTON, this.mSpenRemoteService);
		}
		return this.mButtonUnit;
	}

	public static SpenUnitManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public SpenUnit getUnit(int type) {
		// Without a service no unit is handed out, so callers get null before connecting or after
		// the service is lost.
		if (this.mSpenRemoteService == null) {
			Log.d(TAG, "Not connected. connect() is not Called first.");
			return null;
		}
		switch (type) {
			case SpenUnit.TYPE_BUTTON:
				return getButtonUnit();
			case SpenUnit.TYPE_AIR_MOTION:
				return getAirMotionUnit();
			// Type codes other than 0 and 1 yield null.
			default:
				return null;
		}
	}

	public void registerSpenEventListener(SpenEventListener l, SpenUnit unit) {
		try {
			unit.setSpenEventListener(l);
		} catch (RemoteException e) {
			Log.e(TAG, "RemoteException : unable to set SpenEventListener!");
		}
	}

	public void setSpenRemoteService(SpenRemoteService service) {
		this.mSpenRemoteService = service;
		this.mButtonUnit = null;
		this.mAirMotionUnit = null;
	}

	public void unregisterSpenEventListener(SpenUnit unit) {
		unit.removeSpenEventListener();
	}

	public void unregisterSpenEventListeners() {
		if (this.mButtonUnit != null) {
			this.mButtonUnit.removeSpenEventListener();
		}
		if (this.mAirMotionUnit != null) {
			this.mAirMotionUnit.removeSpenEventListener();
		}
	}
}
