/*
 * Passcode style 1: the keypad behaviour of PasscodeController unchanged.
 */
package com.ixvabex.cleanmaster.lock.passcode;

import android.view.View;

import com.ixvabex.cleanmaster.base.PasscodeController;

/**
 * Passcode style 1: the classic keypad.
 */
public class ClassicPasscodeLock extends PasscodeController {

    public ClassicPasscodeLock(View view) {
        // Defaults: not lock mode and loadPictures false.
        this(view, false, false);
    }

    public ClassicPasscodeLock(View view, boolean lockMode, boolean loadPictures) {
        super(view, lockMode);
    }
}
