/*
 * Gathers static wrappers around platform calls for notification channels, foreground services and
 * widget pinning; each method hands its arguments straight to one framework call, and init does
 * nothing.
 */
package app.shortcut;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class AppWidgetCompat {

    public static void init() {
    }

    public static NotificationChannel createChannel(String label) {
        // Every channel built here gets the same id "100", so only the label differs between
        // calls; low importance shows the notification without sound.
        return new NotificationChannel("100", label, NotificationManager.IMPORTANCE_LOW);
    }

    public static void startForeground(Context context, Intent intent) {
        context.startForegroundService(intent);
    }

    public static void requestPinWidget(AppWidgetManager manager, ComponentName cn, Bundle extras, PendingIntent callback) {
        manager.requestPinAppWidget(cn, extras, callback);
    }
}
