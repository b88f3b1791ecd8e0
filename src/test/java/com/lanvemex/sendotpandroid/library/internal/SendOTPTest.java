/*
 * Covers SendOTP's setup path under Robolectric, with ShadowFirebaseAnalytics recording the
 * analytics calls. getInstance refuses to work before initializeApp, and initializeApp keeps the
 * application context and logs the host's package. setConfig checks each required field before it
 * installs the verification trigger or reports an invalid number. Each test starts with no SendOTP
 * instance and an empty call log.
 */
package com.lanvemex.sendotpandroid.library.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.lanvemex.sendotpandroid.library.listners.VerificationListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import otp.sdk.core.impl.config.OtpConfig;
import otp.sdk.core.impl.service.AnalyticsTracker;
import otp.sdk.core.impl.service.ShadowFirebaseAnalytics;
import otp.sdk.core.impl.verification.VerificationTrigger;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFirebaseAnalytics.class, instrumentedPackages = "com.google.firebase.analytics")
public class SendOTPTest {

    private final List<String> heard = new ArrayList<>();
    private final VerificationListener listener = (code, message) -> heard.add(code + " " + message);

    @Before
    public void setUp() {
        // Resetting the static instance is what lets the first assertion see an SDK that was never
        // initialised.
        SendOTP.ourInstance = null;
        ShadowFirebaseAnalytics.calls.clear();
    }

    private static OtpConfig config(int countryCode, String mobileNumber, int otpLength) {
        OtpConfig config = new OtpConfig();
        config.countryCode = countryCode;
        config.mobileNumber = mobileNumber;
        config.otpLength = otpLength;
        return config;
    }

    /**
     * Passes only when the call throws a RuntimeException with exactly this message; a normal
     * return reaches fail, whose AssertionError is not a RuntimeException and so escapes the
     * catch.
     */
    private static void assertThrows(String message, Runnable call) {
        try {
            call.run();
            fail("expected: " + message);
        } catch (RuntimeException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void initializeAppKeepsTheContextAndLogsTheHostPackage() {
        assertThrows("initialize failed add this to initialize SendOTP.initializeApp(context);", SendOTP::getInstance);

        Application application = RuntimeEnvironment.getApplication();
        SendOTP.initializeApp(application);

        assertSame(application.getApplicationContext(), SendOTP.getInstance().getContext());
        // Collection is enabled first, and then one "package" event carries the package name under
        // APPS_USE.
        assertEquals(List.of("enabled true", "package Bundle[{APPS_USE=" + application.getPackageName() + "}]"),
                ShadowFirebaseAnalytics.calls);

        // a tracker without Firebase Analytics leaves initialisation to go on
        AnalyticsTracker.instance = new AnalyticsTracker();
        SendOTP.initializeApp(application);
        // Reset so that later tests build a tracker with Firebase again.
        AnalyticsTracker.instance = null;
    }

    @Test
    public void setConfigRefusesAnIncompleteConfig() {
        SendOTP.initializeApp(RuntimeEnvironment.getApplication());
        SendOTP sendOTP = SendOTP.getInstance();

        // Each config breaks one rule: a null config, a null listener, country code 0, an empty
        // number, or a length under 4. Each one throws before the listener hears anything.
        assertThrows("please initialize SendOTPConfigBuilder", () -> sendOTP.setConfig(null, listener));
        assertThrows("VerificationListener Cannot be null use .setVerificationCallBack(this)",
                () -> sendOTP.setConfig(config(91, "9876543210", 4), null));
        assertThrows("please add country code .setCountryCode(code)", () -> sendOTP.setConfig(config(0, "9876543210", 4), listener));
        assertThrows("please add Mobile Number .setMobileNumber(number)", () -> sendOTP.setConfig(config(91, "", 4), listener));
        assertThrows("please add OTP length at least 4-10 digits .setOtpLength(int)",
                () -> sendOTP.setConfig(config(91, "9876543210", 3), listener));
        // A refused config leaves no trigger set.
        assertThrows("Please use .setVerificationCallBack(this) When initialize sdk", sendOTP::getTrigger);
        assertTrue(heard.isEmpty());
    }

    @Test
    public void setConfigSetsTheTriggerAndReportsAnInvalidNumber() {
        SendOTP.initializeApp(RuntimeEnvironment.getApplication());
        SendOTP sendOTP = SendOTP.getInstance();

        // With length 0 and a non-numeric number, setConfig throws nothing and instead reports
        // INVALID_NUMBER_ENTERED to the listener.
        sendOTP.setConfig(config(91, "not a number", 0), listener);
        assertEquals(List.of("INVALID_NUMBER_ENTERED Number is invalid type"), heard);

        heard.clear();
        sendOTP.setConfig(config(91, "9876543210", 4), listener);
        // A valid config installs a VerificationTrigger and, by the time setConfig returns, the
        // listener has heard nothing.
        assertTrue(sendOTP.getTrigger() instanceof VerificationTrigger);
        assertTrue(heard.isEmpty());
    }
}
