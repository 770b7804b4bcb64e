/*
 * Passcode style 4: the keypad behaviour of PasscodeController unchanged.
 */
package com.ixvabex.cleanmaster.lock.passcode;

import android.view.View;

import com.ixvabex.cleanmaster.base.PasscodeController;

/**
 * Passcode style 4: the plain square keys on the pattern-style (green) keypad.
 */
public class ClassicPatternLayout extends PasscodeController {

    public ClassicPatternLayout(View view) {
        // Defaults to not lock mode, so a full entry is reported as completed.
        this(view, false);
    }

    public ClassicPatternLayout(View view, boolean lockMode) {
        super(view, lockMode);
    }
}
