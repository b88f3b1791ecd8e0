/*
 * Receives SMS Retriever broadcasts, takes the first run of digits in a received message as the
 * OTP, and reports each outcome through the listener. A successful read also hands the code to the
 * SDK singleton's trigger for verification. The listener is shared state that must be assigned
 * before any broadcast arrives.
 */
package app.otp.receiver;

import otp.sdk.core.impl.service.AnalyticsTracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.lanvemex.sendotpandroid.library.internal.SendOTP;
import com.lanvemex.sendotpandroid.library.listners.VerificationListener;
import com.lanvemex.sendotpandroid.library.roots.SendOTPResponseCode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OtpSmsReceiver extends BroadcastReceiver {

	/**
	 * Every branch below calls this without a null check, so the owner must set it before
	 * registering the receiver.
	 */
	public VerificationListener listener;

	@Override
	public void onReceive(Context context, Intent intent) {

		// Broadcasts with any other action are ignored and produce no callback.
		if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
			Bundle extras = intent.getExtras();
			
			if(extras != null) {
				Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
				
				if(status != null) {
					// The switch has no default, so any status code not listed here produces no
					// callback at all.
					switch(status.getStatusCode()) {
					case CommonStatusCodes.SUCCESS:
						String otpMessage = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);

						String otp = null;

						if(otpMessage != null && otpMessage.length() > 0) {
							try {
								// extract the first run of digits from the message
								Pattern pattern = Pattern.compile("(\\d+)");
								Matcher matcher = pattern.matcher(otpMessage);
								if (matcher.find()) {
									// For "Code 4821 valid 10 min" the first match is "4821"; the
									// later "10" is never seen.
									otp = matcher.group(1).trim();
								}
							} catch (Exception ex) {
								// A regex failure is only tracked, leaving otp null, so a non-null
								// message then falls through to the unable-to-find-OTP report.
								AnalyticsTracker.getInstance(SendOTP.getInstance().getContext()).track(ex.getMessage());
							}
						}

						// False when the message is null or holds no digits.
						if(otp != null && otp.length() > 0) {
							// The listener hears the code before verification starts, and both
							// receive the same extracted string.
							listener.onSendOtpResponse(SendOTPResponseCode.READ_OTP_SUCCESS, otp);
							SendOTP.getInstance().getTrigger().verify(otp);
						}
						else {

						    // A message without digits is reported as read but without an OTP; a null
						    // message is reported as an error.
						    if(otpMessage != null)
                                listener.onSendOtpResponse(SendOTPResponseCode.READ_MESSAGE_SUCCESS_UNABLE_TO_FIND_OTP, "READ_MESSAGE_SUCCESS_UNABLE_TO_FIND_OTP:" + otpMessage);
                            else
                                listener.onSendOtpResponse(SendOTPResponseCode.READ_OTP_ERROR, "READ_OTP_ERROR SOME THING WENT WRONG UNABLE TO READ OTP");
						}


						break;
					// Each failure status maps to its own response code with a fixed message text.
					case CommonStatusCodes.TIMEOUT:
						listener.onSendOtpResponse(SendOTPResponseCode.READ_OTP_TIMEOUT,"READ_OTP_TIMEOUT");
						break;
					case CommonStatusCodes.NETWORK_ERROR:
						listener.onSendOtpResponse(SendOTPResponseCode.READ_OTP_NETWORK_ERROR, "NETWORK ERROR");
						break;
					case CommonStatusCodes.CANCELED:
						listener.onSendOtpResponse(SendOTPResponseCode.READ_OTP_CANCELED, "CANCELED");
						break;
					case CommonStatusCodes.API_NOT_CONNECTED:
						listener.onSendOtpResponse(SendOTPResponseCode.READ_OTP_API_NOT_CONNECTED, "READ_OTP_API NOT CONNECTED");
						break;
					case CommonStatusCodes.ERROR:
						listener.onSendOtpResponse(SendOTPResponseCode.READ_OTP_ERROR, "READ_OTP_ERROR SOME THING WENT WRONG");
						break;
					}
				}
				else {
					// A broadcast without a status is treated as a generic read error.
					listener.onSendOtpResponse(SendOTPResponseCode.READ_OTP_ERROR, "READ_OTP_ERROR SOME THING WENT WRONG");
				}
				
			}
			else {
				// Missing extras get the same generic error as a missing status.
				listener.onSendOtpResponse(SendOTPResponseCode.READ_OTP_ERROR, "READ_OTP_ERROR SOME THING WENT WRONG");
			}
		}
	}

}
