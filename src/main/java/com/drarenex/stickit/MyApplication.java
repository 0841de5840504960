/*
 * Configures Firebase Remote Config once when the app process starts: fetches are allowed at most
 * once per 3600 seconds, and in-app defaults come from an XML resource.
 */
package com.drarenex.stickit;

import android.app.Application;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // remote config settings and default parameters
        try {
            // getInstance throws IllegalStateException when Firebase has not been initialized; the
            // catch lets the app start without remote config.
            FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            if (firebaseRemoteConfig != null) {
                FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                        .setMinimumFetchIntervalInSeconds(3600)
                        .build();
                firebaseRemoteConfig.setConfigSettingsAsync(configSettings);
                firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
            }
        } catch (IllegalStateException ignored) {
        }
    }

}
