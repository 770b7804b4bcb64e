/*
 * Stand-in for the ad module's native ad loader (com.ixvabex.core), which no registry serves
 * here: it reaches no ad network and shows no ad.
 */
package com.ixvabex.core;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdLoader {

    public void load() {
    }

    public static class NativeAdLoaderBuilder {

        public NativeAdLoaderBuilder(Context context) {
        }

        public NativeAdLoaderBuilder setContainer(FrameLayout container) {
            return this;
        }

        public NativeAdLoaderBuilder setLayout(int layout) {
            return this;
        }

        public NativeAdLoaderBuilder setAdUnitId(String adUnitId) {
            return this;
        }

        public NativeAdLoader build() {
            return new NativeAdLoader();
        }
    }
}
