/*
 * Calls OtpSmsReceiver.onReceive directly with hand-built SMS Retriever broadcasts and records, in
 * order, each listener callback and each call of the trigger that SendOTP holds. The tests pin
 * down how each status and message becomes a response code and text, and that a successful read
 * with an OTP goes on to verify it.
 */
package app.otp.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.lanvemex.sendotpandroid.library.internal.SendOTP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OtpSmsReceiverTest {

    private final List<String> heard = new ArrayList<>();
    private final OtpSmsReceiver receiver = new OtpSmsReceiver();

    @Before
    public void setUp() {
        // A fresh static SendOTP whose trigger only records the OTP, so a read OTP is verified
        // without reaching the service.
        SendOTP.ourInstance = new SendOTP();
        SendOTP.ourInstance.trigger = otp -> heard.add("verify " + otp);
        receiver.listener = (code, message) -> heard.add(code + " " + message);
    }

    /** What Play services broadcasts when the SMS Retriever ends; a null part is left out. */
    private List<String> receive(String action, Integer statusCode, String message) {
        Intent intent = new Intent(action);
        // With neither a status nor a message the intent carries no extras at all, which is the
        // case the null, null assertion covers.
        if (statusCode != null || message != null) {
            Bundle extras = new Bundle();
            if (statusCode != null)
                extras.putParcelable(SmsRetriever.EXTRA_STATUS, new Status(statusCode));
            extras.putString(SmsRetriever.EXTRA_SMS_MESSAGE, message);
            intent.putExtras(extras);
        }
        // Cleared for each call so the returned copy holds only this broadcast's callbacks.
        heard.clear();
        receiver.onReceive(RuntimeEnvironment.getApplication(), intent);
        return new ArrayList<>(heard);
    }

    @Test
    public void readsTheOtpAndVerifiesIt() {
        // The read OTP is reported first and then handed to the trigger.
        assertEquals(List.of("READ_OTP_SUCCESS 4821", "verify 4821"),
                receive(SmsRetriever.SMS_RETRIEVED_ACTION, CommonStatusCodes.SUCCESS, "Your code is 4821"));
    }

    @Test
    public void reportsEachOtherOutcome() {
        String action = SmsRetriever.SMS_RETRIEVED_ACTION;
        // An empty message still reads successfully but finds no OTP, while a null message with
        // SUCCESS counts as a read error.
        assertEquals(List.of("READ_MESSAGE_SUCCESS_UNABLE_TO_FIND_OTP READ_MESSAGE_SUCCESS_UNABLE_TO_FIND_OTP:"),
                receive(action, CommonStatusCodes.SUCCESS, ""));
        assertEquals(List.of("READ_OTP_ERROR READ_OTP_ERROR SOME THING WENT WRONG UNABLE TO READ OTP"),
                receive(action, CommonStatusCodes.SUCCESS, null));
        assertEquals(List.of("READ_OTP_TIMEOUT READ_OTP_TIMEOUT"), receive(action, CommonStatusCodes.TIMEOUT, null));
        assertEquals(List.of("READ_OTP_NETWORK_ERROR NETWORK ERROR"), receive(action, CommonStatusCodes.NETWORK_ERROR, null));
        assertEquals(List.of("READ_OTP_CANCELED CANCELED"), receive(action, CommonStatusCodes.CANCELED, null));
        assertEquals(List.of("READ_OTP_API_NOT_CONNECTED READ_OTP_API NOT CONNECTED"),
                receive(action, CommonStatusCodes.API_NOT_CONNECTED, null));
        assertEquals(List.of("READ_OTP_ERROR READ_OTP_ERROR SOME THING WENT WRONG"), receive(action, CommonStatusCodes.ERROR, null));
        // Without a status every broadcast is a generic error, even when the message holds an OTP.
        assertEquals(List.of("READ_OTP_ERROR READ_OTP_ERROR SOME THING WENT WRONG"), receive(action, null, "Your code is 4821"));
        assertEquals(List.of("READ_OTP_ERROR READ_OTP_ERROR SOME THING WENT WRONG"), receive(action, null, null));
        // Any other action is ignored.
        assertEquals(List.of(), receive(Intent.ACTION_SEND, CommonStatusCodes.SUCCESS, "Your code is 4821"));
    }
}
