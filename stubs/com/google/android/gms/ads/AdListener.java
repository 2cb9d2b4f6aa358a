// Stand-in for the ads library, which is not served here: no ads are fetched or shown.
package com.google.android.gms.ads;

public abstract class AdListener {
    /**
     * The library class has more callbacks, such as onAdLoaded.
     */
    public void onAdClosed() {}
}
