/*
 * Tests MainActivity's dashboard and what it starts. That covers services and locale at launch,
 * the every-third-launch offer of the pro package, the shortcut screens, setting the first
 * passcode, and the dialogs asking for overlay and usage access. It also covers the overlay lines
 * shown by GuideUsageAccess and SmartChargeService. start builds a fresh MainActivity for an
 * intent action and idles it, so one test can launch several times in a row. shown finds an added
 * fragment by class, and overlays reads the windows added as bare TextViews, which is how those
 * two services put their lines on screen.
 */
package com.ixvabex.cleanmaster;

import static com.ixvabex.cleanmaster.AppLockTest.idle;
import static com.ixvabex.cleanmaster.AppLockTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.coolermaster.cpumaster.phonecoolermasterpro.R;
import com.ixvabex.cleanmaster.activity.AppLockActivity;
import com.ixvabex.cleanmaster.activity.BoostShortcutActivity;
import com.ixvabex.cleanmaster.activity.CoolingShortcutActivity;
import com.ixvabex.cleanmaster.activity.MainActivity;
import com.ixvabex.cleanmaster.activity.SaverShortcutActivity;
import com.ixvabex.cleanmaster.base.LockSettings;
import com.ixvabex.cleanmaster.dialog.OverlayPermissionDialog;
import com.ixvabex.cleanmaster.dialog.UsageAccessDialog;
import com.ixvabex.cleanmaster.fragment.MainFragment;
import com.ixvabex.cleanmaster.fragment.SetPasswordFragment;
import com.ixvabex.cleanmaster.service.GuideUsageAccess;
import com.ixvabex.cleanmaster.service.LockService;
import com.ixvabex.cleanmaster.service.SmartChargeService;
import com.ixvabex.cleanmaster.util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    static MainActivity start(String action) {
        // Each call builds and sets up a new activity, while preferences and shadow records carry
        // over between calls within one test.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(action)).setup().get();
        idle();
        return activity;
    }

    private static <T> T shown(FragmentActivity activity, Class<T> type) {
        for (Object fragment : activity.getSupportFragmentManager().getFragments()) {
            // Returns the first added fragment of the class, or null once it is removed, which
            // tests use to check that a screen or dialog has gone.
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        return null;
    }

    /** The overlay lines on screen: windows that are a single TextView. */
    private List<View> overlays() {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Application.WINDOW_SERVICE));
        List<View> lines = new ArrayList<>();
        // These are all windows added through the shadow window manager; only those that are
        // themselves a TextView count as lines.
        for (View window : windows.getViews()) {
            if (window instanceof TextView) lines.add(window);
        }
        return lines;
    }

    @Test
    public void startShowsTheDashboardAndStartsTheServices() {
        Locale device = Locale.getDefault();
        // The stored language code is upper case; the launch applies it, so that Locale.getDefault
        // reports fr.
        AppUtil.getPreferences(app).edit().putString("language", "FR").apply();
        LockSettings.setLocked(app, "com.example.mail", true);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(Application.FINGERPRINT_SERVICE));
        sensor.setDefaultFingerprints(1);

        MainActivity activity = start(Intent.ACTION_MAIN);
        assertTrue(shown(activity, MainFragment.class).isVisible());
        assertEquals("fr", Locale.getDefault().getLanguage());
        // The default locale is JVM-wide, so it is put back before later code can read it.
        Locale.setDefault(device);
        // getNextStartedService consumes its entries, so the order of these two assertions is the
        // order in which the launch started the services.
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(SmartChargeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // With a finger enrolled and no fingerprint_on preference yet, the launch turns
        // fingerprint unlock on.
        assertTrue(LockSettings.isFingerprintEnabled(app));

        // Smart charge switched off stops the service; fingerprint switched off disables it.
        AppUtil.getPreferences(app).edit().putBoolean("smart_charge_disabled", true)
                .putBoolean("fingerprint_on", false).apply();
        LockSettings.setLocked(app, "com.example.mail", false);
        // With nothing locked as well, the second launch starts no service at all.
        start(Intent.ACTION_MAIN);
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(SmartChargeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(LockSettings.isFingerprintEnabled(app));
    }

    @Test
    public void everyThirdLaunchOffersTheProVersionUntilItIsInstalled() {
        start(Intent.ACTION_MAIN);
        start(Intent.ACTION_MAIN);
        // Launches one and two show no offer; the third does.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        start(Intent.ACTION_MAIN);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Clearing the recorded dialog lets the null check below see only dialogs from later
        // launches.
        ShadowAlertDialog.reset();
        PackageInfo pro = new PackageInfo();
        pro.packageName = MyApplication.PACKAGE_NAME;
        shadowOf(app.getPackageManager()).installPackage(pro);
        // Three more launches, which again include a third, show no dialog while the pro package
        // is installed.
        for (int i = 0; i < 3; i++) start(Intent.ACTION_MAIN);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The count is stored under buy_pro_version; read with a default of 1, it must be 4 after
        // all six launches.
        assertEquals(4, AppUtil.getPreferences(app).getInt("buy_pro_version", 1));
    }

    @Test
    public void dashboardButtonsAndActionsOpenTheirScreens() {
        Activity activity = start(Intent.ACTION_MAIN);
        Class<?>[] screens = {BoostShortcutActivity.class, CoolingShortcutActivity.class, SaverShortcutActivity.class};
        int[] buttons = {R.id.btn_phone_boost, R.id.btn_cpu_cooler, R.id.btn_battery_saver};
        for (int i = 0; i < 3; i++) {
            // The boost, cooler and saver buttons each start their shortcut screen, matched by
            // index with screens.
            activity.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        String[] actions = {MainActivity.ACTION_PHONE_BOOST, MainActivity.ACTION_CPU_COOLER, MainActivity.ACTION_BATTERY_SAVER};
        for (int i = 0; i < 3; i++) {
            // Launching with a shortcut action starts that one screen and nothing more, while
            // ACTION_CLEAN_JUNK starts no activity.
            activity = start(actions[i]);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        activity = start(MainActivity.ACTION_CLEAN_JUNK);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void firstPasscodeIsTypedTwiceThenTheAppLockOpens() {
        MainActivity activity = start(Intent.ACTION_MAIN);
        activity.findViewById(R.id.btn_app_lock).performClick();
        idle();
        TextView title = (TextView) shown(activity, SetPasswordFragment.class).getView().findViewById(R.id.title);
        // With no passcode saved, the first tap on the app lock shows SetPasswordFragment instead
        // of opening the lock.
        assertEquals(app.getString(R.string.set_password), title.getText().toString());
        type(activity, "2580");
        assertEquals(app.getString(R.string.re_en_pass), title.getText().toString());
        // A second entry that differs shows a mismatch toast and starts over at set_password,
        // dropping the first entry.
        type(activity, "2581");
        assertEquals(app.getString(R.string.error_new_passcode_not_match), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.set_password), title.getText().toString());
        type(activity, "2580");
        // Two matching entries save and enable the passcode, close the fragment and open
        // AppLockActivity with cmd set to true.
        type(activity, "2580");
        assertEquals("2580", LockSettings.getPasscode(app));
        assertTrue(LockSettings.isPasscodeEnabled(app));
        Intent appLock = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppLockActivity.class.getName(), appLock.getComponent().getClassName());
        assertTrue(appLock.getBooleanExtra("cmd", false));
        assertNull(shown(activity, SetPasswordFragment.class));
    }

    @Test
    public void overlayPermissionIsAskedBeforeTheAppLock() {
        LockSettings.setPasscode("2580", app);
        // A saved passcode skips the set-up step, so the ungranted overlay permission is the only
        // thing asked for before the app lock.
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity activity = start(Intent.ACTION_MAIN);
        activity.findViewById(R.id.btn_app_lock).performClick();
        idle();
        DialogFragment dialog = shown(activity, OverlayPermissionDialog.class);
        dialog.getView().findViewById(R.id.btn_enable).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // The settings screen is opened for this package alone, through a package: URI.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // The dialog stays until the settings screen reports back.
        assertTrue(dialog.isAdded());
        // Even a cancelled result lets the app lock open, and the dialog is dismissed either way.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(AppLockActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shown(activity, OverlayPermissionDialog.class));
    }

    @Test
    public void usageAccessIsAskedWithAGuide() {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Application.APP_OPS_SERVICE);
        // MODE_IGNORED for usage stats means usage access is not granted, which makes the app lock
        // ask for it.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        ShadowSettings.setCanDrawOverlays(true);
        AppLockActivity activity = AppLockTest.openAppLock(new Intent(app, AppLockActivity.class).putExtra("cmd", true));
        DialogFragment dialog = shown(activity, UsageAccessDialog.class);
        dialog.getView().findViewById(R.id.btn_enable).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());
        // Opening the usage access settings also starts the GuideUsageAccess service.
        assertEquals(GuideUsageAccess.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        idle();
        // An OK result from the settings screen dismisses the dialog.
        assertNull(shown(activity, UsageAccessDialog.class));

        // The guide goes on a touch, or by itself a few seconds later.
        ServiceController<GuideUsageAccess> guide = Robolectric.buildService(GuideUsageAccess.class).create();
        View line = overlays().get(0);
        // The guide's single overlay line names the app.
        assertTrue(((TextView) line).getText().toString().contains(app.getString(R.string.app_name)));
        // A touch down at (1, 1) on the line removes it, and the service stops itself.
        line.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(overlays().isEmpty());
        assertTrue(shadowOf(guide.get()).isStoppedBySelf());
        guide = Robolectric.buildService(GuideUsageAccess.class).create();
        // Without a touch, five seconds on the main looper are enough for the guide to remove its
        // line and stop.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(overlays().isEmpty());
        assertTrue(shadowOf(guide.get()).isStoppedBySelf());
    }

    @Test
    public void smartChargeShowsTheBatteryLevelWhilePluggedIn() {
        // The battery intent is sticky, so it can still be read after the service is created;
        // level 40 of scale 50 is 40 / 50 = 80 percent.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 50));
        Robolectric.buildService(SmartChargeService.class).create().startCommand(0, 1);
        // Plugging in shows the charge line and unplugging removes it, each after idle delivers
        // the broadcast.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle();
        assertEquals(app.getString(R.string.charging_level, 80), ((TextView) overlays().get(0)).getText().toString());
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        idle();
        assertTrue(overlays().isEmpty());
    }
}
