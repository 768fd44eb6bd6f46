/*
 * Receiving side of the binder interface named by the descriptor given to the superclass.
 * handleTransaction dispatches each incoming call by its transaction code and reads the call's
 * arguments from data with ParcelHelper; code 8 turns its argument into a SignInResponse and
 * passes it to onSignInComplete. The class is abstract, so a subclass supplies the callback
 * behavior.
 */
package signin;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import common.ConnectionResult;
import ipc.binder.ParcelHelper;
import ipc.binder.RemoteStub;

public abstract class SignInCallbacksStub extends RemoteStub implements SignInCallbacks {
    public SignInCallbacksStub() {
        super("com.google.android.gms.signin.internal.ISignInCallbacks");
    }

    @Override
    protected final boolean handleTransaction(int regNum, Parcel data, Parcel reply, int flags) {
        switch (regNum) {
            case 3: {
                ConnectionResult status = ParcelHelper.readParcelable(data, ConnectionResult.CREATOR);
                ActivityResult result = ParcelHelper.readParcelable(data, ActivityResult.CREATOR);
                break;
            }
            case 4: {
                Status s = ParcelHelper.readParcelable(data, Status.CREATOR);
                break;
            }
            case 6: {
                Status s = ParcelHelper.readParcelable(data, Status.CREATOR);
                break;
            }
            case 7: {
                Status s = ParcelHelper.readParcelable(data, Status.CREATOR);
                GoogleSignInAccount account = ParcelHelper.readParcelable(data, GoogleSignInAccount.CREATOR);
                break;
            }
            case 8: {
                // The SignInResponse is read through its CREATOR, the same type SignInServiceProxy
                // callers get back after signIn.
                onSignInComplete(ParcelHelper.readParcelable(data, SignInResponse.CREATOR));
                break;
            }
            case 9: {
                ItemListResult itemList = ParcelHelper.readParcelable(data, ItemListResult.CREATOR);
                break;
            }
            // An unknown code returns false without writing a reply; each known code writes a
            // no-exception reply and returns true.
            default: {
                return false;
            }
        }
        reply.writeNoException();
        return true;
    }
}
