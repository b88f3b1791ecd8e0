package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.lanvemex.sendotpandroid.library.internal.SendOTP;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import otp.sdk.core.impl.config.OtpConfig;
import otp.sdk.core.impl.service.OtpRequestManager;
import otp.service.stub.OtpServiceStub;

/**
 * The README's example: a host app sends an OTP, the SDK reads it from the SMS and verifies it.
 * The OTP service stand-in serves it, and this class plays Google Play services' part.
 * Run it with: mvn -B test -Dtest=HostAppExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostAppExample {

    @Test
    public void sendReadAndVerify() throws Exception {
        // Port 0 takes a free port, which is read back below.
        HttpServer service = OtpServiceStub.start(0);
        BlockingQueue<String> heard = new LinkedBlockingQueue<>();

        Application application = RuntimeEnvironment.getApplication();
        SendOTP.initializeApp(application);
        // baseUrl must be set before the first send.
        OtpRequestManager.baseUrl = "http://127.0.0.1:" + service.getAddress().getPort();
        OtpConfig config = new OtpConfig();
        config.countryCode = 91;
        config.mobileNumber = "9876543210";
        config.otpLength = 6;
        config.timeout = 5000;
        SendOTP.getInstance().setConfig(config, (code, message) -> {
            System.out.println("listener: " + code + " " + message);
            heard.add(message);
        });
        OtpRequestManager.getInstance(config.timeout).send(config);
        // Waits up to 10 seconds for the send result, which arrives from a worker thread.
        heard.poll(10, TimeUnit.SECONDS);

        // Play services' part: the SMS that reached the phone, broadcast to the SDK's receiver
        URL inbox = new URL(OtpRequestManager.baseUrl + "/sms?countryCode=91&mobileNumber=9876543210");
        Bundle extras = new Bundle();
        extras.putParcelable(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        // The "\\A" delimiter reads the whole answer as one token.
        extras.putString(SmsRetriever.EXTRA_SMS_MESSAGE, new Scanner(inbox.openStream()).useDelimiter("\\A").next());
        // The receiver only accepts a sender that holds this permission.
        shadowOf(application).grantPermissions("com.google.android.gms.auth.api.phone.permission.SEND");
        application.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(extras));
        // Broadcasts wait on the paused main looper until it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        // Two results follow: READ_OTP_SUCCESS, then the verify result.
        heard.poll(10, TimeUnit.SECONDS);
        heard.poll(10, TimeUnit.SECONDS);
        service.stop(0);
    }
}
