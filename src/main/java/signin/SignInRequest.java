/*
 * Parcelable wrapper around an AuthRequest and a version code, written as numbered fields 1 and 2
 * inside a header. It is the request that SignInServiceProxy.signIn writes into its transaction;
 * the constructor is package-private.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import account.AuthRequest;
import safeparcel.ParcelWriter;
import safeparcel.ParcelableBase;

public final class SignInRequest extends ParcelableBase {
    public static final Parcelable.Creator<SignInRequest> CREATOR = new SignInRequestCreator();
    final int versionCode;
    final AuthRequest request;

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int start = ParcelWriter.beginHeader(dest);
        ParcelWriter.writeInt(dest, 1, this.versionCode);
        ParcelWriter.writeParcelable(dest, 2, this.request, flags, false);
        ParcelWriter.finishHeader(dest, start);
    }

    SignInRequest(int versionCode, AuthRequest request) {
        this.versionCode = versionCode;
        this.request = request;
    }
}
