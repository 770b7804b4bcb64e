/*
 * Walks the user through changing a numeric passcode. onViewCreated picks a background, sets up
 * the toolbar only in change mode, builds a ModernPasscodeLock over the inflated view and routes
 * each completed entry into handleInput. handleInput checks the old passcode against LockSettings
 * and keeps the first new entry. On a matching confirmation it saves the passcode, pops the back
 * stack and notifies passcodeListener once. setStep and updateHint keep the controller's input and
 * the title in step with each other, so both need the controller and titleView that onViewCreated
 * sets up first.
 */
package com.ixvabex.cleanmaster.fragment.passcode;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvabex.cleanmaster.base.BaseFragment;
import com.ixvabex.cleanmaster.base.LockSettings;
import com.ixvabex.cleanmaster.base.PasscodeController;
import com.ixvabex.cleanmaster.lock.passcode.ModernPasscodeLock;
import com.ixvabex.cleanmaster.util.MessageUtil;

import com.coolermaster.cpumaster.phonecoolermasterpro.R;

/**
 * Three-step passcode change screen: 1 checks the old passcode, 2 takes the new one, 3 confirms
 * it. The step, firstInput and passcodeListener fields are inherited.
 */
public class ChangePasscodeFragment2 extends BaseFragment {

    private StringBuilder inputBuffer = new StringBuilder();
    /**
     * Read from the arguments each time the view is created; it alone decides whether initToolbar
     * runs.
     */
    private boolean changeMode;

    private TextView titleView;

    private ModernPasscodeLock controller;

    private static final long animDuration = 200L;
    private Toolbar toolbar;

    /**
     * Background drawables chosen by the index stored in LockSettings; onViewCreated only uses an
     * index of 1 or more.
     */
    private int[] backgroundIds={R.drawable.s1,
            com.coolermaster.cpumaster.phonecoolermasterpro.R.drawable.s2,
            com.coolermaster.cpumaster.phonecoolermasterpro.R.drawable.s3,
            com.coolermaster.cpumaster.phonecoolermasterpro.R.drawable.s4,
            com.coolermaster.cpumaster.phonecoolermasterpro.R.drawable.s5,
            com.coolermaster.cpumaster.phonecoolermasterpro.R.drawable.s6,
            com.coolermaster.cpumaster.phonecoolermasterpro.R.drawable.s7,
            com.coolermaster.cpumaster.phonecoolermasterpro.R.drawable.s8,
            com.coolermaster.cpumaster.phonecoolermasterpro.R.drawable.s9,
            R.drawable.s10, R.drawable.s11,
            R.drawable.s12};


