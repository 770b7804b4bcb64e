/*
 * Modern keypad with pictures always off, so refreshShape gives every key the chosen shape; the
 * one-view constructor passes lockMode false.
 */
package com.ixvabex.cleanmaster.lock.passcode;

import android.view.View;

/**
 * Passcode style 5: the keys in the chosen shape, without pictures, on the pattern-style (green)
 * keypad.
 */
public class ModernPatternLayout extends ModernPasscodeLock {

    public ModernPatternLayout(View view) {
        this(view, false);
    }

    public ModernPatternLayout(View view, boolean lockMode) {
        super(view, lockMode, false);
    }
}
