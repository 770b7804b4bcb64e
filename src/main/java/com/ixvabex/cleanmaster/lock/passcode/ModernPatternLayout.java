package com.ixvabex.cleanmaster.lock.passcode;

import android.view.View;

/**
 * Passcode style 5: modern keys laid out like the cells of a pattern.
 */
public class ModernPatternLayout extends ModernPasscodeLock {

    public ModernPatternLayout(View view) {
        this(view, false);
    }

    public ModernPatternLayout(View view, boolean lockMode) {
        super(view, lockMode, false);
    }
}
