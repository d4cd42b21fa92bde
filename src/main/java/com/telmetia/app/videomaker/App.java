/*
 * Keeps the Application instance in a static field when it is created; getAppContext returns null
 * before onCreate runs.
 */
package com.telmetia.app.videomaker;

import android.app.Application;
import android.content.Context;

public class App extends Application {
    //global application context
    private static Context appContext;

    public static Context getAppContext(){
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext=this;
    }
}
