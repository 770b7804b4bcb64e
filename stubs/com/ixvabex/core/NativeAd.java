/*
 * Stand-in for the ad module's native ad (com.ixvabex.core), which no registry serves here:
 * it reaches no ad network and shows no ad.
 */
package com.ixvabex.core;

import android.content.Context;

public class NativeAd {

    public void hide() {
    }

    public static class NativeAdBuilder {

        public NativeAdBuilder(Context context, String adUnitId, AdCloseListener closeListener) {
        }

        public NativeAdBuilder setCancelable(boolean cancelable) {
            return this;
        }

        public NativeAdBuilder setShowOnLoad(boolean showOnLoad) {
            return this;
        }

        public NativeAd build() {
            return new NativeAd();
        }
    }
}
