/*
 * Robolectric tests for the app lock screens, driven through the UI: list rows are clicked, keypad
 * keys pressed, patterns drawn with synthetic touch events and lock styles chosen from the menu's
 * dialog. Helpers run the main looper for 100 ms after each step so posted work and fragment
 * changes settle before asserting. The tests cover locking apps from the list, changing the
 * passcode in styles 1 to 6, change screens surviving recreation, and setting patterns in styles 7
 * and 8.
 */
package com.ixvabex.cleanmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.coolermaster.cpumaster.phonecoolermasterpro.R;
import com.ixvabex.cleanmaster.activity.AppLockActivity;
import com.ixvabex.cleanmaster.base.LockSettings;
import com.ixvabex.cleanmaster.core.AppContainer;
import com.ixvabex.cleanmaster.core.LockManager;
import com.ixvabex.cleanmaster.service.LockService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    private final Application app = RuntimeEnvironment.getApplication();

    static AppLockActivity openAppLock(Intent intent) {
        AppLockActivity activity = Robolectric.buildActivity(AppLockActivity.class, intent).setup().get();
        // Runs posted work so the first screen is showing before the caller asserts.
        idle();
        return activity;
    }

    static void idle() {
        // Advances the paused main looper by 100 ms, running anything that falls due in that time,
        // such as delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void choose(AppLockActivity activity, int menuItem, int entry) {
        // Callers number dialog entries from 1 and list positions start at 0, so style 3 clicks
        // position 2.
        shadowOf(activity).clickMenuItem(menuItem);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, entry - 1, entry - 1);
        idle();
    }

    static void type(android.app.Activity activity, String code) {
        int[] keys = {R.id.key0, R.id.key1, R.id.key2, R.id.key3, R.id.key4, R.id.key5, R.id.key6,
                R.id.key7, R.id.key8, R.id.key9};
        for (char digit : code.toCharArray()) {
            // Each character picks its key by digit value: '7' - '0' is 7, so R.id.key7 is
            // pressed; only the characters 0 to 9 work.
            activity.findViewById(keys[digit - '0']).performClick();
        }
        idle();
    }

    static void draw(AppLockActivity activity, String cells) {
        draw(activity, cells, false);
    }

    /**
     * Draws the cells (row * 3 + column) on the pattern view by touch, at the centre of each cell
     * or, atSlots, of each cell's picture slot.
     */
    static void draw(AppLockActivity activity, String cells, boolean atSlots) {
        View view = activity.findViewById(R.id.pattern_view);
        int[] origin = new int[2];
        view.getLocationInWindow(origin);
        long time = SystemClock.uptimeMillis();
        // Runs one step past the last cell: step 0 is DOWN on the first cell, middle steps MOVE,
        // and the extra step is UP on the last cell again. For "048" that is DOWN 0, MOVE 4, MOVE
        // 8, UP 8.
        for (int i = 0; i <= cells.length(); i++) {
            int cell = cells.charAt(Math.min(i, cells.length() - 1)) - '0';
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Cell centre in view coordinates: in a 300 by 300 view, cell 5 (row 1, column 2) is
            // at x 250, y 150.
            float x = (cell % 3 + 0.5f) * view.getWidth() / 3;
            float y = (cell / 3 + 0.5f) * view.getHeight() / 3;
            if (atSlots) {
                // Finds the slot the same way ModernPatternLock does, row cell / 3 and column cell
                // % 3 under R.id.slots.
                View slot = ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.slots)).getChildAt(cell / 3)).getChildAt(cell % 3);
                int[] at = new int[2];
                slot.getLocationInWindow(at);
                // Slot centre moved into the pattern view's coordinates by subtracting the view's
                // window position.
                x = at[0] - origin[0] + slot.getWidth() / 2f;
                y = at[1] - origin[1] + slot.getHeight() / 2f;
            }
            // Every event shares one down time, which ties them into one gesture.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
        }
        idle();
    }

    /** Gives the running lock service the start that the app asked for, as the system would. */
    static void deliverStart(ServiceController<LockService> service) {
        // Takes the next start Robolectric recorded and removes it from the queue, so each call
        // handles exactly one start.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LockService.class.getName(), start.getComponent().getClassName());
        // Runs onStartCommand, which makes the lock manager reload; before this the manager has
        // not seen the setting saved by the click.
        service.withIntent(start).startCommand(0, 1);
    }

    static String title(AppLockActivity activity) {
        return ((TextView) activity.findViewById(R.id.title)).getText().toString();
    }

    /**
     * Launcher entry for a made-up package; the activity name is built from the package name so
     * each entry stays distinct.
     */
    private static ResolveInfo launchable(String packageName, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.nonLocalizedLabel = label;
        return info;
    }

    private AppLockActivity openList() {
        // Every test starts from the activity opened with the cmd extra set, whose screen holds
        // R.id.list_apps.
        return openAppLock(new Intent(app, AppLockActivity.class).putExtra("cmd", true));
    }

    @Test
    public void checkingAppsLocksThem() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, launchable("com.example.zoo", "Zoo"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, launchable("com.example.mail", "mail"));
        // Passcode locking is switched on first; the end of the test shows the manager reports no
        // locks while it is off.
        LockSettings.setPasscodeEnabled(true, app);
        LockManager manager = AppContainer.getInstance().getManager();
        // Created but not started, so the app's start requests wait for deliverStart.
        ServiceController<LockService> service = Robolectric.buildService(LockService.class).create();
        ListView list = (ListView) openList().findViewById(R.id.list_apps);

        assertEquals(2, list.getCount());
        // A case-sensitive order would put "Zoo" before "mail", so position 0 being "mail" shows
        // the list ignores case.
        assertEquals("mail", list.getItemAtPosition(0));
        list.performItemClick(null, 0, 0);
        deliverStart(service);
        list.performItemClick(null, 1, 1);
        deliverStart(service);
        assertTrue(manager.isLocked("com.example.mail"));
        assertTrue(manager.isLocked("com.example.zoo"));
        // A second click on position 1 unlocks Zoo again.
        list.performItemClick(null, 1, 1);
        deliverStart(service);
        // Checked in the stored settings as well as in the manager after its refresh.
        assertTrue(LockSettings.isLocked(app, "com.example.mail"));
        assertFalse(LockSettings.isLocked(app, "com.example.zoo"));
        assertFalse(manager.isLocked("com.example.zoo"));
        // A freshly opened list shows mail checked, so the row state comes from the stored
        // settings.
        assertTrue(((ListView) openList().findViewById(R.id.list_apps)).isItemChecked(0));

        LockSettings.setPasscodeEnabled(false, app);
        // No click happened here to send a start, so the manager is refreshed directly.
        manager.refresh();
        assertFalse(manager.isLocked("com.example.mail"));
    }

    @Test
    public void eachPasscodeStyleChangesThePasscode() {
        LockSettings.setPasscode("1111", app);
        String passcode = "1111";
        for (int style = 1; style <= 6; style++) {
            AppLockActivity activity = openList();
            choose(activity, R.id.action_lock_style, style);
            assertEquals(app.getString(R.string.old_pass), title(activity));
            type(activity, "9999");
            // A wrong old passcode shows a toast and keeps the screen at the old step.
            assertEquals(app.getString(R.string.error_old_passcode), ShadowToast.getTextOfLatestToast());
            assertEquals(app.getString(R.string.old_pass), title(activity));
            type(activity, passcode);
            assertEquals(app.getString(R.string.new_pass), title(activity));
            // The new passcode changes each round and becomes the old one for the next: style 1
            // sets 2111, style 2 sets 2222, up to 2666 for style 6.
            String next = "" + (2000 + style * 111);
            type(activity, next);
            assertEquals(app.getString(R.string.re_en_pass), title(activity));
            type(activity, "0000");
            // A mismatch goes back to the new-passcode step and leaves the stored passcode
            // unchanged.
            assertEquals(app.getString(R.string.error_new_passcode_not_match), ShadowToast.getTextOfLatestToast());
            assertEquals(app.getString(R.string.new_pass), title(activity));
            assertEquals(passcode, LockSettings.getPasscode(app));
            // Entered twice: once on the new step and once on the re-enter step.
            type(activity, next);
            type(activity, next);
            assertEquals(next, LockSettings.getPasscode(app));
            assertEquals(style, LockSettings.getPasscodeType(app));
            // Lock type is 10 once a passcode is saved; the pattern test expects 20 once a pattern
            // is.
            assertEquals(10, LockSettings.getLockType(app));
            // The change flow leaves no fragment on the back stack.
            assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
            passcode = next;
        }
    }

    @Test
    public void changeScreensKeepTheirTitleWhenRecreated() {
        // Styles 1 to 8 cover the six passcode styles and the two pattern styles.
        for (int style = 1; style <= 8; style++) {
            ActivityController<AppLockActivity> controller = Robolectric.buildActivity(AppLockActivity.class,
                    new Intent(app, AppLockActivity.class).putExtra("cmd", true)).setup();
            choose(controller.get(), R.id.action_lock_style, style);
            // After recreation the fragment in R.id.fragment_container must still show change_pass
            // in its toolbar; the message names the style that failed.
            controller.recreate();
            idle();
            Fragment screen = controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            Toolbar toolbar = (Toolbar) screen.getView().findViewById(R.id.toolbar);
            assertEquals("style " + style, app.getString(R.string.change_pass), toolbar.getTitle().toString());
        }
    }

    @Test
    public void patternStylesSetANewPattern() {
        AppLockActivity activity = openList();
        choose(activity, R.id.action_lock_style, 7);
        // No pattern is saved yet, so the screen starts at the new one.
        assertEquals(app.getString(R.string.new_pass), title(activity));
        // Cells are row * 3 + column: "0124" runs along the top row and then to the centre.
        draw(activity, "0124");
        assertEquals(app.getString(R.string.re_en_pass), title(activity));
        // A different second drawing goes back to the new step without saving.
        draw(activity, "0125");
        assertEquals(app.getString(R.string.new_pass), title(activity));
        assertNull(LockSettings.getSavedPattern(app));
        assertEquals(10, LockSettings.getLockType(app));
        draw(activity, "0124");
        draw(activity, "0124");
        assertEquals("0124", LockSettings.getSavedPattern(app));
        // Saving a pattern moves lock type from 10 to 20 and records pattern style 1 for menu
        // style 7.
        assertEquals(20, LockSettings.getLockType(app));
        assertEquals(1, LockSettings.getPatternStyle(app));

        // Leaving the picture pattern screen keeps the classic style.
        choose(activity, R.id.action_lock_style, 8);
        assertEquals(app.getString(R.string.old_pass), title(activity));
        // Backing out of style 8 at the old step leaves the pattern style at 1.
        activity.onBackPressed();
        idle();
        assertEquals(1, LockSettings.getPatternStyle(app));

        choose(activity, R.id.action_lock_style, 8);
        // Style 8 asks for the old pattern first; "048", the diagonal, is wrong.
        draw(activity, "048");
        assertEquals(app.getString(R.string.error_old_passcode), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.old_pass), title(activity));
        draw(activity, "0124");
        // The new pattern runs down the right column; drawing it twice saves it and sets pattern
        // style 2.
        draw(activity, "258");
        draw(activity, "258");
        assertEquals("258", LockSettings.getSavedPattern(app));
        assertEquals(2, LockSettings.getPatternStyle(app));
    }
}
