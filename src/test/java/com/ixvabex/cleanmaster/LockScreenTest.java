/*
 * Checks the gate side of the lock screen: every passcode and pattern style, fingerprint unlock
 * and its errors, Back after recreation, and chosen backgrounds. It also covers LockService
 * raising the gate when a locked package comes to the foreground, and the prompt shown when a
 * package is installed. Every test starts from passcode 1234 (enabled) and pattern 0124, set in
 * setUp. The gate is a fragment pushed onto AppLockActivity's back stack, so gate expects one
 * entry, and unlocked means the stack is empty again. foreground feeds usage events to LockService
 * and advances the main looper so the service sees them.
 */
package com.ixvabex.cleanmaster;

import static com.ixvabex.cleanmaster.AppLockTest.choose;
import static com.ixvabex.cleanmaster.AppLockTest.deliverStart;
import static com.ixvabex.cleanmaster.AppLockTest.draw;
import static com.ixvabex.cleanmaster.AppLockTest.idle;
import static com.ixvabex.cleanmaster.AppLockTest.openAppLock;
import static com.ixvabex.cleanmaster.AppLockTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.coolermaster.cpumaster.phonecoolermasterpro.R;
import com.ixvabex.cleanmaster.activity.AppLockActivity;
import com.ixvabex.cleanmaster.activity.LockAppNewInstall;
import com.ixvabex.cleanmaster.base.LockSettings;
import com.ixvabex.cleanmaster.service.LockService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        LockSettings.setPasscode("1234", app);
        LockSettings.setPasscodeEnabled(true, app);
        LockSettings.savePattern("0124", app);
    }

    private AppLockActivity gate() {
        AppLockActivity activity = openAppLock(new Intent(app, AppLockActivity.class));
        // Even without a package extra the gate is pushed as one back-stack entry; any other count
        // means the gate did not appear or was pushed twice.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        return activity;
    }

    private static boolean unlocked(AppLockActivity activity) {
        // A correct entry pops the gate fragment, so an empty back stack is the test's sign of an
        // unlock.
        return activity.getSupportFragmentManager().getBackStackEntryCount() == 0;
    }

    private static View screen(AppLockActivity activity) {
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Returns the view of whichever fragment fills the container now, gate or change screen,
        // so background checks see what is on screen.
        return shown.getView();
    }

    @Test
    public void eachLockStyleUnlocksOnlyWithTheRightEntry() {
        // Styles 1 to 6 are passcode styles set through setPasscodeType; 7 and 8 are pattern
        // styles, which style - 6 maps to pattern styles 1 and 2.
        for (int style = 1; style <= 8; style++) {
            boolean pattern = style > 6;
            LockSettings.setLockType(pattern ? 20 : 10, app);
            LockSettings.setPasscodeType(style, app);
            LockSettings.setPatternStyle(style - 6, app);
            AppLockActivity activity = gate();
            // A wrong entry, 4321 or the pattern 048, must show the incorrect toast and keep the
            // gate; the last argument to draw is true only for style 8.
            if (pattern) draw(activity, "048", style == 8); else type(activity, "4321");
            assertEquals(app.getString(R.string.incorrect_pass), ShadowToast.getTextOfLatestToast());
            assertFalse(unlocked(activity));
            if (pattern) draw(activity, "0124", style == 8); else type(activity, "1234");
            assertTrue("style " + style, unlocked(activity));
            // Without a package extra, a correct entry only drops the gate and the activity stays
            // open, unlike a gate raised for a locked app.
            assertFalse(activity.isFinishing());
        }
    }

    /** A finger enrolled and fingerprint unlock switched on, on a sensor that works or not. */
    private ShadowFingerprintManager enrolFinger(boolean sensorWorks) {
        // The fingerprint feature and one enrolled finger are set in both fingerprint tests; only
        // hardware detection differs between them.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(Application.FINGERPRINT_SERVICE));
        sensor.setIsHardwareDetected(sensorWorks);
        sensor.setDefaultFingerprints(1);
        LockSettings.setFingerprintEnabled(app, true);
        return sensor;
    }

    @Test
    public void fingerprintUnlocksAndShowsItsErrors() {
        ShadowFingerprintManager sensor = enrolFinger(true);
        AppLockActivity activity = gate();
        TextView title = (TextView) activity.findViewById(R.id.text_unlock);
        View keypad = (View) activity.findViewById(R.id.idicator).getParent().getParent();
        // With a working sensor the gate opens on the fingerprint title and hides the keypad,
        // which is found two levels above the indicator.
        assertEquals(View.VISIBLE, ((View) title.getParent()).getVisibility());
        assertEquals(View.INVISIBLE, keypad.getVisibility());

        sensor.authenticationFails();
        assertEquals(app.getString(R.string.fingerprint_not_recognized), title.getText().toString());
        // The not-recognized text is temporary: after 500 ms on the main looper the title reads
        // use_finger again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(app.getString(R.string.use_finger), title.getText().toString());

        // The style icon switches to the keypad and back.
        activity.findViewById(R.id.change_style_icon).performClick();
        assertEquals(View.VISIBLE, keypad.getVisibility());
        assertEquals(View.INVISIBLE, ((View) title.getParent()).getVisibility());
        activity.findViewById(R.id.change_style_icon).performClick();
        assertEquals(View.INVISIBLE, keypad.getVisibility());

        // pendingCallback holds the callback the gate passed to authenticate; calling it delivers
        // an error straight to the gate.
        FingerprintManager.AuthenticationCallback callback =
                ReflectionHelpers.getStaticField(ShadowFingerprintManager.class, "pendingCallback");
        callback.onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_LOCKOUT, "locked out");
        // A lockout shows too_many_attemts but leaves the gate up, and the later success still
        // unlocks, so the callback stays usable after the error.
        assertEquals(app.getString(R.string.too_many_attemts), title.getText().toString());
        assertFalse(unlocked(activity));
        sensor.authenticationSucceeds();
        idle();
        assertTrue(unlocked(activity));
    }

    @Test
    public void enrolledFingerWithoutAWorkingSensorLeavesTheKeypad() {
        enrolFinger(false);
        AppLockActivity activity = gate();
        // With no hardware detected the switch icon is gone, so the keypad is the only way in.
        assertEquals(View.GONE, activity.findViewById(R.id.change_style_icon).getVisibility());
        type(activity, "1234");
        assertTrue(unlocked(activity));
    }

    @Test
    public void gateCannotBeDismissedAfterTheScreenIsRecreated() {
        ActivityController<AppLockActivity> controller = Robolectric.buildActivity(AppLockActivity.class,
                new Intent(app, AppLockActivity.class).putExtra("package", "com.example.mail")).setup();
        // recreate destroys and rebuilds the activity, so the package extra and the gate must
        // survive a configuration change.
        controller.recreate();
        idle();
        controller.get().onBackPressed();
        // Back on a gate raised for a package never reveals that app: the activity finishes and
        // starts the home screen instead.
        assertTrue(controller.get().isFinishing());
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void chosenBackgroundShowsOnThePreviewAndTheChangeScreens() {
        AppLockActivity activity = openAppLock(new Intent(app, AppLockActivity.class).putExtra("cmd", true));
        // Choice 12 is stored as index 11 and drawn with s12, so the stored index is one less than
        // the number passed to choose.
        choose(activity, R.id.action_background, 12);
        assertEquals(11, LockSettings.getBackgroundIndex(app));
        assertEquals(R.drawable.s12, shadowOf(screen(activity).getBackground()).getCreatedFromResId());
        type(activity, "1234");
        assertTrue(unlocked(activity));
        // Styles 2, 7 and 8 cover a passcode style and both pattern styles; each change screen
        // must show the same s12 background, and Back closes it before the next one.
        for (int style : new int[]{2, 7, 8}) {
            choose(activity, R.id.action_lock_style, style);
            assertEquals(R.drawable.s12, shadowOf(screen(activity).getBackground()).getCreatedFromResId());
            activity.onBackPressed();
            idle();
        }
    }

    @Test
    public void lockServiceLocksAnAppAsItOpensUntilAnotherAppComesUp() {
        LockSettings.setLocked(app, "com.example.mail", true);
        Robolectric.buildService(LockService.class).create().startCommand(0, 1);
        long now = System.currentTimeMillis();
        // Event times rise by 1000 ms from nine seconds in the past, so each event is later than
        // the one before and none lies in the future.
        foreground("com.example.mail", now - 9000);
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(AppLockActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals("com.example.mail", lock.getStringExtra("package"));

        // Back on the gate goes home, and the app stays locked.
        AppLockActivity activity = openAppLock(lock);
        activity.onBackPressed();
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(activity.isFinishing());

        activity = openAppLock(lock);
        type(activity, "1234");
        // A correct passcode on a gate raised for a package finishes the activity, so the locked
        // app shows again.
        assertTrue(activity.isFinishing());
        // Bringing this app forward does not count as leaving: the mail app coming back right
        // after stays unlocked.
        foreground(app.getPackageName(), now - 8000);
        foreground("com.example.mail", now - 7000);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Another package coming forward, even one that is not locked, ends the grace, so the next
        // time the mail app opens the gate is raised again.
        foreground("com.example.zoo", now - 6000);
        assertNull(shadowOf(app).getNextStartedActivity());
        foreground("com.example.mail", now - 5000);
        assertEquals("com.example.mail", shadowOf(app).getNextStartedActivity().getStringExtra("package"));
    }

    private void foreground(String packageName, long time) {
        // The shadow UsageStatsManager hands this event to the service's usage query as a move to
        // the foreground at the given time.
        shadowOf((UsageStatsManager) app.getSystemService(Application.USAGE_STATS_SERVICE))
                .addEvent(packageName, time, UsageEvents.Event.MOVE_TO_FOREGROUND);
        idle();
        // Advancing the main looper 500 ms runs work the service posts with a delay, which is when
        // it reads the new event.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void newlyInstalledAppIsOfferedForLocking() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.fresh";
        installed.applicationInfo = new android.content.pm.ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        installed.applicationInfo.nonLocalizedLabel = "Fresh";
        shadowOf(app.getPackageManager()).installPackage(installed);
        // The service is only created here; deliverStart later sends it its start, after the first
        // prompt has been answered.
        ServiceController<LockService> service = Robolectric.buildService(LockService.class).create();

        // Answering OK marks the new package locked, and once the service runs it gates that
        // package like any other.
        assertTrue(prompt("com.example.fresh", "Fresh", R.id.ok_btn));
        deliverStart(service);
        foreground("com.example.fresh", System.currentTimeMillis() - 1000);
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(AppLockActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals("com.example.fresh", lock.getStringExtra("package"));
        // A package that is not installed is shown as (unknown); Cancel leaves it unlocked and
        // starts no service.
        assertFalse(prompt("com.example.gone", "(unknown)", R.id.cancel_btn));
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** Installs the package as a broadcast, answers the prompt and tells whether it got locked. */
    private boolean prompt(String packageName, String label, int button) {
        // The package name travels only in the package: URI, and the prompt that gets started must
        // carry it back as install_app.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
        idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(packageName, intent.getStringExtra("install_app"));
        LockAppNewInstall prompt = Robolectric.buildActivity(LockAppNewInstall.class, intent).setup().get();
        String message = ((TextView) prompt.findViewById(R.id.text_content)).getText().toString();
        // The prompt text puts a space and a question mark after the app's label, for example
        // Fresh ?.
        assertTrue(message, message.contains(label + " ?"));
        prompt.findViewById(button).performClick();
        // Either button closes the prompt, so the return value alone tells OK from Cancel.
        assertTrue(prompt.isFinishing());
        return LockSettings.isLocked(app, packageName);
    }
}
