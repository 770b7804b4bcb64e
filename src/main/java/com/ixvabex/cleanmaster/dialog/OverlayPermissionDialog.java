/*
 * Shows a dialog without a title that asks for the draw-over-other-apps permission. Its enable
 * button opens this app's overlay settings page for a result. When any result comes back, the
 * dialog dismisses itself and opens AppLockActivity.
 */
package com.ixvabex.cleanmaster.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.coolermaster.cpumaster.phonecoolermasterpro.R;
import com.ixvabex.cleanmaster.activity.AppLockActivity;

public class OverlayPermissionDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Request code passed to startActivityForResult; nothing else reads it.
     */
    private static final int REQUEST_OVERLAY_PERMISSION = 304;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dailog_permission, container,false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Done in onViewCreated, which runs before the DialogFragment places the view in the
        // dialog, because window features can no longer be requested after that.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setupViews(view);
    }

    private void setupViews(View view){
        ((TextView)view.findViewById(R.id.text_msg)).setText(getString(R.string.for_android_6) + getString(R.string.for_android_6_above));
        // The message text sets two string resources side by side with no separator, so any
        // spacing must be inside the resources.
        setupButtons(view);
        setupExtras(view);
    }

    private void setupExtras(View view) {
    }

    private void setupButtons(View view) {
        View buttonEnable = view.findViewById(R.id.btn_enable);
        buttonEnable.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result closes the dialog and opens AppLockActivity, whatever requestCode or
        // resultCode it carries.
        dismiss();
        openActivity(AppLockActivity.class);
    }

    private void openActivity(Class<?> activityToOpen){
        // Builds an explicit intent from the host activity, which getActivity returns only while
        // the fragment is attached.
        startActivity(new Intent(getActivity(), activityToOpen));
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_enable :
                // Opens this app's overlay setting; the dialog stays until its result arrives.
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getActivity().getPackageName())), REQUEST_OVERLAY_PERMISSION);
                break;
        }
    }
}
