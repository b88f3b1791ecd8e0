/*
 * Runs OtpRequestManager end to end against OtpServiceStub on a free local port. The tests cover
 * sending, the MobileDetails count, failure reporting and tracking, verifying through the trigger,
 * and the SMS broadcast path that reads and verifies the OTP by itself. Listener callbacks come
 * from a worker thread, so they are queued and awaited with a timeout.
 */
package otp.sdk.core.impl.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.lanvemex.sendotpandroid.library.internal.SendOTP;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import otp.sdk.core.impl.config.OtpConfig;
import otp.service.stub.OtpServiceStub;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFirebaseAnalytics.class, instrumentedPackages = "com.google.firebase.analytics")
public class OtpRequestManagerTest {

    private final BlockingQueue<String> heard = new LinkedBlockingQueue<>();
    private final OtpConfig config = new OtpConfig();
    private HttpServer service;

    @Before
    public void setUp() throws Exception {
        service = OtpServiceStub.start(0);
        // Port 0 lets the stub take a free port, which is read back here into the static baseUrl.
        OtpRequestManager.baseUrl = "http://127.0.0.1:" + service.getAddress().getPort();
        // The manager is a static singleton; clearing it drops the database handle and SMS
        // receiver left by an earlier test.
        OtpRequestManager.instance = null;
        ShadowFirebaseAnalytics.calls.clear();
        SendOTP.initializeApp(RuntimeEnvironment.getApplication());
        config.countryCode = 91;
        config.mobileNumber = "9876543210";
        config.otpLength = 6;
        config.timeout = 5000;
        // setConfig also sets SendOTP's trigger, which verifyChecksTheOtpWithTheService calls.
        SendOTP.getInstance().setConfig(config, (code, message) -> heard.add(code + " " + message));
    }

    @After
    public void tearDown() {
        service.stop(0);
    }

    private String next() throws InterruptedException {
        // Null after ten seconds means the listener was never called, which fails with a message
        // instead of a comparison against null.
        String callback = heard.poll(10, TimeUnit.SECONDS);
        assertNotNull("no listener callback", callback);
        return callback;
    }

    /** Sends the OTP and answers the SMS that the stand-in delivered. */
    private String send() throws Exception {
        OtpRequestManager.getInstance(config.timeout).send(config);
        assertEquals("SEND_OTP_SUCCESS OTP sent to +91 9876543210", next());
        URL inbox = new URL(OtpRequestManager.baseUrl + "/sms?countryCode=91&mobileNumber=9876543210");
        // The \\A delimiter makes next() return the whole response body.
        return new Scanner(inbox.openStream()).useDelimiter("\\A").next();
    }

    private static String otpOf(String sms) {
        // otpLength 6 from setUp means the SMS must end in exactly six digits.
        assertTrue(sms, sms.matches("Your OTP is \\d{6}"));
        return sms.substring(sms.length() - 6);
    }

    @Test
    public void sendDeliversTheSmsAndCountsEachRequest() throws Exception {
        otpOf(send());
        otpOf(send());

        // Two sends to one number leave one row with count 2: the first send inserts it with count
        // 1, and the second finds it and adds 1.
        Cursor row = OtpRequestManager.instance.getDatabase().getOpenHelper().getReadableDatabase()
                .query("SELECT count, countryCode FROM MobileDetails WHERE number = ?", new Object[] {"9876543210"});
        assertEquals(1, row.getCount());
        row.moveToFirst();
        assertEquals(2, row.getInt(0));
        assertEquals(91, row.getInt(1));
    }

    @Test
    public void sendToAClosedPortReportsTheFailure() throws Exception {
        // With the stub stopped the connection is refused, and post reports the exception's text.
        service.stop(0);
        OtpRequestManager.getInstance(config.timeout).send(config);

        assertTrue(next().startsWith("SEND_OTP_FAILED java.net.ConnectException"));
        // Index 2 comes after the two calls that initializeApp logs in setUp: collection enabled,
        // then the package event.
        assertTrue(ShadowFirebaseAnalytics.calls.get(2).startsWith("track Bundle[{MESSAGE=java.net.ConnectException"));
    }

    @Test
    public void verifyChecksTheOtpWithTheService() throws Exception {
        String otp = otpOf(send());

        // Appending a digit makes a wrong OTP, and the stub answers 400, which post turns into
        // VERIFY_OTP_FAILED with the service's message.
        SendOTP.getInstance().getTrigger().verify(otp + "0");
        assertEquals("VERIFY_OTP_FAILED OTP does not match", next());
        SendOTP.getInstance().getTrigger().verify(otp);
        assertEquals("VERIFY_OTP_SUCCESS OTP verified", next());
    }

    @Test
    public void theSmsIsReadAndVerifiedByItself() throws Exception {
        String sms = send();
        Application application = RuntimeEnvironment.getApplication();
        // listenForSms registered the receiver to require this permission of the sender, so the
        // app is granted it to deliver the broadcast.
        shadowOf(application).grantPermissions("com.google.android.gms.auth.api.phone.permission.SEND");
        Bundle extras = new Bundle();
        extras.putParcelable(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        extras.putString(SmsRetriever.EXTRA_SMS_MESSAGE, sms);
        application.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(extras));
        // The broadcast is delivered on the main looper, which must be run before any callback can
        // arrive.
        shadowOf(Looper.getMainLooper()).idle();

        // The read callback comes first, and then the verify result from the service.
        assertEquals("READ_OTP_SUCCESS " + otpOf(sms), next());
        assertEquals("VERIFY_OTP_SUCCESS OTP verified", next());
    }
}