    /**
     * changeMode goes into the arguments, so it survives the fragment's recreation. Only when it
     * is true does onViewCreated give the toolbar the change title and back navigation.
     */
    public static ChangePasscodeFragment2 newInstance(boolean changeMode) {
        ChangePasscodeFragment2 fragment = new ChangePasscodeFragment2();
        Bundle arguments = new Bundle();
        arguments.putBoolean("changeMode", changeMode);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(com.coolermaster.cpumaster.phonecoolermasterpro.R.layout.fragment_change_passcode_picture,
                container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = (Toolbar) view.findViewById(com.coolermaster.cpumaster.phonecoolermasterpro.R.id.toolbar);
        // An index of 3 selects s4 from backgroundIds, while 0 or less leaves the layout's own
        // background in place.
        if (LockSettings.getBackgroundIndex(getContext()) >= 1){
            view.setBackground(getResources().getDrawable(backgroundIds[LockSettings.getBackgroundIndex(getContext())]));
        }
        // A missing arguments bundle counts as false, so a fragment made with the plain
        // constructor gets no change title and no back navigation.
        changeMode = getArguments() != null && getArguments().getBoolean("changeMode");
        if (changeMode) {
            initToolbar();
        }

        titleView = (TextView) view.findViewById(R.id.title);
        // createPresenter wraps getView(), which only returns the layout once onCreateView has
        // returned, so the controller cannot be built any earlier; setStep and the listener below
        // both depend on it.
        controller = (ModernPasscodeLock) createPresenter();
        controller.setPasscodeListener(new PasscodeController.PasscodeListener() {
            @Override
            public void onPasscodeChanged(String input) {

            }

            @Override
            public void onPasscodeCleared(String input) {

            }

            @Override
            public void onPasscodeCompleted(String input) {

                handleInput(input);

            }

            @Override
            public void onDigitEntered(int digit) {

            }
        });

        // Shows the title for whatever value step already holds; a step outside 1 to 3 leaves the
        // title from the layout.
        updateHint();
    }

    private void initToolbar() {
        if (toolbar != null) {
            toolbar.setTitle(getString(com.coolermaster.cpumaster.phonecoolermasterpro.R.string.change_pass));
            toolbar.setNavigationIcon(R.drawable.ic_back);
            // Back pops this fragment off the back stack, the same exit a successful change takes.
            toolbar.setNavigationOnClickListener(view -> getFragmentManager().popBackStack());
        }
    }


    @Override
    protected void setStep(int step) {
        this.step = step;
        // Clearing here means every step change, including a failed confirmation, starts with an
        // empty pad.
        controller.clearInput();
        updateHint();
    }

    // Steps: 1 = enter old passcode, 2 = enter new passcode, 3 = confirm new passcode
    private void handleInput(String input) {
        // Only onPasscodeCompleted reaches this method. Change, clear and digit events are
        // ignored.
        inputBuffer = new StringBuilder();
        switch (step) {
            case 1:
                String oldPass = LockSettings.getPasscode(getActivity());
                // The entry is trimmed but the stored passcode is not. If none is stored, equals
                // against null is false and the step never advances.
                if (input.trim().equals(oldPass)){
                    setStep(2);
                } else {
                    // Clearing first keeps only the newest error on screen, and the user stays on
                    // step 1 with an empty pad.
                    MessageUtil.clearMessage(getActivity());
                    MessageUtil.showError(getActivity(),
                            com.coolermaster.cpumaster.phonecoolermasterpro.R.string.error_old_passcode);
                    controller.clearInput();
                }
                break;
            case 2:
                // Stored untrimmed, and step 3 compares a trimmed entry against it. Example: 1234
                // entered here, then 1234 at step 3 saves it, while 1235 sends the user back to
                // step 2.
                firstInput = input;
                setStep(3);
                break;
            case 3:
                if (input.trim().equals(firstInput)) {
                    // Saved before the screen closes. passcodeListener is nulled after its one
                    // call, so a repeated completion cannot notify it twice.
                    LockSettings.setPasscode(input, getActivity());
                    getFragmentManager().popBackStack();
                    if (passcodeListener != null) {
                        passcodeListener.onPasscodeChanged(input);
                        passcodeListener = null;
                    }
                    MessageUtil.showMessage(getActivity(),
                            com.coolermaster.cpumaster.phonecoolermasterpro.R.string.msg_change_passcode_successfully);

                } else {
                    MessageUtil.clearMessage(getActivity());
                    MessageUtil.showError(getActivity(),
                            com.coolermaster.cpumaster.phonecoolermasterpro.R.string.error_new_passcode_not_match);
                    // Returning to step 2 rather than 3 means both new entries must be typed
                    // again; firstInput is overwritten there.
                    setStep(2);
                }
                break;
        }
    }



    private void updateHint() {
        switch (step) {
            case 1:
                titleView.setText(com.coolermaster.cpumaster.phonecoolermasterpro.R.string.old_pass);
                break;
            case 2:
                titleView.setText(com.coolermaster.cpumaster.phonecoolermasterpro.R.string.new_pass);
                break;
            case 3:
                titleView.setText(com.coolermaster.cpumaster.phonecoolermasterpro.R.string.re_en_pass);
                break;
        }
    }

    @Override
    protected PasscodeController createPresenter() {
        // Called from onViewCreated, where getView() already returns the inflated layout that
        // ModernPasscodeLock works on.
        return new ModernPasscodeLock(getView());
    }
}
