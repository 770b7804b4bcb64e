/*
 * Keypad lock that adds nothing to PasscodeController; the one-view constructor defaults lockMode
 * to false, so all key handling is inherited.
 */
package com.ixvabex.cleanmaster.lock.passcode;

import android.view.View;

import com.ixvabex.cleanmaster.base.PasscodeController;

/**
 * Passcode style 6: the plain square keys on the love-style (pink) keypad.
 */
public class LovePasscodeLock extends PasscodeController {

    public LovePasscodeLock(View view) {
        this(view, false);
    }

    public LovePasscodeLock(View view, boolean lockMode) {
        super(view, lockMode);
    }
}
