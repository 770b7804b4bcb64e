/*
 * Lists every launchable app except this one, sorted by label, and stores each check box change as
 * a locked package in LockSettings before starting the lock service again. Every other screen (the
 * unlock gate, the passcode and pattern change screens, and the picture and background choices)
 * replaces the fragment container and goes on the back stack. That makes the back stack listener
 * the one place that learns a screen has closed. The gateShown flag ties that listener to
 * onUnlocked, and the flag survives recreation through the saved instance state.
 */
package com.ixvabex.cleanmaster.activity;

import android.app.AppOpsManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.coolermaster.cpumaster.phonecoolermasterpro.R;
import com.ixvabex.cleanmaster.base.LockSettings;
import com.ixvabex.cleanmaster.core.AppContainer;
import com.ixvabex.cleanmaster.dialog.UsageAccessDialog;
import com.ixvabex.cleanmaster.fragment.PasscodePicFragment;
import com.ixvabex.cleanmaster.fragment.PatternPicFragment;
import com.ixvabex.cleanmaster.fragment.PreviewAppFragment;
import com.ixvabex.cleanmaster.fragment.passcode.ChangePasscodeFragment;
import com.ixvabex.cleanmaster.fragment.passcode.ChangePasscodeFragment2;
import com.ixvabex.cleanmaster.fragment.passcode.ChangePasscodeLoveFragment;
import com.ixvabex.cleanmaster.fragment.passcode.ChangePasscodePictureFragment;
import com.ixvabex.cleanmaster.fragment.passcode.ChangePasscodeSoundFragment;
import com.ixvabex.cleanmaster.fragment.passcode.SetPasscodeFragment;
import com.ixvabex.cleanmaster.fragment.pattern.BaseChangePatternFragment;
import com.ixvabex.cleanmaster.fragment.pattern.ChangePatternClassicFragment;
import com.ixvabex.cleanmaster.fragment.pattern.ChangePatternPictureFragment;
import com.ixvabex.cleanmaster.model.AppItem;
import com.ixvabex.cleanmaster.util.UiUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The launchable apps, each with a check box that locks it, and the lock settings menu. Unless
 * started with extra cmd (the user has just authenticated), the lock screen comes first; with
 * extra package, unlocking lets that app through and closes this screen.
 */
public class AppLockActivity extends AppCompatActivity {

