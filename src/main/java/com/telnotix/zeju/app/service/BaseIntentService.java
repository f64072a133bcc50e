/*
 * Base for the app's IntentServices. On Android O and later, onCreate registers a high-importance
 * notification channel named after the package and moves the service to the foreground with
 * notification id 1, which carries only the launcher icon. onHandleIntent does nothing here;
 * subclasses put their work in it.
 */
package com.telnotix.zeju.app.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.telnotix.zeju.R;

public class BaseIntentService extends IntentService {

    /**
     * name labels the worker thread on which IntentService calls onHandleIntent.
     */
    public BaseIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(getPackageName(), getPackageName(), NotificationManager.IMPORTANCE_HIGH);
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
            Notification notification = new Notification.Builder(getApplicationContext(), getPackageName())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .build();
            startForeground(1, notification);
        }
    }
}
