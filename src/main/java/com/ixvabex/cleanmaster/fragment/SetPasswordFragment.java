/*
 * Runs a three-step passcode setup on a digit keypad. Step 1 checks the current passcode, step 2
 * takes a new one, and step 3 asks for it again. Each completed entry from the DigitPasscodeLock
 * presenter goes to onPasscodeEntered, which branches on the step field. setStep moves between
 * steps by clearing the keypad and changing the title. When the new passcode is confirmed, it is
 * saved as both the current and the initial passcode, and locking is enabled. The fragment then
 * pops itself off the back stack, and may launch AppLockActivity first.
 */
package com.ixvabex.cleanmaster.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.coolermaster.cpumaster.phonecoolermasterpro.R;
import com.ixvabex.cleanmaster.activity.AppLockActivity;
import com.ixvabex.cleanmaster.base.BaseFragment;
import com.ixvabex.cleanmaster.base.LockSettings;
import com.ixvabex.cleanmaster.base.PasscodeController;
import com.ixvabex.cleanmaster.core.AppContainer;
import com.ixvabex.cleanmaster.lock.passcode.DigitPasscodeLock;
import com.ixvabex.cleanmaster.util.MessageUtil;

public class SetPasswordFragment extends BaseFragment {

    private TextView titleView;
    private DigitPasscodeLock presenter;
    /**
     * When true, a confirmed new passcode also starts AppLockActivity. It is set only in
     * newInstance, as a plain field.
     */
    private boolean launchAppLock;

    public static SetPasswordFragment newInstance(boolean launchAppLock) {
        SetPasswordFragment newFragment = new SetPasswordFragment();
        newFragment.launchAppLock = launchAppLock;
        return newFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_fist_pass, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = (TextView) view.findViewById(R.id.title);
        // The presenter has to exist before the listener is attached and before any setStep call,
        // because setStep calls presenter.clearInput.
        presenter = (DigitPasscodeLock) createPresenter();
        // Only completed entries drive the flow; keystrokes, changes and clears are ignored here.
        presenter.setPasscodeListener(new PasscodeController.PasscodeListener() {
            @Override
            public void onPasscodeChanged(String code) {
            }

            @Override
            public void onPasscodeCleared(String code) {
            }

            @Override
            public void onPasscodeCompleted(String code) {
                onPasscodeEntered(code);
            }

            @Override
            public void onDigitEntered(int digit) {
            }
        });
        updateTitle();
    }

    private void updateTitle() {
        // A step outside 1 to 3 leaves the title text as the layout inflated it.
        switch (step) {
            case 1: // Confirm old passcode
                titleView.setText(R.string.old_pass);
                break;
            case 2: // Enter new passcode
                titleView.setText(R.string.set_password);
                break;
            case 3: // Confirm new passcode
                titleView.setText(R.string.re_en_pass);
                break;
        }
    }

    private void onPasscodeEntered(String passcode){
        switch (step) {
            case 1: // Confirm old passcode
                String oldPass = LockSettings.getPasscode(getActivity());
                // The entry is trimmed before it is compared with the stored passcode. A wrong
                // entry keeps the step at 1 and clears the keypad for another try.
                if (passcode.trim().equals(oldPass)) {
                    setStep(2);
                } else {
                    MessageUtil.signalError(getActivity());
                    MessageUtil.showError(getActivity(), R.string.error_old_passcode);
                    presenter.clearInput();
                }
                break;
            case 2: // Enter new passcode
                // The first new entry is stored as entered, without any check, and compared with
                // the next completed entry.
                firstInput = passcode;
                setStep(3);
                break;
            case 3: // Confirm new passcode
                // Example: 1234 then 1234 saves the passcode. 1234 then 1243 shows the mismatch
                // error and goes back to step 2, so both new entries must be given again.
                if (passcode.trim().equals(firstInput)) {
                    // Stores the passcode as the current and initial passcode, turns locking on,
                    // and then calls refresh on the shared container's manager.
                    LockSettings.setPasscode(passcode, getActivity());
                    LockSettings.setInitialPasscode(passcode, getActivity());
                    LockSettings.setPasscodeEnabled(true, getActivity());
                    AppContainer.getInstance().getManager().refresh();
                    if (launchAppLock) {
                        Intent intent = new Intent(getContext(), AppLockActivity.class);
                        // AppLockActivity is started with the "cmd" extra set to true.
                        intent.putExtra("cmd", true);
                        startActivity(intent);
                    }
                    // The listener is told once and then set to null, so no later entry on this
                    // fragment can call it again.
                    if (passcodeListener != null) {
                        passcodeListener.onPasscodeChanged(passcode);
                        passcodeListener = null;
                    }
                    // The back stack is popped before the success message is shown.
                    getFragmentManager().popBackStack();
                    MessageUtil.showMessage(getActivity(), R.string.set_password_success);
                } else {
                    MessageUtil.signalError(getActivity());
                    MessageUtil.showError(getActivity(), R.string.error_new_passcode_not_match);
                    setStep(2);
                }
                break;
        }
    }

    @Override
    protected void setStep(int newStep) {
        step = newStep;
        presenter.clearInput();
        updateTitle();
    }

    @Override
    protected PasscodeController createPresenter() {
        return new DigitPasscodeLock(getView());
    }

}
