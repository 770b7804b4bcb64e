/*
 * Modern keypad lock with no behaviour of its own; the one-view constructor passes lockMode false
 * and loadPictures true to ModernPasscodeLock.
 */
package com.ixvabex.cleanmaster.lock.passcode;

import android.view.View;

/**
 * Passcode style 3: the modern keypad showing digits.
 */
public class DigitPasscodeLock extends ModernPasscodeLock {

    public DigitPasscodeLock(View view) {
        this(view, false, true);
    }

    public DigitPasscodeLock(View view, boolean lockMode, boolean loadPictures) {
        super(view, lockMode, loadPictures);
    }
}
