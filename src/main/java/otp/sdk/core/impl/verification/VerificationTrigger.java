package otp.sdk.core.impl.verification;

import com.lanvemex.sendotpandroid.library.internal.SendOTP;
import com.lanvemex.sendotpandroid.library.listners.CallBackVerification;

import otp.sdk.core.impl.config.OtpConfig;
import otp.sdk.core.impl.service.OtpRequestManager;

/**
 * Verifies an OTP for the number of the config that SendOTP holds.
 */
public class VerificationTrigger implements CallBackVerification {

    @Override
    public void verify(String otp) {
        // Uses whichever config SendOTP holds when called, so a later setConfig changes the number
        // verified.
        OtpConfig config = (OtpConfig) SendOTP.getInstance().getConfig();
        // This also sets the shared manager's timeout to this config's.
        OtpRequestManager.getInstance(config.timeout).verify(config, otp);
    }
}
