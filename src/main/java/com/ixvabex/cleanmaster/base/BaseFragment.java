/*
 * Holds the state that passcode screens share: the context, the current step, a field for the
 * first entry and a listener. onViewCreated picks the starting step from whether a passcode is
 * saved, then calls initView, which subclasses override to wire up their keypad.
 */
package com.ixvabex.cleanmaster.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the passcode screens: step 1 checks the saved passcode, 2 takes a new one, 3 confirms it.
 */
public class BaseFragment extends Fragment {

    protected Context context;
    protected int step;
    protected String firstInput;
    protected PasscodeController.PasscodeListener passcodeListener;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getContext();
        // Without a saved passcode there is nothing to check, so the first step takes a new one.
        step = LockSettings.getPasscode(context) == null ? 2 : 1;
        initView(view);
    }

    protected void initView(View view) {
    }

    protected void setStep(int step) {
        this.step = step;
    }

    protected PasscodeController createPresenter() {
        // The base supplies no controller and returns null; subclasses provide one.
        return null;
    }

    protected int getPreviewType() {
        return 0;
    }
}
