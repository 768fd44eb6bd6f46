package ipc.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base class for remote stub binder objects.
 */
public abstract class RemoteStub extends Binder implements IInterface {


    /**
     * Registers this object under the descriptor, so in-process lookups by that descriptor get it
     * directly.
     */
    protected RemoteStub(final String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public final boolean onTransact(int id, Parcel request, Parcel response, int flags) throws RemoteException {
        // Codes above the last user transaction code are offered to Binder first.
        if (id > 16777215) {
            if (super.onTransact(id, request, response, flags)) {
                return true;
            }
        } else {
            // Ordinary codes must carry this stub's descriptor as their first token; a mismatch
            // throws before handleTransaction runs.
            request.enforceInterface(getInterfaceDescriptor());
        }
        // Codes above 16777215 that Binder did not handle also reach the subclass.
        return handleTransaction(id, request, response, flags);
    }

    /**
     * Handles the transaction on the implementing class.
     */
    protected abstract boolean handleTransaction(int id, Parcel request, Parcel response, int flags);

    @Override
    public final IBinder asBinder() {
        return this;
    }

}
