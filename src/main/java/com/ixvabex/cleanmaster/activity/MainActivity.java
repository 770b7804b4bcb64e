/*
 * Serves as the main entry screen. It runs start-up initialisation calls, applies the saved
 * language, prepares interstitial and native ads, shows the main fragment for the launch action,
 * and may prompt for the pro version. It starts the lock service when any app is locked and syncs
 * the fingerprint-lock setting with device support. On API 23 and above, with overlay permission,
 * it starts or stops the smart-charge service to match the saved setting. The action constants
 * name requests that the fragment can receive through the launch intent.
 */
package com.ixvabex.cleanmaster.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v7.app.AppCompatActivity;

import com.coolermaster.cpumaster.phonecoolermasterpro.R;
import com.ixvabex.cleanmaster.MyApplication;
import com.ixvabex.cleanmaster.base.LockSettings;
import com.ixvabex.cleanmaster.fingerprint.ApiLevelChecker;
import com.ixvabex.cleanmaster.fingerprint.FingerprintChecker;
import com.ixvabex.cleanmaster.fragment.MainFragment;
import com.ixvabex.cleanmaster.service.SmartChargeService;
import com.ixvabex.cleanmaster.util.AppInitializer;
import com.ixvabex.cleanmaster.util.AppUtil;
import com.ixvabex.cleanmaster.util.PrefHelper;
import com.ixvabex.cleanmaster.util.UiUtil;
import com.ixvabex.core.AdCloseListener;
import com.ixvabex.core.InterstitialAd;
import com.ixvabex.core.NativeAd;
import com.ixvabex.core.ProHelper;
import com.goodness.A;
import com.goodness.ZAndroidSDK;

import java.util.Locale;

public class MainActivity extends AppCompatActivity {
    public static final String ACTION_CLEAN_JUNK = "action_clean_junk";
    public static final String ACTION_PHONE_BOOST = "action_phone_boost";
    public static final String ACTION_CPU_COOLER = "action_cpu_cooler";
    public static final String ACTION_BATTERY_SAVER = "action_battery_saver";

    private NativeAd nativeAd;
    private InterstitialAd fullScreenAd = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZAndroidSDK.init(this);
        A.f(this);
        setContentView(R.layout.activity_main);
        AppInitializer.init();

        // Replaces the default and resource locale with the saved language code in lower case, so
        // resources read afterwards, including the ad unit ids below, use that language.
        String defaultLanguage = PrefHelper.getLanguage(this);
        Locale locale = new Locale(defaultLanguage.toLowerCase());
        Locale.setDefault(locale);
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        // Loaded now but not shown automatically; it appears only when another component calls
        // showFullScreenAd.
        fullScreenAd = new InterstitialAd(getApplicationContext())
                .setAdUnitId(getString(R.string.ad_full_id))
                .setAutoShow(false);
        fullScreenAd.load();
        showMainFragment();
        loadNativeAd();
        checkProVersion();

        if (LockSettings.getLockedCount(this) > 0) {
            UiUtil.startLockService(this);
        }

        updateLockStatus();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(MyApplication.getAppContext())) {
                boolean smartChargeOn = !PrefHelper.isSmartChargeDisabled(MyApplication.getAppContext());
                Intent startSmartChargeService = new Intent(MyApplication.getAppContext(), SmartChargeService.class);
                if (smartChargeOn)
                    MyApplication.getAppContext().startService(startSmartChargeService);
                else
                    MyApplication.getAppContext().stopService(startSmartChargeService);
            }
        }
    }

    /**
     * Fingerprint lock is enabled only when the user setting is on and the device has enrolled
     * fingerprints. Enrolment is checked through the support library on newer APIs and through the
     * helper on legacy ones; in all other cases the lock is set off.
     */
    private void updateLockStatus() {
        boolean fingerprintOn = FingerprintChecker.isFingerprintOn(this);
        boolean isFingerprint = false;
        if (!ApiLevelChecker.isLegacyApi()) {
            isFingerprint = FingerprintManagerCompat.from(this).hasEnrolledFingerprints();
        } else {
            isFingerprint = FingerprintChecker.hasFingerprints(this);
        }
        if (isFingerprint && fingerprintOn) {
            LockSettings.setFingerprintEnabled(this, true);
        } else {
            LockSettings.setFingerprintEnabled(this, false);
        }
    }

    private void loadNativeAd() {
        // Built with show-on-load off and cancel disabled. Its close listener finishes this
        // activity, so closing the ad ends the main screen.
        nativeAd = new NativeAd.NativeAdBuilder(this,
                getString(R.string.ad_native_advanced_id),
                new AdCloseListener() {
                    @Override
                    public void onClose() {
                        finish();
                    }
                })
                .setCancelable(false)
                .setShowOnLoad(false)
                .build();
    }

    public void showFullScreenAd() {
        if (fullScreenAd != null) {
            fullScreenAd.show();
        }
    }

    /**
     * A launch intent that carries an action, such as ACTION_CLEAN_JUNK, passes that action to the
     * fragment; a missing intent or action gives a plain fragment.
     */
    private void showMainFragment() {
        MainFragment fragment = (getIntent() != null && getIntent().getAction() != null)
                ? MainFragment.newInstance(getIntent().getAction())
                : new MainFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_layout, fragment)
                .commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Counts launches while the pro package is missing. The counter starts at 1, so the prompt
     * shows on the 3rd, 6th, 9th launch and so on; for example, a stored 3 prompts and then saves
     * 4.
     */
    private void checkProVersion() {
        if (!AppUtil.isPackageInstalled("com.coolermaster.cpumaster.phonecoolermasterpro.pro", getPackageManager())) {
            SharedPreferences preferences = AppUtil.getPreferences(this);
            int count = preferences.getInt("buy_pro_version", 1);
            // Offer the pro version on every third launch
            if (count % 3 == 0) {
                ProHelper.promptUpgrade(this, "com.coolermaster.cpumaster.phonecoolermasterpro.pro", 3);
            }
            preferences.edit().putInt("buy_pro_version", ++count).apply();
        }
    }

    /**
     * nativeAd is created in onCreate, so this must not be called before then.
     */
    public void hideNativeAd() {
        nativeAd.hide();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
