/*
 * Represents one pen input type, button or air motion, tied to a remote service.
 * setSpenEventListener stores the app listener and registers one internal Binder stub with the
 * service. That stub forwards each incoming event to whatever app listener is current.
 */
package spen.remote;

import android.os.RemoteException;

public class SpenUnit {
	public static final String TAG = "SM_SDK";
	public static final int TYPE_AIR_MOTION = 1;
	public static final int TYPE_BUTTON = 0;
	public RemoteSpenEventListener mInternalSpenEventListener = new InternalEventListener();
	public SpenEventListener mSpenEventListener;
	public SpenRemoteService mSpenRemoteService;
	public int mType = -1;

	class InternalEventListener extends RemoteSpenEventListener.Stub {
		InternalEventListener() {
		}

		public void onEvent(SpenEvent event) {
			// Checked because removeSpenEventListener clears the app listener before
			// unregistering, so events that arrive late are dropped.
			if (SpenUnit.this.mSpenEventListener != null) {
				SpenUnit.this.mSpenEventListener.onEvent(event);
			}
		}
	}

	public SpenUnit(int type, SpenRemoteService service) {
		this.mType = type;
		this.mSpenRemoteService = service;
	}

	public void removeSpenEventListener() {
		this.mSpenEventListener = null;
		if (this.mInternalSpenEventListener != null) {
			try {
				// A failed unregister is ignored, and the app listener stays cleared either way.
				this.mSpenRemoteService.unregisterSpenEventListener(this.mType, this.mInternalSpenEventListener);
			} catch (RemoteException e) {
			}
		}
	}

	public void setSpenEventListener(SpenEventListener listener) throws RemoteException {
		if (this.mSpenRemoteService == null) {
			throw new RemoteException("SpenRemote is not connected.");
		}
		this.mSpenEventListener = listener;
		this.mSpenRemoteService.registerSpenEventListener(this.mType, this.mInternalSpenEventListener);
	}
}
