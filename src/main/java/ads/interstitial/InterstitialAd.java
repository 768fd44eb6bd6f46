/*
 * Starts an interstitial ad load. load passes each argument and a thread message to n_2, then
 * builds a t20 for the context and ad unit id. It calls f with adRequest.a() and the callback,
 * either inline or inside a LoadTask run by tg0.b.
 */
package ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.internal.ads.av;
import com.google.android.gms.internal.ads.ht;
import com.google.android.gms.internal.ads.t20;
import com.google.android.gms.internal.ads.tg0;

import q2.f_2;
import q2.k_2;
import q2.t_2;

import q3.n_2;

import x2.w_2;

public abstract class InterstitialAd {
  /** Load Interstitial Ad. */
  public static void load(
      final Context context,
      final String adUnitId,
      final f_2 adRequest,
      final LoadCallback loadCallback) {
    n_2.j(context, "Context cannot be null.");
    n_2.j(adUnitId, "AdUnitId cannot be null.");
    n_2.j(adRequest, "AdRequest cannot be null.");
    n_2.j(loadCallback, "LoadCallback cannot be null.");
    n_2.d("#008 Must be called on the main UI thread.");
    ht.a(context);
    // The load goes to tg0.b and the method returns only when both flags are true; if either is
    // false, control falls through to the inline load below.
    if (((Boolean) av.i.e()).booleanValue()) {
      if (((Boolean) w_2.c().a(ht.ta)).booleanValue()) {
        tg0.b.execute(
            new LoadTask(
                context,
                adUnitId,
                adRequest,
                loadCallback));
        return;
      }
    }
    new t20(context, adUnitId).f(adRequest.a(), loadCallback);
  }

  public abstract void e(final Activity activity);

  public abstract void c(final k_2 callback);

  public abstract void d(final boolean enabled);

  public abstract t_2 a();
}
