/*
 * A bound service that returns one DownloadBinder to every client that binds. It gets the
 * NotificationManager system service in onCreate and drops the reference in onDestroy.
 * DownloadBinder declares no methods, so a bound client receives only the binder object.
 */
package com.alvalin.user.business.launcher.update.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class DownloadService extends Service {
    private static final CharSequence CHANNEL_ID = "app_update_channel";

    /**
     * Created once per service instance and returned from every onBind call.
     */
    private DownloadBinder binder = new DownloadBinder();

    private NotificationManager notificationManager;

    public class DownloadBinder extends Binder {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Obtained here, once the service has a Context, and cleared again in onDestroy.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        notificationManager = null;
        super.onDestroy();
    }
}
