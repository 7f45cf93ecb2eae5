/*
 * Keeps the application instance in a static field once onCreate runs, so code without a Context
 * can get one through getAppContext.
 */
package com.melrino.tools.autoclickerfree.gdtad;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

public class DemoApplication extends MultiDexApplication {
    protected static Application appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        MultiDex.install(this);
    }

    /**
     * Returns null if called before onCreate has stored the instance.
     */
    public static Context getAppContext() {
        return DemoApplication.appContext;
    }
}
