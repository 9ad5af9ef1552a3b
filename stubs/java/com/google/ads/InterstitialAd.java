// Stand-in for the ads library's full-screen ad: each load is answered with a blank ad, and
// showing it presents and closes it at once.
package com.google.ads;

import android.app.Activity;

public class InterstitialAd implements Ad {
    private AdListener listener;

    public InterstitialAd(Activity activity, String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        listener.onReceiveAd(this);
    }

    public void show() {
        listener.onPresentScreen(this);
        listener.onDismissScreen(this);
    }
}
