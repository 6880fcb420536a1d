// Stand-in for the ads SDK (an ad service, not rebuilt here): no network; loadAd reports a load
// at once and show reports the ad closed, so the app's listener code runs.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (listener != null) listener.onAdLoaded();
    }

    public void show() {
        if (listener != null) listener.onAdClosed();
    }
}
