/*
 * Plain Button subclass with only the constructor used when inflating from layouts.
 */
package com.ixvabex.cleanmaster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A flat button.
 */
public class FButton extends Button {

    public FButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
