/*
 * Runs the client side of connecting to the system pen remote service. connect checks the device,
 * the framework package and the feature flags, then binds with an explicit intent;
 * RemoteServiceConnection hands the resulting service to the SpenUnitManager singleton. Results
 * reach the app through a ConnectionResultCallback and state changes through a
 * ConnectionStateListener, both posted on mHandler as small runnables. disconnect unregisters unit
 * listeners and unbinds. The class is used as a singleton, so the callback, the listener, the bind
 * flag and the cached feature table are shared by every caller.
 */
package spen.remote;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.samsung.android.feature.SemFloatingFeature;

import device.util.DeviceInfo2;

public class SpenRemote {
	public static final String BIND_COMPONENT_NAME = "com.samsung.android.service.aircommand.remotespen.external.RemoteSpenBindingService";
	public static final String BIND_PACKAGE_NAME = "com.samsung.android.service.aircommand";
	public static final int BINDER_TYPE_AIDL_3RD_PARTY = 2;
	public static final String EXTRA_BINDER_TYPE = "binderType";
	public static final String EXTRA_CLIENT_PACKAGE_NAME = "clientPackageName";
	public static final String EXTRA_CLIENT_VERSION = "clientVersion";
	public static final String FEATURE_AIR_MOTION = "airmotion";
	public static final String FEATURE_BUTTON = "button";
	public static final int FEATURE_TYPE_AIR_MOTION = 1;
	public static final int FEATURE_TYPE_BUTTON = 0;
	public static final int SDK_VERSION = 16777217;
	public static final String TAG = "SM_SDK";
	public ConnectionResultCallback mConnectionResultCallback;
	public ConnectionStateListener mConnectionStateChangeListener;
	public ServiceConnection mConnection = new RemoteServiceConnection();
	public boolean mIsFeaturesChecked = false;
	/**
	 * Handler() binds to the looper of the thread that constructs the singleton, so every callback
	 * and state change posted here runs on that thread.
	 */
	public Handler mHandler = new Handler();
	public SpenRemoteService mSpenRemoteService;
	/**
	 * Indexed by FEATURE_TYPE_BUTTON and FEATURE_TYPE_AIR_MOTION; it is null until loaded, or when
	 * the feature string yields no tokens.
	 */
	public boolean[] mSupportedFeature;
	/**
	 * Set after a successful bindService and cleared on unbind. It also backs isConnected, so it
	 * is true while bound even before onServiceConnected arrives.
	 */
	public boolean mShouldUnbind = false;

	public interface ConnectionResultCallback {
		void onFailure(int i);

		void onSuccess(SpenUnitManager spenUnitManager);
	}

	public interface ConnectionStateListener {
		void onChange(int i);
	}

	public static class InstanceHolder {
		public static final SpenRemote INSTANCE = new SpenRemote();
	}

	class RemoteServiceConnection implements ServiceConnection {
		RemoteServiceConnection() {
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d(SpenRemote.TAG, "SpenRemoteService : Connected!");
			// A null binder is reported as failure -2 by calling the callback directly rather than
			// posting through mHandler, and it sends no state change.
			if (service != null) {
				SpenRemote.this.mSpenRemoteService = SpenRemoteService.Stub.asInterface(service);
				SpenUnitManager manager = SpenUnitManager.getInstance();
				// Replacing the service in the manager also drops its cached units, so units from
				// an earlier connection are not reused.
				manager.setSpenRemoteService(SpenRemote.this.mSpenRemoteService);
				// Success goes to the callback directly, while the connected state 0 is posted
				// through mHandler.
				if (SpenRemote.this.mConnectionResultCallback != null) {
					SpenRemote.this.mConnectionResultCallback.onSuccess(manager);
				}
				SpenRemote.this.sendConnectionState(0);
			} else if (SpenRemote.this.mConnectionResultCallback != null) {
				SpenRemote.this.mConnectionResultCallback.onFailure(-2);
			}
		}

