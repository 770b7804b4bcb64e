/*
 * Asks the user whether to lock a newly installed app, named by the "install_app" intent extra. It
 * resolves the package to its label and shows the question with that label in green, together with
 * a native ad. On OK it marks the package locked, starts the lock service and records lock type 1.
 * Either button closes the screen. createIntent supplies flags that let the screen start from a
 * non-activity context.
 */
package com.ixvabex.cleanmaster.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.coolermaster.cpumaster.phonecoolermasterpro.R;
import com.ixvabex.cleanmaster.base.LockSettings;
import com.ixvabex.cleanmaster.util.UiUtil;
import com.ixvabex.cleanmaster.view.FButton;
import com.ixvabex.core.NativeAdLoader;

public class LockAppNewInstall extends FragmentActivity implements View.OnClickListener {

    private String packageName;
    private boolean visible = true;


    TextView messageView;
    FButton okButton;
    FButton cancelButton;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a service or receiver start this screen.
     * FLAG_ACTIVITY_MULTIPLE_TASK lets a new task be created even when one already exists.
     */
    public static final Intent createIntent(Context ctx) {
        Intent intent = new Intent(ctx, LockAppNewInstall.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only API level 26 exactly gets an unspecified orientation; every other level is locked
        // to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // getStringExtra returns null when the extra is absent; the value is only logged, used for
        // the label lookup and used as the lock key.
        packageName = getIntent().getStringExtra("install_app");
        setContentView(R.layout.lock_screen_super);
        initViews();
    }

    private void initViews(){
        Log.d("LockAppNewInstall", ""+packageName);
        messageView = (TextView) findViewById(R.id.text_content);
        findViewById(R.id.ok_btn).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        showAppLabel();
    }

    private void showAppLabel() {
        PackageManager pm = getApplicationContext().getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            ai = null;
        }
        // An uninstalled or unknown package name falls back to the text "(unknown)" instead of
        // failing.
        final String applicationName = String.valueOf(ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
        messageView.setText(Html.fromHtml(getString(R.string.lock_new_app) + " <font color='#12AA53'>" + applicationName + "</font> ?"));
        new NativeAdLoader.NativeAdLoaderBuilder(this)
                .setContainer((FrameLayout) findViewById(R.id.fl_ad_native))
                .setLayout(R.layout.layout_ad_native)
                .setAdUnitId(getString(R.string.ad_native_advanced_id))
                .build()
                .load();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.ok_btn:
                // Locking is skipped when the package is already locked, but the lock service and
                // lock type are updated either way.
                if(!LockSettings.isLocked(getApplicationContext(), packageName))
                    LockSettings.setLocked(getApplicationContext(), packageName, true);
                UiUtil.startLockService(this);
                LockSettings.setLastLockType(this, 1);
                finish();
                break;
        }
    }
}
