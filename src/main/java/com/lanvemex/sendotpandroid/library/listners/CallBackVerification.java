package com.lanvemex.sendotpandroid.library.listners;

/**
 * Verifies an OTP with the OTP service.
 */
public interface CallBackVerification {
    /**
     * The result goes to the VerificationListener, not back to the caller.
     */
    void verify(String otp);
}
