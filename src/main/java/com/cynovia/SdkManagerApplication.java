/*
 * Application subclass that reads a class name from manifest meta-data and passes it, together
 * with itself, to native methods at two points of startup: run during attachBaseContext and runAll
 * at the start of onCreate. After runAll it forwards onCreate to delegateApplication when that
 * field is set, then completes its own onCreate.
 */
package com.cynovia;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class SdkManagerApplication extends Application {
    private static Application delegateApplication;

    public native static boolean load(Context context, String applicationName);

    public native static boolean run(Application app, String applicationName);

    public native static boolean runAll(Application app, String applicationName);

    public String readApplicationName() {
        // Default used when the meta-data entry is absent or null, or the package lookup fails; a
        // non-String value would make the cast throw ClassCastException.
        String applicationName = "android.app.Application";
        try {
            ApplicationInfo ai =  getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (ai != null) {
                Bundle metaData = ai.metaData;
                if (metaData != null) {
                    if (metaData.containsKey("com.cynovia.ApplicationName")) {
                        Object value = metaData.get("com.cynovia.ApplicationName");
                        if (value != null) {
                            applicationName = (String)value;
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return applicationName;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context must be attached first, because getPackageManager in
        // readApplicationName delegates to it.
        super.attachBaseContext(base);

        util.init(this);
        run(this, readApplicationName());
    }

    @Override
    public void onCreate() {
        // runAll runs before the delegate's onCreate and before this class's own super.onCreate.
        runAll(this, readApplicationName());
        if (delegateApplication != null) {
            delegateApplication.onCreate();
        }
        super.onCreate();
    }
}
