package com.lanvemex.sendotpandroid.library.listners;

import com.lanvemex.sendotpandroid.library.roots.SendOTPResponseCode;

/**
 * Implemented by the host app: hears every result of sending, reading and verifying the OTP.
 */
public interface VerificationListener {
    /**
     * Can run off the main thread; message holds the service's text or the failure reason.
     */
    void onSendOtpResponse(SendOTPResponseCode responseCode, String message);
}
