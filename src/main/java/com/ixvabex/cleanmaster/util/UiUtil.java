package com.ixvabex.cleanmaster.util;

import android.content.Context;
import android.content.Intent;

import com.ixvabex.cleanmaster.service.LockService;

public final class UiUtil {

    private UiUtil() {
    }

    public static void startLockService(Context context) {
        context.startService(new Intent(context, LockService.class));
    }
}
