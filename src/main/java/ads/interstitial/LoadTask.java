/*
 * Runnable that performs the same t20 load as InterstitialAd.load, using the four arguments the
 * constructor stores once and run() reads.
 */
package ads.interstitial;

import android.content.Context;

import com.google.android.gms.internal.ads.da0;
import com.google.android.gms.internal.ads.t20;

import q2.f_2;

public final class LoadTask implements Runnable {
  public final LoadCallback callback;
  public final Context context;
  public final String adUnitId;
  public final f_2 adRequest;

  @Override
  public final void run() {
    Context context = this.context;

    String adUnitId = this.adUnitId;

    f_2 adRequest = this.adRequest;

    LoadCallback callback = this.callback;

    // An IllegalStateException from the load is passed to da0 with the tag "InterstitialAd.load"
    // instead of leaving run().
    try {
      new t20(context, adUnitId).f(adRequest.a(), callback);
    } catch (IllegalStateException e) {
      da0.c(context).a(e, "InterstitialAd.load");
    }
  }

  public LoadTask(Context context, String adUnitId, f_2 adRequest, LoadCallback callback) {
    this.context = context;
    this.adUnitId = adUnitId;
    this.adRequest = adRequest;
    this.callback = callback;
  }
}
