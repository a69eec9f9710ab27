/*
 * Stand-in for Google Mobile Ads, which is not served here: only the members MainActivity calls.
 * It shows and fetches no ads; see README.md.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing here; the real call initializes the ads SDK.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
