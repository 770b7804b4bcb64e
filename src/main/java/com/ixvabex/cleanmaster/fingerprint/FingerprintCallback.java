/*
 * Callbacks for the fingerprint sensor's outcome.
 */
package com.ixvabex.cleanmaster.fingerprint;

import android.hardware.fingerprint.FingerprintManager;

/**
 * What FingerprintHelper reports. onAuthHelp carries 456 for a finger that was not recognised and
 * 566 for an error, with the platform's error code as helpId.
 */
public interface FingerprintCallback {
    void onDeviceNotSupported();

    void onNotRegistered();

    void onAuthStopped();

    void onAuthenticated(FingerprintManager.CryptoObject cryptoObject);

    /**
     * In the parameters, helpId holds the platform's code (0 for an unrecognised finger) and
     * errorCode holds the 456 or 566 marker.
     */
    void onAuthHelp(int helpId, int errorCode, String errString);
}
