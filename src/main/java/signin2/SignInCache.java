/*
 * A process-wide singleton that reads the stored Google sign-in account from the SharedPreferences
 * file "com.google.android.gms.signin". A lookup has two steps. The key
 * "defaultGoogleSignInAccount" gives an id, and "googleSignInAccount:<id>" holds the account as
 * JSON. Reads of the preferences are serialized by their own lock.
 */
package signin2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import common.ArgumentChecks;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

public class SignInCache {
    private static SignInCache instance;
    private static final Lock instanceLock = new ReentrantLock();
    private final Lock prefsLock = new ReentrantLock();
    private final SharedPreferences prefs;

    SignInCache(Context context) {
        this.prefs = context.getSharedPreferences("com.google.android.gms.signin", 0);
    }

    public static SignInCache getInstance(Context context) {
        ArgumentChecks.checkNotNull(context);
        Lock lock = instanceLock;
        lock.lock();
        try {
            if (instance == null) {
                // Only the application context is kept, so the singleton does not hold on to the
                // caller's activity.
                instance = new SignInCache(context.getApplicationContext());
            }
            SignInCache signInCache = instance;
            // The lock is released before returning; the catch releases it if anything before that
            // throws.
            lock.unlock();
            return signInCache;
        } catch (Throwable th) {
            instanceLock.unlock();
            throw th;
        }
    }

    public GoogleSignInAccount getSignedInAccount() {
        GoogleSignInAccount googleSignInAccount;
        String storedString = getStoredString("defaultGoogleSignInAccount");
        // A missing or empty default id, a missing account entry or bad JSON each give null.
        if (!TextUtils.isEmpty(storedString) && (storedString = getStoredString(buildKey("googleSignInAccount", storedString))) != null) {
            try {
                googleSignInAccount = GoogleSignInAccount.fromJson(storedString);
            } catch (JSONException unused) {
                googleSignInAccount = null;
            }
            return googleSignInAccount;
        }
        googleSignInAccount = null;
        return googleSignInAccount;
    }

    protected final String getStoredString(String str) {
        this.prefsLock.lock();
        try {
            return this.prefs.getString(str, null);
        } finally {
            this.prefsLock.unlock();
        }
    }

    private static final String buildKey(String str, String str2) {
        // The capacity fits the result exactly; for example, "googleSignInAccount" and "abc" give
        // "googleSignInAccount:abc".
        StringBuilder sb = new StringBuilder(str.length() + 1 + String.valueOf(str2).length());
        sb.append(str);
        sb.append(":");
        sb.append(str2);
        return sb.toString();
    }
}
