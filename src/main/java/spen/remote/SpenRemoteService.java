/*
 * Defines the Binder interface for registering and unregistering a pen event listener with the
 * remote service for one unit type. Proxy packs the type as an int and the listener as its binder
 * into a Parcel, then transacts with code 1 to register or 2 to unregister. Stub.onTransact reads
 * them back in the same order and rebuilds the listener with
 * RemoteSpenEventListener.Stub.asInterface, so the service calls back through a Proxy. asInterface
 * returns the local object when the binder is in this process and a Proxy otherwise.
 */
package spen.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SpenRemoteService extends IInterface {
	void registerSpenEventListener(int i, RemoteSpenEventListener rspeListener) throws RemoteException;

	void unregisterSpenEventListener(int i, RemoteSpenEventListener rspeListener) throws RemoteException;

	public static abstract class Stub extends Binder implements SpenRemoteService {
		public static final String DESCRIPTOR = "com.samsung.android.sdk.penremote.ISPenRemoteService";
		public static final int TRANSACTION_registerSpenEventListener = 1;
		public static final int TRANSACTION_unregisterSpenEventListener = 2;

		public static class Proxy implements SpenRemoteService {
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

			public void registerSpenEventListener(int arg0, RemoteSpenEventListener arg1) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(Stub.DESCRIPTOR);
					_data.writeInt(arg0);
					// Passing the listener as a strong binder lets the service call it back; a
					// null listener is written as a null binder.
					_data.writeStrongBinder(arg1 != null ? arg1.asBinder() : null);
					this.mRemote.transact(1, _data, _reply, 0);
					// readException rethrows any exception the service wrote, and the finally
					// block recycles both parcels on every path.
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public void unregisterSpenEventListener(int arg0, RemoteSpenEventListener arg1) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(Stub.DESCRIPTOR);
					_data.writeInt(arg0);
					_data.writeStrongBinder(arg1 != null ? arg1.asBinder() : null);
					this.mRemote.transact(2, _data, _reply, 0);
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

		public static SpenRemoteService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin == null || !(iin instanceof SpenRemoteService)) {
				return new Proxy(obj);
			}
			return (SpenRemoteService) iin;
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				case 1:
					data.enforceInterface(DESCRIPTOR);
					// Arguments are read in the order the Proxy wrote them: the type int first,
					// then the listener binder.
					registerSpenEventListener(data.readInt(), RemoteSpenEventListener.Stub.asInterface(data.readStrongBinder()));
					reply.writeNoException();
					return true;
				case 2:
					data.enforceInterface(DESCRIPTOR);
					unregisterSpenEventListener(data.readInt(), RemoteSpenEventListener.Stub.asInterface(data.readStrongBinder()));
					reply.writeNoException();
					return true;
				// The standard Binder code asking for the descriptor.
				case 1598968902:
					reply.writeString(DESCRIPTOR);
					return true;
				default:
					return super.onTransact(code, data, reply, flags);
			}
		}

		@Override
		public abstract void registerSpenEventListener(int i, RemoteSpenEventListener rspeListener);

		@Override
		public abstract void unregisterSpenEventListener(int i, RemoteSpenEventListener rspeListener);
	}
}