    /**
     * Kept in step with the adapter: index i of apps is row i of the list, so click positions and
     * checked states are looked up by index.
     */
    private final List<AppItem> apps = new ArrayList<>();
    private Toolbar toolbar;
    private ListView listView;
    /**
     * Package from the package extra; null when the screen was opened only for settings, and then
     * unlocking just reveals the list.
     */
    private String lockedPackage;
    /**
     * True while the unlock gate is on screen; it decides both what back does and whether an
     * emptied back stack counts as an unlock.
     */
    private boolean gateShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // A change screen puts its own toolbar up; the list's comes back when it closes.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            // An empty back stack means the last pushed screen has closed; if the gate was up, the
            // user got through it.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                setSupportActionBar(toolbar);
                supportInvalidateOptionsMenu();
                if (gateShown) {
                    onUnlocked();
                }
            }
        });
        listView = (ListView) findViewById(R.id.list_apps);
        // Needs only the list view, so it can run before the extras are read.
        showApps();
        lockedPackage = getIntent().getStringExtra("package");
        // The fragment manager restores the gate fragment itself after recreation, so only this
        // flag has to be carried in the bundle.
        gateShown = savedInstanceState != null && savedInstanceState.getBoolean("gate");
        // Only on first creation; after recreation the fragment manager brings back a dialog that
        // was already shown, so a second one is not stacked.
        if (savedInstanceState == null && !hasUsageAccess()) {
            new UsageAccessDialog().show(getSupportFragmentManager(), null);
        }
        // A cmd extra of true skips the gate; the gate uses the stored background index.
        if (savedInstanceState == null && !getIntent().getBooleanExtra("cmd", false)) {
            gateShown = true;
            showScreen(PreviewAppFragment.newInstance(LockSettings.getBackgroundIndex(this)));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("gate", gateShown);
    }

    /** Usage access lets the lock service see which app is in front. */
    private boolean hasUsageAccess() {
        AppOpsManager appOps = (AppOpsManager) getSystemService(APP_OPS_SERVICE);
        // Before Lollipop the check is skipped and access counts as granted; checkOpNoThrow
        // reports a mode instead of throwing, and only MODE_ALLOWED passes.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                || appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), getPackageName())
                == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * The flag is cleared first so that a later empty back stack does not unlock again;
     * setUnlocked lets LockManager.shouldLock pass that package while it stays in front.
     */
    private void onUnlocked() {
        gateShown = false;
        if (lockedPackage != null) {
            AppContainer.getInstance().getManager().setUnlocked(lockedPackage);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Without the gate, back pops change screens and leaves as usual.
        if (!gateShown) {
            super.onBackPressed();
            return;
        }
        // The gate cannot be dismissed; a locked app's gate goes to the home screen instead.
        if (lockedPackage != null) {
            // Leaving a locked app's gate must not reveal that app, so the home screen is brought
            // up before finishing.
            startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        finish();
    }

    private void showApps() {
        PackageManager pm = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // A package with several launcher activities is listed once, because add returns false for
        // a repeat.
        Set<String> listed = new HashSet<>();
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            String packageName = info.activityInfo.packageName;
            if (!packageName.equals(getPackageName()) && listed.add(packageName)) {
                apps.add(new AppItem(packageName, info.loadLabel(pm).toString()));
            }
        }
        // Case is ignored, so "alpha" sorts before "Beta".
        Collections.sort(apps, (first, second) -> first.getLabel().compareToIgnoreCase(second.getLabel()));
        List<String> labels = new ArrayList<>();
        for (AppItem app : apps) {
            labels.add(app.getLabel());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, labels));
        // Must follow setAdapter; each row's check mirrors the stored locked set.
        for (int i = 0; i < apps.size(); i++) {
            listView.setItemChecked(i, LockSettings.isLocked(this, apps.get(i).getPackageName()));
        }
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // isItemChecked is read as the row's state after this click, so that state is what
            // gets stored for the package.
            LockSettings.setLocked(this, apps.get(position).getPackageName(), listView.isItemChecked(position));
            // The lock service is started after every change.
            UiUtil.startLockService(this);
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_app_lock, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_lock_style) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.lock_style)
                    .setItems(R.array.lock_styles, (dialog, which) -> chooseLockStyle(which + 1))
                    .show();
            return true;
        }
        if (item.getItemId() == R.id.action_pictures) {
            // Lock type 20 is a pattern, so the picture screen matches the kind of lock now in
            // use.
            showScreen(LockSettings.getLockType(this) == 20
                    ? PatternPicFragment.newInstance() : PasscodePicFragment.newInstance());
            return true;
        }
        if (item.getItemId() == R.id.action_background) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.background)
                    .setItems(R.array.backgrounds, (dialog, which) -> showScreen(PreviewAppFragment.newInstance(which)))
                    .show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Entries 1 to 6 are the passcode styles, 7 and 8 the pattern styles. A pattern style is
     * kept only once its screen reports a new pattern.
     */
    private void chooseLockStyle(int entry) {
        // For a passcode style, the lock type and style are stored at once, before the change
        // screen has taken a new passcode.
        if (entry <= 6) {
            LockSettings.setLockType(10, this);
            LockSettings.setPasscodeType(entry, this);
            showScreen(passcodeScreen(entry));
            return;
        }
        // Entry 7 gives pattern style 1 (classic) and entry 8 gives style 2 (picture).
        final int patternStyle = entry - 6;
        BaseChangePatternFragment screen = patternStyle == 1
                ? new ChangePatternClassicFragment() : new ChangePatternPictureFragment();
        screen.setChangeMode(true);
        screen.setPasswordListener(pattern -> {
            // A null result leaves the lock type and style as they were.
            if (pattern != null) {
                LockSettings.setLockType(20, this);
                LockSettings.setPatternStyle(patternStyle, this);
            }
        });
        showScreen(screen);
    }

    /**
     * Styles 1 to 5 map to their own screens; 6 and any other value fall through to the default.
     */
    private static Fragment passcodeScreen(int passcodeType) {
        switch (passcodeType) {
            case 1:
                return ChangePasscodeSoundFragment.newInstance(true);
            case 2:
                return ChangePasscodeFragment2.newInstance(true);
            case 3:
                return ChangePasscodePictureFragment.newInstance(true);
            case 4:
                return ChangePasscodeFragment.newInstance(true);
            case 5:
                return SetPasscodeFragment.newInstance(true);
            default:
                return ChangePasscodeLoveFragment.newInstance(true);
        }
    }

    private void showScreen(Fragment screen) {
        // Adding to the back stack is what lets the back stack listener in onCreate see the screen
        // close.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, screen)
                .addToBackStack(null)
                .commit();
    }
}
