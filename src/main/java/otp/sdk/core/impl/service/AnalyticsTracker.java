/*
 * Keeps one lazily made tracker per process, whose Firebase Analytics handle comes from the first
 * context passed in; track logs one "track" event with the message under MESSAGE.
 */
package otp.sdk.core.impl.service;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Logs the SDK's use and its failures to Firebase Analytics.
 */
public class AnalyticsTracker {

    public static AnalyticsTracker instance;

    public FirebaseAnalytics firebaseAnalytics;

    public static synchronized AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsTracker();
            instance.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
        return instance;
    }

    public void track(String message) {
        Bundle bundle = new Bundle();
        bundle.putString("MESSAGE", message);
        // A tracker made with new, as SendOTPTest does, has a null handle, so track then logs
        // nothing.
        if (firebaseAnalytics != null)
            firebaseAnalytics.logEvent("track", bundle);
    }
}
