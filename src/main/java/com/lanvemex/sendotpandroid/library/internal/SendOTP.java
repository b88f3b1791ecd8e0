/*
 * Holds one process-wide SendOTP object that carries the application context, the current OTP
 * configuration and a verification trigger. initializeApp must run first. It creates the object,
 * keeps the application context, turns on analytics collection and logs the host package name.
 * setConfig then checks the configuration and listener. When the mobile number passes, it installs
 * a new VerificationTrigger. getInstance throws a RuntimeException if called before initializeApp,
 * and getTrigger throws one if called before a successful setConfig.
 */
package com.lanvemex.sendotpandroid.library.internal;

import otp.sdk.core.impl.verification.VerificationTrigger;
import otp.sdk.core.impl.config.OtpConfig;
import otp.sdk.core.impl.config.OtpConfigBase;
import otp.sdk.core.impl.service.AnalyticsTracker;
import otp.sdk.core.impl.service.OtpRequestManager;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Patterns;

import com.lanvemex.sendotpandroid.library.listners.CallBackVerification;
import com.lanvemex.sendotpandroid.library.listners.VerificationListener;
import com.lanvemex.sendotpandroid.library.roots.SendOTPResponseCode;

public class SendOTP {

    public Context context;
    public OtpConfigBase config;
    public CallBackVerification trigger;

    public static SendOTP ourInstance;

    /**
     * Each call replaces the shared instance with a fresh one, so any config or trigger set
     * earlier is dropped.
     */
    public static void initializeApp(Application application) {
        ourInstance = new SendOTP();
        ourInstance.setContext(application);
    }

    public static SendOTP getInstance() {
        if (ourInstance == null) {
            throw new RuntimeException("initialize failed add this to initialize SendOTP.initializeApp(context);");
        }
        return ourInstance;
    }

    private void setContext(Application application) {
        context = application.getApplicationContext();
        AnalyticsTracker tracker = AnalyticsTracker.getInstance(application.getApplicationContext());
        // The tracker's analytics object may be null, and every use of it below is guarded by a
        // null check.
        if (tracker.firebaseAnalytics != null)
            tracker.firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        String packageName = application.getPackageName();
        if (tracker.firebaseAnalytics != null && packageName != null) {
            // logs which host application uses the SDK
            Bundle bundle = new Bundle();
            bundle.putString("APPS_USE", packageName);
            tracker.firebaseAnalytics.logEvent("package", bundle);
        }
        if (getConfig() != null)
            OtpRequestManager
                    .getInstance(((OtpConfig) getConfig()).timeout)
                    .send(getConfig());
    }

    public Context getContext() {
        return context;
    }

    /**
     * The trigger is set only at the end of setConfig. A config whose number fails the phone
     * pattern leaves it null, so this method keeps throwing.
     */
    public CallBackVerification getTrigger() {
        if (trigger == null) {
            throw new RuntimeException("Please use .setVerificationCallBack(this) When initialize sdk");
        }
        return trigger;
    }

    public OtpConfigBase getConfig() {
        return config;
    }

    /**
     * Checks run in order: null config, null listener, then country code, number and OTP length.
     * The config is stored and the listener attached before the field checks. A later throw
     * therefore still leaves this config in place. Example: number "abc" fails Patterns.PHONE, the
     * listener receives INVALID_NUMBER_ENTERED, and the method returns without a trigger.
     */
    public void setConfig(OtpConfigBase config, VerificationListener listener) {
        if (config == null) {
            throw new RuntimeException("please initialize SendOTPConfigBuilder");
        } else if (listener == null) {
            throw new RuntimeException("VerificationListener Cannot be null use .setVerificationCallBack(this)");
        } else {
            this.config = config;
            ((OtpConfig) config).listener = listener;

            if(((OtpConfig)config).countryCode == 0){
                throw new RuntimeException("please add country code .setCountryCode(code)");

            }

            if(((OtpConfig)config).mobileNumber == null || ((OtpConfig)config).mobileNumber.length() == 0 ){
                throw new RuntimeException("please add Mobile Number .setMobileNumber(number)");
            }else if (((OtpConfig)config).mobileNumber != null && !Patterns.PHONE.matcher(((OtpConfig)config).mobileNumber).matches()) {
                // an invalid number is reported to the listener instead of throwing, and no trigger is set
                listener.onSendOtpResponse(SendOTPResponseCode.INVALID_NUMBER_ENTERED, "Number is invalid type");
                return;
            } else if(((OtpConfig)config).otpLength > 0){
                if(((OtpConfig)config).otpLength < 4){
                    throw new RuntimeException("please add OTP length at least 4-10 digits .setOtpLength(int)"); }
            }

            // A timeout of zero or less skips this OtpRequestManager.getInstance call.
            if(((OtpConfig)getConfig()).timeout > 0 )
            OtpRequestManager
                       .getInstance(((OtpConfig)getConfig()).timeout);

                setTrigger(new VerificationTrigger());

        }
    }

    private void setTrigger(CallBackVerification trigger) {
        this.trigger = trigger;
    }
}
