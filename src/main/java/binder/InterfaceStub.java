/*
 * Base binder stub that attaches itself as the local interface for its descriptor. For call codes
 * up to LAST_CALL_TRANSACTION, onTransact first checks the interface token. Higher codes go to
 * Binder's default handling first. Anything not handled there is passed to dispatchTransaction,
 * which subclasses override and which returns false here.
 */
package binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class InterfaceStub extends Binder implements IInterface {

    @Override
    public final boolean onTransact(
            int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        // Codes above LAST_CALL_TRANSACTION are system transactions; if Binder does not handle
        // one, it still reaches dispatchTransaction without a token check.
        if (code > LAST_CALL_TRANSACTION) {
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            // enforceInterface throws if the caller wrote a different descriptor token, so
            // mismatched calls never reach dispatchTransaction.
            data.enforceInterface(getInterfaceDescriptor());
        }
        return dispatchTransaction(code, data, reply);
    }

    public InterfaceStub(String descriptor) {
        // After this, queryLocalInterface with the same descriptor returns this object for callers
        // in the same process.
        attachInterface(this, descriptor);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    public boolean dispatchTransaction(int code, Parcel data, Parcel reply) {
        return false;
    }
}