		public void onServiceDisconnected(ComponentName name) {
			// Both references are cleared so getUnit returns null until a new connection.
			// mShouldUnbind stays set, so disconnect still unbinds.
			SpenRemote.this.mSpenRemoteService = null;
			SpenUnitManager.getInstance().setSpenRemoteService(null);
			Log.d(SpenRemote.TAG, "SpenRemoteService : Disconnected!");
			SpenRemote.this.sendConnectionState(-2);
		}
	}

	class StateConnectedRunnable implements Runnable {
		StateConnectedRunnable() {
		}

		public void run() {
			if (SpenRemote.this.mConnectionStateChangeListener != null) {
				SpenRemote.this.mConnectionStateChangeListener.onChange(0);
			}
		}
	}

	class StateDisconnectedRunnable implements Runnable {
		StateDisconnectedRunnable() {
		}

		public void run() {
			if (SpenRemote.this.mConnectionStateChangeListener != null) {
				SpenRemote.this.mConnectionStateChangeListener.onChange(-2);
			}
		}
	}

	class StateUnboundRunnable implements Runnable {
		StateUnboundRunnable() {
		}

		public void run() {
			if (SpenRemote.this.mConnectionStateChangeListener != null) {
				SpenRemote.this.mConnectionStateChangeListener.onChange(-1);
			}
		}
	}

	class ConnectionErrorRunnable implements Runnable {
		private final int mError;

		ConnectionErrorRunnable(int i) {
			this.mError = i;
		}

		public void run() {
			if (SpenRemote.this.mConnectionResultCallback != null) {
				SpenRemote.this.mConnectionResultCallback.onFailure(this.mError);
			}
		}
	}

	public static SpenRemote getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private boolean isAirCommandExisted(Context context) {
		// The test is whether the framework package is present: getPackageInfo throws
		// NameNotFoundException when it is not installed.
		try {
			context.getPackageManager().getPackageInfo("com.samsung.android.service.aircommand", PackageManager.GET_META_DATA);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			Log.d(TAG, "Could not find S Pen Framework");
			return false;
		}
	}

	private boolean isSupportedFeature(int requestedFeature) {
		loadSupportedFeatures();
		if (this.mSupportedFeature == null) {
			return false;
		}
		// An index past the table, such as 2 for the two-slot table, gives false instead of
		// throwing.
		if (requestedFeature >= this.mSupportedFeature.length) {
			return false;
		}
		return this.mSupportedFeature[requestedFeature];
	}

	private void loadSupportedFeatures() {
		if (!this.mIsFeaturesChecked) {
			// The flag is set before parsing, so the configuration string is read at most once for
			// the singleton, even if parsing yields nothing.
			this.mIsFeaturesChecked = true;
			String[] supportedFeatures = SemFloatingFeature.getInstance().getString("SEC_FLOATING_FEATURE_COMMON_CONFIG_BLE_SPEN_SPEC", "").split(",");
			if (supportedFeatures.length == 0) {
				this.mSupportedFeature = null;
				return;
			}
			this.mSupportedFeature = new boolean[2];
			// Unknown tokens are ignored. For "button,airmotion" both slots become true; for
			// "button" only slot 0 does.
			for (String feature : supportedFeatures) {
				if (FEATURE_BUTTON.equals(feature)) {
					this.mSupportedFeature[FEATURE_TYPE_BUTTON] = true;
				} else if (FEATURE_AIR_MOTION.equals(feature)) {
					this.mSupportedFeature[FEATURE_TYPE_AIR_MOTION] = true;
				}
			}
		}
	}

	private void sendConnectionErrorResult(int error) {
		this.mHandler.post(new ConnectionErrorRunnable(error));
	}

	private void sendConnectionState(int state) {
		// Maps state codes to runnables: 0 is connected, -1 unbound and -2 disconnected; any other
		// code is dropped.
		switch (state) {
			case -2:
				this.mHandler.post(new StateDisconnectedRunnable());
				return;
			case -1:
				this.mHandler.post(new StateUnboundRunnable());
				return;
			case 0:
				this.mHandler.post(new StateConnectedRunnable());
				return;
			default:
				return;
		}
	}

