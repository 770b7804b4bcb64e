/*
 * Shape drawables indexed by the shape index from LockSettings; the modern keypad and the picture
 * pattern lock use them where no picture is shown.
 */
package com.ixvabex.cleanmaster.view;

import com.coolermaster.cpumaster.phonecoolermasterpro.R;

/**
 * The shapes the modern keys and pattern slots can take.
 */
public final class ShapeResources {

    public static final int[] SHAPE_ICONS = {R.drawable.shape_circle, R.drawable.shape_square,
            R.drawable.shape_diamond, R.drawable.shape_triangle};

    private ShapeResources() {
    }
}
