// Stand-in for the ads library's banner: no ad is fetched; each load is answered with a blank ad.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View implements Ad {
    private AdListener listener;

    public AdView(Activity activity, AdSize size, String adUnitId) {
        super(activity);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        listener.onReceiveAd(this);
    }

    /** Holds nothing to release. */
    public void destroy() {
    }
}
