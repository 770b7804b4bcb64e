/*
 * Extends ChangePasscodeFragment2 by supplying its own picture layout and a DigitPasscodeLock
 * presenter. After the parent's onViewCreated has run, it applies the saved background and a
 * toolbar. The toolbar always gets the set-password title, and it gains a back arrow and the
 * change-passcode title when the "showToolbar" argument is true.
 */
package com.ixvabex.cleanmaster.fragment.passcode;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.coolermaster.cpumaster.phonecoolermasterpro.R;
import com.ixvabex.cleanmaster.base.LockSettings;
import com.ixvabex.cleanmaster.base.PasscodeController;
import com.ixvabex.cleanmaster.lock.passcode.DigitPasscodeLock;

public class ChangePasscodePictureFragment extends ChangePasscodeFragment2 {
    private Toolbar toolbar;
    private boolean showToolbar;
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
     * Puts this class's showToolbar into the arguments, so it survives the fragment's recreation.
     */
    public static ChangePasscodePictureFragment newInstance(boolean showToolbar) {
        // The flag is stored in the arguments under "showToolbar", the key onViewCreated reads.
        ChangePasscodePictureFragment newFragment = new ChangePasscodePictureFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("showToolbar", showToolbar);
        newFragment.setArguments(arguments);
        return newFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_passcode_picture, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The parent's view setup runs before the toolbar and background are touched here.
        super.onViewCreated(view, savedInstanceState);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // This assumes the layout has an R.id.toolbar view. initToolbar later replaces this title
        // when showToolbar is true.
        toolbar.setTitle(getString(R.string.set_password));
        // Index 0 keeps the layout background. An index from 1 to 11 selects backgrounds[index];
        // for example, 2 gives s3.
        if(LockSettings.getBackgroundIndex(getContext()) >= 1) {
            view.setBackground(getResources().getDrawable(backgrounds[LockSettings.getBackgroundIndex(getContext())]));
        }
        // If there are no arguments, this reads as false.
        showToolbar = getArguments() != null && getArguments().getBoolean("showToolbar");
        if(showToolbar) {
            initToolbar();
        }
    }

    private void initToolbar(){
        // Sets the change-passcode title and a back arrow that pops this fragment off the back
        // stack.
        if(toolbar != null) {
            toolbar.setTitle(getString(R.string.change_pass));
            toolbar.setNavigationIcon(R.drawable.ic_back);
            toolbar.setNavigationOnClickListener(view -> {
                getFragmentManager().popBackStack();
            });
        }
    }

    @Override
    protected PasscodeController createPresenter() {
        // Uses getView, so it is usable only once onCreateView has returned the inflated layout.
        return new DigitPasscodeLock(getView());
    }
}
