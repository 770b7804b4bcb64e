package com.ixvabex.cleanmaster.lock.passcode;

import android.view.View;

import com.ixvabex.cleanmaster.base.PasscodeController;

/**
 * Passcode style 6: heart-shaped keys.
 */
public class LovePasscodeLock extends PasscodeController {

    public LovePasscodeLock(View view) {
        this(view, false);
    }

    public LovePasscodeLock(View view, boolean lockMode) {
        super(view, lockMode);
    }
}
