package com.belrenor.first;

import android.app.Application;
import android.preference.PreferenceManager;

import tool.LocalStorage;

/**
 * Initialises LocalStorage with the app's SharedPreferences before any screen reads it.
 */
public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        LocalStorage.Initialize(PreferenceManager.getDefaultSharedPreferences(this));
    }
}