	private void startServiceBind(Context context) {
		Log.d(TAG, "bind SpenRemoteService");
		try {
			Intent intent = new Intent();
			intent.setClassName(BIND_PACKAGE_NAME, BIND_COMPONENT_NAME);
			intent.putExtra(EXTRA_BINDER_TYPE, BINDER_TYPE_AIDL_3RD_PARTY);
			intent.putExtra(EXTRA_CLIENT_VERSION, SDK_VERSION);
			intent.putExtra(EXTRA_CLIENT_PACKAGE_NAME, context.getPackageName());
			// BIND_AUTO_CREATE starts the service if needed. A false return means no bind took
			// place, so -1 is reported and mShouldUnbind stays false.
			if (context.bindService(intent, this.mConnection, Context.BIND_AUTO_CREATE)) {
				this.mShouldUnbind = true;
			} else {
				sendConnectionErrorResult(-1);
			}
		} catch (SecurityException e) {
			Log.e(TAG, "Add com.samsung.android.sdk.penremote.BIND_SPEN_REMOTE permission");
			sendConnectionErrorResult(-1);
		}
	}

	private void stopServiceBind(Context context) {
		// Acts only after a successful bind, so repeated disconnect calls unbind at most once.
		if (this.mShouldUnbind) {
			Log.d(TAG, "unbind SpenRemoteService");
			SpenUnitManager.getInstance().unregisterSpenEventListeners();
			context.unbindService(this.mConnection);
			this.mShouldUnbind = false;
			// Posting -1 here separates an unbind the app asked for from the -2 loss that
			// onServiceDisconnected reports.
			sendConnectionState(-1);
		}
	}

	/**
	 * Only an Activity context is accepted; null or any other context throws. The callback is
	 * stored for every Activity context, before any support check.
	 */
	public void connect(Context context, ConnectionResultCallback resultCallback) {
		Log.d(TAG, "SPen Remote SDK version : " + getVersionName());
		if (context == null) {
			throw new IllegalArgumentException("context is null.");
		} else if (context instanceof Activity) {
			this.mConnectionResultCallback = resultCallback;
			// The checks run in order: brand, framework package, pen feature flag, then feature
			// table. Each failure posts -1 and returns before any bind is attempted.
			if (!DeviceInfo2.isSamsungDevice()) {
				Log.e(TAG, "This is not Samsung device.");
				sendConnectionErrorResult(-1);
				return;
			}
			if (!isAirCommandExisted(context)) {
				Log.e(TAG, "This device does not support S Pen.");
				sendConnectionErrorResult(-1);
				return;
			}
			if (SemFloatingFeature.getInstance().getBoolean("SEC_FLOATING_FEATURE_COMMON_SUPPORT_BLE_SPEN")) {
				loadSupportedFeatures();
				// A null table means no feature tokens were found, so no bind is attempted.
				if (this.mSupportedFeature == null) {
					Log.e(TAG, "This device does not support SPen Remote features.");
					sendConnectionErrorResult(-1);
					return;
				}
				startServiceBind(context);
				return;
			}
			Log.e(TAG, "This device does not support SPen Remote.");
			sendConnectionErrorResult(-1);
		} else {
			throw new IllegalArgumentException("Activity context is only allowed.");
		}
	}

	public void disconnect(Context context) {
		stopServiceBind(context);
	}

	public int getVersionCode() {
		return SDK_VERSION;
	}

	public String getVersionName() {
		// Builds "1.0.1" from fixed integers; connect logs it on every call.
		return String.format("%d.%d.%d", new Object[]{Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(1)});
	}

	public boolean isConnected() {
		return this.mShouldUnbind;
	}

	public boolean isFeatureEnabled(int feature) {
		return isSupportedFeature(feature);
	}

	public void setConnectionStateChangeListener(ConnectionStateListener connectionStateChangeListener) {
		this.mConnectionStateChangeListener = connectionStateChangeListener;
	}
}
