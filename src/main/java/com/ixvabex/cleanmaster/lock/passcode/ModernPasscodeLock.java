package com.ixvabex.cleanmaster.lock.passcode;

import android.view.View;

import com.ixvabex.cleanmaster.base.PasscodeController;

/**
 * Passcode style 2: the modern keypad.
 */
public class ModernPasscodeLock extends PasscodeController {

    public ModernPasscodeLock(View view) {
        this(view, false, false);
    }

    public ModernPasscodeLock(View view, boolean lockMode, boolean loadPictures) {
        super(view, lockMode);
    }
}
