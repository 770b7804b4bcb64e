/*
 * Sets up process-wide state when the application starts. It configures the shared image loader,
 * enables AppCompat vector drawables from resources, and records the instance in a static field.
 * The static getters read that field, so they only work after onCreate has stored it; before that,
 * getAppContext dereferences null.
 */
package com.ixvabex.cleanmaster;

import android.app.Application;
import android.content.Context;
import android.support.v7.app.AppCompatDelegate;

import com.ixvabex.cleanmaster.util.AppUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class MyApplication extends Application {

    public static final String PACKAGE_NAME = "com.coolermaster.cpumaster.phonecoolermasterpro.pro";

    private static MyApplication instance;
    public static final boolean DEBUG = false;

    //get app context - call wherever needed
    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Application getApplication() {
        return instance;
    }

    /**
     * Builds the loader configuration and hands it to the singleton. The settings are six worker
     * threads at priority 3, weak in-memory caching with one size per image, MD5-named disk files,
     * and LIFO ordering so the newest request is served first.
     */
    private void initImageLoader() {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
        // diskCacheSize(50 * 1024 * 1024) passes 52,428,800 bytes.
        config.threadPriority(3).denyCacheImageMultipleSizesInMemory().memoryCache(new WeakMemoryCache())
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .threadPoolSize(6).diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(AppUtil.getDisplayOptions()).writeDebugLogs();
        ImageLoader.getInstance().init(config.build());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize ImageLoader with configuration.
        initImageLoader();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // Assigned last, so the static getters must not be used by anything that runs earlier in
        // this method.
        instance = this;
    }

}
