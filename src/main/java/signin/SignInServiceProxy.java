/*
 * Calling side of the sign-in service binder interface named by the descriptor given to the
 * superclass. signIn writes the request and then the callbacks binder into a new parcel and sends
 * them as transaction code 12.
 */
package signin;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import ipc.binder.ParcelHelper;
import ipc.binder.RemoteProxy;

public final class SignInServiceProxy extends RemoteProxy {
    SignInServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.signin.internal.ISignInService");
    }

    public final void signIn(SignInRequest request, SignInCallbacks callbacks) throws RemoteException {
        Parcel data = obtainParcel();
        ParcelHelper.writeParcelable(data, request);
        // Written after the request, so the receiving side must read it in that order.
        ParcelHelper.writeBinder(data, callbacks);
        transact(12, data);
    }
}
