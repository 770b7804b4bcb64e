/*
 * Reuses the ChangePasscodePictureFragment flow for setting a passcode, but inflates the picture
 * layout itself and supplies a ModernPatternLayout as the presenter. After the parent's view
 * setup, it titles the toolbar set_password. When its own changeMode2 argument is true, it turns
 * the screen into a change screen with back navigation.
 */
package com.ixvabex.cleanmaster.fragment.passcode;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvabex.cleanmaster.base.PasscodeController;
import com.ixvabex.cleanmaster.lock.passcode.ModernPatternLayout;
import com.coolermaster.cpumaster.phonecoolermasterpro.R;

public class SetPasscodeFragment extends ChangePasscodePictureFragment {

    private Toolbar toolbar;
    private boolean changeMode;
    private ModernPatternLayout controller;

    /**
     * Only changeMode is set here. When it is true, the set_password title becomes change_pass
     * and back navigation is added.
     */
    public static SetPasscodeFragment newInstance(boolean changeMode) {
        SetPasscodeFragment fragment = new SetPasscodeFragment();
        Bundle arguments = new Bundle();
        // This key differs from changeMode, and onViewCreated reads exactly changeMode2, so both
        // places must change together.
        arguments.putBoolean("changeMode2", changeMode);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_passcode_picture, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // The title is set unconditionally and replaced only when changeMode is true.
        toolbar.setTitle(getString(R.string.set_password));
        changeMode = getArguments() != null && getArguments().getBoolean("changeMode2");
        if (changeMode) {
            initToolbar();
        }
    }

    private void initToolbar() {
        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.change_pass));
            toolbar.setNavigationIcon(R.drawable.ic_back);
            toolbar.setNavigationOnClickListener(view -> {
                // Back goes through the activity's back handling rather than popping the fragment
                // manager directly.
                getActivity().onBackPressed();
            });
        }
    }



    @Override
    protected PasscodeController createPresenter() {
        // getView() returns the inflated layout here only when this is called after onCreateView
        // has returned.
        return new ModernPatternLayout(getView());
    }
}
