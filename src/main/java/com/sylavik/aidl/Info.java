/*
 * Carries one call, getValue, across processes through a Binder. Stub is the service side: it
 * answers transaction TRANSACTION_getValue by calling its own getValue and writing the list into
 * the reply. Proxy is the client side: it writes the interface token, sends that transaction and
 * reads the list back. asInterface chooses between the two. The proxy must write, and the stub
 * must read, the same sequence in the same order.
 */
package com.sylavik.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * The interface MQService offers to other processes (as the aidl tool writes it for
 * "interface Info { List<String> getValue(); }").
 */
public interface Info extends IInterface {

	List<String> getValue() throws RemoteException;

	abstract class Stub extends Binder implements Info {
		/**
		 * Both sides must use this same string: the proxy writes it as the interface token, the
		 * stub checks it, and queryLocalInterface looks it up.
		 */
		private static final String DESCRIPTOR = "com.sylavik.aidl.Info";
		static final int TRANSACTION_getValue = IBinder.FIRST_CALL_TRANSACTION;

		public Stub() {
			// Registering the descriptor lets queryLocalInterface return this object to callers in
			// the same process, so they skip the Parcel round trip.
			attachInterface(this, DESCRIPTOR);
		}

		/** The Info behind obj: the local one in this process, else a proxy calling across. */
		public static Info asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// A null or foreign local interface means the binder lives in another process, so a
			// Proxy wraps it.
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof Info) {
				return (Info) local;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			if (code == TRANSACTION_getValue) {
				// Throws SecurityException if the caller's token is not DESCRIPTOR, before
				// getValue runs.
				data.enforceInterface(DESCRIPTOR);
				List<String> result = getValue();
				// The no-exception header must come before the list, because the proxy calls
				// readException first and createStringArrayList after it.
				reply.writeNoException();
				reply.writeStringList(result);
				return true;
			}
			// Codes other than getValue, such as interface queries, go to Binder's own handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements Info {
			private final IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public List<String> getValue() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Flags 0 makes the call synchronous: transact blocks until the reply is
					// filled.
					mRemote.transact(TRANSACTION_getValue, data, reply, 0);
					// Rethrows an exception the remote side wrote into the reply.
					reply.readException();
					return reply.createStringArrayList();
				} finally {
					// Both Parcels go back to the pool on every path, including when a
					// RemoteException is thrown.
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
