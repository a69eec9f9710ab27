/*
 * Stand-in for Google Mobile Ads, which is not served here: only the members MainActivity calls.
 * It shows and fetches no ads; see README.md.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
