/*
 * startListening checks the sensor and enrolment, then starts one authentication request and turns
 * its result into a FingerprintCallback call; stopListening cancels the request. Only one request
 * is active at a time, because a new start cancels the old signal.
 */
package com.ixvabex.cleanmaster.fingerprint;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

/**
 * Listens to the fingerprint sensor and reports to a FingerprintCallback.
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintHelper {

    private final Context context;
    private final FingerprintCallback callback;
    private CancellationSignal signal;

    private FingerprintHelper(Context context, FingerprintCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public static FingerprintHelper create(Context context, FingerprintCallback callback) {
        return new FingerprintHelper(context, callback);
    }

    public void startListening() {
        FingerprintManager manager = FingerprintChecker.manager(context);
        // Checks run in order: a missing manager or sensor reports not supported, and no enrolled
        // finger reports not registered; no request is started in either case.
        if (manager == null || !manager.isHardwareDetected()) {
            callback.onDeviceNotSupported();
            return;
        }
        if (!manager.hasEnrolledFingerprints()) {
            callback.onNotRegistered();
            return;
        }
        // Cancels the previous request so that only one listens at a time.
        if (signal != null) {
            signal.cancel();
        }
        signal = new CancellationSignal();
        // No crypto object, flags 0 and no handler, so the platform delivers callbacks on the main
        // thread's looper.
        manager.authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                callback.onAuthenticated(result.getCryptoObject());
            }

            @Override
            public void onAuthenticationFailed() {
                // A finger that was not recognised becomes helpId 0 with marker 456; listening
                // goes on.
                callback.onAuthHelp(0, 456, null);
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence message) {
                // The platform's error code becomes helpId with marker 566; String.valueOf turns a
                // null message into "null".
                callback.onAuthHelp(errorCode, 566, String.valueOf(message));
            }
        }, null);
    }

    public void stopListening() {
        // onAuthStopped is reported even when no request was active.
        if (signal != null) {
            signal.cancel();
            signal = null;
        }
        callback.onAuthStopped();
    }
}
