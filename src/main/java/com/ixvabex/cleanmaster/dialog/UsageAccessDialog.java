/*
 * Shows a dialog without a title that asks for usage access. The enable button opens the system
 * usage-access settings for a result. On API 23 and above, with overlay permission, it also starts
 * the GuideUsageAccess service. The dialog dismisses itself when the result for its own request
 * code returns.
 */
package com.ixvabex.cleanmaster.dialog;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.coolermaster.cpumaster.phonecoolermasterpro.R;
import com.ixvabex.cleanmaster.service.GuideUsageAccess;

public class UsageAccessDialog extends DialogFragment implements View.OnClickListener{

    /**
     * Matched in onActivityResult; results with any other code leave the dialog open.
     */
    private static final int REQUEST_USAGE_ACCESS = 303;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_permission_usage, container,false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before the view is placed in the dialog window, because features cannot be requested
        // after that.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setupViews(view);
    }

    private void setupViews(View view){
        setupExtras(view);
        setupButtons(view);
    }

    private void setupButtons(View view) {
        View buttonEnable = view.findViewById(R.id.btn_enable);
        buttonEnable.setOnClickListener(this);
    }

    private void setupExtras(View view) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case REQUEST_USAGE_ACCESS:
                dismissDialog();
                break;
        }
    }

    /**
     * The guide service starts only when overlays may be drawn; below API 23 or without that
     * permission, nothing happens.
     */
    private void startGuideService(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(getContext())) {
                Intent guideService = new Intent(getContext(), GuideUsageAccess.class);
                getContext().startService(guideService);
            }
        }
    }

    private void dismissDialog(){
        dismiss();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_enable :
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                startActivityForResult(intent, REQUEST_USAGE_ACCESS);
                // Called after the settings launch is requested; it does nothing when the guard in
                // startGuideService fails.
                startGuideService();
                break;
        }
    }
}
