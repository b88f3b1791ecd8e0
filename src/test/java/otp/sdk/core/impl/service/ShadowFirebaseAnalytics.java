/*
 * A Robolectric shadow that replaces two FirebaseAnalytics methods so they add readable strings to
 * a shared static list, which tests clear in setUp and then compare against.
 */
package otp.sdk.core.impl.service;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Records what the SDK hands to Firebase Analytics, which sends nothing under Robolectric. */
@Implements(FirebaseAnalytics.class)
public class ShadowFirebaseAnalytics {

    /**
     * A thread-safe list, because logEvent is also reached from the request worker thread.
     */
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    @Implementation
    protected void setAnalyticsCollectionEnabled(boolean enabled) {
        calls.add("enabled " + enabled);
    }

    @Implementation
    protected void logEvent(String name, Bundle params) {
        calls.add(name + " " + params);
    }
}
