/*
 * Listens to the LockPatternView and, when a drawing is finished, judges it against the expected
 * pattern, tells the PatternListener and decides whether the drawing is cleared. Cell additions
 * are ignored; only the finished drawing matters.
 */
package com.ixvabex.cleanmaster.base;

import android.view.View;

import com.coolermaster.cpumaster.phonecoolermasterpro.R;

import java.util.List;

import locker.android.lockpattern.widget.LockPatternView;
import locker.android.lockpattern.widget.a_2;

/**
 * Drives the pattern view (pattern_view) found in the given view: each finished drawing is valid
 * when it equals the expected pattern, or when none is set.
 */
public class PatternController {

    protected final View view;
    protected final LockPatternView patternView;
    private final boolean lockMode;
    private String pattern;
    private PatternListener listener;

    public PatternController(View view) {
        this(view, false);
    }

    public PatternController(View view, boolean lockMode) {
        this.view = view;
        this.lockMode = lockMode;
        // pattern_view must exist in the view, or setting the listener fails on null.
        patternView = (LockPatternView) view.findViewById(R.id.pattern_view);
        patternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> cells) {
            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> cells) {
                onPatternDrawn(cells);
            }
        });
    }

    protected void onPatternDrawn(List<LockPatternView.Cell> cells) {
        // The cells are turned into a string by a_2.a and compared with pattern; a null pattern
        // accepts any drawing.
        boolean valid = pattern == null || pattern.equals(a_2.a(cells));
        // Even without a listener, the result still decides below whether the view is cleared.
        if (listener != null) {
            if (valid) {
                listener.onPatternValid(patternView);
            } else {
                listener.onPatternInvalid(patternView);
            }
        }
        // A lock keeps a valid drawing while it closes; anything else is cleared for the next try.
        if (!lockMode || !valid) {
            reset();
        }
    }

    public void setPatternListener(PatternListener listener) {
        this.listener = listener;
    }

    /** The expected pattern; null accepts any drawing. */
    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public void reset() {
        patternView.clearPattern();
    }

    public interface PatternListener {
        void onPatternValid(LockPatternView view);

        void onPatternInvalid(LockPatternView view);
    }
}
