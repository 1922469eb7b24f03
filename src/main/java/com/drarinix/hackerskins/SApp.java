package com.drarinix.hackerskins;

import android.app.Application;
import android.content.Context;

/**
 * The application; its context is what Model, Prefs and MainActivity reach through getContext().
 */
public class SApp extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
