/*
 * Pattern lock that only forwards its constructors to PatternController; all drawing and checking
 * of patterns is inherited.
 */
package com.ixvabex.cleanmaster.lock.pattern;

import android.view.View;

import com.ixvabex.cleanmaster.base.PatternController;

/**
 * Pattern style 1: the plain pattern grid.
 */
public class ClassicPatternLock extends PatternController {

    public ClassicPatternLock(View view) {
        super(view);
    }

    public ClassicPatternLock(View view, boolean lockMode) {
        super(view, lockMode);
    }
}
