/*
 * Image view that always shows the fingerprint drawable and marks errors with a red colour filter;
 * any other state clears the filter.
 */
package com.ixvabex.cleanmaster.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.coolermaster.cpumaster.phonecoolermasterpro.R;

/**
 * The fingerprint icon, tinted red in the error state.
 */
public class SwirlView extends ImageView {

    public enum FingerprintState {
        ON, ERROR
    }

    public SwirlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.ic_fingerprint);
    }

    public void setState(FingerprintState state) {
        setState(state, false);
    }

    /**
     * Only ERROR tints; ON shows the plain icon.
     */
    public void setState(FingerprintState state, boolean animate) {
        if (state == FingerprintState.ERROR) {
            setColorFilter(Color.RED);
        } else {
            clearColorFilter();
        }
    }
}
