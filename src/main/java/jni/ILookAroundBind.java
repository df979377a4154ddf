/*
 * A Binder interface with a single call, UpdateBlockList, that carries a string array between
 * processes. asInterface returns the local Stub when one is registered for the descriptor, and
 * otherwise wraps the binder in a Proxy. The Proxy writes the interface token and the array into a
 * Parcel and sends TRANSACTION_UpdateBlockList. Stub.onTransact checks that token, reads the array
 * back and calls the implementation. The descriptor string must match on both sides.
 */
package jni;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILookAroundBind extends IInterface {
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements ILookAroundBind {
        private static final String DESCRIPTOR = "jni.ILookAroundBind";

        /** Construct the stub and attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an jni.ILookAroundBind interface,
         * generating a proxy if needed.
         */
        public static ILookAroundBind asInterface(IBinder obj) {
            // A null binder gives null rather than a proxy, so callers must check the result.
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ILookAroundBind))) {
                return ((ILookAroundBind) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // INTERFACE_TRANSACTION answers a descriptor query, and any other unknown code falls
            // through to Binder's default handling.
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_UpdateBlockList: {
                    // Throws SecurityException if the caller's interface token differs from
                    // DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    String[] _arg0;
                    _arg0 = data.createStringArray();
                    this.UpdateBlockList(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ILookAroundBind {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void UpdateBlockList(String[] aBlockProcessList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringArray(aBlockProcessList);
                    mRemote.transact(Stub.TRANSACTION_UpdateBlockList, _data, _reply, 0);
                    // Rethrows here any exception the remote side wrote into the reply in place of
                    // writeNoException.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * This is the first user-defined code, and Proxy and onTransact must both use this same
         * constant.
         */
        static final int TRANSACTION_UpdateBlockList = (IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    public void UpdateBlockList(String[] aBlockProcessList) throws RemoteException;
}
