package com.solmeno.id.app;

import android.app.Application;

/**
 * The application class named in the manifest. It only keeps itself for code without a Context
 * (LogManager); the splash screen starts the SDK, and DataService sets up crash reports and the
 * database.
 */
public class ID2Application extends Application {

    private static ID2Application instance;

    public static ID2Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
