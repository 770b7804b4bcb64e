/*
 * Drives each shortcut screen against its real service in Robolectric, then checks the message the
 * screen shows and what the service did to other processes. A custom ActivityManager shadow turns
 * each process id into that many megabytes of memory, and setUp lists three processes, so the
 * freed totals in the assertions follow straight from the ids. The run helper wires the service's
 * binder into bindService, starts the activity, lets 1.5 seconds of main-looper time pass and
 * reads the message TextView. A repeat run inside the same test shows the skip text instead, until
 * the saved preferences are rewound or cleared.
 */
package com.ixvabex.cleanmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Debug;
import android.os.Looper;
import android.widget.TextView;



import com.coolermaster.cpumaster.phonecoolermasterpro.R;
import com.ixvabex.cleanmaster.activity.BoostShortcutActivity;
import com.ixvabex.cleanmaster.activity.CoolingShortcutActivity;
import com.ixvabex.cleanmaster.activity.SaverShortcutActivity;
import com.ixvabex.cleanmaster.service.BatterySaverService;
import com.ixvabex.cleanmaster.service.CpuCoolerService;
import com.ixvabex.cleanmaster.service.PhoneBoostService;
import com.ixvabex.cleanmaster.util.AppUtil;
import com.ixvabex.cleanmaster.util.SizeFormatter;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.time.Duration;
import java.util.Arrays;

/**
 * Declaring MemoryShadow in the class-level Config puts it in place of ActivityManager's memory
 * lookup for every test here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShortcutTest.MemoryShadow.class)
public class ShortcutTest {

    /** Robolectric keeps no process memory: each process holds its pid in MB. */
    @Implements(ActivityManager.class)
    public static class MemoryShadow extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                // getTotalPss adds dalvik, native and other PSS in kilobytes; the first two stay
                // 0, so pid 100 gives 102400 KB, which is 100 MB.
                infos[i].otherPss = pids[i] * 1024;
            }
            return infos;
        }
    }

    /**
     * Robolectric builds a fresh application from the manifest for each test, so MyApplication's
     * start-up has already run and preferences start empty.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowActivityManager activityManager;

    @Before
    public void setUp() {
        activityManager = shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE));
        // getRunningAppProcesses returns these three in this order; the app's own process (pid
        // 500) must be left out of totals, else the boost would report 628 MB instead of 128.
        activityManager.setProcesses(Arrays.asList(
                process(app.getPackageName(), 500),
                process("com.example.one", 100),
                process("com.example.two", 28)));
    }

    private static RunningAppProcessInfo process(String name, int pid) {
        return new RunningAppProcessInfo(name, pid, new String[]{name});
    }

    private String run(Class<? extends Activity> screen, android.app.Service service) {
        // Registers the service's own binder so that bindService from the activity connects
        // straight to this service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, service.getClass()), service.onBind(null));
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        // Advances the main looper by 1.5 seconds of simulated time so posted and delayed messages
        // due within that time run before the text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return ((TextView) activity.findViewById(R.id.text_message)).getText().toString();
    }

    @Test
    public void appStartConfiguresImageLoader() {
        // Only MyApplication's start-up can have initialised the ImageLoader singleton and stored
        // the context checked on the next line.
        assertTrue(ImageLoader.getInstance().isInited());
        assertEquals(app, MyApplication.getAppContext());
    }

    @Test
    public void phoneBoostFreesTheMemoryOfOtherApps() {
        String expected = SizeFormatter.format(128L * 1024 * 1024) + " optimized";
        // Pins the formatter output, so a formatting change fails here and not as a boost failure.
        assertEquals("128.0 MB optimized", expected);
        assertEquals(expected, run(BoostShortcutActivity.class, Robolectric.setupService(PhoneBoostService.class)));
        // getBackgroundPackage keeps only the last package passed to killBackgroundProcesses;
        // com.example.two is last in the list.
        assertEquals("com.example.two", activityManager.getBackgroundPackage());
        // A second boost within five minutes skips the service.
        activityManager.setProcesses(Arrays.asList(process("com.example.three", 7)));
        assertEquals("RAM optimized", run(BoostShortcutActivity.class, Robolectric.setupService(PhoneBoostService.class)));
        // Still com.example.two: the skipped run killed nothing, not even com.example.three.
        assertEquals("com.example.two", activityManager.getBackgroundPackage());
        // Five minutes later it runs again.
        AppUtil.getPreferences(app).edit()
                .putLong("optimize_phone_boost", System.currentTimeMillis() - 5 * 60 * 1000).apply();
        // Only com.example.three (pid 7) is listed now, so 7 MB is freed.
        assertEquals("7.0 MB optimized", run(BoostShortcutActivity.class, Robolectric.setupService(PhoneBoostService.class)));
    }

    @Test
    public void cpuCoolerShowsTheBatteryTemperatureInTheChosenUnit() {
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 372 is 37.2°C, shown as 37.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 372));
        assertEquals("Temperature dropped to 37°C", run(CoolingShortcutActivity.class, Robolectric.setupService(CpuCoolerService.class)));
        assertEquals("com.example.two", activityManager.getBackgroundPackage());
        // A second run right away shows the skip message.
        assertEquals("CPU optimized", run(CoolingShortcutActivity.class, Robolectric.setupService(CpuCoolerService.class)));
        AppUtil.getPreferences(app).edit().clear().putInt("temperature_unit", 1).apply();
        // clear() wipes every saved value in these preferences, and this run shows a temperature
        // again; unit 1 gives Fahrenheit, where 37.2°C is 98.96°F, shown as 98, not 99, so the
        // last step drops the fraction.
        assertEquals("Temperature dropped to 98°F", run(CoolingShortcutActivity.class, Robolectric.setupService(CpuCoolerService.class)));
    }

    @Test
    public void batterySaverStopsTheAppsFound() {
        // The count 2 covers the two other processes; the app's own process is not counted.
        assertEquals("Stopped 2 battery draining apps", run(SaverShortcutActivity.class, Robolectric.setupService(BatterySaverService.class)));
        assertEquals("com.example.two", activityManager.getBackgroundPackage());
        assertEquals("Battery saved", run(SaverShortcutActivity.class, Robolectric.setupService(BatterySaverService.class)));
    }

    @Test
    public void sizesUseTheLargestWholeUnit() {
        // Below 1024 the value stays in bytes, with no decimal.
        assertEquals("1023 B", SizeFormatter.format(1023));
        // 1536 / 1024 = 1.5 with one decimal; 2L << 30 is 2 × 1024³ bytes, hence 2.0 GB.
        assertEquals("1.5 KB", SizeFormatter.format(1536));
        assertEquals("2.0 GB", SizeFormatter.format(2L << 30));
    }
}
