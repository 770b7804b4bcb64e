package com.ixvabex.cleanmaster.lock.pattern;

import android.view.View;

import com.ixvabex.cleanmaster.base.PatternController;

/**
 * Pattern style 2: the pattern grid over a picture for each cell.
 */
public class ModernPatternLock extends PatternController {

    public ModernPatternLock(View view) {
        super(view);
    }

    public ModernPatternLock(View view, boolean lockMode) {
        super(view, lockMode);
    }
}
