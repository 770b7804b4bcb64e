/*
 * Changes an existing passcode on a ClassicPatternLayout input in three steps: confirm the old
 * passcode, enter a new one, then repeat it. Completed entries reach onPasscodeEntered, which
 * branches on the step field. setStep clears the input and retitles the screen. The screen
 * background can follow a saved index, and a toolbar with a back arrow appears when the arguments
 * ask for it. A confirmed match saves the passcode, pops the fragment, and notifies any passcode
 * listener once.
 */
package com.ixvabex.cleanmaster.fragment.passcode;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.coolermaster.cpumaster.phonecoolermasterpro.R;
import com.ixvabex.cleanmaster.base.BaseFragment;
import com.ixvabex.cleanmaster.base.LockSettings;
import com.ixvabex.cleanmaster.base.PasscodeController;
import com.ixvabex.cleanmaster.lock.passcode.ClassicPatternLayout;
import com.ixvabex.cleanmaster.util.MessageUtil;

public class ChangePasscodeFragment extends BaseFragment {

    private ClassicPatternLayout presenter;
    private TextView titleView;
    private Toolbar toolbar;
    private boolean showToolbar;
    /**
     * Replaced by an empty builder each time an entry completes.
     */
    private StringBuilder inputBuffer = new StringBuilder();
    private static final long DELAY_MS = 200L;
    // Backgrounds indexed by the saved background setting
    private int[] backgrounds = new int[]{
            R.drawable.s1,
            R.drawable.s2,
            R.drawable.s3,
            R.drawable.s4,
            R.drawable.s5,
            R.drawable.s6,
            R.drawable.s7,
            R.drawable.s8,
            R.drawable.s9,
            R.drawable.s10,
            R.drawable.s11,
            R.drawable.s12};

    /**
     * showToolbar goes into the arguments, so it survives the fragment's recreation.
     */
    public static ChangePasscodeFragment newInstance(boolean showToolbar) {
        // The flag is stored under the key "showToolbar", which onViewCreated reads back.
        ChangePasscodeFragment newFragment = new ChangePasscodeFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("showToolbar", showToolbar);
        newFragment.setArguments(arguments);
        return newFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.change_pass_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView =  (TextView)view.findViewById(R.id.title);
        // The presenter is created before the listener is attached. setStep depends on it for
        // clearInput.
        presenter = (ClassicPatternLayout) createPresenter();

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        // A saved index of 0 keeps the layout's own background. From 1 upward it selects
        // backgrounds[index], so index 3 gives s4. The index must stay at 11 or below to fit the
        // twelve entries.
        if(LockSettings.getBackgroundIndex(getContext()) >= 1) {
            view.setBackground(getResources().getDrawable(backgrounds[LockSettings.getBackgroundIndex(getContext())]));
        }
        // If there are no arguments, this counts as false and no toolbar setup is done.
        showToolbar = getArguments() != null && getArguments().getBoolean("showToolbar");
        if(showToolbar) {
            setupToolbar();
        }
        // Only onPasscodeCompleted is wired up; the other callbacks are left empty.
        presenter.setPasscodeListener(new PasscodeController.PasscodeListener() {
            @Override
            public void onPasscodeChanged(String code) {

            }

            @Override
            public void onPasscodeCleared(String code) {

            }

            @Override
            public void onPasscodeCompleted(String passcode) {
                onPasscodeEntered(passcode);
            }

            @Override
            public void onDigitEntered(int digit) {
            }
        });
        updateTitle();

    }

    private void setupToolbar() {
        // If the layout has no toolbar view, nothing is set up.
        if(toolbar != null) {
            toolbar.setTitle(getString(R.string.change_pass));
            toolbar.setNavigationIcon(R.drawable.ic_back);
            // The back arrow pops the back stack and leaves without saving anything.
            toolbar.setNavigationOnClickListener(view -> {
                getFragmentManager().popBackStack();
            });

        }
    }

    @Override
    protected void setStep(int newStep) {
        // All step changes pass through here, which keeps the input cleared and the title in line
        // with the step value.
        step = newStep;
        presenter.clearInput();
        updateTitle();
    }

    @Override
    protected PasscodeController createPresenter() {
        Log.e("base","corepicture" );
        // This needs the inflated view, so it must run after onCreateView has returned.
        return new ClassicPatternLayout(getView());
    }

    private void onPasscodeEntered(String passcode){
        // Each completed entry starts again from a fresh buffer.
        inputBuffer = new StringBuilder();
        switch (step) {
            case 1: // Confirm old passcode
                String oldPass = LockSettings.getPasscode(getActivity());
                // The entry is trimmed before the comparison. A wrong old passcode keeps step 1
                // and clears the input for another try.
                if (passcode.trim().equals(oldPass)) {
                    setStep(2);
                } else {
                    MessageUtil.signalError(getActivity());
                    MessageUtil.showError(getActivity(), R.string.error_old_passcode);
                    presenter.clearInput();
                }
                break;
            case 2: // Enter new passcode
                // The first new entry is stored as entered and is checked against the next
                // completed entry.
                firstInput = passcode;
                setStep(3);
                break;
            case 3: // Confirm new passcode
                if (passcode.trim().equals(firstInput)) {
                    // The passcode type read here is written back twice: once before the passcode
                    // is saved and once after the back stack is popped. The stored type therefore
                    // stays what it was when confirmation began.
                    int passcodeSelected = LockSettings.getPasscodeType(getContext());
                    LockSettings.setPasscodeType(passcodeSelected,getContext());

                    LockSettings.setPasscode(passcode, getActivity());
                    getFragmentManager().popBackStack();
                    LockSettings.setPasscodeType(passcodeSelected,getActivity());

                    // The listener is notified once and then cleared, so later entries cannot
                    // trigger it again.
                    if (passcodeListener != null) {
                        passcodeListener.onPasscodeChanged(passcode);
                        passcodeListener = null;
                    }
                    MessageUtil.showMessage(getActivity(), R.string.msg_change_passcode_successfully);
                } else {
                    MessageUtil.signalError(getActivity());
                    MessageUtil.showError(getActivity(), R.string.error_new_passcode_not_match);
                    // If two different new entries are given, the flow goes back to step 2 and
                    // both must be entered again.
                    setStep(2);
                }
                break;
        }
    }

    private void updateTitle() {
        // A step outside 1 to 3 leaves the title as inflated.
        switch (step) {
            case 1: // Confirm old passcode
                titleView.setText(R.string.old_pass);
                break;
            case 2: // Enter new passcode
                titleView.setText(R.string.new_pass);
                break;
            case 3: // Confirm new passcode
                titleView.setText(R.string.re_en_pass);
                break;
        }
    }
}
