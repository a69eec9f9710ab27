/*
 * Stand-in for Google Mobile Ads, which is not served here: only the members MainActivity calls.
 * It shows and fetches no ads; see README.md.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The banner slot: a blank view.
 */
public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty here; the real AdView requests and shows a banner.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
