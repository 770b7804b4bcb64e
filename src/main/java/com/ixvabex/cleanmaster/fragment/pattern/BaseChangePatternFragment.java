/*
 * Drives a three-step pattern change shared by its subclasses, which supply the layout through
 * onCreateView and the lock widget through createController. onViewCreated builds the controller,
 * toolbar and title, then feeds every finished drawing into handlePattern along with the
 * controller's valid or invalid verdict. With a saved pattern the flow starts at STEP_OLD,
 * otherwise at STEP_NEW. STEP_NEW hands the drawn pattern to the controller. A valid drawing at
 * STEP_CONFIRM saves the pattern through LockSettings, pops the back stack and reports it to
 * changeListener. step is the state carried between calls, and setStep keeps the title in line
 * with it.
 */
package com.ixvabex.cleanmaster.fragment.pattern;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.ixvabex.cleanmaster.base.LockSettings;
import com.ixvabex.cleanmaster.base.PatternController;
import com.ixvabex.cleanmaster.util.MessageUtil;

import locker.android.lockpattern.widget.LockPatternView;

import com.coolermaster.cpumaster.phonecoolermasterpro.R;

public abstract class BaseChangePatternFragment extends Fragment {

    protected static final int STEP_OLD = 1;
    protected static final int STEP_NEW = 2;
    protected static final int STEP_CONFIRM = 3;

    /**
     * Null until onViewCreated runs, which is why onDestroy checks for null before resetting it.
     */
    protected PatternController controller;

    /**
     * Called with the new pattern on success, or with null from onDestroy when the screen closes
     * with the listener still set.
     */
    protected PasswordListener changeListener;


    protected int step;

    private TextView titleView;

    private boolean changeMode;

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

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);



        // Must come after the view exists, because subclasses build the controller from getView().
        controller = createController();
        setupToolbar();
        titleView = (TextView) getView().findViewById(R.id.title);
        if (LockSettings.getBackgroundIndex(getContext()) >= 1){
            view.setBackground(getResources().getDrawable(backgroundIds[LockSettings.getBackgroundIndex(getContext())]));
        }
        controller.setPatternListener(new PatternController.PatternListener() {
            @Override
            public void onPatternValid(LockPatternView patternView) {

                // The same string form is what handlePattern passes on to setPattern and
                // savePattern.
                String pattern = locker.android.lockpattern.widget.a_2.a(patternView.getPattern());
                handlePattern(pattern, true);
            }

            @Override
            public void onPatternInvalid(LockPatternView patternView) {
                String pattern = locker.android.lockpattern.widget.a_2.a(patternView.getPattern());
                handlePattern(pattern, false);
            }
        });

        // With no saved pattern there is nothing to verify, so the user starts by drawing a new
        // one. Otherwise the saved pattern is loaded into the controller, and the verdict on the
        // next drawing is what moves the flow past STEP_OLD.
        if (LockSettings.getSavedPattern(getActivity()) == null) {
            step = STEP_NEW;
        } else {
            step = STEP_OLD;
            controller.setPattern(LockSettings.getSavedPattern(getActivity()));
        }

        updateHint();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("onDestroy");
        // Success nulls changeListener after its real call, so this null call only reaches a
        // listener when no pattern was saved.
        if (changeListener != null) {
            changeListener.onPasswordChanged(null);
        }
        if(controller != null){
            controller.reset();
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) getView().findViewById(com.coolermaster.cpumaster.phonecoolermasterpro.R.id.toolbar);
        toolbar.setTitle(com.coolermaster.cpumaster.phonecoolermasterpro.R.string.set_password);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
            }
        });
        // Read from the arguments each time the view is built, so a value given through
        // setChangeMode survives recreation.
        changeMode = getArguments() != null && getArguments().getBoolean("changeMode");
        if (changeMode) {
            toolbar.setTitle(getString(com.coolermaster.cpumaster.phonecoolermasterpro.R.string.change_pass));
        }
    }

    public boolean getChangeMode() {
        return changeMode;
    }

    public void setChangeMode(boolean changeMode) {
        this.changeMode = changeMode;
        // A fresh bundle replaces any arguments already set, so afterwards it holds only this
        // flag.
        Bundle arguments = new Bundle();
        arguments.putBoolean("changeMode", changeMode);
        setArguments(arguments);
    }

    protected void handlePattern(String pattern, boolean patternValid) {

        // Clearing only on failure leaves a success message visible, and each error below replaces
        // the previous one.
        if (!patternValid) {
            MessageUtil.clearMessage(getActivity());
        }
        switch (step) {
            case STEP_OLD:
                if (patternValid) {
                    setStep(STEP_NEW);
                    // Drops the saved pattern from the controller before the new pattern is drawn.
                    controller.setPattern(null);
                } else {
                    MessageUtil.showError(getActivity(),
                            com.coolermaster.cpumaster.phonecoolermasterpro.R.string.error_old_passcode);
                }
                break;
            case STEP_NEW:
                // Any drawing is taken here whatever its verdict, and it becomes the reference for
                // STEP_CONFIRM.
                controller.setPattern(pattern);
                setStep(STEP_CONFIRM);
                break;
            case STEP_CONFIRM:
                if (patternValid) {
                    // A valid verdict at this step is treated as a match with the pattern set at
                    // STEP_NEW. An invalid one shows the mismatch error and returns to STEP_NEW,
                    // where the next drawing becomes the new reference.
                    LockSettings.savePattern(pattern, getActivity());
                    MessageUtil.showMessage(getActivity(),
                            com.coolermaster.cpumaster.phonecoolermasterpro.R.string.msg_change_passcode_successfully);
                    getFragmentManager().popBackStack();
                    if (changeListener != null) {
                        changeListener.onPasswordChanged(pattern);
                        changeListener = null;
                    }
                } else {
                    MessageUtil.showError(getActivity(),
                            com.coolermaster.cpumaster.phonecoolermasterpro.R.string.error_new_passcode_not_match);
                    setStep(STEP_NEW);
                }
                break;

        }

    }

    protected void setStep(int step) {
        this.step = step;
        // Only the title changes here; the controller's pattern is set by handlePattern.
        updateHint();
    }

    protected void updateHint() {
        // A step outside the three constants leaves the title unchanged.
        switch (step) {
            case STEP_OLD:
                titleView.setText(com.coolermaster.cpumaster.phonecoolermasterpro.R.string.old_pass);
                break;
            case STEP_NEW:
                titleView.setText(com.coolermaster.cpumaster.phonecoolermasterpro.R.string.new_pass);
                break;
            case STEP_CONFIRM:
                titleView.setText(com.coolermaster.cpumaster.phonecoolermasterpro.R.string.re_en_pass);
                break;
        }
    }

    /**
     * Called from onViewCreated after onCreateView has returned, so implementations can build on
     * getView().
     */
    protected abstract PatternController createController();

    public void setPasswordListener(PasswordListener passwordListener) {
        this.changeListener = passwordListener;
    }

    public interface PasswordListener {
        void onPasswordChanged(String password);
    }
}
