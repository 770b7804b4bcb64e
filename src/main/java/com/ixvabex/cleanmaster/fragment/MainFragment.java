/*
 * Shows the four feature buttons and opens the matching screen when one is pressed. An action
 * argument presses its button once when the view is created. The app lock button first makes sure
 * a passcode exists and, from API 23, that the overlay permission is granted, before opening
 * AppLockActivity.
 */
package com.ixvabex.cleanmaster.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.coolermaster.cpumaster.phonecoolermasterpro.R;
import com.ixvabex.cleanmaster.activity.AppLockActivity;
import com.ixvabex.cleanmaster.activity.BoostShortcutActivity;
import com.ixvabex.cleanmaster.activity.CoolingShortcutActivity;
import com.ixvabex.cleanmaster.activity.MainActivity;
import com.ixvabex.cleanmaster.activity.SaverShortcutActivity;
import com.ixvabex.cleanmaster.base.LockSettings;
import com.ixvabex.cleanmaster.dialog.OverlayPermissionDialog;

/**
 * The dashboard: phone boost, CPU cooler, battery saver and app lock. An action handed in presses
 * its button once.
 */
public class MainFragment extends Fragment implements View.OnClickListener {

    public static MainFragment newInstance(String action) {
        MainFragment fragment = new MainFragment();
        Bundle arguments = new Bundle();
        arguments.putString("action", action);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int[] buttons = {R.id.btn_phone_boost, R.id.btn_cpu_cooler, R.id.btn_battery_saver, R.id.btn_app_lock};
        for (int button : buttons) {
            view.findViewById(button).setOnClickListener(this);
        }
        // Arguments may be absent; then no action is taken.
        String action = getArguments() == null ? null : getArguments().getString("action");
        if (action != null) {
            // Removed from the arguments, which stay with the fragment, so recreating the view
            // does not press the button again.
            getArguments().remove("action");
            // Only the three shortcut actions are handled; the app lock button is never pressed
            // this way.
            if (MainActivity.ACTION_PHONE_BOOST.equals(action)) {
                onClick(view.findViewById(R.id.btn_phone_boost));
            } else if (MainActivity.ACTION_CPU_COOLER.equals(action)) {
                onClick(view.findViewById(R.id.btn_cpu_cooler));
            } else if (MainActivity.ACTION_BATTERY_SAVER.equals(action)) {
                onClick(view.findViewById(R.id.btn_battery_saver));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_phone_boost:
                startActivity(new Intent(getActivity(), BoostShortcutActivity.class));
                break;
            case R.id.btn_cpu_cooler:
                startActivity(new Intent(getActivity(), CoolingShortcutActivity.class));
                break;
            case R.id.btn_battery_saver:
                startActivity(new Intent(getActivity(), SaverShortcutActivity.class));
                break;
            case R.id.btn_app_lock:
                openAppLock();
                break;
        }
    }

    /** The first time a passcode is set; the lock service then needs the overlay permission. */
    private void openAppLock() {
        // No saved passcode: the set-password screen comes first and goes on the back stack so
        // that back returns here.
        if (LockSettings.getPasscode(getContext()) == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.main_layout, SetPasswordFragment.newInstance(true))
                    .addToBackStack(null)
                    .commit();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getContext())) {
            new OverlayPermissionDialog().show(getFragmentManager(), null);
        } else {
            startActivity(new Intent(getActivity(), AppLockActivity.class));
        }
    }
}
