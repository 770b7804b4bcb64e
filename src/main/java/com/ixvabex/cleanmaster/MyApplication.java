package com.ixvabex.cleanmaster;

import android.app.Application;
import android.content.Context;
import android.support.v7.app.AppCompatDelegate;

import com.b.a.a.a.b.c_2;
import com.b.a.a.b.a.h;
import com.b.a.b.a.g;
import com.b.a.b.d_2;
import com.b.a.b.e_2;
import com.ixvabex.cleanmaster.util.AppUtil;

/**
 * Process-wide holder: instance is set in onCreate, and the static getters read it.
 */
public class MyApplication extends Application {

    public static final String PACKAGE_NAME = "com.coolermaster.cpumaster.phonecoolermasterpro.pro";

    private static MyApplication instance;
    public static final boolean DEBUG = false;

    //get app context - call wherever needed
    public static Context getAppContext() {
        // Throws NullPointerException if reached before onCreate has assigned instance.
        return instance.getApplicationContext();
    }

    public static Application getApplication() {
        return instance;
    }

    private void initImageLoader() {
        e_2.a_2 config = new e_2.a_2(this);
        // f(50 * 1024 * 1024) passes 52,428,800 bytes.
        config.b(3).a().a(new h()).b(new c_2())
                .a(6).f(50 * 1024 * 1024)
                .a(g.LIFO).a(AppUtil.getDisplayOptions()).b();
        d_2.a().a(config.c());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize ImageLoader with configuration.
        initImageLoader();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // instance is assigned only after initImageLoader, so nothing reached from that setup may
        // call getAppContext or getApplication.
        instance = this;
    }

}
