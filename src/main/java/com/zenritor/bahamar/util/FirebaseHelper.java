/*
 * Logs an analytics event through FirebaseAnalytics, packing normalized key/value pairs into one
 * Bundle.
 */
package com.zenritor.bahamar.util;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseHelper {

    public static class Parameters {

        public String key;
        public String value;

        public Parameters(String key, String value){
            this.key = key;
            this.value = value;
        }
    }

    public static void logEvent(Context context, String eventName, Parameters... parameters){
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        for(int i = 0; i < parameters.length; i++){
            // Keys are lowercased, then "&" becomes "and" and spaces become underscores, so "Food
            // & Drink" becomes "food_and_drink"; a null key or value throws.
            String key = parameters[i].key.toLowerCase().replaceAll("&", "and").replaceAll(" ", "_");
            // Values over 200 characters keep only their first 200.
            String value = parameters[i].value.length() > 200 ? parameters[i].value.substring(0, 200) : parameters[i].value;
            bundle.putString(key, value);
        }
        // The event name gets the same normalization as the keys.
        eventName = eventName.toLowerCase().replaceAll("&", "and").replaceAll(" ", "_");
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }
}
