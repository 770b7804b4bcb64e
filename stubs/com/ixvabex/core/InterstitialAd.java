/*
 * Stand-in for the ad module's full-screen ad (com.ixvabex.core), which no registry serves here:
 * it reaches no ad network and shows no ad.
 */
package com.ixvabex.core;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public InterstitialAd setAdUnitId(String adUnitId) {
        return this;
    }

    public InterstitialAd setAutoShow(boolean autoShow) {
        return this;
    }

    public void load() {
    }

    public void show() {
    }
}
