package com.ralrodor.photo.editor;

import com.google.android.gms.ads.j;

/**
 * Told when the ads service has started; the launcher needs nothing from it then.
 */
class AdsInitializationListener implements j.a {

    AdsInitializationListener(MainLuncherActivity activity) {
    }

    @Override
    public void a() {
    }
}
