/*
 * Stand-in (README): holds the native ad loaded ahead for the share screen. The ads service is
 * not rebuilt, so none is ever loaded ahead.
 */
package ads;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdHolder {

    public NativeAd getNativeAd() {
        return null;
    }
}
