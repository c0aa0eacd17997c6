package com.ellavex.network;

import android.app.Application;

import e.c_2;

public class AppController extends Application {
    /**
     * This stays null until onCreate runs, so code that runs before the application is created
     * must not read it.
     */
    public static AppController instance;

    static {
        // The static block runs once when the class loads, which is before any instance or
        // onCreate.
        c_2.A(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.instance = this;
    }
}
