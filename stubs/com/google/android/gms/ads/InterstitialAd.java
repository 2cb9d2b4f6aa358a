// Stand-in for the ads library, which is not served here: it counts as loaded once loadAd is
// called, and show closes at once and tells the listener.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) {}

    public void loadAd(AdRequest adRequest) {loaded = true;}

    public void setAdListener(AdListener adListener) {this.adListener = adListener;}

    public boolean isLoaded() {return loaded;}

    /**
     * Tells the listener even when not loaded; the library's show then does nothing.
     */
    public void show() {
        loaded = false;
        if (adListener != null) adListener.onAdClosed();
    }
}
