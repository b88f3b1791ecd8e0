package otp.sdk.core.impl.config;

/**
 * Configuration handed to SendOTP.setConfig.
 */
public abstract class OtpConfigBase {
}
