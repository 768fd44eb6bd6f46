package ipc.binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base class for remote proxy binder objects.
 */
public abstract class RemoteProxy implements IInterface {

    private final IBinder binder;
    private final String descriptor;


    /**
     * Blocking call that rethrows any exception the remote side wrote into the reply. It always
     * recycles request, even on failure, so callers must not touch the parcel afterwards.
     */
    protected final void transact(int id, Parcel request) throws RemoteException {
        final Parcel response = Parcel.obtain();
        try {
            /* Request*/
            binder.transact(id, request, response, 0);
            /* Response */
            response.readException();
        } finally {
            request.recycle();
            response.recycle();
        }
    }


    /**
     * Also takes ownership of request and recycles it.
     */
    protected final void transactOneway(int id, Parcel request) {
        try {
            /* Request*/
            // One-way call with transaction code id; no reply is awaited.
            binder.transact(id, request, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            // Passed on to the caller without being declared.
            throw sneakyThrow(e);
        } finally {
            request.recycle();
        }
    }

    /**
     * Every request starts with the descriptor token; the matching stub checks it for ordinary
     * codes before dispatching.
     */
    protected final Parcel obtainParcel() {
        final Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }

    protected RemoteProxy(final IBinder binder, final String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    /**
     * The cast to T is erased, so the checked exception is rethrown unchanged. The return type
     * lets callers write "throw sneakyThrow(e)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
