/*
 * Application subclass that stores itself in a static field during onCreate. The static block
 * turns on AppCompat vector drawables from resources as soon as the class loads, before any view
 * is inflated.
 */
package com.ellavex.network;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

public class AppController extends Application {
    /**
     * Null until onCreate has run for the process.
     */
    public static AppController instance;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.instance = this;
    }
}
