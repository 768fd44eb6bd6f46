/*
 * Runnable that starts one rewarded ad load with the context, ad unit id, request provider and
 * callback given to its constructor. run passes the provider's internal request and the callback
 * to d on a new gd0 built from the context and ad unit id. An IllegalStateException from that call
 * is caught and handed to da0.c(context).a with the label "RewardedAd.load", so it does not leave
 * run.
 */
package ads;

import android.content.Context;

import com.google.android.gms.internal.ads.da0;
import com.google.android.gms.internal.ads.gd0;

import admob.AdRequestProvider;

public final class RewardedAdLoader implements Runnable {
    public final Context context;
    public final String adUnitId;
    public final AdRequestProvider request;
    public final AdLoadCallback callback;

    @Override
    public final void run() {
        Context context = this.context;
        String adUnitId = this.adUnitId;
        AdRequestProvider request = this.request;
        AdLoadCallback callback = this.callback;
        try {
            // getInternalRequest is called at run time, not in the constructor, so the provider is
            // read when the load starts.
            new gd0(context, adUnitId).d(request.getInternalRequest(), callback);
        } catch (IllegalStateException e) {
            da0.c(context).a(e, "RewardedAd.load");
        }
    }

    public RewardedAdLoader(Context context, String str, AdRequestProvider adRequestProvider, AdLoadCallback adLoadCallback) {
        this.context = context;
        this.adUnitId = str;
        this.request = adRequestProvider;
        this.callback = adLoadCallback;
    }
}
