/*
 * Parcelable answer to a sign-in, holding a ConnectionResult and an AccountInfo with a version
 * code, written as numbered fields 1 to 3 inside a header. SignInCallbacksStub reads it for
 * transaction code 8 and passes it to onSignInComplete, where the two getters expose its parts.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import account.AccountInfo;
import common.ConnectionResult;
import safeparcel.ParcelWriter;
import safeparcel.ParcelableBase;

public final class SignInResponse extends ParcelableBase {
    public static final Parcelable.Creator<SignInResponse> CREATOR = new SignInResponseCreator();
    final int versionCode;
    private final ConnectionResult connectionResult;
    private final AccountInfo accountInfo;

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int start = ParcelWriter.beginHeader(dest);
        ParcelWriter.writeInt(dest, 1, this.versionCode);
        ParcelWriter.writeParcelable(dest, 2, this.connectionResult, flags, false);
        ParcelWriter.writeParcelable(dest, 3, this.accountInfo, flags, false);
        ParcelWriter.finishHeader(dest, start);
    }

    SignInResponse(int versionCode, ConnectionResult connectionResult, AccountInfo accountInfo) {
        this.versionCode = versionCode;
        this.connectionResult = connectionResult;
        this.accountInfo = accountInfo;
    }

    /**
     * Returns the value given to the constructor, which may be null if the constructor was given
     * null.
     */
    public final ConnectionResult getConnectionResult() {
        return this.connectionResult;
    }

    public final AccountInfo getAccountInfo() {
        return this.accountInfo;
    }
}
