/*
 * Defines a one-call Binder interface through which a remote service delivers pen events to this
 * process. Stub is the receiving side: onTransact unpacks a transaction into an onEvent call on a
 * subclass. Proxy is the sending side: it packs an event into a Parcel and transacts it.
 * asInterface chooses between them, returning the local object when the binder lives in this
 * process and a Proxy otherwise.
 */
package spen.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteSpenEventListener extends IInterface {

	public static abstract class Stub extends Binder implements RemoteSpenEventListener {
		public static final String DESCRIPTOR = "com.samsung.android.sdk.penremote.ISpenEventListener";
		public static final int TRANSACTION_onEvent = 1;

		public static class Proxy implements RemoteSpenEventListener {
			public IBinder mRemote;

			public Proxy(IBinder remote) {
				this.mRemote = remote;
			}

			public IBinder asBinder() {
				return this.mRemote;
			}

			public String getInterfaceDescriptor() {
				return Stub.DESCRIPTOR;
			}

			public void onEvent(SpenEvent spenEvent) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(Stub.DESCRIPTOR);
					// A leading int says whether an event follows: 1 is followed by the event's
					// fields and 0 stands for null. onTransact reads the same flag before it calls
					// the creator.
					if (spenEvent != null) {
						_data.writeInt(1);
						spenEvent.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					this.mRemote.transact(1, _data, _reply, 0);
					// Rethrows on this side any exception that the receiver wrote into the reply.
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static RemoteSpenEventListener asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin == null || !(iin instanceof RemoteSpenEventListener)) {
				return new Proxy(obj);
			}
			return (RemoteSpenEventListener) iin;
		}

		public IBinder asBinder() {
			return this;
		}

		public abstract void onEvent(SpenEvent spenEvent);

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			SpenEvent _arg0 = null;
			switch (code) {
				case 1:
					data.enforceInterface(DESCRIPTOR);
					if (data.readInt() != 0) {
						_arg0 = SpenEvent.CREATOR.createFromParcel(data);
					}
					onEvent(_arg0);
					reply.writeNoException();
					return true;
				// The standard Binder code asking for the interface descriptor, answered without
				// enforceInterface.
				case 1598968902:
					reply.writeString(DESCRIPTOR);
					return true;
				default:
					return super.onTransact(code, data, reply, flags);
			}
		}
	}
}
