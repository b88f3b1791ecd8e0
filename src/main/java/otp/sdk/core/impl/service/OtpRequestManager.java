package otp.sdk.core.impl.service;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import androidx.room.Room;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.lanvemex.sendotpandroid.library.internal.SendOTP;
import com.lanvemex.sendotpandroid.library.internal.database.AppDatabase;
import com.lanvemex.sendotpandroid.library.internal.database.tbls.MobileDetails;
import com.lanvemex.sendotpandroid.library.roots.SendOTPResponseCode;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import app.async.executor.AsyncRunner;
import app.otp.receiver.OtpSmsReceiver;
import otp.sdk.core.impl.config.OtpConfig;
import otp.sdk.core.impl.config.OtpConfigBase;
import otp.sdk.core.impl.verification.storage.dao.MobileDetailsDao;

/**
 * Sends and verifies the OTP through the OTP service, off the main thread, and listens for the SMS
 * that brings it.
 */
public class OtpRequestManager {

    /**
     * The OTP service's base address, such as https://otp.example.com; the host app sets it before
     * the first send.
     */
    public static String baseUrl;

    /**
     * Shared by every send and verify; tests reset it to null.
     */
    public static OtpRequestManager instance;

    /** Connect and read timeout of each request in milliseconds; 0 is none. */
    public int timeout;

    public AppDatabase database;

    public OtpSmsReceiver receiver;

    /**
     * Each call replaces the timeout for every later request of the shared instance.
     */
    public static synchronized OtpRequestManager getInstance(int timeout) {
        if (instance == null)
            instance = new OtpRequestManager();
        instance.timeout = timeout;
        return instance;
    }

    /**
     * config must be an OtpConfig with a listener, or the cast or callback throws on the worker
     * thread.
     */
    public void send(final OtpConfigBase config) {
        AsyncRunner.getInstance().execute(new AsyncRunner.Callback() {
            @Override
            public void onFinished() {
                OtpConfig otpConfig = (OtpConfig) config;
                String message = post("/otp/send", otpConfig, "otpLength", otpConfig.otpLength, SendOTPResponseCode.SEND_OTP_FAILED);
                // post has already told the listener of the failure.
                if (message == null)
                    return;
                // The number is counted and the receiver registered before success is reported.
                record(otpConfig);
                listenForSms(otpConfig);
                otpConfig.listener.onSendOtpResponse(SendOTPResponseCode.SEND_OTP_SUCCESS, message);
            }
        });
    }

    public void verify(final OtpConfig config, final String otp) {
        AsyncRunner.getInstance().execute(new AsyncRunner.Callback() {
            @Override
            public void onFinished() {
                // A refused OTP reaches the listener as VERIFY_OTP_FAILED from post.
                String message = post("/otp/verify", config, "otp", otp, SendOTPResponseCode.VERIFY_OTP_FAILED);
                if (message != null)
                    config.listener.onSendOtpResponse(SendOTPResponseCode.VERIFY_OTP_SUCCESS, message);
            }
        });
    }

    /**
     * Built once, on first use. Room by default refuses queries on the main thread, so record must
     * run on a worker.
     */
    public synchronized AppDatabase getDatabase() {
        if (database == null)
            database = Room.databaseBuilder(SendOTP.getInstance().getContext(), AppDatabase.class, "send_otp.db").build();
        return database;
    }

    /**
     * POSTs the config's number with one more field to the service and answers the service's
     * message; when the service refuses it or can't be reached, tracks the reason, tells the
     * listener failedCode with it and answers null.
     */
    private String post(String path, OtpConfig config, String key, Object value, SendOTPResponseCode failedCode) {
        String reason;
        try {
            JSONObject body = new JSONObject()
                    .put("countryCode", config.countryCode)
                    .put("mobileNumber", config.mobileNumber)
                    .put(key, value);
            // baseUrl must be set first: null gives "null/otp/send", a MalformedURLException,
            // which is reported like any other IOException.
            HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
            // 0 means no timeout, so the request can wait forever.
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            int status = connection.getResponseCode();
            // From 400 up the body is on the error stream and getInputStream would throw. Every
            // answer must be JSON with a message field, or a JSONException follows. A 3xx answer
            // is read like a success but reported as a failure.
            String message = new JSONObject(read(status < 400 ? connection.getInputStream() : connection.getErrorStream())).getString("message");
            if (status < 300)
                return message;
            reason = message;
        } catch (IOException | JSONException e) {
            reason = e.toString();
        }
        // Reached for a refusal and for any IO or JSON error. e.toString() keeps the class name,
        // such as "java.net.ConnectException: ...".
        AnalyticsTracker.getInstance(SendOTP.getInstance().getContext()).track(reason);
        config.listener.onSendOtpResponse(failedCode, reason);
        return null;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) != -1; )
            bytes.write(buffer, 0, n);
        // The stream is closed here, so each stream can be read once.
        in.close();
        return bytes.toString("UTF-8");
    }

    /** The first request for a number inserts its row; each later one adds 1 to its count. */
    private void record(OtpConfig config) {
        MobileDetailsDao dao = getDatabase().getMobileDetailsDao();
        // Update first: 0 rows changed means the number has no row yet.
        if (dao.addCount(config.mobileNumber) == 0) {
            MobileDetails details = new MobileDetails();
            details.setNumber(config.mobileNumber);
            details.setCountryCode(config.countryCode);
            // This first request counts as 1, so a second send makes 2.
            details.setCount(1);
            details.setCreatedDate(new Date());
            dao.insert(details);
        }
    }

    /** Registers the one SMS receiver and starts the SMS Retriever, which broadcasts the SMS it reads. */
    private synchronized void listenForSms(OtpConfig config) {
        Context context = SendOTP.getInstance().getContext();
        // Registered once for the life of the process; later sends only swap the listener.
        if (receiver == null) {
            receiver = new OtpSmsReceiver();
            IntentFilter filter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
            // Broadcasts from senders without this permission are not delivered to the receiver.
            String permission = "com.google.android.gms.auth.api.phone.permission.SEND";
            // Play services is another app: from Android 13 its broadcast needs an exported receiver
            if (Build.VERSION.SDK_INT >= 33)
                context.registerReceiver(receiver, filter, permission, null, Context.RECEIVER_EXPORTED);
            else
                context.registerReceiver(receiver, filter, permission, null);
        }
        // The latest config's listener hears read results, even those of an earlier send.
        receiver.listener = config.listener;
        // A new SMS Retriever is started for every send.
        SmsRetriever.getClient(context).startSmsRetriever();
    }
}
