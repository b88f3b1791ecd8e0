package otp.sdk.core.impl.config;

import com.lanvemex.sendotpandroid.library.listners.VerificationListener;

/**
 * The number to send the OTP to, its length, the request timeout in milliseconds (0 is none)
 * and the listener that hears the results.
 */
public class OtpConfig extends OtpConfigBase {

    /**
     * setConfig refuses 0, the value of an unset field.
     */
    public int countryCode;

    public String mobileNumber;

    /**
     * setConfig refuses 3; its message asks for 4 to 10 digits.
     */
    public int otpLength;

    public int timeout;

    public VerificationListener listener;
}
