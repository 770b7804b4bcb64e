package com.ixvabex.cleanmaster.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public final class AppUtil {

    private AppUtil() {
    }

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static DisplayImageOptions getDisplayOptions() {
        return DisplayImageOptions.createSimple();
    }
}
