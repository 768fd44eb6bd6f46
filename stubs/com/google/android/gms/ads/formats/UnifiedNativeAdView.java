/*
 * Stand-in for the Google Mobile Ads SDK's native ad view: a plain FrameLayout that shows
 * whatever the layout puts in it. No ad is ever loaded into it.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
